/*
 * Defines a fragment view contract that shows or hides an empty-quiz state.
 */
package com.caltarel.mvp.contract.my

import com.caltarel.mvp.BaseMvpFragView

interface IMyQuizContract {

  interface View : BaseMvpFragView{
    fun showQuizEmpty()

    fun hideQuizEmpty()
  }
}
