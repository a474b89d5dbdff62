/*
 * Declares, inside a plain class, a view that shows a UserOrder's payment result and exposes
 * initData2 and onRefresh hooks.
 */
package com.caltarel.mvp.contract.order

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.BaseView

class IPayResultContract {

  interface View : BaseView {

    fun showPayResult(data: UserOrder)

    fun initData2()

    fun onRefresh()

  }

}
