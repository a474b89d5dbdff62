/*
 * Search "click more" hint entry: t holds the hint text, and the click listener travels with it.
 */
package com.caltarel.bean.result.multiadpter

import android.view.View

import java.io.Serializable

/**
 * 搜索-点击更多-提示
 */

class HomePageSearchClickMore(override val t: String, val clickMoreListener: View.OnClickListener) : HomePageSearchMultiItem<String>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.clickMore
}
