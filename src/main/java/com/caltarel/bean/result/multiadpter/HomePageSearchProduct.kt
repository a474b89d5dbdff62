/*
 * Search list entry wrapping a popular VisaProduct as t, always reporting the product item type.
 */
package com.caltarel.bean.result.multiadpter

import com.caltarel.bean.result.visainfo.VisaProduct

import java.io.Serializable

/**
 * 搜索-热门产品
 */

class HomePageSearchProduct(override val t: VisaProduct) : HomePageSearchMultiItem<VisaProduct>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.product
}
