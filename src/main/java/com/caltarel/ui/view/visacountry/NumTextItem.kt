/*
 * Inflates item_num_text into a row with a number TextView and a content TextView, and lets
 * callers set the content's extra line spacing.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.caltarel.R

/**
 * 描述：编号文字view
 */
class NumTextItem : LinearLayout {

    private var numTv: TextView
    private var contentTv: TextView

    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.item_num_text, this)
        numTv = findViewById(R.id.num_tv)
        contentTv = findViewById(R.id.content_tv)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_num_text, this)
        numTv = findViewById(R.id.num_tv)
        contentTv = findViewById(R.id.content_tv)
    }

    fun setContentLineSpace(lineSpace: Float) {
        // The multiplier of 1 leaves the normal line height unchanged, so lineSpace is only added
        // as extra pixels between lines.
        contentTv.setLineSpacing(lineSpace, 1F)
    }
}
