/*
 * Runs the order flow for a door-to-door courier pickup, including validation, time checking,
 * submission and payment. One mutable OrderPickup is filled step by step from the view's dialogs:
 * address, pickup type and fee, pickup time, and a confirmation flag. checkPickupTime and
 * handleBack both go through validateInput before any request is sent. Payment chains the pickup
 * submission into a payment-parameter request and then hands off to WeChat or Alipay according to
 * payType, which must be set before submitPickup runs. Every network subscription is registered
 * through addDisposable2, and success paths post EventBus events before opening the order detail
 * screen after delays.
 */
package com.caltarel.mvp.presenter

import android.app.Activity

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.param.OrderPickupParam
import com.caltarel.bean.result.address.Address
import com.caltarel.bean.result.address.OrderSupplierUpdate
import com.caltarel.bean.result.express.ExpressType
import com.caltarel.bean.result.pickup.PickupEarliestTime
import com.caltarel.bean.result.pickup.PickupPay
import com.caltarel.bean.result.pickup.PickupQuery
import com.caltarel.bean.result.pickup.PickupSubmit
import com.caltarel.bean.result.pickup.PickupTime
import com.caltarel.bean.result.pickup.PickupTimeSubmit
import com.caltarel.bean.result.user.OrderPickup
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.pay.PayRequestInfo
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.user.OrderSupplierUpdateProtocol
import com.caltarel.http.protocol.user.PickupEarliestTimeGetProtocol
import com.caltarel.http.protocol.user.PickupPayProtocol
import com.caltarel.http.protocol.user.PickupQueryProtocol
import com.caltarel.http.protocol.user.PickupSubmitProtocol
import com.caltarel.http.protocol.user.PickupTimeSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.order.express.IPlaceAnSfOrderContract
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.CalendarUtils
import com.caltarel.utils.ThreadUtils
import com.caltarel.utils.data.UserOrderUtils

import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

/**
 *@类描述：顺丰上门取件订单下单流程
 */

class PlaceAnSfOrderPresenter : BasePresenter<IPlaceAnSfOrderContract.View> {
    /**
     * The single working pickup for this screen. Setters and fillFromUserOrder change its fields
     * but never replace the object, so anyone holding the reference from onResumeCallbackList2
     * sees later edits.
     */
    private var orderPickup = OrderPickup()
    /**
     * The last successful pickup query result. It is null until a query succeeds and is set back
     * to null when the chosen time is found to be expired.
     */
    private var pickupQuery: PickupQuery? = null
    // 0：微信支付，1：支付宝支付
    private var payType = 1

    /**
     * Returns the live orderPickup instance, not a snapshot.
     */
    val onResumeCallbackList2: OrderPickup get() {
        return orderPickup
    }

    /**
     * Null before any successful query, and again after an expired time resets it.
     */
    val onPauseCallbackList2: PickupQuery? get() {
        return pickupQuery
    }

    /**
     * Copies selected fields from the order's first pickup in a waiting state into the working
     * pickup. If there is none, nothing changes. isConfirmDataPrepare is not copied, so it keeps
     * its current value.
     */
    fun fillFromUserOrder(userOrder: UserOrder) {
        val orderPickup = userOrder.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
        orderPickup?.run {
            this@PlaceAnSfOrderPresenter.orderPickup.pickupAmount = pickupAmount
            this@PlaceAnSfOrderPresenter.orderPickup.pickupType = pickupType
            this@PlaceAnSfOrderPresenter.orderPickup.pickupTime = pickupTime
            this@PlaceAnSfOrderPresenter.orderPickup.address = address
            this@PlaceAnSfOrderPresenter.orderPickup.pickupId = pickupId
            this@PlaceAnSfOrderPresenter.orderPickup.pickupStatus = pickupStatus
            this@PlaceAnSfOrderPresenter.orderPickup.timeoutTips = timeoutTips
            this@PlaceAnSfOrderPresenter.orderPickup.payStatus = payStatus
        }
    }

    constructor(view: IPlaceAnSfOrderContract.View) : super(view)

