/*
 * Feeds a RecyclerView one MultiSelectMonthView per month, mapping each position to a year and
 * month counted from the earlier of the controller's start and min dates. On each bind it copies
 * the controller's dates, holidays and selection into the view, plus that month's event counts,
 * which setCountMap groups by month beforehand. A tap travels from the view's listener to
 * onDayClick and is checked against the start and end dates. It then toggles the day in the
 * selection list, capped by getMaxSelectable, writes the selection back to the controller and
 * rebinds every month.
 */
package me.lorsavia.multiselectcal;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.base.CalendarMonth;
import me.lorsavia.base.controller.MultiPickController;
import me.lorsavia.silkcal.R;

public class MultiSelectMonthAdapter extends RecyclerView.Adapter implements MultiSelectMonthView.OnDayClickListener {

    private static final String TAG = "MultiSelectMonthAdapter";
    private final Context context;
    private final MultiPickController controller;
    /**
     * Read through isTouchable, which each month view consults via getCalendarTouchable; a
     * subclass may override isTouchable, as the picker view does, to take the flag from elsewhere.
     */
    boolean touchable = true;
    private final Calendar today;
    /**
     * Month offsets from the styled attributes, defaulting to January (0) and December (11);
     * firstMonth is added to every position in bindMonth, so a non-zero value shifts the month
     * each row shows.
     */
    private final Integer firstMonth;
    private final Integer lastMonth;
    private final TypedArray attributes;
    /**
     * Selection drawn by every bound month and changed by toggleDay; bindMonth replaces it with
     * the controller's object whenever that is non-null.
     */
    private MultiSelectedDays<CalendarDay> selectedDays;
    private HashMap<CalendarDay, Integer> countMap;
    private boolean countMapLoaded = false;
    /**
     * Per-month grouping of countMap, rebuilt by setCountMap and looked up by bindMonth, so each
     * month view receives only its own day counts.
     */
    private HashMap<CalendarMonth, HashMap<CalendarDay, Integer>> eventsByMonth = new HashMap<>();

    public MultiSelectMonthAdapter(Context context, MultiPickController controller, TypedArray teta) {
        this.attributes = teta;
        today = Calendar.getInstance();
        firstMonth = teta.getInt(R.styleable.DayPickerView_firstMonth, Calendar.JANUARY);
        lastMonth = teta.getInt(R.styleable.DayPickerView_lastMonth, Calendar.DECEMBER);
        selectedDays = new MultiSelectedDays<>();
        this.context = context;
        this.controller = controller;
        initSelection();
    }

    public boolean isTouchable() {
        return touchable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMonthViewHolder(parent, viewType);
    }

    public ViewHolder createMonthViewHolder(ViewGroup parent, int viewType) {
        // The anonymous subclass routes touchability to this adapter's isTouchable, so a view asks
        // each time it draws rather than keeping a copy.
        MultiSelectMonthView v = new MultiSelectMonthView(context, attributes) {
            @Override
            protected boolean getCalendarTouchable() {
                return MultiSelectMonthAdapter.this.isTouchable();//调用外部来控制是否可点击
            }
        };
        // The holder registers this adapter as the view's day-click listener, which is how taps
        // reach onDayClick.
        return new ViewHolder(v, this);
    }

