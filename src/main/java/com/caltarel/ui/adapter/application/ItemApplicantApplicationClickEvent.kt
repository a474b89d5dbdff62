/*
 * EventBus payload for a tap or long press on an applicant row; subscribers can read only
 * clickType and applicant.
 */
package com.caltarel.ui.adapter.application

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant

/**
 * @描述 item的点击事件类
 */
class ItemApplicantApplicationClickEvent(val clickType: ClickType, private val userOrder: UserOrder, val applicant: Applicant) {

    enum class ClickType {
        CLICK,
        LONG_CLICK
    }
}
