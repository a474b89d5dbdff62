/*
 * Loads the coupons shown in a list, either the user's own or those usable on one order, and
 * exchanges typed coupon codes. onNewIntent must run before loadCoupons, because it sets orderId,
 * the mode and the coupon already chosen. Without it the presenter stays in user mode with order
 * 0. Each request is tied to the view's lifecycle and registered through addDisposable2, and
 * results reach the view through onRefresh, showEmptyView or toasts. couponList holds the latest
 * loaded list, while selectedCoupon is only read when the order list arrives.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.event.CouponEvent
import com.caltarel.bean.param.UserCodeExchangeParam
import com.caltarel.bean.result.user.Coupon
import com.caltarel.bean.result.user.OrderCouponQuery
import com.caltarel.bean.result.user.UserCouponQuery
import com.caltarel.bean.result.user.applicant.UserCodeExchange
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderCouponQueryProtocol2
import com.caltarel.http.protocol.user.UserCodeExchangeProtocol
import com.caltarel.http.protocol.user.UserCouponQueryProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.account.ICouponListContract
import com.caltarel.mvp.datamanager.DataManager
import org.greenrobot.eventbus.EventBus

class CouponListPresenter(view: ICouponListContract.View) : BasePresenter<ICouponListContract.View>(view) {
    var couponList: ArrayList<Coupon>? = null
        private set
    var orderId: Int = 0
    private var selectedCoupon: Coupon? = null
    /**
     * Set to true after the first successful exchange and never reset in this class.
     */
    var exchanged: Boolean = false
    private var userCoupons: ArrayList<Coupon>? = null
    private var userCouponMode: Boolean = true

    override fun onNewIntent(intent: Intent) {
        orderId = intent.getIntExtra("INTENT_ORDER_ID", 0)
        // The extra is cast as a serializable list; when it is absent the result is null and no
        // coupon is preselected.
        userCoupons = intent.getSerializableExtra("INTENT_LIST_USER_COUPON") as ArrayList<Coupon>?
        userCouponMode = intent.getIntExtra("TYPE", 1) == 1
        findSelectedCoupon(userCoupons)
    }

    /**
     * Keeps the first coupon flagged isCouponSelect. The return inside the inlined forEach leaves
     * this whole method, so later flagged coupons are ignored. With a null list or no flagged
     * coupon, selectedCoupon keeps its previous value.
     */
    private fun findSelectedCoupon(list: ArrayList<Coupon>?) {
        list?.let {
            list
                    .forEach {
                        if (it.isCouponSelect) {
                            selectedCoupon = it
                            return
                        }
                    }
        }
    }

    fun loadCoupons() {
        if (userCouponMode) {
            UserCouponQueryProtocol()
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<UserCouponQuery>(rootView, false) {
                        override fun success(data: UserCouponQuery) {
                            onUserCouponQuery(data)
                        }

                        private fun onUserCouponQuery(data: UserCouponQuery) {
                            // The user list is stored as it arrives, with no selection restored.
                            couponList = data.couponList
                            rootView.onRefresh()
                            rootView.showEmptyView()
                        }

                        // On failure couponList keeps its previous contents while the view
                        // reinitializes and shows its empty state.
                        override fun failure(apiError: ApiErrorModel) {
                            rootView.initData2()
                            rootView.showEmptyView()
                        }
                    })
                    .let { addDisposable2(it) }
        } else {
            OrderCouponQueryProtocol2(orderId)
                    .executeWithLifecycle()
                    .subscribeWith(object : CommonSubscriber<OrderCouponQuery>(rootView, false) {
                        override fun success(data: OrderCouponQuery) {
                            onOrderCouponQuery(data)
                        }

                        private fun onOrderCouponQuery(data: OrderCouponQuery) {
                            //初始化选中
                            if (selectedCoupon != null && data.userCouponList != null) {
                                data.userCouponList!!.forEach {
                                    it.isCouponSelect = (it.couponId == selectedCoupon!!.couponId)
                                }
                            }
                            couponList = data.userCouponList
                            rootView.onRefresh()
                            rootView.showEmptyView()
                        }

                        override fun failure(apiError: ApiErrorModel) {
                            rootView.initData2()
                            rootView.showEmptyView()
                        }
                    })
                    .let { addDisposable2(it) }
        }
    }

    fun exchangeCode(cnt: Context, couponNum: String) {
        // Both guards show their own message before stopping, so no request is sent for an empty
        // code or for the user's own code.
        if (isCouponCodeEmpty(couponNum)) return
        if (checkSelfInvite(couponNum)) return
        rootView.showLoadingToast(R.string.loadingCN)
        val param = UserCodeExchangeParam(couponNum)
        // Ties the exchange to the current order; it is 0 when the intent carried no order id.
        param.userOrderId = orderId
        UserCodeExchangeProtocol(param)
                .executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<UserCodeExchange>(rootView, false) {
                    override fun success(data: UserCodeExchange) {
                        onCodeExchanged(data)
                    }

                    private fun onCodeExchanged(data: UserCodeExchange) {
                        exchanged = true
                        rootView.showSuccessToast("兑换成功")
                        rootView.hideLoadingView()
                        rootView.refreshComplete()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
                .let { addDisposable2(it) }
    }

    /**
     * Posts a CouponEvent of type 1 carrying the given list on the default EventBus for any
     * subscriber of that event.
     */
    fun postCouponEvent(couponList: List<Coupon>, i: Int) {
        val event = CouponEvent<Any>(1)
        event.obj = couponList
        EventBus.getDefault().post(event)
    }

    /**
     * 验证优惠码是否为空
     *
     * @param code 优惠码
     */
    private fun isCouponCodeEmpty(code: String): Boolean {
        return if (TextUtil.isEmpty(code)) {
            rootView.showErrorToast(R.string.please_input_coupon_code)
            true
        } else false
    }

    /**
     * 检验自己邀请码
     *
     * @param inviteCode 邀请码
     */
    private fun checkSelfInvite(inviteCode: String): Boolean {
        // Upper-casing both sides makes the match case-insensitive, so "ab12" equals "AB12".
        if (TextUtils.equals(DataManager.userCode.toUpperCase(), inviteCode.toUpperCase())) {
            if (DataManager.priceConfigManager.selfInviteCount > 0) {
                rootView.showLoadingView()
            } else {
                rootView.showErrorToast("不能兑换自己的邀请码")
            }
            // Returns true in both branches, so exchangeCode stops whenever the code is the user's
            // own, whatever selfInviteCount is.
            return true
        }
        return false
    }

    /**
     * Clears the flags only on the adapter's items, leaving selectedCoupon and the couponList
     * reference as they are. Does nothing when the view has no adapter.
     */
    fun clearSelection() {
        if (null != rootView.adapter) {
            val adapter = rootView.adapter!!
            for (coupon in adapter.data) {
                coupon.isCouponSelect = false
            }
        }
    }
}
