/*
 * Fills a shared template with the heading "办理方式" and, for each HandleWay entry, an optional bold
 * title followed by one gray row per non-blank line of its content. Rows are added to
 * contentContainer, which setData clears first, so each call replaces the earlier rows rather than
 * appending. Both constructors inflate the same template and look up the two views, so setData may
 * only be called after construction. Spacing comes from the dp values in the companion.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.HandleWay
import com.caltarel.ui.view.smartleft.SmartLeftTextView
import com.caltarel.utils.ResourceUtils

/**
 * 描述：办理方式view
 */
class HandleWayView : LinearLayout {

    /**
     * Points at views inside the inflated template, and the generated titles and rows go into
     * contentContainer.
     */
    private lateinit var titleTv: TextView
    private lateinit var contentContainer: LinearLayout

    companion object {
        private const val TAG = "HandleWayView"
        /**
         * These values are passed through SizeUtils.dp2px before being used as margins.
         */
        private var titleBottomMargin: Float = 11F//标题下间距
        /**
         * Used twice: as the row spacing inside each SmartLeftTextView and as the bottom margin
         * between rows.
         */
        private var contentMargin: Float = 7F//内容间距
    }

    constructor(context: Context?) : super(context) {
        inflate(getContext(), R.layout.view_visa_strategy_template, this)
        titleTv = findViewById(R.id.title_tv)
        contentContainer = findViewById(R.id.content_container)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_visa_strategy_template, this)
        titleTv = findViewById(R.id.title_tv)
        contentContainer = findViewById(R.id.content_container)
    }

    fun setData(handleWayList: ArrayList<HandleWay>) {
        titleTv.text = "办理方式"
        // Without this, repeated setData calls would stack duplicate rows.
        contentContainer.removeAllViews()
        if (handleWayList.isNotEmpty()) {
            // With a single entry, the title is added only when it passes the TextUtil.isEmpty check,
            // and the content is always added. An empty list leaves only the heading.
            if (handleWayList.size == 1) {
                if (!TextUtil.isEmpty(handleWayList[0].title)) {
                    addTitleView(handleWayList[0], 0)
                }
                addContentViews(handleWayList[0])
            } else {
                // Both branches add the content, and only the title depends on TextUtil.isEmpty.
                // The index counts every entry, so a titled entry after an untitled first one
                // still gets the extra top margin.
                handleWayList.forEachIndexed { index, handleWay ->
                    if (!TextUtil.isEmpty(handleWay.title)) {
                        addTitleView(handleWay, index)
                        addContentViews(handleWay)
                    } else {
                        addContentViews(handleWay)
                    }
                }
            }
        }
    }

    /**
     * 添加标题控件
     */
    private fun addTitleView(handleWay: HandleWay, index: Int) {
        val titleTv = TextView(context)
        titleTv.text = handleWay.title
        val paint = titleTv.paint
        paint.isFakeBoldText = true
        with(titleTv) {
            textSize = 15F
            setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        }
        // The view is added before its params are read, because the container supplies the
        // LinearLayout params only on addView.
        contentContainer.addView(titleTv)
        val titleLayoutParams = titleTv.layoutParams
        if (titleLayoutParams != null && titleLayoutParams is LinearLayout.LayoutParams) {
            if (index > 0) {
                // Titles after the first get 5dp above them to separate them from the previous
                // entry's rows.
                titleLayoutParams.topMargin = SizeUtils.dp2px(5f)
            }
            titleLayoutParams.bottomMargin = SizeUtils.dp2px(titleBottomMargin)
        }
    }

    /**
     * 添加内容控件
     */
    private fun addContentViews(handleWay: HandleWay) {
        // Each newline-separated line becomes its own row with a bottom margin. Lines rejected by
        // TextUtil.isEmpty are skipped.
        handleWay.content.split("\n").forEach {
            if (!TextUtil.isEmpty(it)) {
                // Each row is a gray SmartLeftTextView without a marker.
                val contentTv = SmartLeftTextView(context)
                contentTv.setTextMarker(false)
                contentTv.setContentColor(SmartLeftTextView.ContentColor.GRAY)
                contentTv.setTextContentRowSpacing(SizeUtils.dp2px(contentMargin))
                contentTv.setTextContent(it)
                contentContainer.addView(contentTv)

                val contentLayoutParams = contentTv.layoutParams
                if (contentLayoutParams != null && contentLayoutParams is LinearLayout.LayoutParams) {
                    contentLayoutParams.bottomMargin = SizeUtils.dp2px(contentMargin)
                }
            }
        }
    }
}
