/*
 * Runs a day-picker screen whose whole setup travels in Intent extras that the companion's start()
 * copies out of a SelectDataParam. onCreate reads those extras to set up the title bar and
 * DayPickerView, and the view getters below read them again whenever the presenter or picker asks.
 * A tapped day arrives in setDate2 and may pass through DateOfDepartureDialog for confirmation
 * before submitSelectedDate gives it to the presenter. The handler's delayed message is the one
 * path that closes the screen after refreshCalendar.
 */
package com.caltarel.ui.activity.calendar

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaProductEarliestDate
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.TimeCaculate
import com.caltarel.mvp.contract.caldendar.ISelectDateContract
import com.caltarel.mvp.presenter.NewSelectDatePresenter
import com.caltarel.ui.activity.calendar.base.BaseDateSelectAct
import com.caltarel.ui.dialog.visaDetailDialog.DateOfDepartureDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils
import me.lorsavia.base.controller.DatePickerController
import me.lorsavia.silkcal.DayPickerView
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar

class NewSelectDateAct : BaseDateSelectAct(), ISelectDateContract.View, DatePickerController {

    /**
     * Lazy, but the init block touches it, so the presenter is built while the activity is
     * constructed, with this activity passed in.
     */
    private val presenterDelegate by lazy {
        NewSelectDatePresenter(this)
    }

    /**
     * Built on first use of dateDialog. Reselect clears the picker so the user can tap another
     * day, and OK submits the date the dialog was given.
     */
    private val dateDialogDelegate by lazy {
        DateOfDepartureDialog(this, object : DateOfDepartureDialog.DateOfDepartureDialogCallback {
            override fun onReselect() {
                findViewById<DayPickerView>(R.id.day_pick_view).clearSelectedDays()
            }

            override fun onOk(year: Int, month: Int, day: Int) {
                submitSelectedDate(year, month, day)
            }
        })
    }

    private var visaProductEarliestDate: VisaProductEarliestDate? = null
    var earliestDepartDate = ""
        private set

    /**
     * Message 199 closes the screen. refreshCalendar posts it with a delay, and onDestroy removes
     * it so it cannot fire on a destroyed activity.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                199 -> finish()
            }
        }
    }

    init {
        // the presenter is created right away and bound to this view
        presenter.rootView = this
    }

    override fun initStatusBar() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_new_selecte_date)
        initTitleBar()
        initViews()
    }

    protected fun getTitleBarView(): TitleBarView = findViewById(R.id.date_select_title)

    override fun titleBarTran(): View = getTitleBarView()

    private fun initTitleBar() {
        // Written by startWithExtras; this is null if the activity was started some other way.
        val currentTitleName = intent.getStringExtra("EXTRA_TITLE_NAME")
        findViewById<TitleBarView>(R.id.date_select_title).setTitleText(currentTitleName)

        findViewById<TitleBarView>(R.id.date_select_title).setTitleBarBgColor(Color.TRANSPARENT)
        findViewById<TitleBarView>(R.id.date_select_title).setTitleTextColor(Color.parseColor("#333333"))
        findViewById<TitleBarView>(R.id.date_select_title).setOnRightButtonClickListener(FinishActClickListener(this))
    }


    private fun initViews() {
        findViewById<AppCompatTextView>(R.id.saturday).setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        findViewById<AppCompatTextView>(R.id.sunday).setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        val visaPeriodDays = intent.getIntExtra("CheckVisaPeriodDays", 0)
        // start() always writes this extra because the parameter field is non-null. Without it,
        // the non-null cast throws.
        visaProductEarliestDate = intent.getSerializableExtra("visa_product") as VisaProductEarliestDate
        // Kotlin's toString on a null receiver gives the text "null", so a missing value becomes
        // that string, not an empty one.
        earliestDepartDate = visaProductEarliestDate?.earliestDepartDate.toString()
        findViewById<DayPickerView>(R.id.day_pick_view).setHeaderOptions(visaProductEarliestDate?.earliestDepartDate, visaProductEarliestDate?.validityPeriodN, visaProductEarliestDate?.validityPeriodUnit)
        findViewById<DayPickerView>(R.id.day_pick_view).setController(this)
        findViewById<DayPickerView>(R.id.day_pick_view).setVisaPeriodDays(visaPeriodDays)
        initEarliestIcon()

        // A preselected date is left to the picker; only without one does the view jump to the
        // presenter's start date.
        if (getSelectedDate() == null) findViewById<DayPickerView>(R.id.day_pick_view).scrollToCalendar(getStartDate())

    }

    private fun initEarliestIcon() {
        // Defaults to true when the extra is absent, which matches SelectDataParam's default.
        val holidayTip = intent.getBooleanExtra("holidayTip", true)
        findViewById<DayPickerView>(R.id.day_pick_view).setShowEarliestIcon(holidayTip)
    }

    /**
     * The range getters in this class only delegate to the presenter, so the range rules live
     * there.
     */
    override fun getEndDate(): Calendar {
        return presenter.getMaxCalendar()
    }

