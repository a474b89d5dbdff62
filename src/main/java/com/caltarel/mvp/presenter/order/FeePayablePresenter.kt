/*
 * Handles payment of an order's outstanding price difference. pay opens the payment chooser with
 * the diff fee, and each choice stores payType and calls requestPriceDiffPay. That method fetches
 * payment data and hands it to Alipay on a secondary thread pool, or to WeChat pay. A server error
 * with code -2 opens a dialog; confirming it clears the unpaid diff, re-queries the order,
 * broadcasts it and finishes the screen. onPaymentSuccess instead updates the order locally after
 * a completed payment and posts it on EventBus.
 */
package com.caltarel.mvp.presenter.order

import android.os.Handler
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.bean.event.PayEvent
import com.caltarel.bean.event.UserOrderEvent
import com.caltarel.bean.result.user.PriceDiff
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.pay.PriceDiffPay
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.PriceDiffPayProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.PayModel
import com.caltarel.mvp.contract.order.IFeePayableContract
import com.caltarel.ui.activity.order.FeePayableParam
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.ThreadUtils
import org.greenrobot.eventbus.EventBus

class FeePayablePresenter(view: IFeePayableContract.View) : BasePresenter<IFeePayableContract.View>(view) {

    /**
     * Holds the last chosen method, 0 for WeChat and 1 for Alipay, and is passed on as
     * paymentType.
     */
    private var payType = 1

    fun onPaymentSuccess(param: FeePayableParam) {
        val userOrder = param.order
        rootView.showSuccessToast("支付成功")
        val unpaidPriceDiff = userOrder.unpaidPriceDiff
        // With no pending diff, only the toast is shown: no event is posted and showFee is not
        // called.
        if (unpaidPriceDiff == null) {
            return
        }
        if (userOrder.paidPriceDiffList == null) {
            userOrder.paidPriceDiffList = ArrayList<PriceDiff>()
        }
        // The newest paid diff goes to the front. For example, with payAmount 500, totalAmount 500
        // and diffFee 80, both become 580. Clearing unpaidPriceDiff makes a repeated call return
        // early instead of adding the fee twice.
        userOrder.paidPriceDiffList!!.add(0, unpaidPriceDiff)
        userOrder.unpaidPriceDiff = null
        userOrder.payAmount += unpaidPriceDiff.diffFee
        userOrder.totalAmount += unpaidPriceDiff.diffFee
        val userOrderEvent: UserOrderEvent = UserOrderEvent()
        userOrderEvent.userOrder = userOrder
        userOrderEvent.pageIndex = 100001
        EventBus.getDefault().post(userOrderEvent)
        rootView.showFee(1000)
    }

    /**
     * rootView.context must be a BaseActivity for the cast; the dialog shows 0 when there is no
     * unpaid diff. id, act, reqCode and handler are only used once a method is chosen.
     */
    fun pay(id: Int, act: BaseActivity, param: FeePayableParam, reqCode: Int, handler: Handler) {
        PayModel.showPayDialog(rootView.context as BaseActivity, param.order.unpaidPriceDiff?.diffFee
                ?: 0, object : PayModel.PayClickListener {
            override fun onWechatPay() {
                payType = 0
                requestPriceDiffPay(id, payType, act, reqCode, handler)
            }

            override fun onAlipayPay() {
                payType = 1
                requestPriceDiffPay(id, payType, act, reqCode, handler)
            }
        })
    }

    private fun requestPriceDiffPay(id: Int, paymentType: Int, act: BaseActivity, reqCode: Int, handler: Handler) {
        rootView.showLoadingToast(R.string.loadingCN)
        addDisposable2(PriceDiffPayProtocol(id, paymentType).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<PriceDiffPay>(rootView, false) {
                    override fun success(data: PriceDiffPay) {
                        showPriceDiffPay(data)
                    }

                    fun showPriceDiffPay(data: PriceDiffPay) {
                        rootView.hideLoading()
                        if (paymentType == 1) {
                            // Alipay runs on the secondary pool, and its outcome comes back
                            // through handler and reqCode. WeChat is started directly in this
                            // callback. Any other paymentType does nothing.
                            ThreadUtils.postToSecondaryPool(Runnable { PayModel.payWithAlipay(act, data.alipay, reqCode, handler) })
                        } else if (paymentType == 0) {
                            PayModel.payWithWechat(act, data, PayEvent.PayFunc.sPayForFeePayDiff)
                        }
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        // Only a SERVER_ERROR with code -2 opens the blocking dialog; every other
                        // failure shows its message as a toast.
                        if (apiError.errorType == ApiErrorModel.ErrorType.SERVER_ERROR
                                && apiError.code == -2) {
                            rootView.hideLoading()
                            PdvDialog.PdvDialogBuilder(rootView.context)
                                    .title(R.string.tip)
                                    .content(apiError.message)
                                    .showCancelBtn(false)
                                    .confirmClickListener(R.string.know_text, object : PdvDialog.OnPdvDialogClickListener {
                                        override fun click(dialog: PdvDialog) {
                                            clearPriceDiffAndFinish(dialog)
                                        }
                                    })
                                    .canOutSizeClickCancel(false) // 点击外部不可取消
                                    .isAutoDismiss(false) // 点击确定或取消不自动消失
                                    .show()
                        } else {
                            rootView.showErrorToast(apiError.message)
                        }
                    }
                }))
    }

    /**
     * The unpaid diff is cleared before the query and put back on failure, so the order only loses
     * it once the refresh succeeds. The dialog is dismissed only on success because it does not
     * auto-dismiss. With no unpaid diff, the click does nothing.
     */
    private fun clearPriceDiffAndFinish(dialog: PdvDialog) {
        val userOrder = rootView.getFeePayableParam().order
        if (userOrder.unpaidPriceDiff != null) {
            val unpaidPriceDiff = userOrder.unpaidPriceDiff
            userOrder.unpaidPriceDiff = null
            rootView.showLoadingToast(R.string.loadingCN)
            OrderQueryProtocol2(rootView.context, userOrder.userOrderId)
                    .executeWithLifecycle().subscribe(object : CommonSubscriber<UserOrder>(rootView, false) {
                        override fun success(data: UserOrder) {
                            onOrderRefreshed(data)
                        }

                        fun onOrderRefreshed(data: UserOrder) {
                            dialog.dismiss()
                            rootView.hideLoading()
                            val evt: UserOrderEvent = UserOrderEvent()
                            evt.userOrder = data
                            // Unlike onPaymentSuccess, this event carries the refreshed order
                            // without setting pageIndex.
                            EventBus.getDefault().post(evt)
                            rootView.finish()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.hideLoading()
                            userOrder.unpaidPriceDiff = unpaidPriceDiff
                            rootView.showErrorToast(apiError.message)
                        }
                    })
        }
    }
}
