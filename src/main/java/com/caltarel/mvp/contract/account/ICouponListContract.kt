/*
 * Defines a coupon list view that exposes its adapter and switches between empty, loading and
 * refreshed states.
 */
package com.caltarel.mvp.contract.account

import com.caltarel.mvp.BaseRootView
import com.caltarel.ui.adapter.my.CouponListAdapter

interface ICouponListContract {
    interface View : BaseRootView {
      /**
       * The adapter is nullable, so callers must handle a view that has none.
       */
      val adapter: CouponListAdapter?
      /**显示优惠券为空界面*/
      fun showEmptyView()
      /**初始化优惠券加载中的界面（如果有）*/
      fun showLoadingView()
      /**隐藏优惠券加载的界面（如果有）*/
      fun hideLoadingView()
      /**刷新优惠券*/
      fun refreshComplete()
    }
}
