/*
 * Defines a multi-select date view whose only extra call clears the selected dates.
 */
package com.caltarel.mvp.contract.caldendar

import com.caltarel.mvp.BaseView

/**
 * 描述：多选日历契约
 */
interface IMultiSelectDateContract {
    interface View : BaseView {
        fun clearSelectedDates()
    }
}
