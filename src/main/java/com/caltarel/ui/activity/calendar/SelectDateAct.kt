/*
 * Date-picking screen that reads all its settings from Intent extras, which the companion start
 * method writes from a SelectDataParam. It feeds the calendar view through the overridden
 * DatePickerController and base-class getters, and delegates range arithmetic to
 * SelectDatePresenter. A tapped day arrives in setDate2 and passes, in order, an optional
 * too-early warning, an optional visa period warning, and then chooseDate. chooseDate either posts
 * the selection through the presenter and finishes, or asks to confirm a departure date change for
 * the order in the extras. refreshCalendar closes the screen after a one-second delay.
 */
package com.caltarel.ui.activity.calendar

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.callback.listener.FinishActClickListener
import com.caltarel.mvp.TimeCaculate
import com.caltarel.mvp.contract.caldendar.ISelectDateContract
import com.caltarel.mvp.presenter.SelectDatePresenter
import com.caltarel.ui.activity.calendar.base.BaseDateSelectAct
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.ui.dialog.multibtndialog.MultiBtnDialog
import com.caltarel.ui.view.TitleBarView
import com.caltarel.utils.ResourceUtils

import java.io.Serializable
import java.util.Calendar

import kotlinx.android.synthetic.main.act_selecte_date.*

import me.lorsavia.base.controller.DatePickerController

import org.greenrobot.eventbus.EventBus

/**
 * 日期选择界面
 */
class SelectDateAct : BaseDateSelectAct(), ISelectDateContract.View, DatePickerController {

    private val TAG = this::class.java.simpleName
    /**
     * Created lazily. The init block below is its first use, so the presenter exists and has
     * rootView set before onCreate runs.
     */
    private val presenter by lazy { SelectDatePresenter(this) }

    init {
        presenter.rootView = this
    }

