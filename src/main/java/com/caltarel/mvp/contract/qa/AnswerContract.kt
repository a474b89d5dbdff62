/*
 * Declares an answer view that shows an answer by id or resets. Its presenter takes the current
 * answer text on edits, on right title clicks and on local saves.
 */
package com.caltarel.mvp.contract.qa

import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

import com.caltarel.mvp.BaseView

/**
 * function:回答问题的Contract
 */
interface AnswerContract{

    interface IView : BaseView{

        fun showAnswerById(answerId : Long)

        fun resetAnswer()

    }

    interface IPresenter {
        fun saveAnswerLocally(qaQuestionAndAnswer: QaQuestionAndAnswer, answer: String)
        fun titleRightClick(answer: String, qaQuestionAndAnswer: QaQuestionAndAnswer)
        fun onAnswerTextChanged(answer: String)
    }
}
