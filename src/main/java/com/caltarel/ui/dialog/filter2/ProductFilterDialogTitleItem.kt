/*
 * Draws one title step of a filter dialog: a centre icon flanked by a left and a right connector
 * line, plus a text label. Both constructors inflate the same layout into this view. setState then
 * restyles it from a state code, the item's position in the sequence and its text, and can be
 * called again whenever any of these change.
 */
package com.caltarel.ui.dialog.filter2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.caltarel.R

class ProductFilterDialogTitleItem : RelativeLayout {

    constructor(context: Context?) : super(context) {
        View.inflate(context, R.layout.item_filter_dialog_title, this)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.item_filter_dialog_title, this)
    }

    companion object {
        /**
         * These are the codes setState accepts; any other value leaves the icon and the line
         * opacity as they were.
         */
        const val STATE_NORMAL          = 0
        const val STATE_SELECTED        = 1
        const val STATE_GRAY            = 2
    }

    /**
     * Each call looks every view up by id again and sets icon, opacity, line visibility and text,
     * so no state from an earlier call is kept beyond what the views themselves hold.
     */
    fun setState(state: Int, index: Int, count: Int, filterType: String) {
        when (state) {
            STATE_NORMAL -> {
                findViewById<ImageView>(R.id.center_indicator_view).setImageResource(R.drawable.icon_product_filter_current)
                (findViewById<View>(R.id.indicator_left_line_view)).alpha = 1.0f
                (findViewById<View>(R.id.indicator_right_line_view)).alpha = 1.0f
            }

            STATE_SELECTED -> {
                findViewById<ImageView>(R.id.center_indicator_view).setImageResource(R.drawable.icon_product_filter_selected)
                (findViewById<View>(R.id.indicator_left_line_view)).alpha = 1.0f
                (findViewById<View>(R.id.indicator_right_line_view)).alpha = 1.0f
            }

            // Gray dims both connector lines to 0.6 opacity; the other two states set full opacity
            // again, so switching out of gray undoes the dimming.
            STATE_GRAY -> {
                findViewById<ImageView>(R.id.center_indicator_view).setImageResource(R.drawable.icon_product_filter_gray)
                (findViewById<View>(R.id.indicator_left_line_view)).alpha = 0.6f
                (findViewById<View>(R.id.indicator_right_line_view)).alpha = 0.6f
            }
        }

        // The lines only join neighbours. With count 3, index 0 shows only the right line, index 2
        // only the left and index 1 both; count 0 or 1 hides both. The last-index test runs before
        // the index-0 test, and an index outside 0 until count falls into the both-visible case.
        if (count == 0 || count == 1) {
            (findViewById<View>(R.id.indicator_left_line_view)).visibility = View.INVISIBLE
            (findViewById<View>(R.id.indicator_right_line_view)).visibility = View.INVISIBLE
        } else if (index == count - 1) {
            (findViewById<View>(R.id.indicator_left_line_view)).visibility = View.VISIBLE
            (findViewById<View>(R.id.indicator_right_line_view)).visibility = View.INVISIBLE
        } else if (index == 0) {
            (findViewById<View>(R.id.indicator_left_line_view)).visibility = View.INVISIBLE
            (findViewById<View>(R.id.indicator_right_line_view)).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.indicator_left_line_view)).visibility = View.VISIBLE
            (findViewById<View>(R.id.indicator_right_line_view)).visibility = View.VISIBLE
        }

        (findViewById<TextView>(R.id.filter_type_tv)).text = filterType
    }
}
