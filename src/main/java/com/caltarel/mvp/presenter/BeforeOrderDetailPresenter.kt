/*
 * Drives the order detail screen by sending server requests through protocol classes, subscribing
 * with CommonSubscriber and passing each result or error message back to the view. Most requests
 * hand their subscription to the base presenter's addDisposable2. Loading an order zips two order
 * queries into one AllOrder. Loading dates first fetches the visa product, plus the earliest
 * appointment when delivery or an interview is needed, and then the country's holidays before the
 * view shows them. Several handlers cast the view to BeforeOrderDetailActivity, so the view passed
 * in must be that activity. Two helpers build share data and a short applicant summary without any
 * network call.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.param.OrderDepartDateUpdateParam
import com.caltarel.bean.result.archives.DMArchives
import com.caltarel.bean.result.user.AllOrder
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.bean.result.user.OrderCancel
import com.caltarel.bean.result.user.OrderDepartDateUpdate
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaProductAndCityDate
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.visainfo.VisaProduct
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetV2Protocol
import com.caltarel.http.protocol.user.BeforeOrderQueryProtocol
import com.caltarel.http.protocol.user.OrderCancelProtocol
import com.caltarel.http.protocol.user.OrderDepartDateUpdateProtocol
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.UpdateApplicantProtocol
import com.caltarel.http.protocol.visa.OrderEarliestDateQueryProtocol
import com.caltarel.http.protocol.visa.VisaProductIdQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.aftersubmit.IBeforeOrderDetailContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.utils.GetAssetsFileUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.ShareParam
import com.caltarel.utils.data.ApplicantUtils
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import org.greenrobot.eventbus.EventBus

class BeforeOrderDetailPresenter(view: IBeforeOrderDetailContract.View) : BasePresenter<IBeforeOrderDetailContract.View>(view) {
    /**
     * Keeps the constructor's view under its own name; handlers use it for its context, to finish
     * the screen, and for casts to BeforeOrderDetailActivity.
     */
    val contractView = view

    /**
     * 更新出行时间
     */
    fun updateDepartDate(userOrderId: Int, departDate: String) {
        // The request carries both arguments exactly as given; the date string is not checked or
        // reformatted here.
        val param = OrderDepartDateUpdateParam()
        param.departDate = departDate
        param.userOrderId = userOrderId
        // 发送出行时间更新请求
        val subscriber = OrderDepartDateUpdateProtocol(param)
                .executeWithLifecycle().subscribeWith(object : CommonSubscriber<OrderDepartDateUpdate>(rootView, false) {
                    override fun success(orderDepartDateUpdate: OrderDepartDateUpdate) {
                        handleSuccess(orderDepartDateUpdate)
                    }

                    // The toast comes first, then the view reloads the order detail so that the
                    // screen shows the date the server now holds.
                    fun handleSuccess(orderDepartDateUpdate: OrderDepartDateUpdate) {
                        rootView.showSuccessToast("出行时间修改成功")
                        // 出行时间更新成功后 重新请求订单详情
                        rootView.refreshOrderDetail()
                    }

                    // Only the error message is shown; nothing is retried and no state is rolled
                    // back.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
        // Registered with the base presenter like the other requests, so the subscription is
        // tracked beyond this method.
        addDisposable2(subscriber)
    }

    fun cancelOrder(userOrderId: Int, cancelCause: String) {
        val subscriber = OrderCancelProtocol(userOrderId, cancelCause).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<OrderCancel>(rootView, false) {

                    override fun success(orderCancel: OrderCancel) {
                        handleSuccess(orderCancel)
                    }

                    fun handleSuccess(orderCancel: OrderCancel) {
                        // The cancelled order's id is written onto the result before posting, so
                        // EventBus subscribers can tell which order was cancelled.
                        orderCancel.mUserOrderId = userOrderId
                        EventBus.getDefault().post(orderCancel)
                        // The plain order detail screen is opened for the same id before this one
                        // finishes, while its context is still usable.
                        OrderDetailActivity.start(contractView.context, userOrderId)
                        contractView.finish()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Only an error with code -1 shows a toast; any other failure code passes
                        // without a message here.
                        if (apiError.code == -1) {
                            rootView.showErrorToast(apiError.message)
                        }
                    }
                })
        addDisposable2(subscriber)
    }

    fun fetchBeforeUserOrder(userOrderId: Int) {
        val beforeOrderQueryProtocol = BeforeOrderQueryProtocol(userOrderId).executeWithLifecycle()
        val orderQueryProtocol2 = OrderQueryProtocol2(contractView.context, userOrderId).executeWithLifecycle()
        // zip emits once both queries have answered and pairs their data into one AllOrder,
        // wrapped in a new response with code 0 and message "ok". If either query fails, the
        // zipped stream fails and failure runs instead.
        val zip = Observable.zip<BaseResponse<UserOrder>, BaseResponse<UserOrder>, BaseResponse<AllOrder>>(beforeOrderQueryProtocol, orderQueryProtocol2,
                BiFunction<BaseResponse<UserOrder>, BaseResponse<UserOrder>, BaseResponse<AllOrder>> { beforeUserOrder, userOrder ->
                    BaseResponse(0, AllOrder(beforeUserOrder.data, userOrder.data), "ok")
                })
        zip.subscribe(object : CommonSubscriber<AllOrder>(rootView, false) {
            override fun success(t: AllOrder) {
                handleSuccess(t)
            }

            fun handleSuccess(allOrder: AllOrder) {
                // Throws a ClassCastException if the view is not BeforeOrderDetailActivity.
                val beforeOrderDetailActivity = contractView as BeforeOrderDetailActivity
                // When either order is missing, the activity's initData2 runs instead and nothing
                // is shown.
                if (allOrder.beforeUserOrder == null || allOrder.userOrder == null) {
                    beforeOrderDetailActivity.initData2()
                    return
                }
                // Both rank and the before-order's id are set to the requested id, whatever the
                // server returned.
                allOrder.rank = userOrderId
                allOrder.beforeUserOrder!!.userOrderId = userOrderId
                rootView.showAllOrders(allOrder)
            }

            override fun failure(apiError: ApiErrorModel) {
                super.failure(apiError)
                rootView.showErrorToast(apiError.message)
            }

        })
    }

    /**
     * 获取签证产品的最早出签时间和最早出行时间
     */
    fun sendVisaProductRequest(context: Context, userOrder: UserOrder) {
        // Built before the branch because both branches use the visa product query.
        val visaProductObservable = VisaProductIdQueryProtocol2(userOrder.visaProductId).executeWithLifecycle()
        // 如果不需要送签与面试,仅调用出行时间和国家相关的接口
        if (userOrder.needDelivery != 1 && userOrder.needInterview != 1) {
            // 仅获取签证产品信息
            val subscriber = visaProductObservable.subscribeWith(object : CommonSubscriber<VisaProduct>(context, false) {
                override fun success(visaProduct: VisaProduct) {
                    handleSuccess(visaProduct)
                }

                // Wraps the product alone in VisaProductAndCityDate, so its
                // orderAppointmentEarliestDate is not set in this branch.
                fun handleSuccess(visaProduct: VisaProduct) {
                    val beforeOrderDetailActivity = contractView as BeforeOrderDetailActivity
                    val visaProductAndCityDate = VisaProductAndCityDate()
                    visaProductAndCityDate.visaProduct = visaProduct
                    requestHolidayDates(visaProductAndCityDate, beforeOrderDetailActivity)
                }

                override fun failure(apiError: ApiErrorModel) {
                    super.failure(apiError)
                    rootView.showErrorToast(apiError.message)
                }
            })
            addDisposable2(subscriber)
        } else {//需要送签或者面试时
            // 获取最早预约时间与签证产品的信息
            val appointmentEarliestDateEvent = AppointmentEarliestDateGetV2Protocol(userOrder.userOrderId).executeWithLifecycle()
            // Waits for both the earliest appointment and the visa product, then merges their data
            // into one VisaProductAndCityDate with code 0 and message "ok".
            val zip = Observable.zip(appointmentEarliestDateEvent, visaProductObservable, BiFunction<BaseResponse<OrderAppointmentEarliestDateGetV2>, BaseResponse<VisaProduct>, BaseResponse<VisaProductAndCityDate>> { orderAppointmentGetV2BaseResponse, visaProduct ->
                val visaProductAndCityDate = VisaProductAndCityDate()
                visaProductAndCityDate.orderAppointmentEarliestDate = orderAppointmentGetV2BaseResponse.data
                visaProductAndCityDate.visaProduct = visaProduct.data
                BaseResponse(0, visaProductAndCityDate, "ok")
            })
            val subscriber = zip.subscribeWith(object : CommonSubscriber<VisaProductAndCityDate>(context, false) {

                override fun success(t: VisaProductAndCityDate) {
                    handleSuccess(t)
                }

                fun handleSuccess(visaProductAndCityDate: VisaProductAndCityDate) {
                    val beforeOrderDetailActivity = contractView as BeforeOrderDetailActivity
                    // Missing product or appointment data falls back to initData2, so holidays are
                    // only requested when both are present.
                    if (visaProductAndCityDate.visaProduct == null || visaProductAndCityDate.orderAppointmentEarliestDate == null) {
                        beforeOrderDetailActivity.initData2()
                        return
                    }
                    requestHolidayDates(visaProductAndCityDate, beforeOrderDetailActivity)
                }

                override fun failure(apiError: ApiErrorModel) {
                    super.failure(apiError)
                    rootView.showErrorToast(apiError.message)
                }
            })
            addDisposable2(subscriber)
        }
    }

    /**
     * 显示产品和城市的日期数据
     */
    private fun requestHolidayDates(visaProductAndCityDate: VisaProductAndCityDate, activity: BeforeOrderDetailActivity) {
        // 请求假期日期
        DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(rootView.context,
                visaProductAndCityDate.visaProduct.visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
            // Hides loading and refreshes the activity before the view receives the combined dates
            // and the holiday list.
            override fun success(arrayList: java.util.ArrayList<String>) {
                rootView.hideLoading()
                activity.onRefresh()
                contractView.showProductCityDates(visaProductAndCityDate, arrayList)
            }

            // Only a toast is shown here; hideLoading is not called on this path.
            override fun netError(msg: String) {
                rootView.showErrorToast(msg)
            }
        }, false)
    }

    /**
     * 获取最早预约时间
     */
    fun fetchAppointmentEarliestDate(userOrderId: Int) {
        // Runs the appointment query alone and passes the result to the view unchanged.
        val subscriber = AppointmentEarliestDateGetV2Protocol(userOrderId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<OrderAppointmentEarliestDateGetV2>(rootView.context, false) {
                    override fun success(orderAppointmentEarliestDateGetV2: OrderAppointmentEarliestDateGetV2) {
                        handleSuccess(orderAppointmentEarliestDateGetV2)
                    }

                    fun handleSuccess(orderAppointmentEarliestDateGetV2: OrderAppointmentEarliestDateGetV2) {
                        rootView.showEarliestAppointmentDate(orderAppointmentEarliestDateGetV2)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(subscriber)
    }


    /**
     * 更新申请人
     */
    fun updateApplicantArchives(userOrderId: Int, dmArchivesList: List<DMArchives>) {

        // The server's updated order is passed straight to the view.
        val updateApplicantProtocol = UpdateApplicantProtocol(userOrderId, dmArchivesList).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<UserOrder>(rootView.context) {


                    override fun success(userOrder: UserOrder) {
                        handleSuccess(userOrder)
                    }

                    fun handleSuccess(userOrder: UserOrder) {
                        rootView.showOrderInfo(userOrder)
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Loading is hidden explicitly before the error toast.
                        contractView.hideLoading()
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(updateApplicantProtocol)

    }

    /**
     * 获取订单最早出行时间
     */
    fun fetchEarliestDepartDate(userOrderId: Int) {
        val subscriber = OrderEarliestDateQueryProtocol(userOrderId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<VisaProductEarliestDate>(rootView.context, false) {
                    override fun success(visaProductEarliestDate: VisaProductEarliestDate) {
                        handleSuccess(visaProductEarliestDate)
                    }

                    fun handleSuccess(visaProductEarliestDate: VisaProductEarliestDate) {
                        // An empty or null earliestDepartDate leaves the view untouched, so no
                        // date is shown and no error is reported.
                        if (!TextUtils.isEmpty(visaProductEarliestDate.earliestDepartDate)) {
                            rootView.showProductEarliestDate(visaProductEarliestDate)
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        super.failure(apiError)
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(subscriber)
    }


    /**
     * The title joins applicant name, "的", the order's country and "签证资料"; for example name "A"
     * and country "X" give "A的X签证资料".
     */
    fun buildShareParam(userOrder: UserOrder, currentApplicant: Applicant): ShareParam {
        val shareParam = ShareParam()
        val title = currentApplicant.applicantName

        shareParam.title = title + "的" + userOrder.country + "签证资料"
        // Copies an asset, named by a string resource, to a file and shares that file path as the
        // image.
        shareParam.imagePath = GetAssetsFileUtils.copyAssetToFile(BaseApplication.appContext,
                ResourceUtils.getString2(R.string.icon_small_code_share))
        shareParam.type = ShareParam.ShareType.TEXT
        // The link and mini-program path both come from the applicant's shareLink, which must be
        // non-null here.
        shareParam.url = currentApplicant.shareLink.url
        shareParam.miniProgramPath = currentApplicant.shareLink.wxaPath

        return shareParam
    }

    /**
     * Returns three strings in a fixed order: applicant name, identity name, then the short code;
     * a missing name or identity becomes an empty string.
     */
    fun buildApplicantSummary(userOrder: UserOrder, currentApplicant: Applicant): List<String> {
        val stringList = ArrayList<String>()

        val orderApplicantId = currentApplicant.orderApplicantId

        //申请人姓名
        val applicantName = currentApplicant.applicantName
        stringList.add(if (TextUtils.isEmpty(applicantName)) "" else applicantName)

        //申请人签证身份
        val identityId = currentApplicant.material?.identityId ?: -1
        // A null material gives identity id -1, which is still passed to
        // ApplicantUtils.getIdentityName.
        var identityName = ApplicantUtils.getIdentityName(identityId)
        stringList.add(if (TextUtils.isEmpty(identityName)) "" else identityName)

        //4位数验证码
        val userOrderId = userOrder.userOrderId
        // The sum of the two ids, as text, supplies the last two characters of the code.
        val sum = (orderApplicantId + userOrderId).toString()
        // The code joins the last digit of userOrderId, the last digit of orderApplicantId and the
        // last two characters of their sum; for example 1234 and 567 give 4, 7 and "01" from 1801,
        // so "4701".
        val codeSum = "" + (userOrderId - (userOrderId / 10) * 10) + (orderApplicantId - (orderApplicantId / 10) * 10) + sum.substring(sum.length - 2, sum.length)
        stringList.add(if (TextUtils.isEmpty(codeSum)) "" else codeSum)
        return stringList

    }
}
