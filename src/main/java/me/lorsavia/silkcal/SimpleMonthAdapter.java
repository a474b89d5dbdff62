/*
 * Supplies one SimpleMonthView page per calendar month, spanning from the earlier of the
 * controller's start and min dates to the later of its end and max dates. Binding turns a position
 * into a 0-based month and year and passes the controller's date limits and the current selection
 * in a drawing-params map. It also attaches any event counts grouped for that month. Taps from
 * month views come back through onDayClick, are checked against the start and end dates, reported
 * to the controller and stored as the first selected day, after which every page is rebound.
 * Selection, icon flags and event groups are shared by all pages, so a change shows on a page only
 * once that page is rebound.
 */
package me.lorsavia.silkcal;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.base.CalendarMonth;
import me.lorsavia.base.controller.DatePickerController;

public class SimpleMonthAdapter extends RecyclerView.Adapter implements SimpleMonthView.OnDayClickListener {
    private static final String TAG = "SimpleMonthAdapter";

    private final Calendar today;
    private final DatePickerController controller;
    private final TypedArray typedArray;
    private final Context context;
    /**
     * Month offset added to every page's month. It is read from the firstMonth attribute, with 0
     * as default.
     */
    private final Integer firstMonth;
    private final Integer lastMonth;
    private final SelectedDays<CalendarDay> selectedDays;
    private boolean showEarliestIcon;
    private boolean selecting = false;
    private HashMap<CalendarDay, Integer> dayEvents;
    /**
     * Event counts keyed by month, so binding a page finds its days in one lookup. Rebuilt by
     * setDayEvents.
     */
    private HashMap<CalendarMonth, HashMap<CalendarDay, Integer>> eventsByMonth = new HashMap<CalendarMonth, HashMap<CalendarDay, Integer>>();

    private String headerText; // 自定义header文本
    private Integer headerTextColor;
    private Integer headerTextSize;
    private int visaPeriodDays;
    private boolean showInsuranceEarliestIcon; // 保险最早使用日期

    public void setShowEarliestIcon(boolean showEarliestIcon) {
        this.showEarliestIcon = showEarliestIcon;
    }

    public void setShowInsuranceEarliestIcon(boolean showInsuranceEarliestIcon) {
        this.showInsuranceEarliestIcon = showInsuranceEarliestIcon;
    }

    /**
     * Returns the field default here. DayPickerView subclasses the adapter to return its own
     * touchable flag instead, and month views ask through this method.
     */
    public boolean isCalendarTouchable() {
        return calendarTouchable;
    }

    public SimpleMonthAdapter(Context context, DatePickerController controller, TypedArray typedArray) {
        this.typedArray = typedArray;
        today = Calendar.getInstance();
        firstMonth = typedArray.getInt(R.styleable.DayPickerView_firstMonth, 0);
        lastMonth = typedArray.getInt(R.styleable.DayPickerView_lastMonth, 11);
        showEarliestIcon = typedArray.getBoolean(R.styleable.DayPickerView_showEarliestIcon, true);   // 是否显示最早使用日期图标

        selectedDays = new SelectedDays<CalendarDay>();
        this.context = context;
        this.controller = controller;
        // The controller must already be assigned, since this reads the selected date from it.
        selectTodayIfEnabled();
    }

    /**
     * 今日是否点击
     */
    protected void selectTodayIfEnabled() {
        // Selects the controller's selected date, not the current day, when the currentDaySelected
        // attribute is true. The CalendarDay is built from the clock and then overwritten field by
        // field with that date. autoJump is false, so the controller is not told about its own
        // date.
        if (typedArray.getBoolean(R.styleable.DayPickerView_currentDaySelected, false) && controller.getSelectedDate() != null) {
            final CalendarDay day = new CalendarDay(System.currentTimeMillis());
            day.calendar = controller.getSelectedDate();
            day.year = controller.getSelectedDate().get(Calendar.YEAR);
            day.month = controller.getSelectedDate().get(Calendar.MONTH);
            day.day = controller.getSelectedDate().get(Calendar.DAY_OF_MONTH);
            selectDay(day, false);
        }
    }

