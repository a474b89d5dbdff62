/*
 * Declares the ICountryHolidayContract view, which adds no methods to BaseView.
 */
package com.caltarel.mvp.contract.caldendar

import com.caltarel.mvp.BaseView

/**
 * 描述：国家节假日
 */
interface ICountryHolidayContract {
    interface IView : BaseView
}
