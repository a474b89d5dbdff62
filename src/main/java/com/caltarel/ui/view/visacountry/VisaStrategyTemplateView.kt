/*
 * Shows a titled block of text in which each non-empty line of the content becomes its own gray,
 * unmarked SmartLeftTextView, stacked vertically. The layout is inflated once at construction, and
 * setTitleAndContent rebuilds all rows from scratch on every call.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.ui.view.smartleft.SmartLeftTextView

class VisaStrategyTemplateView : LinearLayout {
    private lateinit var titleView: TextView
    private lateinit var contentContainer: LinearLayout

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.view_visa_strategy_template, this)
        titleView = findViewById(R.id.section_title)
        contentContainer = findViewById(R.id.content_container)
    }

    fun setTitleAndContent(title: String, content: String) {
        // An empty title hides the header with GONE so it takes no space, and any other title
        // makes it visible again.
        if (TextUtil.isEmpty(title)) {
            titleView.visibility = View.GONE
        } else {
            titleView.visibility = View.VISIBLE
            titleView.text = title
        }

        contentContainer.removeAllViews()

        // Splitting on newline turns "a\n\nb" into ["a", "", "b"], so two rows are added and the
        // blank middle line is skipped.
        content.split("\n").let {
            it.forEach { singleText ->
                if (!TextUtil.isEmpty(singleText)) {
                    val smartLeftTextView = SmartLeftTextView(context).apply {
                        setTextMarker(false)
                        setContentColor(SmartLeftTextView.ContentColor.GRAY)
                        setTextContentRowSpacing(SizeUtils.dp2px(rowSpacing))
                        setTextContent(singleText)
                    }
                    // addView gives the child default LinearLayout params, which are then adjusted
                    // so each row also gets a bottom gap equal to the row spacing.
                    contentContainer.addView(smartLeftTextView)
                    (smartLeftTextView.layoutParams as? LinearLayout.LayoutParams)?.also { lp ->
                        lp.bottomMargin = SizeUtils.dp2px(rowSpacing)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Spacing in dp, shared by every instance through the companion object.
         */
        private var rowSpacing = 7f
    }
}