    //校验用户填写信息和服务时间是否合法
    fun checkPickupTime() {
        // validateInput has already shown the reason as a toast, so this just stops.
        if (!validateInput()) {
            return
        }
        if (TimeFormat.isEmptyDate(orderPickup.pickupTime)) {
            payOrder(rootView)
            return
        }
        //请求预估时间
        val estimateSubscriber = PickupEarliestTimeGetProtocol().executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PickupEarliestTime>(rootView) {
                    override fun success(data: PickupEarliestTime) {
                        handleEarliestTime(data)
                    }

                    private fun handleEarliestTime(data: PickupEarliestTime) {
                        //获取用户所选时间
                        val userSelectTime = orderPickup.getSfServiceDataAndTimeCalendar()
                        // If either time is null, for example when the server time fails to parse,
                        // the expiry check is skipped and payment goes ahead.
                        val estimateTime = CalendarUtils.parseDateTime(data.earliestTime)
                        // When UserOrderUtils.isLaterThan reports the selected time against the
                        // server's earliest time, the selection is treated as expired and the user
                        // must choose again.
                        if (userSelectTime != null && estimateTime != null && UserOrderUtils
                                        .isLaterThan(userSelectTime, estimateTime)) {
                            //选择时间非法，提醒用户重新选择
                            rootView.showErrorToast("顺丰上门取件时间已过期，请修改")
                            // Clearing the query and the time makes validateInput fail until a new
                            // time is picked. The dialog is then reopened so the user can pick it.
                            pickupQuery = null
                            orderPickup.pickupTime = ""
                            rootView.showPlaceOrderDialog()
                        } else {
                            //估算时间正常，直接支付
                            payOrder(rootView)
                        }
                    }
                })
        // Registered so the request is disposed along with the presenter's other subscriptions.
        addDisposable2(estimateSubscriber)
    }

    //支付
    private fun payOrder(view: IPlaceAnSfOrderContract.View) {
        // The dialog shows orderPickup.pickupAmount. The view's context must be a BaseActivity or
        // this cast throws.
        PayModel.showPayDialog(view.context as BaseActivity, orderPickup.pickupAmount, object : PayModel.PayClickListener {
            override fun onWechatPay() {
                // payType has to be stored before submitPickup, because the chained payment
                // request reads it when it is built.
                payType = 0
                submitPickup()
            }

            override fun onAlipayPay() {
                payType = 1
                submitPickup()
            }
        })
    }

    /**
     * 选择的时间确认
     */
    fun showPickupTimeConfirm() {
        if (!validateInput()) {
            return
        }
        // Only the confirm button leads to submitPickupTime. "Think again" just closes the dialog
        // and leaves the selection unchanged.
        PdvDialog.PdvDialogBuilder(rootView.context)
                .title(R.string.tip)
                .content("确定选择顺丰上门取件时间为" + orderPickup.showDateWithTian + "？")
                .cancelClickListener(R.string.think_again)
                .confirmClickListener(R.string.confirm, PdvDialog.OnPdvDialogClickListener { submitPickupTime() })
                .show()
    }

    /**
     * Submits only the chosen time for an existing pickup and charges nothing. This is the
     * counterpart of submitPickup, which also pays.
     */
    private fun submitPickupTime() {
        //展示转圈Loading
        rootView.showLoadingToast(R.string.loadingCN)
        val pickupTimeSubmitProtocol = PickupTimeSubmitProtocol(
                orderPickup,
                rootView.orderParam.userOrder.userOrderId
        )
        val pickupTimeSubmitSubscriber = pickupTimeSubmitProtocol.executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PickupTimeSubmit>(rootView, false) {
                    override fun success(data: PickupTimeSubmit) {
                        handlePickupTimeSubmit(data)
                    }

                    fun handlePickupTimeSubmit(data: PickupTimeSubmit) {
                        rootView.showSuccessToast("取件时间已提交")
                        // The countdown is set slightly longer than the 1000 ms delay below, so
                        // the screen navigates away before the countdown ends.
                        rootView.setCountdown(1100)
                        //1s后刷新UI
                        rootView.runDelayed(Runnable {
                            val userOrderEvent = UserOrderEvent()
                            // Marks the pickup as status 1 locally and writes it back into the
                            // user order. This lets receivers of the event below see the new state
                            // without fetching it again.
                            orderPickup.pickupStatus = 1
                            rootView.orderParam.userOrder.setOrderPickup(orderPickup)
                            userOrderEvent.userOrder = rootView.orderParam.userOrder
                            userOrderEvent.needRefresh = true
                            // Two events go out: a UserOrderEvent that refreshes the previous
                            // page, and a PlaceAnSfOrderEvent tagged SUBMIT_TIME_SUCCESS for this
                            // order ID.
                            EventBus.getDefault().post(userOrderEvent)//前一个页面刷新
                            EventBus.getDefault().post(PlaceAnSfOrderEvent(rootView.orderParam.userOrder.userOrderId,
                                    PlaceAnSfOrderEvent.Type.SUBMIT_TIME_SUCCESS))
                            OrderDetailActivity.start(rootView.context, rootView.orderParam.userOrder.userOrderId)
                        }, 1000)

                    }

                    // The server's error message is shown as is, and no local state is changed.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(pickupTimeSubmitSubscriber)
    }

    /**
     * Sends two requests in sequence. The pickup submission runs on the io scheduler, its result
     * feeds the payment request through flatMap, and the payment result is handled on the main
     * thread.
     */
    private fun submitPickup() {
        rootView.showLoadingToast(R.string.loadingCN)
        val pickupObservable = PickupSubmitProtocol(
                orderPickup,
                rootView.orderParam.userOrder.userOrderId
        ).createObservable()
        val pickupSubscriber = pickupObservable.subscribeOn(Schedulers.io())
                .flatMap(object : ResponseFunction<PickupSubmit, PickupPay>() {
                    override fun convert(data: PickupSubmit): ObservableSource<BaseResponse<PickupPay>> {
                        // The server-assigned pickupId is saved before the payment request is
                        // built. Later code that uses orderPickup then carries the ID even if
                        // payment fails.
                        orderPickup.pickupId = data.pickupId
                        // payType is read here, at conversion time, so it is the value the pay
                        // dialog set just before submitPickup.
                        val pickupPayProtocol = PickupPayProtocol(
                                rootView.orderParam.userOrder.userOrderId,
                                data.pickupId,
                                payType
                        )
                        return pickupPayProtocol.createObservable()
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : CommonSubscriber<PickupPay>(rootView, false) {
                    override fun success(data: PickupPay) {
                        handlePickupPay(data)
                    }

                    private fun handlePickupPay(data: PickupPay) {
                        // Hides the loading toast shown at the start of submitPickup before any
                        // payment UI appears.
                        rootView.hideLoading()
                        if (payType == 0) {
                            // The WeChat path casts the whole response to PayRequestInfo, so it
                            // depends on PickupPay being that type.
                            PayModel.payWithWechat(rootView.context as Activity?, data as PayRequestInfo, PayEvent.PayFunc.sPayForSfService)
                        } else if (payType == 1) {
                            // The handler and countdown are read here, on the main thread, and
                            // passed into the pooled task that starts the Alipay payment.
                            val handler = rootView.handler
                            val orderDetailCountdownSeconds = rootView.countdownSeconds
                            ThreadUtils.postToDefaultPool(Runnable {
                                PayModel.payWithAlipay(rootView.context as Activity?, data.alipay, orderDetailCountdownSeconds, handler)
                            })
                        }
                    }

                    // Failure of either chained request ends up here, and the server's message is
                    // shown.
                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(pickupSubscriber)
    }

    /**
     * Checks run in a fixed order: address, pickup type, time, then the confirmation flag. Only
     * the first failure produces a toast. For example, a pickup with no address and no type
     * reports only the missing address.
     */
    private fun validateInput(): Boolean {
        if (orderPickup.address == null) {
            rootView.showErrorToast(R.string.please_select_sf_service_address)
            return false
        }
        if (TextUtil.isEmpty(orderPickup.pickupType)) {
            rootView.showErrorToast(R.string.please_select_sf_service_type)
            return false
        }
        if (TimeFormat.isEmptyDate(orderPickup.pickupTime)) {
            rootView.showErrorToast(R.string.please_select_sf_service_time)
            return false
        }
        if (!orderPickup.isConfirmDataPrepare) {
            rootView.showErrorToast(R.string.please_confirm_data_prepare)
            return false
        }
        return true
    }

    fun handleBack() {
        // Function type 1 leaves right away without checking the form.
        if (rootView.getFunType() == 1) {
            rootView.finish()
            return
        }
        // A form the user never touched closes silently. The next branch covers partial input; for
        // example, an address with no type or time shows the "continue filling in?" prompt, where
        // only "返回" finishes.
        val isDataNeverPrepared = orderPickup.address == null && TimeFormat.isEmptyDate(orderPickup.pickupTime) && TextUtil.isEmpty(orderPickup.pickupType)
        if (isDataNeverPrepared) {
            rootView.finish()
        } else if (orderPickup.address == null || TimeFormat.isEmptyDate(orderPickup.pickupTime) || TextUtil.isEmpty(orderPickup.pickupType) || !orderPickup.isConfirmDataPrepare) {
            PdvDialog.PdvDialogBuilder(rootView.context)
                    .title(R.string.tip)
                    .content("资料信息尚未填写完毕，是否继续填写？")
                    .confirmClickListener("继续填写")
                    .cancelClickListener("返回", PdvDialog.OnPdvDialogClickListener { rootView.finish() })
                    .show()
        } else {
            if (orderPickup.address != null && !TimeFormat.isEmptyDate(orderPickup.pickupTime) && !TextUtil.isEmpty(orderPickup.pickupType) && orderPickup.isConfirmDataPrepare) {
                // The form is complete but unpaid. "No" finishes the screen, and "pay now" goes
                // through checkPickupTime, which validates again and rechecks the time against the
                // server before paying.
                PdvDialog.PdvDialogBuilder(rootView.context)
                        .title(R.string.tip)
                        .content("您的顺丰订单尚未支付，是否立即支付？")
                        .cancelClickListener(R.string.no_text, PdvDialog.OnPdvDialogClickListener { rootView.finish() })
                        .confirmClickListener("立即支付", PdvDialog.OnPdvDialogClickListener { checkPickupTime() })
                        .show()
            } else {
                rootView.finish()
            }
        }
    }

    /**
     * 刷新供应商地址信息
     */
    fun refreshSupplierAddress() {
        // Captured once, so the success handler below updates the same UserOrder instance it read
        // the ID from.
        val userOrder = rootView.orderParam.userOrder
        val userOrderId = userOrder.userOrderId
        val protocol = OrderSupplierUpdateProtocol(userOrderId)
        val subscriber = protocol.executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<OrderSupplierUpdate>(rootView, false) {
                    override fun success(data: OrderSupplierUpdate) {
                        handleSupplierUpdate(data)
                    }

                    internal fun handleSupplierUpdate(data: OrderSupplierUpdate) {
                        //获取服务地址
                        val supplierAddress = data.supplierAddress
                        //有服务地址，并且有和当前服务地址不一致时替换
                        if (supplierAddress != null && (userOrder.supplierAddress == null || supplierAddress != userOrder.supplierAddress)) {
                            //更替地址
                            userOrder.supplierAddress = supplierAddress
                            //更新价格
                            if (!TextUtil.isEmpty(orderPickup.pickupType)) {
                                orderPickup.pickupAmount = data.fee
                            }
                        }
                        //下单界面辅助逻辑处理
                        rootView.onRefresh()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        //下单界面辅助逻辑处理
                        rootView.onRefresh()
                    }
                })
        addDisposable2(subscriber)
    }

    /**
     * 地址切换后 展示用户切换后的数据
     */
    fun queryPickupByAddress(address: Address) {
        val param = OrderPickupParam()
        param.provinceCode = address.provinceCode
        param.cityCode = address.cityCode
        param.countiesCode = address.countyCode
        param.detailAddress = address.detailAddress
        param.userOrderId = rootView.orderParam.userOrder.userOrderId
        val pickupQueryProtocol = PickupQueryProtocol(param)
        val addressQuerySubscriber = pickupQueryProtocol.executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PickupQuery>(rootView) {
                    override fun success(data: PickupQuery) {
                        handlePickupQuery(data)
                    }

                    private fun handlePickupQuery(data: PickupQuery) {
                        pickupQuery = data
                        orderPickup.address = address
                        //切换地址后数据清零
                        orderPickup.pickupTime = ""
                        orderPickup.pickupType = ""
                        orderPickup.pickupAmount = 0
                        rootView.showPlaceOrderDialog()
                    }
                })
        addDisposable2(addressQuerySubscriber)
    }

    /**
     * 查询上门取件信息
     *
     * @param tab 查询成功后的界面处理：1 或 2
     */
    fun queryPickupForTab(tab: Int) {
        val pickupQueryParam = OrderPickupParam()
        val address = orderPickup.address
        if (address == null) {
            LogUtils.e("数据错误,检查界面逻辑")
            return
        }
        pickupQueryParam.provinceCode = address.provinceCode
        pickupQueryParam.cityCode = address.cityCode
        pickupQueryParam.countiesCode = address.countyCode
        pickupQueryParam.detailAddress = address.detailAddress
        pickupQueryParam.userOrderId = rootView.orderParam.userOrder.userOrderId
        val pickupQueryProtocol = PickupQueryProtocol(pickupQueryParam)
        val pickupQuerySubscriber = pickupQueryProtocol.executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PickupQuery>(rootView) {
                    override fun success(data: PickupQuery) {
                        handlePickupQuery(data)
                    }

                    private fun handlePickupQuery(data: PickupQuery) {
                        pickupQuery = data
                        if (tab == 1) {
                            rootView.submitOrder()
                        } else if (tab == 2) {
                            rootView.dismissPlaceOrderDialog()
                        }
                    }
                })
        addDisposable2(pickupQuerySubscriber)
    }

    fun setPickupTime2(pickupTime: PickupTime) {
        // Builds the stored time string from the date and the specific time. For example, a
        // specific time of 14:30 gives the date, a space, then 14:30:00.
        val time = pickupTime.date + " " + pickupTime.mSfServiceSpecificTime + ":00"
        orderPickup.pickupTime = time
        rootView.showPlaceOrderDialog()
    }

    fun setExpressType(type: ExpressType) {
        // Type and fee are set together so that the amount shown in the pay dialog always matches
        // the chosen type.
        orderPickup.pickupType = type.type
        orderPickup.pickupAmount = type.fee
        rootView.showPlaceOrderDialog()
    }

    fun setConfirmDataPrepare(isPrepare: Boolean) {
        // Returns early when the flag is unchanged, so the dialog is not redrawn for no reason.
        if (orderPickup.isConfirmDataPrepare == isPrepare) {
            return
        }
        orderPickup.isConfirmDataPrepare = isPrepare
        rootView.showPlaceOrderDialog()
    }


    /**
     * 支付成功Callback
     */
    fun onPaySuccess() {
        // After a forced loading toast, waits 4000 ms, then posts PAY_SUCCESS and shows a success
        // toast. After another 1000 ms it posts the refresh event built below. The detail screen
        // opens about 5 s after payment, and only if the view reports the order as placed.
        rootView.showLoadingToastForce("订单生成中...")
        rootView.runDelayed(Runnable {
            val event = UserOrderEvent()
            event.userOrder = rootView.orderParam.userOrder
            event.needRefresh = true
            event.pageIndex = 100014
            EventBus.getDefault().post(PlaceAnSfOrderEvent(rootView.orderParam.userOrder.userOrderId,
                    PlaceAnSfOrderEvent.Type.PAY_SUCCESS))
            //支付成功
            rootView.showSuccessToast("支付成功")
            rootView.setCountdown(1000)
            rootView.runDelayed(Runnable {
                //发布订单刷新事件
                EventBus.getDefault().post(event)
                if (rootView.isOrderPlaced) {
                    OrderDetailActivity.start(rootView.context, rootView.orderParam.userOrder.userOrderId)
                }
            }, 1000)
        }, 4000)
    }

}
