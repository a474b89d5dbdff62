/*
 * A panel showing how hard a visa application is: a list of brief text lines, a formatted update
 * time and a difficulty badge. Each setter works on its own child view from the inflated layout,
 * and they can be called in any order.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutCompat
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils

/**
 * 描述: 办理难易度
 */
class ApplyVisaDifficultyView : RelativeLayout {
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.view_apply_visa_difficulty, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_apply_visa_difficulty, this)
    }

    fun setBriefContent(brief: String) {
        // Clearing the container first lets repeated calls replace the lines instead of adding to
        // them.
        findViewById<LinearLayoutCompat>(R.id.apply_visa_content_container).removeAllViews()
        if (!TextUtil.isEmpty(brief)) {
            // Each non-empty line becomes its own 14sp text view with 7dp of extra line spacing.
            brief.split("\n").forEachIndexed { i, element ->
                if (!TextUtil.isEmpty(element)) {
                    val textView = AppCompatTextView(context)
                    textView.text = element
                    textView.setLineSpacing(SizeUtils.dp2px(7f).toFloat(), 1f)
                    textView.textSize = 14f
                    findViewById<LinearLayoutCompat>(R.id.apply_visa_content_container).addView(textView)
                    // The index counts blank lines too, so for "\nA" the line A has i = 1 and
                    // still gets the 12dp top margin.
                    if (i > 0) {
                        // The margin is set after addView because the container has just assigned
                        // this view its layout params.
                        val params = textView.layoutParams
                        if (params != null && params is LinearLayoutCompat.LayoutParams) {
                            params.topMargin = SizeUtils.dp2px(12f)
                        }
                    }
                }
            }
        }
    }

    fun setUpdateTime(updateTime: String) {
        // The date is converted from the yyyy-MM-dd pattern to yyyy.MM.dd and then placed into the
        // update-time string resource.
        findViewById<TextView>(R.id.update_time_tv).text = ResourceUtils.getFormattedString(R.string.apply_visa_update_time,
                DateUtils.convertDateFormat(updateTime, "yyyy-MM-dd", "yyyy.MM.dd"))
    }

    fun setDifficultyLevel(difficultyInt: Int) {
        // Levels 1 to 5 map to badges d, c, b, a and s. Any other value passes 0, which leaves the
        // image empty.
        findViewById<ImageView>(R.id.difficult_icon_img).setImageResource(when (difficultyInt) {
            1 -> R.drawable.icon_level_d
            2 -> R.drawable.icon_level_c
            3 -> R.drawable.icon_level_b
            4 -> R.drawable.icon_level_a
            5 -> R.drawable.icon_level_s
            else -> 0
        })
    }
}
