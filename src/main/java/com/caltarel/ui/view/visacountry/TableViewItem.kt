/*
 * One key/value row of a two-column table: the left text shows a VisaAttr title and the right text
 * its content. The row is inflated from item_view_table, and its position in the table picks the
 * corner shapes and the divider. Callers such as VisaAttrView must call bind, which stores the
 * position before painting and filling the row.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltarel.R
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.VisaAttr

/**
 * 类描述：表格Item
 */

class TableViewItem : RelativeLayout {
    private lateinit var keyView: TextView
    private lateinit var valueView: TextView
    private lateinit var bottomLine: View
    /**
     * Defaults to middle until bind replaces it; applyBackground reads only this field.
     */
    private var indexType = IndexType.middle

    /**
     * Row position in the table: first and last round only their top or bottom corners, and
     * onlyOne rounds both ends of a single row.
     */
    enum class IndexType {
        first, middle, last, onlyOne
    }

    constructor(context: Context?) : super(context) {
        View.inflate(getContext(),R.layout.item_view_table,this)
        keyView = findViewById(R.id.table_key_tv) as TextView
        valueView = findViewById(R.id.table_value_tv) as TextView
        bottomLine = findViewById(R.id.btm_line) as View
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(),R.layout.item_view_table,this)
        keyView = findViewById(R.id.table_key_tv) as TextView
        valueView = findViewById(R.id.table_value_tv) as TextView
        bottomLine = findViewById(R.id.btm_line) as View
    }

    /**
     * The position is stored before applyBackground runs, because that method reads the field
     * rather than taking a parameter.
     */
    fun bind(visaAttr: VisaAttr,indexType:IndexType){
        this.indexType = indexType
        applyBackground()
        bindText(visaAttr)
    }

    private fun bindText(attr: VisaAttr) {
        keyView.text = attr.title
        valueView.text = attr.content
    }

    /**
     * Each position sets both cell backgrounds and the divider, so a reused row never keeps shapes
     * from an earlier bind.
     */
    private fun applyBackground() {
        when (indexType){
            TableViewItem.IndexType.first -> {
                keyView.setBackgroundResource(R.drawable.shape_rec_lefttop_3conner_5p_red)
                valueView.setBackgroundResource(R.drawable.shape_rec_righttop_3conner_5p_white)
                // The bottom line separates this row from the next one, so it is shown for first
                // and middle rows.
                bottomLine.visibility = View.VISIBLE
            }
            TableViewItem.IndexType.middle -> {
                keyView.setBackgroundResource(R.drawable.shape_rec_5p_red)
                valueView.setBackgroundResource(R.drawable.shape_rec_white_bg)
                bottomLine.visibility = View.VISIBLE
            }
            TableViewItem.IndexType.last -> {
                keyView.setBackgroundResource(R.drawable.shape_rec_bottomleft_3conner_5p_red)
                valueView.setBackgroundResource(R.drawable.shape_rec_rightbottom_3conner_5p_white)
                // The last row has no row below it, so its divider is hidden and the table's
                // rounded border closes the table instead.
                bottomLine.visibility = View.GONE
            }
            TableViewItem.IndexType.onlyOne -> {
                keyView.setBackgroundResource(R.drawable.shape_rec_left_3conner_5p_red)
                valueView.setBackgroundResource(R.drawable.shape_rec_right_3conner_5p_white)
                bottomLine.visibility = View.GONE
            }
        }
    }
}
