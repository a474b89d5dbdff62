/*
 * Shows a country's holidays on a read-only month calendar. The companion start method packs the
 * country name and holiday strings into the Intent, and onCreate reads them back. The
 * DayPickerView gets this activity as its DatePickerController and asks it for the range and the
 * holidays. The lazy range Calendars read holidayList once, on first access, so it has to be set
 * before then.
 */
package com.caltarel.ui.activity.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.caltarel.R
import com.caltarel.base.BaseTranActivity
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.contract.caldendar.ICountryHolidayContract
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils

import java.util.ArrayList
import java.util.Calendar

import me.lorsavia.base.controller.DatePickerController
import me.lorsavia.silkcal.DayPickerView

class CountryHolidayAct : BaseTranActivity(), ICountryHolidayContract.IView, DatePickerController {

    private var holidayList: List<String>? = null

    // End of the month of the last holiday, or the end of the month one year ahead
    private val mMaxCalendar: Calendar by lazy {
        val calendar = Calendar.getInstance()
        // The last element is taken as the latest holiday, so the list must be in ascending order
        // and each entry must start with "year-month". Non-numeric parts make Integer.valueOf
        // throw NumberFormatException.
        if (holidayList != null && !holidayList!!.isEmpty()) {
            val lastHoliday = holidayList!![holidayList!!.size - 1]
            val timeSplit = lastHoliday.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Moving to day 1 first stops rollover: starting from the 31st, setting a 30-day month
            // would spill into the next month.
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.YEAR, Integer.valueOf(timeSplit[0]))
            calendar.set(Calendar.MONTH, Integer.valueOf(timeSplit[1]) - 1)
            // For example, a month part of "02" becomes index 1, and the maximum is 28 or 29
            // depending on the year.
            val max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            calendar.set(Integer.valueOf(timeSplit[0]), Integer.valueOf(timeSplit[1]) - 1, max)
            calendar
        } else {
            // With no holidays, the range ends on the last day of the month one year from now.
            calendar.add(Calendar.YEAR, 1)
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            calendar
        }
    }

    private val mMinCalendar: Calendar by lazy {
        val calendar = Calendar.getInstance()
        // The start is today plus the EXTRA_NEED_DAYS value, or just today when that extra is
        // absent (default 0).
        calendar.add(Calendar.DAY_OF_MONTH, intent.getIntExtra(EXTRA_NEED_DAYS, 0))
        calendar
    }

    /**
     * Computed the same way as mMaxCalendar, but as a separate Calendar instance.
     */
    private val mDrawEndCalendar: Calendar by lazy {
        val calendar = Calendar.getInstance()
        if (holidayList != null && !holidayList!!.isEmpty()) {
            val lastHoliday = holidayList!![holidayList!!.size - 1]
            val timeSplit = lastHoliday.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.YEAR, Integer.valueOf(timeSplit[0]))
            calendar.set(Calendar.MONTH, Integer.valueOf(timeSplit[1]) - 1)
            val max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
            calendar.set(Integer.valueOf(timeSplit[0]), Integer.valueOf(timeSplit[1]) - 1, max)
            calendar
        } else {
            calendar.add(Calendar.YEAR, 1)
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
            calendar
        }
    }

    private val mDrawStartCalendar: Calendar by lazy {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_MONTH, intent.getIntExtra(EXTRA_NEED_DAYS, 0))
        calendar
    }

    override fun titleBarTran(): View? {
        return titleBarView
    }

    /**
     * The view is looked up again on every access; it is null before setContentView.
     */
    protected val titleBarView: TitleBarView?
        get() = findViewById(R.id.date_select_title) as TitleBarView?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView and initDayPicker, so the lazy Calendars see the
        // holidays and not null.
        holidayList = intent.getStringArrayListExtra(EXTRA_HOLIDAY_LIST)
        setContentView(R.layout.act_selecte_date)
        initTitleBar()
        initDayPicker()
    }

    private fun initTitleBar() {
        val leftBtn = findViewById(R.id.date_select_title) as TitleBarView
        leftBtn.setLeftImage(R.drawable.selector_nav_back_black)
        val title = ResourceUtils.getFormattedString(R.string.country_holiday_title, intent.getStringExtra(EXTRA_COUNTRY))
        (findViewById(R.id.date_select_title) as TitleBarView).setTitleText(title)
        (findViewById(R.id.date_select_title) as TitleBarView).setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    /**
     * The gray tip is hidden and touch is disabled, so the picker only displays and never selects.
     */
    private fun initDayPicker() {
        (findViewById(R.id.gray_tip) as LinearLayout).visibility = View.GONE
        (findViewById(R.id.day_pick_view) as DayPickerView).setTouchable(false)
        (findViewById(R.id.day_pick_view) as DayPickerView).setController(this)
    }

    /**
     * Returning null means no date is reported as selected.
     */
    override fun getSelectedDate(): Calendar? {
        return null
    }

    override fun getEndDate(): Calendar {
        return mMaxCalendar
    }

    override fun getStartDate(): Calendar {
        return mMinCalendar
    }

    override fun getHolidays(): List<String>? {
        return holidayList
    }

    override fun getMinDate(): Calendar {
        return mDrawStartCalendar
    }

    override fun setDate2(year2: Int, monthOfYear2: Int, dayOfMonth2: Int) {

    }

    override fun getMaxDate(): Calendar {
        return mDrawEndCalendar
    }

    companion object {
        private val EXTRA_NEED_DAYS = "EXTRA_NEED_DAYS"
        private val EXTRA_HOLIDAY_LIST = "EXTRA_HOLIDAY_LIST"
        private val EXTRA_COUNTRY = "EXTRA_COUNTRY"

        @JvmStatic
        fun start(context: Context, holidays: ArrayList<String>?, country: String) {
            val intent = Intent(context, CountryHolidayAct::class.java)
            intent.putExtra(EXTRA_COUNTRY, country)
            if (holidays != null) {
                // When holidays is null the extra is left out, onCreate reads null, and the
                // calendars fall back to the one-year range.
                intent.putStringArrayListExtra(EXTRA_HOLIDAY_LIST, holidays)
            }
            context.startActivity(intent)
        }
    }
}
