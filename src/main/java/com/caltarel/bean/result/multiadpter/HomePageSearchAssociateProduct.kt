/*
 * Search list entry wrapping an associated VisaProduct as t and reporting the fixed
 * associateProduct item type.
 */
package com.caltarel.bean.result.multiadpter

import com.caltarel.bean.result.visainfo.VisaProduct

import java.io.Serializable

/**
 * 搜索-关联产品
 */

class HomePageSearchAssociateProduct(override val t: VisaProduct) : HomePageSearchMultiItem<VisaProduct>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.associateProduct
}
