/*
 * Declares the order-detail view used before submission. It renders the order, the list of all
 * orders, the earliest appointment date, the earliest product date and the product city dates, and
 * it can be told to refresh itself.
 */
package com.caltarel.mvp.contract.order.aftersubmit

import com.caltarel.bean.result.user.AllOrder
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGetV2
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaProductAndCityDate
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.mvp.BaseView

interface IBeforeOrderDetailContract {

  interface View : BaseView {
    fun showOrderInfo(userOrder: UserOrder)
    fun showAllOrders(allOrder: AllOrder)
    fun showEarliestAppointmentDate(appointmentDate: OrderAppointmentEarliestDateGetV2)
    fun showProductEarliestDate(productEarliestDate: VisaProductEarliestDate)
    /**
     * Receives the names of other products from the same country, as strings, alongside the city
     * dates.
     */
    fun showProductCityDates(
        productCityDate: VisaProductAndCityDate,
        otherProductsFromSameCountry: ArrayList<String>)

    fun refreshOrderDetail()
  }
}
