/*
 * Search list entry wrapping an associated QaQuestionAndAnswer as t and always reporting the
 * associateQa item type constant.
 */
package com.caltarel.bean.result.multiadpter

import com.caltarel.bean.result.visainfo.qa.QaQuestionAndAnswer

import java.io.Serializable

/**
 * 搜索-关联问答
 */

class HomePageSearchAssociateQa(override val t: QaQuestionAndAnswer) : HomePageSearchMultiItem<QaQuestionAndAnswer>, Serializable {
	override fun getItemType(): Int =
		HomePageSearchMultiItem.ItemType.associateQa
}
