/*
 * Presenter for an order list screen that loads order summaries into the view, deletes orders,
 * fetches return-express details into a per-order cache, and checks order and applicant status
 * fields to decide which actions an order offers. Most actions go through performOrderAction,
 * which shows a loading toast and re-fetches the full order. It then loads the holiday list for
 * that order's visa country and, only after both steps succeed, hands off to handleOrderAction,
 * which opens the matching screen on the UI thread. Results always go back through rootView; no
 * list state is held here except the express cache and requestCode.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.event.FillInsuranceInfoRefreshEvent
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.param.ExpressQueryParam
import com.caltarel.bean.result.express.ExpressQuery
import com.caltarel.bean.result.express.ReturnExpress
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.UserOrderDelete
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.order.OrderBriefQuery
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.expressquery.OrderReturnExpressQueryProtocol
import com.caltarel.http.protocol.user.OrderBriefQueryProtocol
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.delete.OrderDeleteProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.list.IOrderListContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.ui.activity.ExpressQueryActivity
import com.caltarel.ui.activity.ReSubmitActivity
import com.caltarel.ui.activity.calendar.MultiSelectDateAct
import com.caltarel.ui.activity.cancelvisa.VisaCancellationAct
import com.caltarel.ui.activity.document.elecvisa.ElecVisaPdfAct
import com.caltarel.ui.activity.interview.advicenote.ApplicantInterviewAdviceNoteAct
import com.caltarel.ui.activity.order.ChangeNoPassDataApplicantListAct
import com.caltarel.ui.activity.order.FeePayableActivity
import com.caltarel.ui.activity.order.FeePayableParam
import com.caltarel.ui.activity.order.ToEvaluateActivity
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.ui.activity.sf.PlaceAnSfOrderActivity
import com.caltarel.ui.activity.submitrefusalvisaproof.SubmitRefusalVisaProofAct
import com.caltarel.ui.dialog.multibtndialog.ChangeInsuranceDateDialogBuilder
import com.caltarel.ui.dialog.multibtndialog.MultiBtnDialog
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.UserOrderUtils
import org.greenrobot.eventbus.EventBus

/**
 * rootView, the view passed in here and held by BasePresenter, receives every display call and
 * supplies the Context for launches that take no explicit context.
 */
class OrderListPresenter(view: IOrderListContract.IView) : BasePresenter<IOrderListContract.IView>(view) {

    companion object {
    }


    // 快递信息缓存
    private var expressQueryMap: MutableMap<Int, ExpressQuery>? = null
    /** 默认的code**/
    var requestCode:Int = 0



    /**
     * Forwards the given order, which may be null, straight to the view with no network request.
     */
    fun refreshUserOrder(order: UserOrder?) {
        rootView.showOrderDetail(order)

    }


    /**
     * Requests the brief order list for userOrderId; on success it is shown with flag false, and
     * on failure the list is hidden rather than an error being shown.
     */
    fun loadOrderBriefList(userOrderId: Int) {
        val protocol = OrderBriefQueryProtocol(userOrderId)
        val observer = protocol.executeWithLifecycle().subscribeWith(object : CommonSubscriber<OrderBriefQuery>(rootView, false) {
            override fun success(data: OrderBriefQuery) {
                handleBriefQuery(data)
            }


            private fun handleBriefQuery(data: OrderBriefQuery) {
                rootView.showOrderList(data.userOrderList, false)
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.hideOrderList()
            }
        })
        // Registering the subscription with addDisposable2 lets BasePresenter dispose it together
        // with the presenter.
        addDisposable2(observer)
    }

    /**
     * Builds the query from the order id and the given express's expressId, then stores the
     * response in expressQueryMap under userOrderId.
     */
    fun queryReturnExpress(context: Context, userOrderId: Int, express: ReturnExpress) {
        val param = ExpressQueryParam()
        param.userOrderId = userOrderId
        param.expressId = express.expressId
        val protocol = OrderReturnExpressQueryProtocol(param)
        val observer = protocol.executeWithLifecycle().subscribeWith(object : CommonSubscriber<ExpressQuery>(rootView, false) {
            override fun success(data: ExpressQuery) {
                handleExpressQuery(data)
            }


            private fun handleExpressQuery(data: ExpressQuery) {
                // The safe call means a response arriving before cacheExpressQueries has created
                // the map is not stored.
                expressQueryMap?.set(userOrderId,data)
            }
        })
        addDisposable2(observer)
    }

