/*
 * Search list entry wrapping a popular Country as t, always reporting the country item type.
 */
package com.caltarel.bean.result.multiadpter

import com.caltarel.bean.result.visainfo.Country

import java.io.Serializable

/**
 * 搜索-热门国家
 */

class HomePageSearchCountry(override val t: Country) : HomePageSearchMultiItem<Country>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.country
}
