/*
 * Shows a visa attribute card: an icon loaded by Glide, a title, and a TableView holding one
 * TableViewItem per VisaAttr. Each item is bound with an IndexType that tells it its position:
 * onlyOne for a single row, or first, middle and last for longer lists. setData(BasicInfo) fills
 * the header and then delegates to the list overload, which clears the table before rebuilding it.
 */
package com.caltarel.ui.view.visacountry

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.caltarel.R
import com.caltarel.base.BaseApplication
import com.caltarel.bean.result.visainfo.BasicInfo
import com.caltarel.bean.result.visainfo.visastrategy.titlecontent.VisaAttr

/**
 * 描述：签证属性view
 */
class NewVisaAttrView : LinearLayout {
    private lateinit var visaAttrContainer: TableView
    private lateinit var titleIcon: ImageView
    private lateinit var titleTv: TextView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.view_new_visa_attr, this)
        visaAttrContainer = findViewById(R.id.visa_attr_container)
        titleIcon = findViewById(R.id.iv_title_icon)
        titleTv = findViewById(R.id.visa_attr_title_tv)
    }

    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.view_new_visa_attr, this)
        visaAttrContainer = findViewById(R.id.visa_attr_container)
        titleIcon = findViewById(R.id.iv_title_icon)
        titleTv = findViewById(R.id.visa_attr_title_tv)
    }

    fun setData(baseInfo: BasicInfo) {
        // Glide is given the application context, so the load is not tied to the lifecycle of the
        // hosting screen.
        Glide.with(BaseApplication.getAppContext()).load(baseInfo.icon).into(titleIcon)
        titleTv.text = baseInfo.title.toString()
        setData(baseInfo.data)
    }

    fun setData(visaAttrList: ArrayList<VisaAttr>) {
        visaAttrContainer.removeAllViews()
        //如果visaAttrList只有一条数据，则创建一套独立样式
        if (!visaAttrList.isEmpty() && visaAttrList.size == 1) {
            val tableViewItem = TableViewItem(context)
            tableViewItem.bind(visaAttrList[0], TableViewItem.IndexType.onlyOne)
            visaAttrContainer.addView(tableViewItem)
        }else {
            (0 until visaAttrList.size).forEach { i ->
                val tableViewItem = TableViewItem(context)
                val indexType = if (i == 0) {
                    TableViewItem.IndexType.first
                } else if (i == visaAttrList.size - 1) {
                    TableViewItem.IndexType.last
                } else {
                    TableViewItem.IndexType.middle
                }

                tableViewItem.bind(visaAttrList[i], indexType)
                visaAttrContainer.addView(tableViewItem)
            }
        }
    }
}