    @Override
    public void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay) {
        // Null days are ignored.
        if (calendarDay != null) {
            onDayTapped(calendarDay); // 选中day
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMonthViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMonthViewHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 每个月一页, 创建ViewHolder
     */
    public ViewHolder createMonthViewHolder(ViewGroup parent, int viewType) {
        // The anonymous override routes touchability to isCalendarTouchable, so DayPickerView's
        // flag reaches drawing.
        View v = new SimpleMonthView(context, typedArray) {
            protected boolean getCalendarTouchable() {

                return SimpleMonthAdapter.this.isCalendarTouchable();
            }

        };
        SimpleMonthView monthView = (SimpleMonthView) v;
        // Visa days and header options are copied only here, so later setter calls reach only
        // views created afterwards.
        monthView.setCheckVisaPeriodDays(visaPeriodDays);   // 设置有效天数
        monthView.setDayExtras(headerText, headerTextColor, headerTextSize);
        return new ViewHolder(v, this);
    }

    /**
     * 填充, 布局中初始化
     * 1. 设置最早使用的日期
     * 2. month数据
     */
    public void bindMonthViewHolder(ViewHolder holder, int position) {
        final SimpleMonthView monthView = holder.monthView;
        // The controller's start, end, min and max dates and its holidays are passed on every
        // bind, so changes in the controller show when a page is rebound.
        monthView.setMinDate(controller.getStartDate());
        monthView.setMaxDate(controller.getEndDate());
        monthView.setDisabledDates(controller.getHolidays());
        monthView.setRangeStart(controller.getMinDate());
        monthView.setRangeEnd(controller.getMaxDate());
        monthView.setShowEarliestIcon(showEarliestIcon);   // 是否显示最早使用日期的日历图标
        monthView.setUseCalendarEarliestIcon(showInsuranceEarliestIcon);
        HashMap<String, Integer> drawingParams = new HashMap<String, Integer>();

        // 计算当前页对应的年份和月份
        Calendar startDate;
        // Pages count from the earlier of the start and min dates, matching getItemCount.
        if(controller.getStartDate().after(controller.getMinDate())){
            startDate = controller.getMinDate();
        }else {
            startDate = controller.getStartDate();
        }
        final int startMonth = startDate.get(Calendar.MONTH);
        final int startYear = startDate.get(Calendar.YEAR);

        final int month;
        final int year;
        // The year offset is added to the first date's year, whether or not today is after it.
        if(today.after(startDate)){
            // Example: a first date in November 2023 gives startMonth 10. With firstMonth 0 and
            // position 3, month = 13 % 12 = 1 (February, 0-based) and year = 2023 + 13 / 12 =
            // 2024.
            month = (firstMonth + (startMonth + position) % 12) % 12;   // 取模
            year = startYear + (firstMonth + startMonth + position) / 12;
        }else {
            month = (firstMonth + (startMonth + position) % 12) % 12;   // 取模
            year = startYear + (firstMonth + startMonth + position) / 12;
        }

        // 已选日期, 未选时为-1
        int selectedFirstDay = -1;
        int selectedLastDay = -1;
        int selectedFirstMonth = -1;
        int selectedLastMonth = -1;
        int selectedFirstYear = -1;
        int selectedLastYear = -1;

        // Missing ends keep -1 for day, month and year, so no page matches them as selected.
        if (selectedDays.getFirst() != null) {
            selectedFirstDay = selectedDays.getFirst().day;
            selectedFirstMonth = selectedDays.getFirst().month;
            selectedFirstYear = selectedDays.getFirst().year;
        }
        if (selectedDays.getLast() != null) {
            selectedLastDay = selectedDays.getLast().day;
            selectedLastMonth = selectedDays.getLast().month;
            selectedLastYear = selectedDays.getLast().year;
        }

        // reset clears the previous month's event counts and row count, so it must come before
        // setMonthData and setEventSymbols.
        monthView.reset();
        drawingParams.put("selected_begin_year", selectedFirstYear);
        drawingParams.put("selected_last_year", selectedLastYear);
        drawingParams.put("selected_begin_month", selectedFirstMonth);
        drawingParams.put("selected_last_month", selectedLastMonth);
        drawingParams.put("selected_begin_day", selectedFirstDay);
        drawingParams.put("selected_last_day", selectedLastDay);
        drawingParams.put("year", year);  // 每页, 每月年份
        drawingParams.put("month", month);   // 每页, 每月
        // The week start comes from the default Calendar held by the adapter and is the same for
        // all pages.
        drawingParams.put("week_start", today.getFirstDayOfWeek());
        monthView.setMonthData(drawingParams);
        monthView.setFaded(false);

        CalendarMonth thisMounth = new CalendarMonth(year, month);
        // Months without events get nothing here, and reset has already cleared any counts left on
        // a recycled view.
        if (eventsByMonth.containsKey(thisMounth)) {
            monthView.setEventSymbols(eventsByMonth.get(thisMounth));

        }
        // Forces a redraw even when the view keeps its size.
        monthView.invalidate();
    }

    /**
     * 其实就是每个两个时间中间有多少个月, 每个月一页
     * 1. 每个月绑定一个monthView
     */
    @Override
    public int getItemCount() {
        // Counts months inclusively from the earlier of start/min to the later of end/max.
        // Example: first page November 2023 and last February 2024 give (2024 - 2023) * 12 + (2 -
        // 11) + 1 = 4 pages. It is recomputed on every call, so it follows changes in the
        // controller's dates.
        Calendar lastCal;
        Calendar last = controller.getEndDate();
        Calendar tomorrow = controller.getMaxDate();
        int lastMonth;
        int lastYear;
        if(last.after(tomorrow)){
            lastCal = controller.getEndDate();
            lastYear = lastCal.get(Calendar.YEAR);
            lastMonth = lastCal.get(Calendar.MONTH) + 1;
        }else {
            lastCal = controller.getMaxDate();
            lastYear = lastCal.get(Calendar.YEAR);
            lastMonth = lastCal.get(Calendar.MONTH) + 1;
        }

        Calendar startCal;
        Calendar first = controller.getStartDate();
        Calendar min = controller.getMinDate();
        int startMonth;
        int startYear;
        if(first.after(min)){
            startCal = controller.getMinDate();
            startYear = startCal.get(Calendar.YEAR);
            startMonth = startCal.get(Calendar.MONTH) + 1;
        }else {
            startCal = controller.getStartDate();
            startYear = startCal.get(Calendar.YEAR);
            startMonth = startCal.get(Calendar.MONTH) + 1;
        }

        return (lastYear - startYear) * 12 + (lastMonth - startMonth) + 1;
    }

    /**
     * 签证时间
     */
    public void setVisaPeriodDays(int visaPeriodDays) {
        // Stored for month views created later. Existing views keep their value.
        this.visaPeriodDays = visaPeriodDays;
    }

    public void setHeaderOptions(String headerText, Integer headerTextColor, Integer headerTextSize) {
        this.headerText = headerText;
        this.headerTextColor = headerTextColor;
        this.headerTextSize = headerTextSize;

    }

    /**
     * 选自定义日期处理
     */
    protected void onDayTapped(CalendarDay day) {
        // Taps always pass autoJump as true, so the controller hears about them.
        selectDay(day,true);
    }

    boolean calendarTouchable = true; // 日期是否可以点击

    /**
     * Accepts a day only within the controller's start and end dates, both inclusive. Only year,
     * month and day are compared, so the time of day taken from Calendar.getInstance does not
     * matter. Out-of-range days are dropped with no change to the selection.
     */
    protected void selectDay(CalendarDay calendarDay, boolean autoJump) { // 根据选择的日期错误处理
        Calendar minCal = controller.getStartDate();
        Calendar maxCal = controller.getEndDate();
        Calendar calendarDayCal = Calendar.getInstance();
        calendarDayCal.set(calendarDay.year, calendarDay.month, calendarDay.day);
        Log.i(TAG, "onDayTapped: calendarDay.year->" + calendarDay.year);    // 当前
        Log.i(TAG, "onDayTapped: calendarDay.year->" + calendarDay.month);    // 当前
        Log.i(TAG, "onDayTapped: calendarDay.year->" + calendarDay.day);    // 当前
        if (isBefore(calendarDayCal, minCal) || isAfter(calendarDayCal, maxCal)) {
            return;
        }
        if (autoJump) {
            // The controller is told before the selection is stored and pages are rebound.
            controller.setDate2(calendarDay.year, calendarDay.month, calendarDay.day); // 点击后的处理
        }
        setFirstSelectedDay(calendarDay);
        return;

    }

    /**
     * Compares year, then month, then day. The same day counts as neither before nor after.
     */
    private boolean isBefore(Calendar calendarDayCal, Calendar minCal) {
        int calendarDayCalYear = calendarDayCal.get(Calendar.YEAR);    // 当前
        int calendarDayCalMonth = calendarDayCal.get(Calendar.MONTH);    // 当前
        int calendarDayCalDay = calendarDayCal.get(Calendar.DAY_OF_MONTH);    // 当前

        int minCalYear = minCal.get(Calendar.YEAR);
        int minCalMonth = minCal.get(Calendar.MONTH);
        int minCalDay = minCal.get(Calendar.DAY_OF_MONTH);
        return calendarDayCalYear < minCalYear || (calendarDayCalYear == minCalYear && calendarDayCalMonth < minCalMonth) || (calendarDayCalYear == minCalYear && calendarDayCalMonth == minCalMonth && calendarDayCalDay < minCalDay);
    }

    /**
     * Mirror of isBefore with the comparisons reversed.
     */
    private boolean isAfter(Calendar calendarDayCal, Calendar maxCal) {
        int calendarDayCalYear = calendarDayCal.get(Calendar.YEAR);    // 当前
        int calendarDayCalMonth = calendarDayCal.get(Calendar.MONTH);    // 当前
        int calendarDayCalDay = calendarDayCal.get(Calendar.DAY_OF_MONTH);    // 当前

        int maxCalYear = maxCal.get(Calendar.YEAR);
        int maxCalMonth = maxCal.get(Calendar.MONTH);
        int maxCalDay = maxCal.get(Calendar.DAY_OF_MONTH);
        return calendarDayCalYear > maxCalYear || (calendarDayCalYear == maxCalYear && calendarDayCalMonth > maxCalMonth) || (calendarDayCalYear == maxCalYear && calendarDayCalMonth == maxCalMonth && calendarDayCalDay > maxCalDay);
    }

    /**
     * Replaces only the first day and leaves the last untouched. A null day clears the highlight,
     * and the full rebind redraws every page with the new value.
     */
    public void setFirstSelectedDay(CalendarDay day) {
        selectedDays.setFirst(day);
        notifyDataSetChanged();
    }

    public SelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    /**
     * Rebuilds the per-month groups from scratch, so days missing from the new map lose their
     * counts. A null map throws NullPointerException. Days land in the same group only when their
     * CalendarMonth keys are equal.
     */
    public void setDayEvents(HashMap<CalendarDay, Integer> dayEvents) {
        this.dayEvents = dayEvents;
        eventsByMonth.clear();
        for (Map.Entry<CalendarDay, Integer> dayIntegerEntry : dayEvents.entrySet()) {
            CalendarMonth month = new CalendarMonth(dayIntegerEntry.getKey());
            if (eventsByMonth.containsKey(month)) {
                HashMap<CalendarDay, Integer> integerHashMap = eventsByMonth.get(month);
                integerHashMap.put(dayIntegerEntry.getKey(), dayIntegerEntry.getValue());

            } else {
                HashMap<CalendarDay, Integer> md = new HashMap<CalendarDay, Integer>();
                md.put(dayIntegerEntry.getKey(), dayIntegerEntry.getValue());
                eventsByMonth.put(month, md);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the first and last ends of a selection. The adapter writes only the first.
     */
    public static class SelectedDays<K> implements Serializable {

        private static final long serialVersionUID = 3942549765282708376L;
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }


        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }

    /**
     * Wraps a month view sized to fill its parent and registers the adapter as its tap listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleMonthView monthView;

        public ViewHolder(final View view, SimpleMonthView.OnDayClickListener listener) {
            super(view);
            monthView = (SimpleMonthView) view;
            monthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            monthView.setClickable(true);
            monthView.setOnDayClickListener(listener);
        }
    }
}
