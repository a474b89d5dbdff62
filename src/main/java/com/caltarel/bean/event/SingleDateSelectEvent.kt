/*
 * Describes a single picked date, and on construction writes that date into the given order's
 * departDate. Creating the event therefore changes the order passed in; a null order is skipped.
 */
package com.caltarel.bean.event

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.utils.StringUtils

class SingleDateSelectEvent(
        val year: Int,
        val calendarMonth: Int,
        val day: Int,
        val requestCode: Int,
        val userOrder: UserOrder?) {

    /**
     * Building the event writes departDate into the given order as year-month-day, using
     * getMonth() and formatTwoDigits for month and day.
     */
    init {
        userOrder?.departDate = "$year-" + StringUtils.formatTwoDigits(getMonth()) + "-" + StringUtils
                .formatTwoDigits(day)
    }

/**
 * Adds one to calendarMonth, so calendarMonth 0 gives 1 and 11 gives 12. The init block uses this
 * value for the month part of departDate.
 */
fun getMonth():Int {
    return calendarMonth + 1
}
    override fun toString(): String {
        return "SingleDateSelectEvent(year=$year, calendarMonth=$calendarMonth, day=$day, requestCode=$requestCode, userOrder=$userOrder)"
    }

    /**
     * Compares all five constructor values, including userOrder through its own equals, so it
     * checks the same fields that hashCode mixes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SingleDateSelectEvent) return false

        if (year != other.year) return false
        if (calendarMonth != other.calendarMonth) return false
        if (day != other.day) return false
        if (requestCode != other.requestCode) return false
        if (userOrder != other.userOrder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = year.hashCode()
        result = 31 * result + calendarMonth.hashCode()
        result = 31 * result + day.hashCode()
        result = 31 * result + requestCode.hashCode()
        // A null order adds 0 to the hash, so two events without orders can still be equal and
        // hash alike.
        result = 31 * result + (userOrder?.hashCode() ?: 0)
        return result
    }


}
