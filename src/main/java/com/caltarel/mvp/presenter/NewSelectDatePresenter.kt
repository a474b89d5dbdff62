/*
 * Supplies the date bounds of a date-picker screen and saves a chosen depart date for an order.
 * getMinCalendar and getMaxCalendar prefer dates the view supplies and otherwise build and cache
 * defaults; getDayBeforeDepartCalendar and isWithinPeriod work from the minimum. updateDepartDate
 * sends the new date through a network protocol and, on success, posts a SingleDateSelectEvent and
 * refreshes the calendar. Months are zero-based throughout, as in Calendar.MONTH.
 */
package com.caltarel.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.bean.event.SingleDateSelectEvent
import com.caltarel.bean.param.OrderDepartDateUpdateParam
import com.caltarel.bean.result.user.OrderDepartDateUpdate
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.OrderDepartDateUpdateProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.caldendar.ISelectDateContract
import com.caltarel.ui.activity.calendar.NewSelectDateAct
import com.caltarel.utils.StringUtils
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

class NewSelectDatePresenter(view: ISelectDateContract.View) : BasePresenter<ISelectDateContract.View>(view) {
    /**
     * Holds the calendar that getMaxCalendar returns.
     */
    private var startCalendar: Calendar? = null
    /**
     * Holds the calendar that getMinCalendar returns; getDayBeforeDepartCalendar and
     * isWithinPeriod read it through that method.
     */
    private var departCalendar: Calendar? = null
    private var firstDayCalendar: Calendar? = null

    private var dayBeforeDepartCalendar: Calendar? = null

    /**
     * A view-supplied end date is returned and cached on every call. With none, the first call
     * caches now plus one year, and later calls reuse it.
     */
    fun getMaxCalendar(): Calendar {
        val endDate = rootView.getEndDate2()
        if (endDate != null) {
            startCalendar = endDate
            return endDate
        }
        if (startCalendar == null) {
            startCalendar = Calendar.getInstance()
            startCalendar!!.add(Calendar.YEAR, 1)
        }
        return startCalendar!!
    }

    /**
     * A view-supplied start date wins and is cached. Otherwise the first call builds today,
     * replaced by the view's earliestDepartDate when that is not empty. The cast requires the view
     * to be a NewSelectDateAct.
     */
    fun getMinCalendar(): Calendar {
        val startDate = rootView.getStartDate2()
        if (startDate != null) {
            departCalendar = startDate
            return startDate
        }
        if (departCalendar == null) {
            departCalendar = Calendar.getInstance()
            val earliestDepartDate = (rootView as NewSelectDateAct).earliestDepartDate
            if (!TextUtils.isEmpty(earliestDepartDate)) {
                // The text is read as three dash-separated integers: year, month, day. The month
                // is lowered by one for Calendar.MONTH, and the time of day stays that of now.
                val split = earliestDepartDate.split("-")
                departCalendar!!.set(split[0].toInt(), split[1].toInt() - 1, split[2].toInt())
            }
        }
        return departCalendar!!
    }

    fun getFirstDayCalendar(): Calendar {
        if (firstDayCalendar == null) {
            firstDayCalendar = Calendar.getInstance()
            firstDayCalendar!!.set(Calendar.DAY_OF_MONTH, 1)
        }
        return firstDayCalendar!!
    }

    /**
     * Built once from the minimum date. Setting DATE to the day minus one relies on Calendar's
     * lenient rollover, so day 1 becomes the last day of the previous month. Later changes to the
     * minimum do not update it.
     */
    fun getDayBeforeDepartCalendar(): Calendar {
        if (dayBeforeDepartCalendar == null) {
            dayBeforeDepartCalendar = Calendar.getInstance()
            val departDateCalendar = getMinCalendar()
            dayBeforeDepartCalendar!!.set(Calendar.YEAR, departDateCalendar.get(Calendar.YEAR))
            dayBeforeDepartCalendar!!.set(Calendar.MONTH,
                    departDateCalendar.get(Calendar.MONTH))
            dayBeforeDepartCalendar!!.set(Calendar.DATE,
                    departDateCalendar.get(Calendar.DATE) - 1)
        }
        return dayBeforeDepartCalendar!!
    }

    /**
     * A null order returns before any loading toast or request.
     */
    fun updateDepartDate(context: Context, year: Int, month: Int, day: Int, userOrder: UserOrder?) {
        if (userOrder == null) {
            return
        }
        rootView.showLoadingToast(R.string.loadingCN)

        val param = OrderDepartDateUpdateParam()
        // month is zero-based, hence the +1. Month and day are padded to two digits, giving
        // year-MM-dd.
        param.departDate = year.toString() + "-" + StringUtils.formatTwoDigits(month + 1) + "-" + StringUtils.formatTwoDigits(day)
        param.userOrderId = userOrder.userOrderId

        // On success, a toast, the event and a calendar refresh follow in that order; on failure,
        // only an error toast is shown.
        val observer = OrderDepartDateUpdateProtocol(param).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<OrderDepartDateUpdate>(rootView, false) {
                    override fun success(data: OrderDepartDateUpdate) {
                        updateSucceeded(data)
                    }

                    private fun updateSucceeded(data: OrderDepartDateUpdate) {
                        rootView.showSuccessToast("出行时间修改成功")
                        postDateSelected(year, month, day, userOrder)
                        rootView.refreshCalendar()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                })
        addDisposable2(observer)
    }

    /**
     * Event触发
     */
    fun postDateSelected(year: Int, month: Int, day: Int, userOrder: UserOrder?) {
        EventBus.getDefault().post(SingleDateSelectEvent(year, month, day, (rootView.getMaxDays()), userOrder))
    }

    /**
     * Returns true when the given date is on or after the minimum date plus periodDays, comparing
     * year, then month, then day. Example: a minimum on day 25 of a 30-day month with periodDays
     * 10 gives day 5 of the next month, so that day or any later one returns true.
     */
    fun isWithinPeriod(periodDays: Int, year: Int, month: Int, day: Int): Boolean {
        val calendar = getMinCalendar()
        val periodCalendar = Calendar.getInstance()
        // Copies only the date fields of the minimum, so adding days does not change the cached
        // calendar.
        periodCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        periodCalendar.add(Calendar.DAY_OF_MONTH, periodDays)
        val periodYear = periodCalendar.get(Calendar.YEAR)
        val periodMouth = periodCalendar.get(Calendar.MONTH)
        val periodDay = periodCalendar.get(Calendar.DAY_OF_MONTH)
        LogUtils.d("periodYear>>" + periodYear + "|periodMouth>>" + periodMouth + "|periodDay>>" + periodDay)
        LogUtils.d("year>>$year|month>>$month|day>>$day")
        return when {
            periodYear < year -> {
                LogUtils.d("-------------true")
                true
            }
            periodYear == year -> when {
                periodMouth < month -> {
                    LogUtils.d("-------------true")
                    true
                }
                periodMouth == month -> when {
                    periodDay <= day -> {
                        LogUtils.d("-------------true")
                        true
                    }
                    else -> false
                }
                else -> false
            }
            else -> false
        }
    }

    fun isBeforeMinDate(minCalendar: Calendar, year: Int, month: Int, day: Int): Boolean {
        val fromCalendar = Calendar.getInstance()
        fromCalendar.set(year, month, day)
        // The chosen day keeps the current time of day. It counts as before the minimum unless it
        // lies at least 259200000 ms, which is 72 hours, after the minimum's instant.
        return fromCalendar.timeInMillis - minCalendar.timeInMillis - 259200000 < 0
    }
}
