/*
 * Lets the user pick up to three days on a calendar for some applicants of an order, then passes
 * the choice back or submits it. Intent extras give the order, the applicant ids, the holiday
 * strings and any days already chosen. The calendar view asks this class for its bounds and
 * selection through MultiPickController and reports changes through setSelectedDays, which sorts
 * the list and refreshes the summary. Confirming needs three days. It may ask for confirmation
 * first, then submits through the presenter (type 2 with valid choices) or posts a
 * MultiDateSelectEvent on EventBus and closes. The companion builds type 1 and type 2 launches,
 * and the overdue path fetches holidays first.
 */
package com.caltarel.ui.activity.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.recyclerview.ControlTouchLayoutManager
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BaseView
import com.caltarel.mvp.contract.caldendar.IMultiSelectDateContract
import com.caltarel.mvp.datamanager.DataManager
import com.caltarel.mvp.datamanager.OtherConfigManager
import com.caltarel.mvp.presenter.calendar.MultiSelectDatePresenter
import com.caltarel.ui.activity.calendar.base.BaseDateSelectAct
import com.caltarel.ui.adapter.calendar.SelectDateShowAdapter
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.CalendarUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils
import com.caltarel.utils.data.UserOrderUtils
import kotlinx.android.synthetic.main.act_multi_date_select_act.*
import me.lorsavia.base.CalendarDay
import me.lorsavia.base.controller.MultiPickController
import me.lorsavia.multiselectcal.MultiSelectMonthAdapter.MultiSelectedDays
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Calendar

class MultiSelectDateAct : BaseDateSelectAct(), IMultiSelectDateContract.View, MultiPickController {

    /**
     * The order counts as modifiable when UserOrderUtils reports a pending-action status or
     * orderStatus is 3. This decides which branch mStartDate uses.
     */
    private fun isOrderModifiable(): Boolean {
        return UserOrderUtils.isStatusPendingAction(userOrder.orderStatus)
                || userOrder.orderStatus == 3
    }

    /**
     * Null until the intent supplies preselected days or the calendar calls setSelectedDays. The
     * calendar reads it back through getSelectedDays.
     */
    private var selectedDays: MultiSelectedDays<CalendarDay>? = null

    override fun getSelectedDays(): MultiSelectedDays<CalendarDay>? = selectedDays

    /**
     * Holds the preselected days. The back button compares the current selection against it to
     * decide whether to warn before leaving.
     */
    private var initialSelectedDays: MultiSelectedDays<CalendarDay>? = null

    /**
     * Both lateinit fields are set in readIntentExtras. Any lazy value or handler that reads them
     * must run after that.
     */
    private lateinit var userOrder: UserOrder

    private lateinit var applicantIdList: ArrayList<Int>

    /**
     * The first access also gives the recycler view a vertical layout manager with scrolling
     * turned off, so the layout must be inflated first. refreshSelectionUi reaches this only when
     * days are selected.
     */
    private val selectDateShowAdapter:SelectDateShowAdapter by lazy {
        val selectDateShowAdapter = SelectDateShowAdapter(selectedDays?.mSelectedDateList)
        val layoutManager = ControlTouchLayoutManager(cnt, LinearLayoutManager.VERTICAL, false)
        layoutManager.setScrollEnabled(false)
        select_date_show_recyclerview.layoutManager = layoutManager
        select_date_show_recyclerview.adapter=selectDateShowAdapter
        selectDateShowAdapter
    }

    //最小选择时间
    override fun getStartDate(): Calendar = mStartDate

