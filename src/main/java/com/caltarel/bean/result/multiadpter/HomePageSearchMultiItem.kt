/*
 * Search result rows implement this so a multi-type list adapter can tell them apart by item type.
 * ItemType holds the eight codes 1 to 8, and the companion repeats them under TYPE_ names.
 */
package com.caltarel.bean.result.multiadpter

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 首页搜索结果的多类型条目：包装的数据 t 和条目类型
 */
interface HomePageSearchMultiItem<T> : MultiItemEntity {
	val t: T

	object ItemType {
		const val titleName = 1
		const val middleTitleName = 2
		const val product = 3
		const val clickMore = 4
		const val qa = 5
		const val associateProduct = 6
		const val associateQa = 7
		const val country = 8
	}

	companion object {
		const val TYPE_TITLE = ItemType.titleName
		const val TYPE_MIDDLE_TITLE = ItemType.middleTitleName
		const val TYPE_PRODUCT = ItemType.product
		const val TYPE_CLICK_MORE = ItemType.clickMore
		const val TYPE_QA = ItemType.qa
		const val TYPE_ASSOCIATE_PRODUCT = ItemType.associateProduct
		const val TYPE_ASSOCIATE_QA = ItemType.associateQa
		const val TYPE_COUNTRY = ItemType.country

		fun getTitleType() = TYPE_TITLE

		/**
		 * The header type is the middle-title code 2, not the title code 1.
		 */
		fun getHeaderType() = TYPE_MIDDLE_TITLE
	}
}
