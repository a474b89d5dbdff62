package com.caltarel.ui.adapter.visacountryshow

import com.blankj.utilcode.util.TextUtil
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.caltarel.bean.result.visainfo.VisaProduct

import java.io.Serializable

/**
 * With a product set, the stored type is returned. Without one, TextUtil.isEmpty on the title picks a
 * normal product row or a title row, so a title row never carries a product.
 */
class FilterItem(var type: Int = ITEM_TYPE_PRODUCT_NORMAL, var visaProduct: VisaProduct? = null, var title: String = "") : MultiItemEntity, Serializable{

    override fun getItemType(): Int {
        return if (visaProduct != null) {
            type
        } else if (TextUtil.isEmpty(title)) {
            ITEM_TYPE_PRODUCT_NORMAL
        } else {
            ITEM_TYPE_TITLE
        }
    }

    companion object {
        /**
         * These values are the view-type keys registered in FilterVisaProductListAdapter.
         */
        const val ITEM_TYPE_TITLE = 0
        const val ITEM_TYPE_PRODUCT_NO_MATCH = 1
        const val ITEM_TYPE_PRODUCT_SELECTED = 2
        const val ITEM_TYPE_PRODUCT_NORMAL = 3
    }
}