    /**
     * Uses that applicant's own earliest date when there is one applicant. A modifiable order with
     * several applicants uses the order-wide date. Otherwise, if every applicant is selected, it
     * uses the order-wide date. For a subset it walks the order's applicants and replaces the
     * running value whenever isDateAfter(candidate, current) holds. It falls back to the
     * order-wide date if no id matched. The trailing !! throws if the result is still null.
     */
    private val mStartDate: Calendar by lazy {
        if (isOrderModifiable()) {
            if (applicantIdList.size == 1) {
                userOrder.getAppointmentEarliestDateCalendar(applicantIdList[0])
            } else {
                userOrder.appointmentEarliestDateCalendar
            }
        } else {
            if (applicantIdList.size == 1) {
                userOrder.getAppointmentEarliestDateCalendar(applicantIdList[0])
            } else if (applicantIdList.size == userOrder.applicantList!!.size) {
                userOrder.appointmentEarliestDateCalendar
            } else {
                var earliestCalendar: Calendar? = null
                userOrder.applicantList?.forEach {
                    if (applicantIdList.contains(it.orderApplicantId)) {
                        if (earliestCalendar == null) {
                            earliestCalendar = userOrder.getAppointmentEarliestDateCalendar(it.orderApplicantId)
                        } else {
                            val preDateCalendar = userOrder.getAppointmentEarliestDateCalendar(it.orderApplicantId)
                            if (CalendarUtils.isDateAfter(preDateCalendar, earliestCalendar)) {
                                earliestCalendar = preDateCalendar
                            }
                        }
                    }
                }
                if (earliestCalendar == null) {
                    earliestCalendar = userOrder.appointmentEarliestDateCalendar
                }
                earliestCalendar
            }

        }!!
    }

    //最大选择时间为最小选择日+30天
    override fun getEndDate(): Calendar = mEndDate

    /**
     * Copies the year, month and day of the start onto a new Calendar, keeping the current time of
     * day, then adds 30 days with rollover. For example, a start of 20 January gives 19 February.
     */
    private val mEndDate: Calendar by lazy {
        val curDate = Calendar.getInstance()
        curDate.set(mStartDate[Calendar.YEAR], mStartDate[Calendar.MONTH], mStartDate[Calendar.DAY_OF_MONTH])
        curDate.add(Calendar.DATE, 30)
        curDate
    }

    override fun getMaxDate(): Calendar = mMaxDate

    /**
     * This is the same Calendar object as mEndDate, not a copy, so a change to one is seen through
     * both getters.
     */
    private val mMaxDate: Calendar by lazy {
        mEndDate
    }

    override fun getMinDate(): Calendar = mMinDate

    /**
     * Day 1 of the current month, with the time of day left as it is, so the calendar can show the
     * whole month even when the start date comes later.
     */
    private val mMinDate: Calendar by lazy {
        val curDate = Calendar.getInstance()
        curDate[Calendar.DAY_OF_MONTH] = 1
        curDate
    }

    /**
     * Also used as the lower limit in onConfirmClick, so confirming needs this many days.
     */
    override fun getMaxSelectable(): Int = 3

    override fun getHolidays(): List<String>? = holidayList

    private val presenter: MultiSelectDatePresenter by lazy {
        MultiSelectDatePresenter(this)
    }

    /**
     * Runs during construction, so the lazy presenter is created here with this activity before
     * onCreate.
     */
    init {
        presenter.rootView = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initViews: mStartDate, the lazy adapter and refreshSelectionUi all read
        // the order, the ids and selectedDays set here.
        readIntentExtras()
        setContentView(R.layout.act_multi_date_select_act)
        initTitleBar()
        initViews()
        initConfirmButton()
    }

    private fun readIntentExtras() {
        // The keys must match those written in start and startConfirmMode. The cast throws if
        // userOrder is missing.
        holidayList = intent.getStringArrayListExtra("EXTRA_HOLIDAY_LIST")
        userOrder = intent.getSerializableExtra("userOrder") as UserOrder
        applicantIdList = intent.getIntegerArrayListExtra("applicantIdList")

        // initialSelectedDays holds a copy of the list: the calendar toggles days in the
        // selectedDays object itself, so the leave check compares against the days first shown.
        val calendarDayList = intent.getSerializableExtra("select_calendar_day_list")
        // Without a preselected list, both selections stay null and the presenter is asked about a
        // null selection.
        if (calendarDayList != null) {
            val calendarDayArrayList = calendarDayList as ArrayList<CalendarDay>
            selectedDays = MultiSelectedDays()
            selectedDays!!.mSelectedDateList = calendarDayArrayList
            initialSelectedDays = MultiSelectedDays<CalendarDay>().apply { mSelectedDateList = ArrayList(calendarDayArrayList) }
        }
    }

    private fun initViews() {
        initTitleBar()
        initDayPicker()
        refreshSelectionUi()
        showEarliestTravelTip()
    }

