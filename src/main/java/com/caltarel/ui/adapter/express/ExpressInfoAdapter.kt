/*
 * Draws one step of a shipment tracking timeline for each Data item, showing its context and time
 * text. When isTop is set, the row gets the top-style line and dot and green text. Otherwise it
 * shows the plain line and dot with light gray text.
 */
package com.caltarel.ui.adapter.express

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.result.express.Data
import com.caltarel.utils.ResourceUtils

/**
 * 功能：物流信息Adapter
 */

class ExpressInfoAdapter: BaseQuickAdapter<Data, BaseViewHolder>{
  constructor(data: MutableList<Data>?): super(R.layout.item_express_info, data)

  override fun convert(holder: BaseViewHolder?,
                       data: Data?) {
    bindData(holder, data)
  }

  /***************************************Bind***************************************/
  protected fun bindData(holder: BaseViewHolder?,
                         data: Data?) {
    if (holder == null || data == null) {
      return
    }
    val noTopLine = holder.getView<View>(R.id.no_top_line)
    val topLine = holder.getView<View>(R.id.top_line)
    val topDot = holder.getView<ImageView>(R.id.top_dot)
    val express_des = holder.getView<TextView>(R.id.express_des)
    val expressChangeTime = holder.getView<TextView>(R.id.express_change_time)
    val noTopDot = holder.getView<ImageView>(R.id.no_top_dot)

    // Both branches set all four indicator views and both text colors, because a recycled row can
    // arrive with the other state's visibility and colors still applied.
    if (data.isTop) {
      topDot.visibility = View.VISIBLE
      topLine.visibility = View.VISIBLE
      noTopLine.visibility = View.GONE
      noTopDot.visibility = View.GONE
      express_des.setTextColor(ResourceUtils.getColor2(R.color.green))
      expressChangeTime.setTextColor(ResourceUtils.getColor2(R.color.green))
    } else {
      topDot.visibility = View.GONE
      topLine.visibility = View.GONE
      noTopLine.visibility = View.VISIBLE
      noTopDot.visibility = View.VISIBLE
      express_des.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
      expressChangeTime.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color))
    }

    // The text is set after the styling and outside the branch, so each row shows its own context
    // and time whatever its isTop value.
    express_des.text = data.context
    expressChangeTime.text = data.time
  }
}
