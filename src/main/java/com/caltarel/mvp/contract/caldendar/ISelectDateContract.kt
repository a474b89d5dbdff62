/*
 * Defines a date selection view that supplies max and min day counts and optional start and end
 * Calendars, and can refresh its calendar.
 */
package com.caltarel.mvp.contract.caldendar

import com.caltarel.mvp.BaseView
import java.util.Calendar

interface ISelectDateContract {
    interface View : BaseView {
        fun getMaxDays(): Int
        fun getMinDays(): Int
        /**
         * Nullable, as is getEndDate2, so callers must check both.
         */
        fun getStartDate2(): Calendar?
        fun getEndDate2(): Calendar?
        fun refreshCalendar()
    }
}
