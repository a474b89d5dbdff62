/*
 * A titled block that renders a list of VisaAttr entries as table rows. It inflates
 * view_visa_attr, which holds a title TextView and a TableView container. setData rebuilds the
 * container each time, creating one TableViewItem per entry and telling it where it sits in the
 * table so the row draws the right corners and divider.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caltarel.R
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.VisaAttr
import java.util.ArrayList

/**
 * 类描述：签证属性
 */

class VisaAttrView : LinearLayout {
    private lateinit var container: TableView
    private lateinit var titleView: TextView

    constructor(context: Context) : super(context) {
        View.inflate(context,R.layout.view_visa_attr,this)
        container = findViewById(R.id.visa_attr_container) as TableView
        titleView = findViewById(R.id.visa_attr_title_tv) as TextView

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs){
        View.inflate(context,R.layout.view_visa_attr,this)
        container = findViewById(R.id.visa_attr_container) as TableView
        titleView = findViewById(R.id.visa_attr_title_tv) as TextView
    }

    /**
     * An empty list leaves the container empty, but the title is still set.
     */
    fun setData(visaAttrList: ArrayList<VisaAttr>){
        // Clearing first stops rows from a previous call from piling up when setData is called
        // again.
        container.removeAllViews()
        titleView.text = "签证属性"
        if (visaAttrList.isNotEmpty()){
            // A single entry needs the onlyOne style, with both ends rounded and no divider, so it
            // is handled on its own before the loop.
            if (visaAttrList.size == 1){
                val view = TableViewItem(context)
                view.bind(visaAttrList[0],TableViewItem.IndexType.onlyOne)
                container.addView(view)
                return
            }
            var type: TableViewItem.IndexType
            for (i in visaAttrList.indices) {
                val view = TableViewItem(context)
                // The index is checked against 0 first, so with two entries index 0 is first and
                // index 1 is last; with three entries the rows are first, middle and last.
                when (i) {
                    0 -> type = TableViewItem.IndexType.first
                    visaAttrList.size - 1 -> type = TableViewItem.IndexType.last
                    else -> type = TableViewItem.IndexType.middle
                }
                view.bind(visaAttrList[i], type)
                container.addView(view)
            }
        }
    }
}