    /**
     * For each order whose orderStatus is 6 and whose id is not yet a key in the cache, posts a
     * background task that queries its first return express. A null context or null list returns
     * without doing anything.
     */
    fun cacheExpressQueries(context: Context?, list: List<UserOrder>?) {
        if (context == null) {
            return
        }
        if (list == null) {
            return
        }
        // The lock is the class object, so map creation and key checks are serialized across all
        // presenter instances, not just this one.
        synchronized(OrderListPresenter::class.java) {
            for (order in list) {
                if (order.orderStatus == 6) {
                    // The map is created lazily, on the first order with status 6.
                    if (expressQueryMap==null)expressQueryMap = HashMap()
                    if (!expressQueryMap!!.containsKey(order.userOrderId))
                        ThreadUtils.postToDefaultPool(Runnable{
                            // Orders with a null or empty returnExpressList are skipped inside the
                            // task; only the first entry is ever queried.
                            if (order.returnExpressList!=null&&!order.returnExpressList!!.isEmpty())
                                queryReturnExpress(context,order.userOrderId,order.returnExpressList!![0])
                        })
                }
            }

        }
    }

    /**
     * Same request as loadOrderBriefList, but a null or empty list switches the view to its empty
     * state, and a non-empty one is shown with flag true.
     */
    fun loadOrderBriefsAndShow(context: Context, userOrderId: Int) {
        LogUtils.d("请求数据")
        val protocol = OrderBriefQueryProtocol(userOrderId)
        protocol.executeWithLifecycle().subscribe(object : CommonSubscriber<OrderBriefQuery>(rootView,false) {

            override fun success(data: OrderBriefQuery) {
                handleBriefQuery(data)
            }

            private fun handleBriefQuery(data: OrderBriefQuery) {
                if (data.userOrderList==null||data.userOrderList!!.isEmpty()){
                    rootView.showEmpty()
                }else{
                    rootView.showLoading()
                    rootView.showOrderList(data.userOrderList!!,true)
                }

            }

            // On failure the empty and error states are both shown; the toast is suppressed only
            // for UNAUTHORIZED errors.
            override fun failure(apiError: ApiErrorModel) {
                rootView.showEmptyOrders()
                rootView.showError()
                if (apiError.errorType!=ApiErrorModel.ErrorType.UNAUTHORIZED){
                    rootView.showErrorToast(apiError.message)
                }
            }

        })
    }

    /**
     * Acts only when the event carries an order and its requestCode matches; otherwise it returns
     * silently.
     */
    fun onSingleDateSelected(event: SingleDateSelectEvent, userOrderList: List<UserOrder>) {
        val order = event.userOrder
        if (order != null) {
            // 200012: 修改保险出发日期的请求码
            if (event.requestCode != 200012) {
                return
            }
            val orderInsurance = order.orderInsurance
            // Only insurance type 1 opens the change-date dialog; a null insurance or any other
            // type does nothing. The dialog's success callback is empty.
            if (orderInsurance != null && orderInsurance.insuranceType == 1) {
                val builder = ChangeInsuranceDateDialogBuilder()
                builder.getChangeInsuranceDateDialog(rootView.context, order, object : ChangeInsuranceDateDialogBuilder.ChangeInsuranceStartDateToDepartDateSuccessCallback() {
                    override fun changeInsuranceStartDateToDepartDateSuccess(userOrder: UserOrder, dialog: MultiBtnDialog) {
                    }
                }).show()
            }
        }
    }

    /**
     * The event is accepted and ignored here.
     */
    fun onFillInsuranceInfoRefresh(event: FillInsuranceInfoRefreshEvent) {
        // 列表页无需处理
    }