    public void bindMonth(ViewHolder holder, int position) {
        final MultiSelectMonthView v = holder.monthView;
        v.setStartDate(controller.getStartDate());//传递日期相关数据到日历界面
        v.setEndDate(controller.getEndDate());
        v.setHolidays(controller.getHolidays());
        v.setMinDate(controller.getMinDate());
        v.setMaxDate(controller.getMaxDate());
        HashMap<String, Integer> drawingParams = new HashMap<>();
        Calendar initDate = null;
        // The earlier of start and min date anchors position 0, and each later position is one
        // month further.
        if (controller.getStartDate().after(controller.getMinDate())) {
            initDate = controller.getMinDate();
        } else {
            initDate = controller.getStartDate();
        }
        int initYear = initDate.get(Calendar.YEAR);
        int initMonth = initDate.get(Calendar.MONTH);
        int month;
        int year;
        // In both cases the year is counted from the anchor's year.
        if (today.after(initDate)) {
            // A position is a month count from the anchor plus firstMonth: anchor March 2023
            // (month 2), firstMonth 0 and position 11 give 13, so month 13 % 12 = 1 (February) and
            // year 2023 + 13 / 12 = 2024.
            month = (position + initMonth + firstMonth) % 12;//传递参数到真正用于绘制日历的View的bind方法。如果需要更改绘图参数的话应该在这里写。
            year = (position + initMonth + firstMonth) / 12 + initYear;
        } else {
            month = (initMonth + position + firstMonth) % 12;//决定日历从几月开始绘制
            year = (position + initMonth + firstMonth) / 12 + initYear;
        }

        // Reset runs before the new params are applied, because a recycled holder still holds the
        // month it last showed.
        v.reset();//初始化数据
        drawingParams.put("year", year);//传递参
        drawingParams.put("month", month);//传递参
        // The week start comes from today's Calendar, so it follows the default locale's first
        // weekday.
        drawingParams.put("week_start", today.getFirstDayOfWeek());
        // Whatever object the controller returns becomes the adapter's selection, so later toggles
        // change that object; a null result keeps the current one.
        MultiSelectedDays selectedDays = controller.getSelectedDays();
        if(selectedDays != null){
            this.selectedDays = selectedDays;
        }
        v.setMonthParams(drawingParams, this.selectedDays);//让主View接收相关的参数，等待绘图
        // Passing false clears fadingOut, so day text draws at full alpha.
        v.setHighlighted(false);

        CalendarMonth month1 = new CalendarMonth(year, month);
        // Months with no event entry skip setEventSymbols.
        if (eventsByMonth.containsKey(month1)) {
            v.setEventSymbols(eventsByMonth.get(month1));
        }
        v.invalidate();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //所谓的绑定，对于RecyclerView就是将数据与View绑定起来，所以对于日历而言，就是通过标准化的接口
//接收由外部传递过来的参数，然后用于调整绘制参数。在上面又是少不了调用大量的MonthView的setter方法。
        bindMonth((ViewHolder) holder, position);
    }

