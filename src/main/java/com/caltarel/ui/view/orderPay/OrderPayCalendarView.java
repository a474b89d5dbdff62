/*
 * Custom RelativeLayout that shows the chosen departure date as month, day and weekday, and opens
 * NewSelectDateAct when tapped. setData validates and stores the date together with the visa and
 * holiday parameters. onClick packs that same state into a SelectDataParam for the date picker.
 * getDepartDate turns the stored Calendar back into a yyyy-MM-dd string, so setData must succeed
 * at least once before it is called.
 */
package com.caltarel.ui.view.orderPay;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.user.VisaProductEarliestDate;
import com.caltarel.ui.activity.calendar.NewSelectDateAct;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderPayCalendarView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "OrderPayCalendarView";
    @BindView(R.id.select_depart_date) AppCompatTextView mSelectDepartDate;

    /**
     * These values stay at their defaults until setData passes validation; onClick forwards
     * whatever values are current.
     */
    private int periodDays = 0;
    private int needDay;
    private int visaForm = 0;
    private List<String> holidayList;
    /**
     * Null until the first valid setData; after that the same instance is reused rather than
     * replaced.
     */
    private Calendar selectCalendar;
    private VisaProductEarliestDate visaProductEarliestDate;

    public OrderPayCalendarView(Context context) {
        this(context, null);
    }

    public OrderPayCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            initView(context);
        }
    }

    /**
     * The whole view is its own click listener, so a tap anywhere on it opens the picker.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_order_pay_calendar, this);
        ButterKnife.bind(this);
        setOnClickListener(this);
    }

    /**
     * Description: 设置显示日历的日期
     */
    public void setData(String departDate, int periodDays, int visaForm, int needDay, List<String> holidayList, VisaProductEarliestDate visaProductEarliestDate) {
        //最早可预定时间
        this.visaProductEarliestDate = visaProductEarliestDate;

        //非法数据不赋值
        if (TextUtil.isEmpty(departDate) || TextUtils.equals(departDate, "null") || departDate.length() != 10) {
            // departDate is expected in yyyy-MM-dd form. Only emptiness, the literal text null and
            // a length of 10 are checked here, so the parsing below relies on callers to supply
            // digits.
            LogUtils.e(TAG, "setData: 数据" + "departDate" + "不合法->" + departDate);
            return;
        }

        // A null holiday list is rejected just like a bad date, which leaves every earlier value
        // unchanged.
        if (holidayList == null) {
            LogUtils.e(TAG, "setData: " + "holidayDateList不合法");
            return;
        }

        // Reached only after both checks pass. visaProductEarliestDate, by contrast, was stored
        // even when the input is rejected.
        this.periodDays = periodDays;
        this.needDay = needDay;
        this.visaForm = visaForm;
        this.holidayList = holidayList;

        //用户选择的出行日期（需要显示到页面上）
        String[] split = departDate.split("-");
        //出行日期
        if (selectCalendar == null) {
            selectCalendar = Calendar.getInstance();
        }
        // Calendar months are zero-based, so a month part of 03 is stored as 2. Integer.valueOf
        // throws NumberFormatException if a part is not numeric. The time-of-day fields keep
        // whatever values they had when the Calendar was created.
        selectCalendar.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));

        // Adds 1 back to the zero-based month, so index 2 shows as 03月. The weekday name is taken
        // from DAY_OF_WEEK of the newly set date.
        String s = StringUtils.formatTwoDigits(selectCalendar.get(Calendar.MONTH) + 1) + "月" + StringUtils.formatTwoDigits(selectCalendar.get(Calendar.DAY_OF_MONTH)) + "日 " + DateUtils.getWeekdayName(selectCalendar.get(Calendar.DAY_OF_WEEK));
        mSelectDepartDate.setText(s);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // If setData has never succeeded, selectCalendar and holidayList are still null here and
        // are passed on as null.
        NewSelectDateAct.SelectDataParam selectDataParam = new NewSelectDateAct.SelectDataParam();
        selectDataParam.setVisaForm(visaForm);
        selectDataParam.setTitleName("选择预计出行时间");
        selectDataParam.setSelectCalendar(selectCalendar);
        selectDataParam.setRequestCode(89);
        selectDataParam.setVisaProductEarliestDate(visaProductEarliestDate);
        // The cast requires the list given to setData to be an ArrayList; any other List type
        // throws ClassCastException.
        selectDataParam.setHolidayList((ArrayList<String>) holidayList);
        selectDataParam.setPeriodDays(periodDays);
        selectDataParam.setNeedDay(needDay);
        selectDataParam.setTipEarliestWith3Days(true);
        NewSelectDateAct.start(getContext(), selectDataParam);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Requires an earlier successful setData, because selectCalendar is null until then. Month
     * index 2 comes back as 03.
     */
    public String getDepartDate() {
        int year = selectCalendar.get(Calendar.YEAR);
        int month = selectCalendar.get(Calendar.MONTH);
        int day = selectCalendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + StringUtils.formatTwoDigits(month + 1) + "-" + StringUtils.formatTwoDigits(day);
    }
}
