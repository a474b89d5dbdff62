/*
 * Binds each Item to a check box labelled with its name, plus an image shown only while the item
 * is checked. The click listener keeps at least one item of the adapter's data checked. Because it
 * reads the whole data list, the rule depends on every Item's isChecked being current.
 */
package com.caltarel.ui.adapter.visadetail

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.caltarel.R
import com.caltarel.bean.viewbean.Item

class IdentityInfoAdapter(layoutResId: Int, data: MutableList<Item>?) :
        BaseQuickAdapter<Item, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Item?) {
        this.bindCheckItem(helper, item)
    }

    protected fun bindCheckItem(holder: BaseViewHolder?, item: Item?) {
        item ?: return
        holder ?: return
        holder.setText(R.id.cb, item.name)
        val checkBox = holder.getView<CheckBox>(R.id.cb)
        checkBox.isChecked = item.isChecked
        val logoImageView = holder.getView<ImageView>(R.id.iv)
        logoImageView.visibility = if (item.isChecked) View.VISIBLE else View.GONE

        // By click time the check box has already toggled, while item.isChecked still holds the
        // old value. Example: with two items checked, unchecking one counts 2, so the change is
        // accepted. With one checked, the count is 1 and the box is forced back on.
        checkBox.setOnClickListener {
            @Suppress("NAME_SHADOWING")
            val data = this@IdentityInfoAdapter.data
            // the last checked item cannot be unchecked
            if (!this@IdentityInfoAdapter.hasMultipleSelected(data) && !checkBox.isChecked) {
                checkBox.isChecked = true
            } else {
                logoImageView.visibility = if (checkBox.isChecked) View.VISIBLE else View.GONE
                item.isChecked = checkBox.isChecked
            }
        }
    }

    /**
     * Counts checked items in one pass and returns true only for two or more, so zero and one both
     * count as a single selection.
     */
    private fun hasMultipleSelected(list: MutableList<Item>): Boolean {
        var count = 0
        list.forEach {
            if (it.isChecked)
                count += 1
        }
        return count > 1
    }
}
