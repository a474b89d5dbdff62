/*
 * Callbacks the FAQ header uses to hand its button and question clicks to its owner.
 */
package com.caltarel.ui.view.faq

import android.view.View
import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

/**
 * description: FAQ StickHeader 点击事件
 */
interface FrequentlyAskedQuestionHeaderListener {
    fun onChangeClick(changeTv:View)
    fun onQuestionClick(qaQuestionAndAnswer: QaQuestionAndAnswer)
    fun onChangeQuestionClick(changeTv:View,isQuestionId:Int)
}
