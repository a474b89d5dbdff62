/*
 * Declares a fragment view contract that adds nothing beyond BaseMvpFragView.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.mvp.BaseMvpFragView

interface IReSubmitApplicantFormFragContract {
  interface View : BaseMvpFragView
}
