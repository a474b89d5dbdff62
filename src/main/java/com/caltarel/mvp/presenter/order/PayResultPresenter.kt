/*
 * Serves the payment result screen with three predicates over a nullable order, each false for
 * null, and a delayed order re-query. The re-query reports its result through showPayResult and
 * onRefresh, or through initData2 on failure.
 */
package com.caltarel.mvp.presenter.order

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.IPayResultContract
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.UserOrderUtils
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class PayResultPresenter(view: IPayResultContract.View) :
        BasePresenter<IPayResultContract.View>(view) {
    /**
     * 订单是否需要面谈
     */
    fun needsInterview(order: UserOrder?): Boolean{
        // The elvis operator binds tighter than the comparison, so a null order or null
        // needInterview becomes 0 and gives false.
        return order?.needInterview ?: 0 > 0
    }
    /**
     * 订单是否满足 UserOrderUtils.hasInterviewOrDelivery
     */
    fun isOrderEligible(order: UserOrder?): Boolean{
        return if(order != null) UserOrderUtils.hasInterviewOrDelivery(order) else false
    }
    /**
     * 订单中是否有申请人满足 ApplicantUtils.hasSelectedMaterial
     */
    fun anyApplicantFlagged(order: UserOrder?): Boolean{
        if(order != null && null != order.applicantList){
            // Returns as soon as one applicant matches; a null or empty applicant list gives
            // false.
            order.applicantList.forEach {
                if (ApplicantUtils.hasSelectedMaterial(it)) return true
            }
        }
        return false
    }

    /**
     * Waits one second, then runs the order query. On success it shows the result and calls
     * onRefresh; on failure it calls initData2.
     */
    fun refreshOrderAfterDelay(userOrderId: Int){
        val subscriber = object : CommonSubscriber<UserOrder>(rootView, false) {
            override fun success(data: UserOrder) {
                showOrder(data)
            }
            fun showOrder(data: UserOrder){
                rootView.showPayResult(data)
                rootView.onRefresh()
            }
            override fun failure(apiError: ApiErrorModel) {
                rootView.initData2()
            }
        }
        // 延迟1秒后查询订单
        Observable.timer(1, TimeUnit.SECONDS).concatMap { OrderQueryProtocol2(rootView.context, userOrderId).executeWithLifecycle() }
                    .subscribe(subscriber)
        // The subscriber is registered after subscribe is called, with the timer already running.
        addDisposable2(subscriber)
    }


}
