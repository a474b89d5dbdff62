package com.caltarel.mvp.presenter.faq

import com.caltarel.bean.result.visainfo.Country
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

/**
 * @类描述: 问题提交成功
 */
class QuizSubmitSuccess(val qaQuestionAndAnswer: QaQuestionAndAnswer, val countryList: List<Country>)
