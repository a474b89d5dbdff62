/*
 * Shows a vertical list with no over-scroll, one month page per row, backed by a
 * SimpleMonthAdapter built from a DatePickerController. The constructor reads the DayPickerView
 * styled attributes and installs a LinearLayoutManager and a scroll listener. setController must
 * run next, because it creates and attaches the adapter and scrolls to the initial month. Most
 * later setters forward straight to that adapter, so calling them earlier fails on a null adapter.
 * Only the header options, the earliest-icon flag and the touchable flag are stored here and
 * picked up later.
 */
package me.lorsavia.silkcal;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.base.controller.DatePickerController;
import me.lorsavia.uitls.CalendarUtils;

public class DayPickerView extends RecyclerView  {
    public static final String TAG = "DayPickerView";
    protected SimpleMonthAdapter adapter;
    protected Context context;
    protected int currentScrollY = 0;
    protected int previousScrollY = 0;
    protected long scrollDistance;
    private String headerText;
    private Integer headerTextColor;
    private Integer headerTextSize;
    private DatePickerController controller;
    /**
     * Kept for the life of the view because the adapter, and each month view it creates, read
     * their styling from it.
     */
    private TypedArray styledAttributes;
    private int visaPeriodDays;
    private RecyclerView.OnScrollListener scrollListener;
    private boolean touchable = true;    // 是否可以点击/触摸
    /**
     * A Boolean so that null means it was never set, in which case the adapter keeps the value
     * from the styled attributes.
     */
    private Boolean showEarliestIcon;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor none of this runs, so no attributes, layout manager or scroll
        // listener are set up there.
        if (!isInEditMode()) {
            this.styledAttributes = context
                    .obtainStyledAttributes(attrs, R.styleable.DayPickerView);
            this.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            this.setOverScrollMode(OVER_SCROLL_NEVER);
            this.initScrolling(context);
        }
    }

    /**
     * Only stores the values. setupAdapter passes them on, and month views copy them when they are
     * created, so call this before setController.
     */
    public void setHeaderOptions(String text, Integer textColor, Integer textSize) {
        headerText = text;
        headerTextColor = textColor;
        headerTextSize = textSize;
    }

    public void setController(DatePickerController mController) {
        this.controller = mController;
        // Order matters: setupAdapter reads the controller just assigned, and the scroll
        // computation reads the attached adapter's item count.
        setupAdapter();
        this.setAdapter(adapter);
        scrollToInitialDay();
    }

    /**
     * Takes effect on the next draw without rebuilding the adapter, because the adapter created in
     * setupAdapter reads this field each time it is asked.
     */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * 滚动到初始选中日期
     */
    private void scrollToInitialDay() {
        // Falls back from the selected date to the controller's start date and then to today. When
        // the selected date is the start date's day, the start date is used.
        Calendar inDate = controller.getSelectedDate();
        if (inDate == null) {
            if(null != controller.getStartDate()){

                scrollToCalendar(controller.getStartDate());
            }else {
                scrollToToday();
            }

        } else {
            // 若和入境日期同天, 停在入境日期月份
            if (null != controller.getStartDate() && CalendarUtils.isSameDay(controller.getStartDate(), inDate)) {
                scrollToCalendar(controller.getStartDate());
            } else {
                scrollToCalendar(inDate);
            }
        }
    }

    public void scrollToToday() {
        Calendar today = Calendar.getInstance();
        scrollToCalendar(today);
    }

    /**
     * This may run before setController; the flag is then stored and applied when setupAdapter
     * creates the adapter.
     */
    public void setShowEarliestIcon(boolean showEarliestIcon) {
        this.showEarliestIcon = showEarliestIcon;
        if (adapter == null) {
            return;
        }
        adapter.setShowEarliestIcon(showEarliestIcon);
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs an existing adapter, so call it after setController. No refresh
     * is requested, so month pages pick the flag up when they are next bound.
     */
    public void setShowInsuranceEarliestIcon(boolean showInsuranceEarliestIcon) {
        adapter.setShowInsuranceEarliestIcon(showInsuranceEarliestIcon);
    }

    /**
     * Maps a date to an adapter position, with position 0 as the month of the controller's min
     * date and the last position as the month of its max date. Dates outside that span are clamped
     * to the first or last page.
     */
    public void scrollToCalendar(Calendar inDate) {
        int currentYear = inDate.get(Calendar.YEAR);
        int currentMonth = inDate.get(Calendar.MONTH) + 1;
        Calendar minCalendar = controller.getMinDate();
        int minYear = minCalendar.get(Calendar.YEAR);
        int minMonth = minCalendar.get(Calendar.MONTH) + 1;
        Calendar toCalendar = controller.getMaxDate();
        int todayYear = toCalendar.get(Calendar.YEAR);
        int todayMonth = toCalendar.get(Calendar.MONTH) + 1;
        int jumpPosition = 0;
        if (currentYear < minYear) {
            Log.i(TAG, "scrollCalendar: 1");
        } else {
            if (currentYear == minYear) {
                // A target in the min date's year, at or before its month, stays at page 0.
                if (currentMonth <= minMonth) {
                    Log.i(TAG, "scrollCalendar: 2");
                } else {
                    jumpPosition = currentMonth - minMonth;
                    Log.i(TAG, "scrollCalendar: 3");
                }
            } else {
                if (currentYear > todayYear) {
                    jumpPosition = adapter.getItemCount() - 1;
                    Log.i(TAG, "scrollCalendar: 4");
                } else {
                    if (currentYear == todayYear) {
                        if (currentMonth >= todayMonth) {
                            jumpPosition = adapter.getItemCount() - 1;
                            Log.i(TAG, "scrollCalendar: 5");
                        } else {
                            Log.i(TAG, "scrollCalendar: mAdapter.getItemCount () ->" + adapter.getItemCount());
                            Log.i(TAG, "scrollCalendar: maxMonth:" + todayMonth);
                            Log.i(TAG, "scrollCalendar: todayMonth:" + currentMonth);
                            // Counts back from the last page. With the max date in June and a
                            // target in February of the same year, the position is itemCount - 1 -
                            // 4.
                            jumpPosition = adapter.getItemCount() - 1 - (todayMonth - currentMonth);
                            Log.i(TAG, "scrollCalendar: 6");
                        }
                    } else {
                        // For a year strictly between min and max: min November 2023 and target
                        // February 2024 give 1 * 12 + (2 - 11) = 3, counting Nov, Dec, Jan, Feb.
                        jumpPosition = (currentYear - minYear) * 12 + (currentMonth - minMonth);
                    }
                }
            }
        }
        this.scrollToPosition(jumpPosition);
    }

    public void initScrolling(Context context) {
        this.scrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The adapter creates only month views, hence the cast. With no laid-out child
                // yet, the event is ignored.
                SimpleMonthView child = (SimpleMonthView) recyclerView.getChildAt(0);
                if (child == null) {
                    return;
                }
                // Records the last vertical delta in pixels.
                scrollDistance = dy;
                previousScrollY = currentScrollY;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
            }

        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        this.setLayoutManager(linearLayoutManager);
        this.context = context;
        // configureRecyclerView attaches the listener built above, so it must run after that
        // listener is assigned.
        this.configureRecyclerView();
    }

    protected void setupAdapter() {
        if(null == adapter) {
            // Created once per view. The anonymous override reports this view's touchable flag
            // live to each month view through getCalendarTouchable.
            adapter = new SimpleMonthAdapter(getContext(), controller, styledAttributes) {
                @Override
                public boolean isCalendarTouchable() {

                    return touchable;
                }

            };
            // Applied only when setShowEarliestIcon ran before the adapter existed. Otherwise the
            // styled attribute default stays.
            if (showEarliestIcon != null) {
                adapter.setShowEarliestIcon(showEarliestIcon);
            }
        }

        // Reapplied on every call, but month views copy these values only when they are created,
        // so views that already exist keep the old ones.
        adapter.setHeaderOptions(headerText, headerTextColor, headerTextSize);
        adapter.notifyDataSetChanged();
    }

    @SuppressWarnings("deprecation")
    protected void configureRecyclerView() {
        this.setVerticalScrollBarEnabled(false);
        // Uses the deprecated single-listener setter, which is why the warning is suppressed.
        this.setOnScrollListener(this.scrollListener);
        this.setFadingEdgeLength(0);
    }

    public SimpleMonthAdapter.SelectedDays<CalendarDay> getSelectedDays() {
        return adapter.getSelectedDays();
    }

    /**
     * Clears only the first selected day and, through the adapter, rebinds every page. The last
     * day is left as is.
     */
    public void clearSelectedDays() {
        adapter.setFirstSelectedDay(null);
    }

    /**
     * Replaces all event counts. The adapter regroups them by month and rebinds every page.
     */
    public void setCountMap(HashMap<CalendarDay, Integer> daysWithInvalidCount) {
        adapter.setDayEvents(daysWithInvalidCount);
        this.invalidate();
    }

    protected DatePickerController getController() {
        return controller;
    }

    protected TypedArray getTypedArray() {
        return styledAttributes;
    }

    /**
     * Needs the adapter. Month views copy this value only when created, so existing pages keep the
     * earlier count.
     */
    public void setVisaPeriodDays(int days) {
        visaPeriodDays = days;
        adapter.setVisaPeriodDays(visaPeriodDays);
    }
}
