/*
 * Search list entry wrapping a popular QaQuestionAndAnswer as t, always reporting the qa item
 * type.
 */
package com.caltarel.bean.result.multiadpter

import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

import java.io.Serializable

/**
 * 搜索-热门问答
 */

class HomePageSearchQa(override val t: QaQuestionAndAnswer) : HomePageSearchMultiItem<QaQuestionAndAnswer>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.qa
}
