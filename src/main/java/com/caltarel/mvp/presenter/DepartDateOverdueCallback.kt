package com.caltarel.mvp.presenter

import com.caltarel.bean.result.user.UserOrder
import com.caltarel.mvp.TimeCaculate
import com.caltarel.mvp.datamanager.OtherConfigManager

/**
 * @desc 出发时间过期判断回调
 */
class DepartDateOverdueCallback(private val order: UserOrder, private val presenter: OrderDetailPresenter) : OtherConfigManager.VisaCountryHolidayCallback {

    /**
     * If checkDepartDate returns true for this holiday list, the user is asked to change the date.
     * Otherwise the order event is posted.
     */
    override fun success(holidayDateList: ArrayList<String>) {
        if (TimeCaculate.checkDepartDate(order, holidayDateList)) {
            presenter.showDateChangeDialog()
        } else {
            presenter.postUserOrderEvent(order)
        }
    }

    /**
     * A network error falls back to checking the depart date without a holiday list.
     */
    override fun netError(msg: String) {
        success(ArrayList())
    }
}
