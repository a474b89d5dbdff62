/*
 * Defines a fragment view contract that shows or hides an empty-watch state.
 */
package com.caltarel.mvp.contract.my

import com.caltarel.mvp.BaseMvpFragView

interface IMyWatchContract {

  interface View : BaseMvpFragView{
    fun showWatchEmpty()

    fun hideWatchEmpty()
  }
}
