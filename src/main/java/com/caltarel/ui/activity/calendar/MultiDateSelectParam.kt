/*
 * Holds mutable state for choosing one or more dates for a UserOrder, as both strings and
 * CalendarDay values.
 */
package com.caltarel.ui.activity.calendar

import com.caltarel.bean.result.user.UserOrder

import java.util.ArrayList

import me.lorsavia.base.CalendarDay

/**
 * 日期选择参数
 */
class MultiDateSelectParam(val userOrder: UserOrder) {
    var selectedDateStrings: ArrayList<String>? = null
    var selectedIndexes: ArrayList<Int>? = null
    var isChecked: Boolean = false
    var label: String = ""
    var selectCount: Int = 1
    var selectedDays: ArrayList<CalendarDay>? = null

}
