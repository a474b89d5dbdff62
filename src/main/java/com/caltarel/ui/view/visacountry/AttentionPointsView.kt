/*
 * Shows a fixed "注意事项" heading followed by one SmartLeftTextView per non-empty tip, stacked in a
 * container from the inflated layout. Both child views are looked up once in each constructor, and
 * setAttentionPoints rebuilds the list on every call.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.ui.view.smartleft.SmartLeftTextView

/**
 * 描述: 注意事项View
 */
class AttentionPointsView : LinearLayout {
    private val titleView: TextView
    private val contentContainer: LinearLayout

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.view_attention_points, this)
        titleView = findViewById(R.id.attention_title_name_tv)
        contentContainer = findViewById(R.id.attention_content_linearLayout)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_attention_points, this)
        titleView = findViewById(R.id.attention_title_name_tv)
        contentContainer = findViewById(R.id.attention_content_linearLayout)
    }

    /**
     * The title is set and the old rows are removed before the null check, so a null list leaves
     * the heading with no rows under it.
     */
    fun setAttentionPoints(tips: List<String>?) {
        titleView.text = "注意事项"
        contentContainer.removeAllViews()
        if (tips == null) return
        // Empty tips are skipped, but the index still counts them.
        tips.forEachIndexed { index, tip ->
            if (!TextUtil.isEmpty(tip)) {
                val textView = SmartLeftTextView(context)
                textView.setContentColor(SmartLeftTextView.ContentColor.GRAY)
                textView.setTextContentRowSpacing(SizeUtils.dp2px(spacingDp) * 1f)
                textView.setTextMarker(false)
                textView.setTextContent(tip)
                textView.setPadding(0, 0, 0, 0)
                contentContainer.addView(textView)
                // Only rows after the first get a top margin. A leading empty tip means the first
                // row shown has index 1 and so still gets the margin.
                if (index > 0) {
                    val params = textView.layoutParams
                    if (params != null && params is LinearLayout.LayoutParams) {
                        params.topMargin = SizeUtils.dp2px(spacingDp)
                    }
                }
            }
        }
    }

    companion object {
        private val tag = AttentionPointsView::class.java.simpleName
        /**
         * This one value sets both the line spacing inside each row and the margin between rows,
         * 7dp converted to pixels.
         */
        private var spacingDp = 7f
    }
}
