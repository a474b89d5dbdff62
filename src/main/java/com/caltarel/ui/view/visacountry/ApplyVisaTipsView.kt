/*
 * Renders a block of tip text as one SmartLeftTextView per non-empty line inside the container
 * from the inflated layout. Each setData call rebuilds the rows from scratch.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.ui.view.smartleft.SmartLeftTextView

/**
 * 描述: 办理签证的tips 布局
 */
class ApplyVisaTipsView : LinearLayout {
    /**
     * Found once in each constructor after inflation, so setData does not need to look it up
     * again.
     */
    private val tipsContainer: LinearLayout

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.view_apply_visa_tip, this)
        tipsContainer = findViewById(R.id.visa_tips_container)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_apply_visa_tip, this)
        tipsContainer = findViewById(R.id.visa_tips_container)
    }

    fun setData(content: String) {
        // Clearing first makes setData replace the previous rows instead of adding to them.
        tipsContainer.removeAllViews()
        // Splitting on newlines and skipping empty pieces means blank lines produce no rows.
        content.split("\n").forEach {
            if (!TextUtil.isEmpty(it)) {
                val textView = SmartLeftTextView(context)
                textView.setPadding(0, 0, 0, 0)
                textView.setTextContentRowSpacing(SizeUtils.dp2px(7f))
                textView.setContentColor(SmartLeftTextView.ContentColor.LIGHT_GRAY)
                textView.setTextMarker(false)
                textView.setTextContent(it)
                tipsContainer.addView(textView)
                // Every row, including the first, gets a 7dp top margin. The params exist here
                // because addView has just set them.
                val params = textView.layoutParams
                if (params != null && params is LinearLayout.LayoutParams) {
                    params.topMargin = SizeUtils.dp2px(7f)
                }
            }
        }
    }

}
