/*
 * Supplies the date bounds for a calendar picker and changes an order's departure date. The max
 * and min bounds come from the view's getEndDate2 and getStartDate2 when those return non-null.
 * Otherwise each bound is a default built on first use and cached in a field; the first day of the
 * current month and the day before the minimum are cached the same way and never refreshed.
 * updateDepartDate sends the chosen day to the server and, on success, posts a
 * SingleDateSelectEvent and asks the view to redraw. isAfterPeriod and isLessThanThreeDaysAfterMin
 * compare a picked day against the minimum.
 */
package com.caltarel.mvp.presenter

import android.content.Context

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
import com.caltarel.utils.StringUtils

import org.greenrobot.eventbus.EventBus

import java.util.Calendar

class SelectDatePresenter constructor(view: ISelectDateContract.View) : BasePresenter<ISelectDateContract.View>(view) {

    private var maxCalendar: Calendar? = null
    private var minCalendar: Calendar? = null
    private var monthStartCalendar: Calendar? = null
    private var dayBeforeMinCalendar: Calendar? = null

    /**
     * A date from the view always wins and overwrites the cache; otherwise the default is today
     * plus one year, built once and reused.
     */
    fun getMaxCalendar(): Calendar {
        val endDate2 = rootView.getEndDate2()
        if (endDate2 != null) {
            maxCalendar = endDate2
            return maxCalendar!!
        }
        if (maxCalendar == null)
            maxCalendar = Calendar.getInstance().apply {
                add(Calendar.YEAR, 1)
            }
        return maxCalendar!!
    }

    /**
     * A start date from the view wins; otherwise the default is today shifted by getMinDays()
     * days, so 3 gives three days from the first call, fixed from then on.
     */
    fun getMinCalendar(): Calendar {
        val startDate2 = rootView.getStartDate2()
        if (startDate2 != null) {
            minCalendar = startDate2
            return minCalendar!!
        }
        if (minCalendar == null)
            minCalendar = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_MONTH, rootView.getMinDays())
            }
        return minCalendar!!
    }

    fun getMonthStartCalendar(): Calendar {
        if (monthStartCalendar == null)
            monthStartCalendar = Calendar.getInstance().apply {
                set(Calendar.DAY_OF_MONTH, 1)
            }
        return monthStartCalendar!!
    }

    /**
     * Takes the minimum's year and month and its day minus one; a lenient Calendar rolls day 0
     * back, so a minimum on the first of a month gives the last day of the previous month. Because
     * the result is cached, a later change to the minimum does not move it.
     */
    fun getDayBeforeMinCalendar(): Calendar {
        if (dayBeforeMinCalendar == null) {
            val minCalendar = getMinCalendar()
            dayBeforeMinCalendar = Calendar.getInstance().apply {
                set(Calendar.YEAR, minCalendar.get(Calendar.YEAR))
                set(Calendar.MONTH, minCalendar.get(Calendar.MONTH))
                set(Calendar.DAY_OF_MONTH, minCalendar.get(Calendar.DATE) - 1)
            }
        }
        return dayBeforeMinCalendar!!
    }

    fun updateDepartDate(context: Context, year: Int, month: Int, day: Int, userOrder: UserOrder?) {
        // A null order makes the call do nothing: no toast and no request.
        if (userOrder != null) {
            rootView.showLoadingToast(R.string.loadingCN)
            val param = OrderDepartDateUpdateParam()
            // month is zero-based as in Calendar, so 1 is added before padding: month 0 and day 5
            // give "-01-05" after the year.
            param.departDate = "$year-${StringUtils.formatTwoDigits(month + 1)}-${StringUtils.formatTwoDigits(day)}"
            param.userOrderId = userOrder.userOrderId
            addDisposable2(OrderDepartDateUpdateProtocol(param).executeWithLifecycle().subscribeWith(object : CommonSubscriber<OrderDepartDateUpdate>(rootView, false) {
                override fun success(data: OrderDepartDateUpdate) {
                    onDepartDateUpdated(data)
                }

                private fun onDepartDateUpdated(data: OrderDepartDateUpdate) {
                    rootView.showSuccessToast("出行时间修改成功")
                    // The year, month, day and order captured from the outer call are reused here,
                    // so the event carries the zero-based month exactly as passed in.
                    postDateSelectEvent(year, month, day, userOrder)
                    rootView.refreshCalendar()
                }

                override fun failure(apiError: ApiErrorModel) {
                    rootView.showErrorToast(apiError.message)
                }

            }))
        }
    }

    fun postDateSelectEvent(year: Int, month: Int, day: Int, userOrder: UserOrder?) {
        EventBus.getDefault().post(SingleDateSelectEvent(year, month, day, rootView.getMaxDays(), userOrder))
    }

    /**
     * Adds periodDays to the minimum date and returns true when the picked day is on or after that
     * point. For example, a minimum on day 10 with periodDays 5 gives day 15, so day 15 or later
     * returns true and day 14 returns false. month must be zero-based to match Calendar.MONTH.
     */
    fun isAfterPeriod(periodDays: Int, year: Int, month: Int, day: Int): Boolean {
        val minCalendar = getMinCalendar()
        val periodCalendar = Calendar.getInstance().apply {
            set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DATE))
            add(Calendar.DATE, periodDays)
        }
        val periodYear = periodCalendar.get(Calendar.YEAR)
        val periodMouth = periodCalendar.get(Calendar.MONTH)
        val periodDay = periodCalendar.get(Calendar.DATE)
        LogUtils.d(*arrayOf<Any>("periodYear>>$periodYear|periodMouth>>$periodMouth|periodDay>>$periodDay"))
        LogUtils.d(*arrayOf<Any>("year>>$year|month>>$month|day>>$day"))
        val isAfterPeriod: Boolean
        // The answer is settled at the first field that differs; equal year and month fall through
        // to the day test, where an equal day counts as after.
        isAfterPeriod = when {
            periodYear < year -> true
            periodYear != year -> false
            periodMouth < month -> true
            periodMouth != month -> false
            periodDay <= day -> true
            else -> false
        }
        if (isAfterPeriod)
            LogUtils.d(*arrayOf<Any>("-------------true"))
        return isAfterPeriod
    }

    /**
     * @return 选择日期是否在最小日期之后三天之内
     */
    fun isLessThanThreeDaysAfterMin(minCalendar: Calendar, year: Int, month: Int, day: Int): Boolean {
        // Only year, month and day are set, so the hour, minute and second keep the current time
        // of day, and the gap below is a raw millisecond difference.
        val selectCalendar = Calendar.getInstance().apply {
            set(year, month, day)
        }
        val daysAfterMin = selectCalendar.timeInMillis - minCalendar.timeInMillis
        val threeDaysMill = 3 * 86400000.toLong()
        // Returns true when the gap is under 3 × 86,400,000 ms, which includes any picked day
        // before the minimum, because the gap is then negative.
        return daysAfterMin - threeDaysMill < 0
    }
}
