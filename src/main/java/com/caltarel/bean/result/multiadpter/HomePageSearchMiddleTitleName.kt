/*
 * Middle-level search heading entry: t is the heading text and iconRes a drawable resource id,
 * with a fixed middleTitleName type.
 */
package com.caltarel.bean.result.multiadpter

import android.support.annotation.DrawableRes

import java.io.Serializable

/**
 * 搜索：中标题
 */

class HomePageSearchMiddleTitleName(override val t: String, @param:DrawableRes
                                    val iconRes: Int) : HomePageSearchMultiItem<String>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.middleTitleName
}
