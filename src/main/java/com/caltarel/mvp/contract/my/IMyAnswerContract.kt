/*
 * Defines a fragment view contract that shows or hides an empty-answer state.
 */
package com.caltarel.mvp.contract.my

import com.caltarel.mvp.BaseMvpFragView

interface IMyAnswerContract {

  interface View : BaseMvpFragView{
    fun showAnswerEmpty()

    fun hideAnswerEmpty()
  }
}