    /**
     * Always opens the express query page, passing the first return express when there is one and
     * null otherwise.
     */
    fun openExpressQuery(context: Context, userOrder: UserOrder) {

            if (userOrder.returnExpressList!=null&&!userOrder.returnExpressList!!.isEmpty())
                ExpressQueryActivity.start(context, userOrder.returnExpressList!![0], userOrder.userOrderId)
            else ExpressQueryActivity.start(context,null,userOrder.userOrderId)

    }

    /**
     * 点击跳转电子签证预览
     * 查看电子签证预览
     * @param context
     * @param userOrder
     */
    fun lookElecView(context: Context, userOrder: UserOrder) {
        // The context argument is not forwarded; after the order is re-fetched, openElecVisa runs
        // with rootView.context.
        performOrderAction(userOrder, OrderQueryAction.LOOK_ELEC_VIEW)
    }

    /**
     * Wraps the order in FeePayableParam and starts the fee page from rootView.context.
     */
    fun openFeePayable(userOrder: UserOrder) {
        val feePayable = FeePayableParam(userOrder)
        FeePayableActivity.start(rootView.context, feePayable)
    }

    fun openReturnExpressQuery(context: Context, userOrder: UserOrder) {
        // Only a non-empty list opens the query page, with its first entry.
        if (userOrder.returnExpressList != null && !userOrder.returnExpressList!!.isEmpty()) {
            ExpressQueryActivity.start(context, userOrder.returnExpressList!![0], userOrder.userOrderId)
        }
    }

    fun openToEvaluate(context: Context, userOrder: UserOrder) {
        ToEvaluateActivity.start(context, userOrder)
    }

