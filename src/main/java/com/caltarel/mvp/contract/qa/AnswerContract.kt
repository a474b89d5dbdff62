package com.caltarel.mvp.contract.qa

import com.caltarel.mvp.BaseView

/**
 * function:回答问题的Contract
 */
interface AnswerContract{

    interface IView : BaseView{

        /**
         * Answers are identified by a Long id.
         */
        fun showAnswerById(answerId : Long)

        fun resetAnswer()

    }
}
