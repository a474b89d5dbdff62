/*
 * A vertical LinearLayout drawn with a red-stroked rounded-rectangle background, which
 * VisaAttrView fills with TableViewItem rows; both constructors apply the same background, padding
 * and orientation.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.caltarel.R

/**
 * 类描述：表格View
 */

class TableView : LinearLayout {

    constructor(context: Context?) : super(context) {
        setBackgroundResource(R.drawable.shape_rec_3conner_15p_red_stoke)
        // One pixel of padding keeps the child rows inset so the stroked border stays visible
        // around them.
        setPadding(1, 1, 1, 1)
        orientation = LinearLayout.VERTICAL
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setBackgroundResource(R.drawable.shape_rec_3conner_15p_red_stoke)
        setPadding(1, 1, 1, 1)
        orientation = LinearLayout.VERTICAL
    }

}