    /**
     * Shows a loading toast, deletes by userOrderId, and on success broadcasts the result on
     * EventBus so subscribers can drop the order.
     */
    fun deleteOrder(context: Context, userOrder: UserOrder) {
        rootView.showLoadingToast(R.string.loadingCN)
        val protocol = OrderDeleteProtocol(userOrder.userOrderId)
        val observer = protocol.executeWithLifecycle().subscribeWith(object : CommonSubscriber<UserOrderDelete>(rootView, false) {
            override fun success(data: UserOrderDelete) {
                handleDeleteResult(data)
            }

            private fun handleDeleteResult(data: UserOrderDelete) {
                rootView.hideLoading()
                rootView.showSuccessToast("删除成功")
                // The response's userOrderId is overwritten with the requested id, so receivers of
                // the posted event can tell which order was removed.
                data.userOrderId = userOrder.userOrderId
                EventBus.getDefault().post(data)
            }

            override fun failure(apiError: ApiErrorModel) {
                rootView.hideLoading()
                // SERVER_ERROR messages are shown as received; every other error type gets the
                // fixed retry text.
                if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR) {
                    rootView.showErrorToast(apiError.message)
                } else {
                    rootView.showErrorToast("删除失败，请重新尝试")
                }
            }
        })
        addDisposable2(observer)
    }

    /**
     * 回寄快递是否待处理
     *
     * @param userOrder
     * @return 订单状态为5，首个回寄快递的类型和状态都不为1，
     * 且有申请人状态为11或所有申请人状态都为12、7、8
     */
    fun isReturnExpressPending(userOrder: UserOrder): Boolean {
        // Trace: status 5, first express type 2 and status 0, applicant statuses [12, 7] gives no
        // 11, and all fall in {12, 7, 8}, so the result is true. Statuses [12, 3] give false. Past
        // the express checks, applicantList must be non-null or the !! throws.
        if (userOrder.orderStatus == 5) {
            val expressList = userOrder.returnExpressList
            if (expressList == null || expressList.isEmpty()) return false
            if (expressList[0].expressType == 1) {
                return false
            }
            if (expressList[0].expressStatus == 1)
                return false
            for (applicant in userOrder.applicantList!!) {
                if (applicant.applicantStatus == 11) {
                    return true
                }
            }
            for (applicant in userOrder.applicantList!!) {
                if (applicant.applicantStatus != 12 && applicant.applicantStatus != 7 && applicant.applicantStatus != 8) {
                    return false
                }
            }
            return true
        } else return false
    }

    /**
     * 判断上门取件时间是否已到
     *
     * @param order 待处理订单
     * @return
     */
    fun isPickupTimeReached(order: UserOrder?): Boolean {
        // Returns TimeFormat.isEmptyDate on the pickupTime of the order's first matching pickup; a
        // null order or no such pickup gives false.
        if (order != null) {
            val pickup = order.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
            if (pickup != null) {
                return TimeFormat.isEmptyDate(pickup.pickupTime)
            }
        }
        return false
    }

    /**
     * 是否有逾期申请人
     *
     * @param userOrder 判断用订单
     * @return 有逾期申请人
     */
    fun hasOverdueApplicant(userOrder: UserOrder): Boolean {
        // 查到逾期申请人
        val applicantList = UserOrderUtils.getSpecialStatusApplicants(userOrder)
        // Example: orderStatus 6 with one applicant returned by getSpecialStatusApplicants gives
        // true; orderStatus 4 gives false whatever the list holds.
        return (userOrder.orderStatus == 5 || userOrder.orderStatus == 6) && !applicantList.isEmpty()
    }

    /**
     * 是否已审核通过
     *
     * @param userOrder
     * @return 已审核通过
     */
    fun isReviewPassed(userOrder: UserOrder): Boolean {
        return userOrder.reviewStatus == 1
    }

    /**
     * 可以申请取消签证
     * @return
     */
    fun canCancelVisa(userOrder: UserOrder): Boolean {
        // Requires the order's cancelVisa flag to be 1 and ApplicantUtils.isNoneCancelled to be
        // false for its applicants.
        return userOrder.cancelVisa == 1 && !ApplicantUtils.isNoneCancelled(userOrder.applicantList)
    }

    /**
     * 订单是否有状态为2的申请人
     *
     * @param userOrder 待判断的订单
     * @return 有状态为2的申请人
     */
    fun hasSubmittedApplicant(userOrder: UserOrder): Boolean {
        // Collects applicants with status 2 and returns true if any were found; a null
        // applicantList throws.
        val applicantList = ArrayList<Applicant>()
        for (applicant in userOrder.applicantList!!) {
            if (applicant.applicantStatus == 2) applicantList.add(applicant)
        }
        return !applicantList.isEmpty()
    }

    /**
     * 等待供应端提货
     * @param userOrder
     * @return
     */
    fun isAwaitingSupplierPickup(userOrder: UserOrder): Boolean {
        // All three must hold: status 4, a supplier address present, and isOrderPickupAndNoCancel
        // false.
        return userOrder.orderStatus == 4 &&
                userOrder.supplierAddress != null &&
                !userOrder.isOrderPickupAndNoCancel
    }

    /**
     * 订单是否有逾期申请人
     *
     * @param userOrder 待添加面签时间的订单
     * @return 有逾期申请人
     */
    fun hasOverdueApplicants(userOrder: UserOrder): Boolean {
        // Only orders passing hasInterviewOrDelivery are examined; applicantList must then be
        // non-null.
        if (UserOrderUtils.hasInterviewOrDelivery(userOrder)) {
            val applicantList = ArrayList<Applicant>()
            for (applicant in userOrder.applicantList!!) {
                if (ApplicantUtils.isPendingInterview(applicant)) applicantList.add(applicant)
            }
            // Returns on the first element, so this loop amounts to a non-empty check on the
            // applicants pending interview.
            for (applicant in applicantList) {
                return true
            }
        }
        return false
    }

    /**
     * 打开修改无效资料内容
     * @param order
     * @param context
     */
    private fun openChangeNoPassData(order: UserOrder, context: Context) {
        // Exactly one applicant with status 2 opens ReSubmitActivity in mode 1 for that applicant;
        // zero or several open the applicant list screen.
        val infos = ArrayList<Applicant>()
        for (applicant in order.applicantList!!) {
            if (applicant.applicantStatus==2) infos.add(applicant)
        }
        if (infos.size == 1) {
            ReSubmitActivity.start(context, 1, order, infos[0])
        } else {
            ChangeNoPassDataApplicantListAct.start(context, order)
        }
    }

    /**
     * 打开提交拒签证明
     * @param order
     * @param context
     */
    private fun openRefusalVisaProof(order: UserOrder, context: Context) {
        // One special-status applicant opens ReSubmitActivity in mode 2; any other count opens the
        // refusal-proof screen for the whole order.
        val applicantList = UserOrderUtils.getSpecialStatusApplicants(order)
        if (applicantList.size == 1) {
            ReSubmitActivity.start(context, 2, order, applicantList[0])
        } else {
            SubmitRefusalVisaProofAct.start(context, order)
        }
    }

    /**
     * 签证取消申请
     * @param order 待签证取消申请的订单
     */
    private fun openVisaCancellation(order: UserOrder, context: Context) {
        // One applicant from getCancelledApplicants opens ReSubmitActivity in mode 1; any other
        // count opens the cancellation screen with the "OrderFrag列表" source label.
        val applicantList = ApplicantUtils.getCancelledApplicants(order.applicantList)
        if (applicantList.size == 1) {
            ReSubmitActivity.start(context, 1, order, applicantList[0])
        } else {
            VisaCancellationAct.start("OrderFrag列表", context, order)
        }
    }

    /**
     * 查看电子签证预览
     * @param order 待查看签证预览的订单
     */
    private fun openElecVisa(order: UserOrder, context: Context) {
        // A null list or a count other than one falls back to the order detail page; exactly one
        // opens the PDF with that applicant's name and elecVisa plus the order's country.
        val applicantList = UserOrderUtils.getVisaFormApplicants(order)
        if (applicantList == null) OrderDetailActivity.start(context, order.userOrderId)
        else if (applicantList.size == 1) {
            ElecVisaPdfAct.start(context, order.userOrderId, applicantList[0].applicantName, order.country, applicantList[0].elecVisa)
        } else OrderDetailActivity.start(context, order.userOrderId)
    }

    /**
     * 打开订单详情或打开面签通知
     * @param order 待查看面签通知的订单
     */
    private fun openOrderDetailOrAdviceNote(order: UserOrder, context: Context) {
        // When hasSingleInterviewNotice holds, the first entry of the notice map is taken and its
        // applicants are passed to the advice-note page; otherwise the order detail page opens.
        if (UserOrderUtils.hasSingleInterviewNotice(order)) {
            val notice = UserOrderUtils.getInterviewNoticeApplicantMap(order)
            val iterator = notice.entries.iterator()
            // next() is only reached after hasSingleInterviewNotice, which the code relies on to
            // guarantee at least one entry.
            val entry = iterator.next()

            val value = entry.value
            // The cast requires the map's values to be ArrayList instances; any other List throws
            // ClassCastException.
            ApplicantInterviewAdviceNoteAct.start(context, order, value as ArrayList<Applicant>)


        } else {
            OrderDetailActivity.start(context, order.userOrderId)
        }
    }

    fun openMultiSelectDate(context: Context, userOrder: UserOrder, overdueApplicantList: List<Applicant>) {
        // Passes rootView rather than the context argument; the list must really be an ArrayList
        // or the cast throws.
        MultiSelectDateAct.startActivityForUpload(rootView, userOrder, overdueApplicantList as ArrayList<Applicant>)
    }

    /**
     * 根据Action执行对应的跳转页面或请求
     * @param action
     */
    fun performOrderAction(userOrder: UserOrder, action: OrderQueryAction) {
        // The loading toast stays up until one of the three callbacks below hides it.
        rootView.showLoadingToast(R.string.loadingCN)
        val observer = OrderQueryProtocol2(rootView.context, userOrder.userOrderId)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<UserOrder>(rootView, false) {
                    override fun success(data: UserOrder) {
                        handleOrderResult(data)
                    }

                    private fun handleOrderResult(data: UserOrder) {
                        // The holiday lookup uses the re-fetched order's visaCountryId, not that
                        // of the list item passed in.
                        DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(rootView.context, data.visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
                            override fun success(holidays: java.util.ArrayList<kotlin.String>) {
                                // Loading is hidden here once both steps have succeeded, or on any failure.
                                rootView.hideLoading()
                                // The action runs with rootView.context and the freshly fetched
                                // order, so later screens see current server data.
                                handleOrderAction(rootView.context, action, data, holidays)
                            }

                            override fun netError(msg: kotlin.String) {
                                rootView.hideLoading()
                                rootView.showErrorToast(msg)
                            }

                        }, false)
                    }

                    // A failure of the order fetch stops the chain before the holiday lookup.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.hideLoading()
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(observer)
    }

    /**
     * A null holiday list ends the action silently; loading has already been hidden by the caller.
     * Holidays are not otherwise read here.
     */
    private fun handleOrderAction(context: Context, action: OrderQueryAction, order: UserOrder, holidays: ArrayList<String>?) {
        if (holidays==null)return
        // Every screen launch and event post below goes through ThreadUtils.runOnUiThread.
        ThreadUtils.runOnUiThread(Runnable {
            when (action) {
                // These three actions all open the same pre-detail page, passing the requestCode
                // field, which defaults to 0.
                OrderQueryAction.ENTRY_DATA_UPLOAD-> BeforeOrderDetailActivity.start(context, order.userOrderId,requestCode)
                OrderQueryAction.ENTRY_FILL_IN_APPLICATION->BeforeOrderDetailActivity.start(context, order.userOrderId,requestCode)
                OrderQueryAction.ENTRY_SELECT_INTERVIEW_DATES->BeforeOrderDetailActivity.start(context, order.userOrderId,requestCode)
                //以上进入详情页
                OrderQueryAction.CANCEL_VISA->openVisaCancellation(order, context)
                OrderQueryAction.SUBMIT_REFUSAL_VISA_PROOF->openRefusalVisaProof(order, context)
                OrderQueryAction.CHANGE_NO_PASS_DATA->openChangeNoPassData(order, context)
                OrderQueryAction.LOOK_INTERVIEW_NOTICE->openOrderDetailOrAdviceNote(order, context)
                OrderQueryAction.LOOK_ELEC_VIEW->openElecVisa(order, context)
                // This action opens nothing; it only broadcasts the order.
                OrderQueryAction.REPLACE_OLD_ORDER->postUserOrderEvent(order)
                // The two courier actions differ only in calling start or startConfirm on the same
                // activity.
                OrderQueryAction.SF_SERVICE->placeSfOrder(context,order)
                OrderQueryAction.SF_SERVICE_TIME->placeSfOrderTime(context,order)
            }
        })
    }

    /**
     * 预约送取件时间
     * @param context
     * @param order
     */
    private fun placeSfOrderTime(context: Context, order: UserOrder) {
        PlaceAnSfOrderActivity.startConfirm(context, order)
    }

    /**
     * 预约送取件
     * @param context
     * @param order
     */
    private fun placeSfOrder(context: Context, order: UserOrder) {
        PlaceAnSfOrderActivity.start(context, order)
    }

    /**
     * Receivers tell this event apart by pageIndex 100006, and the re-fetched order travels with
     * it.
     */
    private fun postUserOrderEvent(order: UserOrder) {
        val userOrderEvent = UserOrderEvent()
        userOrderEvent.userOrder = order
        userOrderEvent.pageIndex = 100006
        EventBus.getDefault().post(userOrderEvent)
    }

    inner class OverdueApplicantEvent {
        val userOrder: UserOrder? = null
        val overdueApplicants: List<Applicant>? = null
    }

    /**
     * Each constant maps to exactly one branch in handleOrderAction; a new constant needs a
     * matching branch there to launch anything.
     */
    enum class OrderQueryAction {
        ENTRY_DATA_UPLOAD,
        ENTRY_FILL_IN_APPLICATION,
        ENTRY_SELECT_INTERVIEW_DATES,
        CANCEL_VISA,
        SUBMIT_REFUSAL_VISA_PROOF,
        CHANGE_NO_PASS_DATA,
        LOOK_INTERVIEW_NOTICE,
        LOOK_ELEC_VIEW,
        REPLACE_OLD_ORDER,
        SF_SERVICE,
        SF_SERVICE_TIME
    }
}