    /**
     * Counts months inclusively, from the earlier of the start and min dates to the later of the
     * end and max dates: Jan 2024 to Mar 2025 gives 1 * 12 + (3 - 1) + 1 = 15 items. Only year and
     * month enter the result.
     */
    @Override
    public int getItemCount() {

        Calendar lastDate = controller.getEndDate();
        Calendar maxDate = controller.getMaxDate();
        int endYear = 0;
        int endMonth = 0;
        if (lastDate.after(maxDate)) {
            endYear = lastDate.get(Calendar.YEAR);
            endMonth = lastDate.get(Calendar.MONTH) + 1;
        } else {
            endYear = maxDate.get(Calendar.YEAR);
            endMonth = maxDate.get(Calendar.MONTH) + 1;

        }
        Calendar firstDate = controller.getStartDate();
        Calendar minDate = controller.getMinDate();
        int startYear = 0;
        int startMonth = 0;
        if (firstDate.after(minDate)) {
            startYear = minDate.get(Calendar.YEAR);
            startMonth = minDate.get(Calendar.MONTH) + 1;
        } else {
            startYear = firstDate.get(Calendar.YEAR);
            startMonth = firstDate.get(Calendar.MONTH) + 1;
        }
        int yearDiff = endYear - startYear;
        int monthDiff = endMonth - startMonth;
        int dayDiff = lastDate.get(Calendar.DAY_OF_MONTH);
        return yearDiff * 12 + monthDiff + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void initSelection() {
        boolean selectCurrentDay = attributes.getBoolean(R.styleable.DayPickerView_currentDaySelected, false);
        if (selectCurrentDay && controller.getSelectedDays() != null && controller.getSelectedDays().mSelectedDateList != null) {
            controller.getSelectedDays().mSelectedDateList.isEmpty();
        }
    }

    @Override
    public void onDayClick(MultiSelectMonthView view, CalendarDay calendarDay) {
        if (calendarDay != null) {
            onDayTapped(calendarDay);
        }
    }

    /**
     * Rejects days before the start date or after the end date by comparing year, then month, then
     * day, with both bounds inclusive: a start of 10 May 2024 rejects 9 May and accepts 10 May.
     * In-range days are toggled, and apply decides whether the selection is written back to the
     * controller.
     */
    protected void applyDayTap(CalendarDay calendarDay, boolean apply) {
        Calendar min_cal = controller.getStartDate();
        Calendar max_cal = controller.getEndDate();

        // Setting the fields on the default lenient Calendar rolls out-of-range values over, so
        // the comparisons below use the normalised date.
        Calendar selected_cal = Calendar.getInstance();
        selected_cal.set(calendarDay.year, calendarDay.month, calendarDay.day);
        Log.i(TAG, "onDayTapped: calendarDay.year->" + calendarDay.year);
        Log.i(TAG, "onDayTapped: calendarDay.month->" + calendarDay.month);
        Log.i(TAG, "onDayTapped: calendarDay.day->" + calendarDay.day);
        int seleYear = selected_cal.get(Calendar.YEAR);
        int seleMonth = selected_cal.get(Calendar.MONTH);
        int seleDay = selected_cal.get(Calendar.DAY_OF_MONTH);
        int minYear = min_cal.get(Calendar.YEAR);
        int minMonth = min_cal.get(Calendar.MONTH);
        int minDay = min_cal.get(Calendar.DAY_OF_MONTH);
        int maxYear = max_cal.get(Calendar.YEAR);
        int maxMonth = max_cal.get(Calendar.MONTH);
        int maxDay = max_cal.get(Calendar.DAY_OF_MONTH);

        if (
                (seleYear < minYear) ||
                        (seleYear == minYear && seleMonth < minMonth) ||
                        (seleYear == minYear && seleMonth == minMonth && seleDay < minDay)) {
            return;
        }
        if ((seleYear > maxYear) ||
                (seleYear == maxYear && seleMonth > maxMonth) ||
                (seleYear == maxYear && seleMonth == maxMonth && seleDay > maxDay)) {
            return;
        }
        toggleDay(calendarDay);
        if (apply) {
            controller.setSelectedDays(selectedDays);
        }
    }

    protected void onDayTapped(CalendarDay calendarDay) {
        applyDayTap(calendarDay, true);
    }

    /**
     * A day already in the list is removed. Otherwise it is added only while the list is shorter
     * than getMaxSelectable: with a cap of 3 and three days chosen, a fourth tap shows a toast and
     * changes nothing.
     */
    public void toggleDay(CalendarDay day) {
        if (null == selectedDays) {
            selectedDays = new MultiSelectedDays<>();
        } else if (null == selectedDays.mSelectedDateList) {
            selectedDays.mSelectedDateList = new ArrayList<>();
        }
        if (selectedDays.mSelectedDateList.contains(day)) {
            selectedDays.mSelectedDateList.remove(day);
        } else {
            if (controller.getMaxSelectable() > selectedDays.mSelectedDateList.size()) {
                selectedDays.mSelectedDateList.add(day);
            } else {
                Toast.makeText(context, "最多可以选取" + controller.getMaxSelectable() + "个", Toast.LENGTH_SHORT).show();
            }
        }
        // Every month is rebound, because views receive the selection in bindMonth.
        notifyDataSetChanged();
    }

    public MultiSelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    /**
     * Regroups the flat day-to-count map by month, dropping any earlier grouping, then rebinds all
     * months so each shows its new counts.
     */
    public void setCountMap(HashMap<CalendarDay, Integer> countMap) {
        this.countMap = countMap;
        eventsByMonth.clear();
        for (Map.Entry<CalendarDay, Integer> entry : countMap.entrySet()) {
            CalendarMonth calendarMonth = new CalendarMonth(entry.getKey());
            if (eventsByMonth.containsKey(calendarMonth)) {
                eventsByMonth.get(calendarMonth).put(entry.getKey(), entry.getValue());
            } else {
                HashMap<CalendarDay, Integer> dayCount = new HashMap<>();
                dayCount.put(entry.getKey(), entry.getValue());
                eventsByMonth.put(calendarMonth, dayCount);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Serializable holder for the selected days; the list can be null, so readers check both the
     * holder and the list.
     */
    public static class MultiSelectedDays<K> implements Serializable {
        private static final long serialVersionUID = 3942549765282708300L;
        public ArrayList<K> mSelectedDateList;
    }

    /**
     * Wraps a month view, makes it fill its parent, and wires in the click listener it is given.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final MultiSelectMonthView monthView;

        public ViewHolder(View itemView, MultiSelectMonthView.OnDayClickListener click) {
            super(itemView);
            monthView = (MultiSelectMonthView) itemView;
            monthView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.MATCH_PARENT));
            monthView.setClickable(true);
            monthView.setOnDayClickListener(click);
        }
    }
}
