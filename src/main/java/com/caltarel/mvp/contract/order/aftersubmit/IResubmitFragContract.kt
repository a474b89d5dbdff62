/*
 * Declares a resubmit fragment view contract with no methods of its own.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.mvp.BaseMvpFragView

interface IResubmitFragContract {

  interface View : BaseMvpFragView
}
