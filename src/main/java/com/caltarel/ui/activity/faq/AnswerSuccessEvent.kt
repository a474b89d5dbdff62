/*
 * Carries the answered question together with its new answer as one serializable object.
 */
package com.caltarel.ui.activity.faq

import com.caltarel.bean.result.visainfo.qa.QaAnswer
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

import java.io.Serializable

class AnswerSuccessEvent(var qaQuestionAndAnswer: QaQuestionAndAnswer, var qaAnswer: QaAnswer) : Serializable
