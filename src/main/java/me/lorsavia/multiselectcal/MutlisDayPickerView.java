/*
 * Shows the months as a vertical RecyclerView for multi-day picking. The constructor reads the
 * DayPickerView styled attributes and sets up a linear layout manager and a scroll listener.
 * setController then builds the adapter around the controller, attaches it, and scrolls to the
 * first selected day, or else to the start date. The adapter's isTouchable override reads this
 * view's touchable flag. getSelectedDays and setCountMap pass through to the adapter, so they need
 * setController to have run first.
 */
package me.lorsavia.multiselectcal;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.base.controller.MultiPickController;
import me.lorsavia.silkcal.R;

public class MutlisDayPickerView extends RecyclerView {

    public static final String TAG = "MutlisDayPickerView";
    protected Context context;
    protected int scrollPosition = 0;//当前滚动的位置
    protected int previousScrollPosition = 0;//上一次的滚动位置

    private OnScrollListener scrollListener;
    private boolean touchable = true;
    /**
     * Holds the last vertical scroll delta reported by the listener.
     */
    protected long scrollOffset;
    protected MultiSelectMonthAdapter adapter;
    private TypedArray attributes;
    private MultiPickController controller;

    public MutlisDayPickerView(Context context) {
        this(context, null);
    }

    public MutlisDayPickerView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public MutlisDayPickerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // In the layout editor the attribute reading, layout params and scroll setup are all
        // skipped, so attributes stays null.
        if (!isInEditMode()) {
            attributes = context.obtainStyledAttributes(attr, R.styleable.DayPickerView);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setOverScrollMode(OVER_SCROLL_NEVER);
            init(context);
        }
    }

    /**
     * The adapter is built only once and keeps the controller it was built with; later calls keep
     * that adapter and only rebind and rescroll.
     */
    public void setController(MultiPickController controller) {
        this.controller = controller;//获取日历的控制器
        updateAdapter();
        setAdapter(adapter);
        scrollToInitialPosition();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    private void scrollToInitialPosition() {
        // Scrolls to the first entry of the selection list when there is one, which need not be
        // the earliest date; otherwise to the start date.
        MultiSelectMonthAdapter.MultiSelectedDays<CalendarDay> selectedDays = controller.getSelectedDays();
        if (selectedDays == null || selectedDays.mSelectedDateList == null || selectedDays.mSelectedDateList.isEmpty()) {
            scrollToDate(controller.getStartDate());
        } else {
            scrollToDate(selectedDays.mSelectedDateList.get(0).calendar);
        }
    }

    /**
     * Maps a date to a row using 1-based months counted from the min date, clamping to 0 at or
     * before the min month and to the last row at or after the end date's month. Example: min
     * March 2024 and target July 2024 give 7 - 3 = 4; target February 2025 with the end in a later
     * year gives 12 + (2 - 3) = 11.
     */
    public void scrollToDate(Calendar calendar) {
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH) + 1;
        Calendar minDate = controller.getMinDate();
        int minYear = minDate.get(Calendar.YEAR);
        int minMonth = minDate.get(Calendar.MONTH) + 1;
        Calendar maxDate = controller.getEndDate();
        int maxYear = maxDate.get(Calendar.YEAR);
        int maxMonth = maxDate.get(Calendar.MONTH) + 1;
        int year = todayYear;
        int month = todayMonth;
        int position = 0;

        if (year < minYear) {
            Log.i(TAG, "scrollCalendar: 1");
        } else if (year == minYear) {
            if (month <= minMonth) {
                Log.i(TAG, "scrollCalendar: 2");
            } else {
                position = month - minMonth;
                Log.i(TAG, "scrollCalendar: 3");
            }
        } else if (year > maxYear) {//超出合法的年份
            position = adapter.getItemCount() - 1;
            Log.i(TAG, "scrollCalendar: 4");
        } else if (year == maxYear) {
            if (month >= maxMonth) {
                position = adapter.getItemCount() - 1;
                Log.i(TAG, "scrollCalendar: 5");
            } else {
                Log.i(TAG, "scrollCalendar: mAdapter.getItemCount () ->" + adapter.getItemCount());
                Log.i(TAG, "scrollCalendar: maxMonth:" + maxMonth);
                Log.i(TAG, "scrollCalendar: todayMonth:" + todayMonth);
                // In the end date's year, rows are counted back from the last one: an end in
                // December 2025 and a target in October 2025 give count - 1 - 2.
                position = adapter.getItemCount() - 1 - (maxMonth - todayMonth);
                Log.i(TAG, "scrollCalendar: 6");
            }
        } else {
            position = (year - minYear) * 12 + (month - minMonth);
            Log.i(TAG, "scrollCalendar: 7");
        }
        Log.i(TAG, "scrollCalendar: scrollToIndex-:" + position);
        final int scrollIndex = position;
        scrollToPosition(scrollIndex);
    }

    /**
     * 初始化滚动监听和布局管理器
     */
    public void init(Context context) {
        // Records only the vertical delta and copies scrollPosition into previousScrollPosition;
        // scroll callbacks with no child attached are ignored.
        scrollListener = new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                MultiSelectMonthView child = (MultiSelectMonthView) view.getChildAt(0);
                if (child == null) {
                    return;
                }
                scrollOffset = dy;
                previousScrollPosition = scrollPosition;
            }

            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
            }
        };
        // LinearLayoutManager's default vertical orientation stacks one month per row.
        setLayoutManager(new LinearLayoutManager(context));
        this.context = context;
        configureScrollView();
    }

    protected void updateAdapter() {
        if (adapter == null) {
            // The anonymous subclass makes touchability follow this view's flag, so setTouchable
            // applies the next time a month view draws.
            adapter = new MultiSelectMonthAdapter(getContext(), controller, attributes) {
                @Override
                public boolean isTouchable() {
                    return MutlisDayPickerView.this.touchable;
                }
            };
        }
        // Rebinds every month so it picks up the controller's current data.
        adapter.notifyDataSetChanged();
    }

    protected void configureScrollView() {
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(scrollListener);
        setFadingEdgeLength(0);
    }

    public MultiSelectMonthAdapter.MultiSelectedDays<CalendarDay> getSelectedDays() {
        return adapter.getSelectedDays();
    }

    public void setCountMap(HashMap<CalendarDay, Integer> countMap) {
        // The adapter regroups the counts by month and rebinds; invalidate also redraws this view.
        adapter.setCountMap(countMap);
        invalidate();
    }

    protected MultiPickController getController() {
        return controller;
    }

    protected TypedArray getTypedArray() {
        return this.attributes;
    }
}