    override fun getStartDate(): Calendar {
        return presenter.getMinCalendar()
    }

    override fun getSelectedDate(): Calendar? {
        return intent.getSerializableExtra("currentCalendar") as Calendar?
    }

    override fun setDate2(year: Int, month: Int, day: Int) {
        LogUtils.v(TAG, "onDayOfMonthSelected() called with: year = [" + year + "], month = [" + month + "], day = [" + day + "]")
        // The early-date check runs only when the caller set tipEarliestWith3Days. Such a date
        // opens the dialog with an empty hint and skips the period check.
        if (intent.getBooleanExtra("with3Days", false) && presenter.isBeforeMinDate(getStartDate(), year, month, day)) {
            showDateOnDialog(year, month, day)
            return
        }
        selectWithPeriodHint(year, month, day)
    }

    private fun selectWithPeriodHint(year: Int, month: Int, day: Int) {
        val visaPeriodDays = intent.getIntExtra("CheckVisaPeriodDays", 0)
        // A period of 0 (the default) skips the hint and submits at once.
        if (visaPeriodDays > 0 && presenter.isWithinPeriod(visaPeriodDays, year, month, day)) {
            // The month test comes first. For example, 90 gives "3个月", 365 (not divisible by 30)
            // gives "1年", 360 gives "12个月", not a year, and 45 gives "45天".
            val hint = when {
                visaPeriodDays % 30 == 0 -> "${visaPeriodDays/30}个月"
                visaPeriodDays % 365 == 0 -> "${visaPeriodDays/365}年"
                else -> "${visaPeriodDays}天"
            }
            dateDialog.setDate(year, month, day)
            dateDialog.show(hint)
        } else {
            submitSelectedDate(year, month, day)
        }
    }

    private fun showDateOnDialog(year: Int, month: Int, day: Int) {
        dateDialog.setDate(year, month, day)
        dateDialog.show("")
    }

    private fun submitSelectedDate(year: Int, month: Int, day: Int) {
        // Type 1, the default, hands the date to the presenter and closes at once. Type 2 sends a
        // depart-date update with the order and leaves the screen open.
        val selectDateType = intent.getIntExtra("select_date_type", 1)
        if (selectDateType == 2) {
            presenter.updateDepartDate(cnt, year, month, day, getUserOrder2())
        } else {
            presenter.postDateSelected(year, month, day, null)
            finish()
        }
    }

    fun getUserOrder2(): UserOrder? {
        return intent.getSerializableExtra("userOrder") as UserOrder?

    }

    override fun getHolidays(): List<String>? {
        // Read once from the extras and cached in holidayList. Later calls return the cached list,
        // even if it is null.
        if (holidayList == null) {
            holidayList = intent.getStringArrayListExtra("EXTRA_HOLIDAY_LIST")
        }
        return holidayList
    }

    override fun getMinDate(): Calendar {
        return presenter.getFirstDayCalendar()
    }

    override fun getMaxDate(): Calendar {
        return presenter.getDayBeforeDepartCalendar()
    }

    override fun refreshCalendar() {
        // Closes the screen one second later through the handler, not right away.
        handler.sendEmptyMessageDelayed(199, 1000L)
    }

    override fun getMinDays(): Int {
        // This value was already worked out in start() from needDay and the holiday settings.
        return intent.getIntExtra("needDays", 0)
    }