    override fun titleBarTran(): View? {
        return getTitleBarView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_selecte_date)
        initTitleBar()
        initViews()
    }

    private fun initTitleBar() {
        // Null when the extra was never put. start always puts titleName, which defaults to "" in
        // SelectDataParam.
        val titleName = intent.getStringExtra("EXTRA_TITLE_NAME")
        date_select_title.setTitleText(titleName)
        date_select_title.setOnLeftButtonClickListener(FinishActClickListener(this))
    }

    private fun initViews() {
        // The Saturday and Sunday headers are always gray and the normal tip is always hidden,
        // whatever the extras say.
        saturday.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        sunday.setTextColor(ResourceUtils.getColor2(R.color.app_second_text_gray_color))
        normal_tip.visibility = View.GONE
        //init day_pick_view
        day_pick_view.setController(this)
        initTipViews()
        // The picker is scrolled to the presenter's minimum calendar only when no preselected date
        // was passed; otherwise no scroll call is made here.
        if(getSelectedDate() == null){
            day_pick_view.scrollToCalendar(getStartDate())
        }
    }

    private fun initTipViews() {
        // Defaults to true when absent. The same flag drives both the tip container and the
        // earliest-day icon, while the insurance icon has its own extra that defaults to false.
        val showTipEarliestDay = intent.getBooleanExtra("holidayTip", true)
        tip_view_container.visibility = if (showTipEarliestDay) View.VISIBLE else View.GONE
        day_pick_view.setShowEarliestIcon(showTipEarliestDay)
        day_pick_view.setShowInsuranceEarliestIcon(intent.getBooleanExtra("show_insurance_earliest_icon", false))
    }

    override fun getEndDate(): Calendar = presenter.getMaxCalendar()

    override fun getStartDate(): Calendar = presenter.getMinCalendar()

    override fun getSelectedDate(): Calendar? {
        //currentCalendar 已经选中的 日期
        return intent.getSerializableExtra("currentCalendar") as Calendar?
    }

    /**
     * Entry point for a tapped day. month is zero-based as in Calendar, which is why the dialogs
     * show month + 1. The early-departure check runs before the visa period check, so a user who
     * picks "continue" on the first warning can still meet the second.
     */
    override fun setDate2(year: Int, month: Int, day: Int) {
        LogUtils.v(TAG, "onDayOfMonthSelected() called with: year = [" + year + "], month = [" + month + "], day = [" + day + "]")
        //出行日期过早时，需要展示提示弹窗
        if (intent.getBooleanExtra("with3Days", false)
                && presenter.isLessThanThreeDaysAfterMin(getStartDate(), year, month, day)) {
            showEarlyDepartDialog(year, month, day)
        } else {
            handlePeriodSelection(year, month, day)
        }
    }

    private fun handlePeriodSelection(year: Int, month: Int, day: Int) {
        // The default of 0, also SelectDataParam's default, skips the period check entirely. Any
        // positive value asks the presenter whether the chosen day falls after that many days.
        val checkVisaPeriodDays = intent.getIntExtra("CheckVisaPeriodDays", 0)
        if (checkVisaPeriodDays > 0) {
            //签证有效期
            if (presenter.isAfterPeriod(checkVisaPeriodDays, year, month, day)) {
                showPeriodDialog(checkVisaPeriodDays, year, month, day)
            } else {
                chooseDate(year, month, day)
            }
        } else {
            chooseDate(year, month, day)
        }
    }

    private fun showEarlyDepartDialog(year: Int, month: Int, day: Int) {
        // The cancel button resumes at the period check rather than choosing the date directly.
        // The confirm button only clears the selection, so the screen stays open for another pick.
        PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.warm_promt)
                .content("您的出行时间过早，出签时间可能因为物流时长、使馆审核等原因导致延误，是否更改出行时间？")
                .cancelClickListener("不用，继续办理", PdvDialog.OnPdvDialogClickListener { _ ->
                    handlePeriodSelection(year, month, day)
                })
                .confirmClickListener("修改出行日期", PdvDialog.OnPdvDialogClickListener { _ ->
                    day_pick_view.clearSelectedDays()
                })
                .show()
    }

    private fun showPeriodDialog(visaPeriodDays: Int, year: Int, month: Int, day: Int) {
        val BtnBuilder = MultiBtnDialog.Builder(cnt)
        val currentData = Calendar.getInstance()//获取当前日期
        val thisYear = currentData.get(Calendar.YEAR)
        //签证可使用天数文案
        val days = if (visaPeriodDays % 30 == 0) {
            "${visaPeriodDays / 30}个月"
        } else if (visaPeriodDays % 365 == 0) {
            "${visaPeriodDays / 365}年"
        } else "${visaPeriodDays}天"
        //签证可使用时间文案
        val date = if (thisYear == year) "${month + 1}月${day}日" else "${year}年${month + 1}月${day}日"
        val content = ResourceUtils.getFormattedString(R.string.select_date_period_date_content, days, date)
        val dialog: MultiBtnDialog
        val btnItemList = ArrayList<MultiBtnDialog.BtnItem>()
        val btnItem1 = MultiBtnDialog.BtnItem("修改出行日期", MultiBtnDialog.MultiBtnDialogClickListener { dialog ->
            day_pick_view.clearSelectedDays()
            dialog.dismiss()
        })

        val btnItem2 = MultiBtnDialog.BtnItem("知晓风险，现在就办", MultiBtnDialog.MultiBtnDialogClickListener { dialog ->
            dialog.dismiss()
            chooseDate(year, month, day)
        })

        // Wraps the requestCode extra in NoHandleVisaEvent, posts it to the default EventBus, then
        // closes the screen without choosing a date.
        val btnItem3 = MultiBtnDialog.BtnItem("暂不办理", MultiBtnDialog.MultiBtnDialogClickListener {
            EventBus.getDefault().post(NoHandleVisaEvent(intent.getIntExtra("requestCode", 0)))
            finish()
        })

        btnItemList.add(btnItem1)
        btnItemList.add(btnItem2)
        btnItemList.add(btnItem3)

        dialog = BtnBuilder.title(R.string.important_tip)
                .content(content)
                .setBtnItemList(btnItemList)
                .create()
        // Neither back nor an outside touch can close the dialog, so one of the three buttons must
        // be chosen.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun chooseDate(year: Int, month: Int, day: Int) {
        // Value 2 routes through a confirmation dialog. Any other value, including the default 1,
        // posts the date event with a null fourth argument and finishes immediately.
        val selectDateType = intent.getIntExtra("select_date_type", 1)
        if (selectDateType == 2) {
            forChangeDepartDate(year, month, day)
        } else {
            presenter.postDateSelectEvent(year, month, day, null)
            finish()
        }
    }

    private fun forChangeDepartDate(year: Int, month: Int, day: Int) {
        // On confirm, the presenter gets userOrder3, which is null if start had no userOrder; the
        // screen is not finished on this path. "Think again" only dismisses, leaving the selection
        // in place.
        PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.tip)
                .content("确定将出行日期改为" + (month + 1) + "月" + day + "日？")
                .confirmClickListener(R.string.confirm, PdvDialog.OnPdvDialogClickListener { _ ->
                    presenter.updateDepartDate(cnt, year, month, day, userOrder3)
                })
                .cancelClickListener(R.string.think_again, PdvDialog.OnPdvDialogClickListener { dialog -> dialog.dismiss() })
                .create().show()
    }

    /**
     * 预订订单信息
     */
    val userOrder3: UserOrder?
        get() = intent.getSerializableExtra("userOrder") as UserOrder?

    override fun getHolidays(): List<String>? {
        // The list is cached in the base-class holidayList field after the first read. If the
        // extra is null, the intent is read again on every call.
        if (holidayList == null) {
            holidayList = intent.getStringArrayListExtra("EXTRA_HOLIDAY_LIST")
        }
        return holidayList
    }

    override fun getMinDate(): Calendar = presenter.getMonthStartCalendar()

    override fun getMaxDate(): Calendar = presenter.getDayBeforeMinCalendar()

    fun getTitleBarView(): TitleBarView {
        return date_select_title
    }

    override fun refreshCalendar() {
        //延迟关闭界面
        handler.sendEmptyMessageDelayed(199, 1000)
    }

    /**
     * Being inner, each instance holds a reference to this activity. It carries the requestCode
     * and exposes it through requestCode2.
     */
    inner class NoHandleVisaEvent(private val requestCode: Int) {

        val requestCode2: Int
            get() = requestCode
    }

    /**
     * needDays is computed in start by TimeCaculate.getEarliestDays; it is 0 when the extra is
     * absent.
     */
    override fun getMinDays(): Int = intent.getIntExtra("needDays", 0)

    override fun getMaxDays(): Int = intent.getIntExtra("requestCode", 0)

    override fun getStartDate2(): Calendar? {
        return intent.getSerializableExtra("startCalendar") as Calendar?
    }

    override fun getEndDate2(): Calendar? {
        return intent.getSerializableExtra("endCalendar") as Calendar?
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    /**
     * 选中日期handler
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Only what == 199, sent by refreshCalendar one second after it is called, is acted
            // on; any other message is ignored.
            when (msg.what) {
                199 -> finish()
                else -> {
                }
            }
        }
    }

    /**
     * Plain holder filled by the caller. start unpacks its fields into separate extras; the object
     * itself is never put in the intent.
     */
    class SelectDataParam : Serializable {
        /**
         * Written as CheckVisaPeriodDays; only a positive value turns on the period dialog.
         */
        var periodDays = 0
        var selectCalendar: Calendar? = null
        var startCalendar: Calendar? = null
        var endCalender: Calendar? = null
        /**
         * 标题名称
         */
        var titleName = ""

        /**
         * 是否展示节假日日期信息
         */
        var showHolidayTip = true

        /**
         * 选择日期后的处理方式，2 为修改出行日期
         */
        var selectDataUiType = 1

        /**
         * 节假日列表
         */
        var holidayList: ArrayList<String>? = null
        /**
         * Written as the userOrder extra, but only when non-null.
         */
        var userOrder: UserOrder? = null
        var requestCode = 0
        /**
         * needDay and visaForm are used only inside start to compute the needDays extra.
         */
        var needDay = 0
        var visaForm = 0
        /**
         * Written as with3Days, and showEarliestIcon as show_insurance_earliest_icon.
         */
        var tipEarliestWith3Days = false
        var showEarliestIcon = false

    }

    companion object {

        @JvmStatic
        fun start(cnt: Context, param: SelectDataParam) {
            val intent = Intent(cnt, SelectDateAct::class.java)
            // Calendars and the order are put only when non-null, so the matching getters read
            // back null otherwise.
            param.selectCalendar?.let {
                intent.putExtra("currentCalendar", param.selectCalendar)
            }
            //日期起止时间选择
            param.startCalendar?.let {
                intent.putExtra("startCalendar", param.startCalendar)
            }
            param.endCalender?.let {
                intent.putExtra("endCalendar", param.endCalender)
            }

            param.userOrder?.let {
                intent.putExtra("userOrder", param.userOrder)
            }

            val isStudentVisa = isStudentVisa(param)
            intent.putExtra("holidayTip", param.showHolidayTip)
            // With holiday tips on and a non-zero needDay, earliest days are computed with the
            // holiday list and a first argument of 1 when isStudentVisa is true. Otherwise they
            // are computed with 0 and no holiday list, so needDay = 0 also lands here.
            if(param.showHolidayTip && param.needDay != 0) {
                val minDays = TimeCaculate.getEarliestDays(if (isStudentVisa) 1 else 0, param.needDay, param.holidayList)
                intent.putExtra("needDays", minDays)
            } else {
                val minDays = TimeCaculate.getEarliestDays(0, param.needDay, null)
                intent.putExtra("needDays", minDays)
            }
            intent.putExtra("select_date_type", param.selectDataUiType)
            intent.putExtra("CheckVisaPeriodDays", param.periodDays)
            intent.putExtra("with3Days", param.tipEarliestWith3Days)
            intent.putExtra("show_insurance_earliest_icon", param.showEarliestIcon)
            putExtrasAndStart(cnt, intent, param.titleName, param.holidayList, param.requestCode)
        }

        /**
         * True for every visaForm except 1 and 3, including the default 0.
         */
        private fun isStudentVisa(param: SelectDataParam): Boolean {
            return param.visaForm != 1 && param.visaForm != 3
        }

        private fun putExtrasAndStart(
                cnt: Context, intent: Intent, titleName: String, holidayList: ArrayList<String>?, requestCode: Int) {
            intent.putExtra("EXTRA_TITLE_NAME", titleName)
            intent.putExtra("requestCode", requestCode)
            //节假日假日列表
            intent.putStringArrayListExtra("EXTRA_HOLIDAY_LIST", holidayList)
            cnt.startActivity(intent)
        }
    }
}
