/*
 * Top-level search heading entry: t is the heading text and iconRes a drawable resource id, with a
 * fixed titleName type.
 */
package com.caltarel.bean.result.multiadpter

import android.support.annotation.DrawableRes

import java.io.Serializable

/**
 * 搜索：大标题
 */

class HomePageSearchTitleName(override val t: String, @param:DrawableRes
                              val iconRes: Int) : HomePageSearchMultiItem<String>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.titleName
}
