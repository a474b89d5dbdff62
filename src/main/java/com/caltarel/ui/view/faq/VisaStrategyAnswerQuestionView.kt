/*
 * Inflates a question-list layout into this LinearLayout and posts a QaListMoreEvent on the
 * default EventBus whenever its more button is tapped, leaving the response to that event's
 * subscribers.
 */
package com.caltarel.ui.view.faq

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.caltarel.R
import kotlinx.android.synthetic.main.view_visa_strategy_answer_question.view.*
import org.greenrobot.eventbus.EventBus

class VisaStrategyAnswerQuestionView : LinearLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // A null context or the layout editor returns before inflation, so the view stays empty
        // and no click listener is attached.
        if (null == context || isInEditMode) {
            return
        }
        initView(context)
    }

    private fun initView(context: Context) {
        View.inflate(context, R.layout.view_visa_strategy_answer_question, this)
        questionMoreBtn.setOnClickListener {
            EventBus.getDefault().post(QaListMoreEvent())
        }
    }
}
