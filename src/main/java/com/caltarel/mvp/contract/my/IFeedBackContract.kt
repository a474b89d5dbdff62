/*
 * Declares the feedback screen's view contract, which adds nothing beyond BaseView.
 */
package com.caltarel.mvp.contract.my

import com.caltarel.mvp.BaseView

interface IFeedBackContract {

  interface View : BaseView
}