    private fun showEarliestTravelTip() {
        val calendarMinTime = mStartDate
        // Calendar.MONTH counts from zero, so it adds 1. For example, MONTH 0 and day 5 format as
        // 1 and 5.
        interview_mwv.setMarkedWordsText(ResourceUtils
                .getFormattedString(R.string.multi_date_select_tip_earliest_travel, calendarMinTime[Calendar.MONTH] + 1, calendarMinTime[Calendar.DAY_OF_MONTH]))
        interview_mwv.setMarkedWordsLineSpacing(SizeUtils.dp2px(3f), 1f)
    }

    private fun initTitleBar() {
        multi_date_select_titlebar.titleText = intent.getStringExtra("EXTRA_TITLE_NAME")
        multi_date_select_titlebar.setOnLeftButtonClickListener({
            // Asks for confirmation only when the presenter reports the selection differs from the
            // initial copy. Otherwise it closes at once.
            if (presenter.isSelectionChanged(selectedDays, initialSelectedDays)) {
                showLeaveDialog()
            } else {
                finish()
            }
        })
    }

    private fun initConfirmButton() {
        confrim_select_date_btn.setOnClickListener({
            onConfirmClick()
        })
    }

    private fun showLeaveDialog() {
        // The cancel-position button carries the confirm text and finishes the page. The
        // confirm-position button, labelled to keep choosing, only dismisses the dialog.
        PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.tip)
                .content("赴馆日期尚未选择成功，确定要离开吗？")
                .cancelClickListener(R.string.confirm, PdvDialog.OnPdvDialogClickListener { finish() })
                .confirmClickListener("继续选择", PdvDialog.OnPdvDialogClickListener { it.dismiss() })
                .show()
    }

    private fun initDayPicker() {
        multi_day_picker_view.setController(this)
    }

    override fun setSelectedDays(multiSelectedDays: MultiSelectedDays<*>) {
        //required sorted
        (multiSelectedDays.mSelectedDateList as ArrayList<CalendarDay>).sort()
        @Suppress("UNCHECKED_CAST")
        selectedDays = multiSelectedDays as MultiSelectedDays<CalendarDay>
        refreshSelectionUi()
    }

    private fun onConfirmClick() {
        // Null, empty, or fewer than three days show the tip and stop. For example, two selected
        // days end here.
        if (selectedDays == null
                || selectedDays!!.mSelectedDateList.isEmpty()
                || selectedDays!!.mSelectedDateList.size < getMaxSelectable()) {
            showThreeDaysTip()
            return
        }
        // start passes the caller's isChecked flag and startConfirmMode always passes true. The
        // dialog's confirm button leads back into submitSelection.
        if (intent.getBooleanExtra("showConfirmDialog", false)) {
            showConfirmChangeDialog()
        } else {
            submitSelection()
        }

    }

    private fun showThreeDaysTip() {
        PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.tip)
                .content("由于使馆开放预约时间不固定，请务必选择3个方便赴馆的日期。若近30天内都无法前往使馆，请关闭页面并选择对应选项。")
                .confirmClickListener(R.string.know_text, PdvDialog.OnPdvDialogClickListener { dialog -> dialog.dismiss() })
                .showCancelBtn(false)
                .show()
    }

    private fun submitSelection() {
        // Defaults to type 1. Type 2 from startConfirmMode goes to the presenter only when every
        // applicant's interview choice is valid. All other cases post the event locally through
        // clearSelectedDates.
        val type = intent.getIntExtra("selectDateType", 1)
        if (type == 2) {
            if (hasValidDateChoices()) {
                presenter.submitInterviewTime(cnt, userOrder, applicantIdList, selectedDays)
            } else {
                clearSelectedDates()
            }
        } else {
            clearSelectedDates()
        }
    }

    /**
     * True when applicantList is null. An applicant with no interview fails. dateChoice 0 needs a
     * non-empty preferDateList. dateChoice 2 fails when TextUtil.isEmpty(otherDate) is true. Any other
     * dateChoice passes.
     */
    private fun hasValidDateChoices(): Boolean {
        // An empty applicantList also passes, since all on an empty list returns true.
        return userOrder.applicantList?.all {
            it.interview?.run {
                if (dateChoice == 0) preferDateList?.isNotEmpty() ?: false
                else !(dateChoice == 2 && TextUtil.isEmpty(otherDate))
            } ?: false
        } ?: true
    }

    private fun showConfirmChangeDialog() {
        val builder = PdvDialog.PdvDialogBuilder(cnt)
        // The message ends with the presenter's text for the selected days.
        builder.content("确定将最佳赴馆日期改为" + presenter.formatSelectedDates(selectedDays))
                .cancelClickListener(R.string.think_again)
                .confirmClickListener(R.string.confirm, PdvDialog.OnPdvDialogClickListener { submitSelection() })
        builder.show()
    }

    override fun clearSelectedDates() {
        showSuccessToast("赴馆日期选择完毕")
        // Defaults to 2 if absent. The overdue path sends selectCount 1.
        val dataForUi = intent.getIntExtra("dataForUi", 2)
        EventBus.getDefault().post(presenter.createSelectEvent(userOrder, applicantIdList, selectedDays, dataForUi))
        // Closing waits 1000 ms on the title bar view, so the toast can show before the page goes.
        getTitleBarView().postDelayed({
            this@MultiSelectDateAct.finish()
        }, 1000)
    }

    /**
     * Every close path, including the delayed one and the dialog buttons, uses this exit
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.dialog_exit)
    }

    /**
     * refresh ui(slections)
     */
    private fun refreshSelectionUi() {
        // The count title always updates. The list swaps for the placeholder text when the
        // presenter reports no selected days.
        select_size_tip_textview.text = presenter.buildSelectionTitle(selectedDays)
        if (!presenter.hasSelectedDays(selectedDays)) {
            no_select_date_textview.visibility = View.VISIBLE
            select_date_show_recyclerview.visibility = View.GONE
        } else {
            no_select_date_textview.visibility = View.GONE
            select_date_show_recyclerview.visibility = View.VISIBLE
            updateAdapterData(selectedDays?.mSelectedDateList)
        }
    }

    private fun updateAdapterData(selectedDateList: List<CalendarDay>?) {
        selectDateShowAdapter.setNewData(selectedDateList)
    }

    fun getTitleBarView(): TitleBarView {
        return multi_date_select_titlebar
    }

    override fun titleBarTran(): View? {
        return getTitleBarView()
    }

    /**
     * The event the result is posted with. selectCalendarDayList stays null when no selection was
     * given, and its private setter leaves init as the only writer.
     */
    class MultiDateSelectEvent(val userOrderId: Int,
                               val applicantIdList: ArrayList<Int>,
                               selectedDays: MultiSelectedDays<CalendarDay>?,
                               val dataForUi: Int) {

        var selectCalendarDayList: ArrayList<CalendarDay>? = null
            private set

        init {
            if (selectedDays != null) {
                // Keeps the selection's own list reference, not a copy.
                selectCalendarDayList = selectedDays.mSelectedDateList
            }
        }

        override fun toString(): String {
            return "MultiDateSelectEvent{" +
                    "dataForUi=" + dataForUi +
                    ", mUserOrderId=" + userOrderId +
                    ", mApplicantIdList=" + applicantIdList +
                    ", mSelectCalendarDayList=" + selectCalendarDayList +
                    '}'
        }
    }

    companion object {

        @JvmStatic
        fun start(context: Context, multiDateSelectParam: MultiDateSelectParam) {
            val intent = Intent(context, MultiSelectDateAct::class.java).apply {
                putExtra("EXTRA_TITLE_NAME", multiDateSelectParam.label)
                putExtra("select_calendar_day_list", multiDateSelectParam.selectedDays)
                putStringArrayListExtra("EXTRA_HOLIDAY_LIST", multiDateSelectParam.selectedDateStrings)
                putExtra("userOrder", multiDateSelectParam.userOrder)
                putIntegerArrayListExtra("applicantIdList", multiDateSelectParam.selectedIndexes)
                putExtra("showConfirmDialog", multiDateSelectParam.isChecked)
                putExtra("dataForUi", multiDateSelectParam.selectCount)
                putExtra("selectDateType", 1)
            }

            launch(context, intent)
        }

        /**
         * 跳转赴馆日期选择页面，确认时弹出确认对话框
         */
        @JvmStatic
        private fun startConfirmMode(context: Context, multiDateSelectParam: MultiDateSelectParam) {
            val intent = Intent(context, MultiSelectDateAct::class.java).apply {
                putExtra("EXTRA_TITLE_NAME", multiDateSelectParam.label)
                putExtra("select_calendar_day_list", multiDateSelectParam.selectedDays)
                putStringArrayListExtra("EXTRA_HOLIDAY_LIST", multiDateSelectParam.selectedDateStrings)
                putExtra("userOrder", multiDateSelectParam.userOrder)
                putIntegerArrayListExtra("applicantIdList", multiDateSelectParam.selectedIndexes)
                putExtra("dataForUi", multiDateSelectParam.selectCount)
                putExtra("selectDateType", 2)
                putExtra("showConfirmDialog", true)
            }

            launch(context, intent)
        }

        private fun launch(context: Context, intent: Intent) {
            // A BaseActivity caller also gets the enter and exit animations. Any other context
            // just starts the activity.
            if (context is BaseActivity) {
                context.startActivity(intent)
                context.overridePendingTransition(R.anim.dialog_enter, R.anim.alpha_exit_300)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * 拉取节假日 并
         * 跳转赴馆日期选择页面
         */
        @JvmStatic
        fun startActivityForUpload(rootView: BaseView, order: UserOrder?, applicantOverDueList: ArrayList<Applicant>) {
            // A null order does nothing. Success continues into startForOverdue with the fetched
            // holiday strings, and a network error only shows a toast.
            order?.run {
                DataManager.otherConfigManager.getVisaCountryHolidayByCountryCode(rootView.context, visaCountryId, object : OtherConfigManager.VisaCountryHolidayCallback {
                    override fun success(holidayDateList: ArrayList<String>) {
                        startForOverdue(rootView, order, applicantOverDueList, holidayDateList)
                    }

                    override fun netError(msg: String) {
                        rootView.showErrorToast(R.string.net_error)
                    }
                }, true)
            }
        }

        /**
         * 跳转赴馆日期选择页面
         */
        @JvmStatic
        fun startForOverdue(rootView: BaseView, userOrder: UserOrder, overdueApplicantList: List<Applicant>, list: ArrayList<String>? = null) {
            // Preselected days come only from the first overdue applicant's preferDateList, so an
            // empty list throws. Pending-action orders use that applicant's earliest date when
            // isSelectDiffTime is set, else the order-wide date. Other orders use the order-wide
            // date when interviewTogether is 1, else the per-applicant date. A null interview or
            // preferDateList leaves the preselection null.
            var availableCalendarDays: ArrayList<CalendarDay>? = null
            overdueApplicantList[0].interview?.run {
                preferDateList?.run {
                    availableCalendarDays = if (UserOrderUtils.isStatusPendingAction(userOrder.orderStatus)) {
                        val earliestCalendar = if (userOrder.isSelectDiffTime) userOrder.getAppointmentEarliestDateCalendar(overdueApplicantList[0].orderApplicantId)
                        else userOrder.appointmentEarliestDateCalendar
                        ApplicantUtils.getAvailableCalendarDays(earliestCalendar, this, list)
                    } else {
                        val earliestCalendar = if (userOrder.interviewTogether == 1) userOrder.appointmentEarliestDateCalendar
                        else userOrder.getAppointmentEarliestDateCalendar(overdueApplicantList[0].orderApplicantId)

                        ApplicantUtils.getAvailableCalendarDays(earliestCalendar, this, list)
                    }
                }
            }
            // Every overdue applicant's id is sent, so the start-date rules see them all.
            // selectCount 1 becomes dataForUi in the event.
            val applicantIdList : ArrayList<Int> = arrayListOf()
            overdueApplicantList.forEach { applicantIdList.add(it.orderApplicantId) }
            val multiDateSelectParam = MultiDateSelectParam(userOrder).also {
                it.label = "请选择赴馆日期"
                it.selectedIndexes = applicantIdList
                it.selectedDays=availableCalendarDays
                it.selectCount=1
                it.selectedDateStrings = list
            }
            startConfirmMode(rootView.context,multiDateSelectParam)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so the presenter is released last.
        presenter.onDestroy()
    }
}
