/*
 * Binds one Item per row into a name text view and a hint text view, and styles the row from two
 * flags. Enabled rows pick their background and text colors from isChecked. Disabled rows get the
 * unselected background, one shared muted color and a suffix on the name, and the row view itself
 * is disabled. Selection state is only read here, never changed.
 */
package com.caltarel.ui.adapter.visadetail

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.viewbean.Item

class BottomIdentityInfoAdapter(layoutResId: Int, data: MutableList<Item>?) :
        BaseQuickAdapter<Item, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Item?) {
        this.bindItemView(helper, item)
    }

    /**
     * Returns without binding when either argument is null, which leaves the recycled row showing
     * whatever it held before.
     */
    protected fun bindItemView(holder: BaseViewHolder?, item: Item?) {
        item ?: return
        holder ?: return
        holder.setText(R.id.tv_name, item.name)
        holder.setText(R.id.tv_name_des, item.hint)
        holder.itemView.isEnabled = item.isEnabled

        var nameTv = holder.getView<TextView>(R.id.tv_name)
        var hintTv = holder.getView<TextView>(R.id.tv_name_des)
        if (item.isEnabled) {
            holder.itemView.setBackgroundResource(if (item.isChecked) R.drawable.item_visa_product_detail_selected_shape else R.drawable.item_visa_product_detail_un_selected_shape)
            if (item.isChecked) {
                nameTv.setTextColor(Color.parseColor("#ff4b4d"))
                hintTv.setTextColor(Color.parseColor("#99ff4b4d"))
            } else {
                nameTv.setTextColor(Color.parseColor("#333333"))
                hintTv.setTextColor(Color.parseColor("#666666"))
            }
        } else {
            // Reads back the text set just above, so the suffix is added once per bind and does
            // not pile up when rows are recycled.
            nameTv.text = "${nameTv.text}(暂不支持)"
            holder.itemView.setBackgroundResource(R.drawable.item_visa_product_detail_un_selected_shape)
            nameTv.setTextColor(Color.parseColor("#cccccc"))
            hintTv.setTextColor(Color.parseColor("#cccccc"))
        }
    }
}