    override fun getMaxDays(): Int {
        // Reads the request code that startWithExtras stored, or 0 when it is absent.
        return intent.getIntExtra("requestCode", 0)
    }

    override fun getStartDate2(): Calendar? {
        return intent.getSerializableExtra("startCalendar") as Calendar?
    }

    override fun getEndDate2(): Calendar? {
        return intent.getSerializableExtra("endCalendar") as Calendar?
    }

    override fun onDestroy() {
        // Pending messages are dropped before teardown, then the presenter is told about the
        // destroy.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        presenter.onDestroy()
    }

    private val presenter: NewSelectDatePresenter
        get() = presenterDelegate

    val dateDialog: DateOfDepartureDialog
        get() = dateDialogDelegate

    /**
     * Filled in by the caller and passed to start(), which turns each field into an Intent extra.
     * The defaults apply to any field left unset.
     */
    class SelectDataParam : Serializable {
        var selectCalendar: Calendar? = null
        var startCalendar: Calendar? = null
        var endCalender: Calendar? = null
        var userOrder: UserOrder? = null
        var visaForm: Int = 0
        var needDay: Int = 0
        var requestCode: Int = 0
        var titleName: String = ""
        var periodDays: Int = 0
        var holidayList: ArrayList<String>? = null
        var tipEarliestWith3Days: Boolean = false
        var showHolidayTip: Boolean = true
        var selectDataUiType: Int = 1
        var visaProductEarliestDate: VisaProductEarliestDate = VisaProductEarliestDate()

    }

    companion object {
        private val TAG = NewSelectDateAct::class.java.simpleName

        @JvmStatic
        fun start(cnt: Context, param: SelectDataParam) {
            val intent = Intent(cnt, NewSelectDateAct::class.java)
            if (null != param.selectCalendar) {
                intent.putExtra("currentCalendar", param.selectCalendar as Serializable)
            }
            if (null != param.startCalendar) {
                intent.putExtra("startCalendar", param.startCalendar as Serializable)
            }
            if (null != param.endCalender) {
                intent.putExtra("endCalendar", param.endCalender as Serializable)
            }
            if (null != param.userOrder) {
                intent.putExtra("userOrder", param.userOrder as Serializable)
            }
            if (null != param.visaProductEarliestDate) {
                intent.putExtra("visa_product", param.visaProductEarliestDate as Serializable)
            }
            // Every form except 1 and 3 asks for holiday-aware counting. For example, visaForm 2
            // gives 1, and visaForm 3 gives 0.
            val holidayCalc = if (requiresHolidayCalc(param)) 1 else 0

            intent.putExtra("holidayTip", param.showHolidayTip)
            // The holiday mode and list reach TimeCaculate only when the holiday tip is on and
            // needDay is non-zero. Otherwise the count uses mode 0 and no list.
            if (param.showHolidayTip && param.needDay != 0) {
                intent.putExtra("needDays", TimeCaculate.getEarliestDays(holidayCalc, param.needDay, param.holidayList))
            } else {
                intent.putExtra("needDays", TimeCaculate.getEarliestDays(0, param.needDay, null))
            }
            intent.putExtra("select_date_type", param.selectDataUiType)
            intent.putExtra("CheckVisaPeriodDays", param.periodDays)
            intent.putExtra("with3Days", param.tipEarliestWith3Days)
            startWithExtras(cnt, intent, param.titleName, param.holidayList, param.requestCode)
        }

        private fun requiresHolidayCalc(param: SelectDataParam): Boolean =
            param.visaForm != 1 && param.visaForm != 3

        /**
         * Uses plain startActivity, so requestCode travels only as an extra, read by getMaxDays,
         * and no result is requested.
         */
        private fun startWithExtras(
            context: Context,
            intent: Intent,
            titleName: String,
            holidayList: ArrayList<String>?,
            requestCode: Int
        ) {
            intent.putExtra("EXTRA_TITLE_NAME", titleName)
            intent.putExtra("requestCode", requestCode)
            intent.putStringArrayListExtra("EXTRA_HOLIDAY_LIST", holidayList)
            context.startActivity(intent)
        }


    }

}
