/*
 * Shows a bottom-anchored dialog with year, month and day wheels limited to the range between two
 * dates. Each wheel holds only the values allowed by the choice above it, and firstMonth and
 * firstDay record the value at item 0, so a real month or day is that offset plus the wheel's
 * index. Turning the year refills months and then days, turning the month refills days, and each
 * refill keeps the previous value when it still fits, otherwise clamping it into the new range.
 * Confirm rebuilds the date from the three wheels and passes it to the handler, if one is still
 * set.
 */
package com.caltarel.ui.dialog.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year / month / day picker between two dates (yyyy-MM-dd). Confirming hands the chosen day to
 * the result handler.
 */
public class TimeSelector {

    /**
     * type is always 0 when called from confirm.
     */
    public interface ResultHandler {
        void handle(Calendar calendar, int type);
    }

    private static final String FORMAT = "yyyy-MM-dd";

    /**
     * Not final, because clearHandler can drop it.
     */
    private ResultHandler handler;
    private final Calendar start;
    private final Calendar end;
    private final Dialog dialog;
    private final TextView title;
    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    /** First month and day number shown by the month and day wheels. */
    private int firstMonth;
    /**
     * firstMonth counts from 0 like Calendar.MONTH, firstDay from 1; both change on every refill,
     * so a wheel index only means something alongside their current values.
     */
    private int firstDay;

    /**
     * @param startDate first selectable day, yyyy-MM-dd
     * @param endDate   last selectable day, yyyy-MM-dd
     * @param selected  day shown at first, yyyy-MM-dd (clamped into the range)
     * @param flag      every caller passes false; it changes nothing here
     */
    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate,
                        String selected, boolean flag) {
        this.handler = handler;
        this.start = parse(startDate);
        this.end = parse(endDate);
        Calendar current = parse(selected);
        // A selected day outside the range is replaced by a copy of the nearer bound, so the
        // wheels open inside the range.
        if (current.before(start)) {
            current = (Calendar) start.clone();
        } else if (current.after(end)) {
            current = (Calendar) end.clone();
        }

        dialog = new Dialog(context);
        // A window feature must be requested before content is set, so this comes before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_time_selector, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pinned to the bottom of the screen at full width.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        title = view.findViewById(R.id.time_selector_title);
        yearWheel = view.findViewById(R.id.time_selector_year);
        monthWheel = view.findViewById(R.id.time_selector_month);
        dayWheel = view.findViewById(R.id.time_selector_day);
        view.findViewById(R.id.time_selector_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.time_selector_confirm).setOnClickListener(v -> confirm());

        // One entry per year, both ends included: a range from 2020 to 2022 gives 3 items.
        String[] years = new String[end.get(Calendar.YEAR) - start.get(Calendar.YEAR) + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(start.get(Calendar.YEAR) + i);
        }
        yearWheel.setViewAdapter(new ArrayWheelAdapter<>(context, years));
        yearWheel.setCurrentItem(current.get(Calendar.YEAR) - start.get(Calendar.YEAR));
        // Months are filled before days because fillDays reads the month wheel's current index.
        fillMonths(current.get(Calendar.MONTH));
        fillDays(current.get(Calendar.DAY_OF_MONTH));
        yearWheel.addChangingListener((wheel, oldValue, newValue) -> {
            // The arguments are worked out before fillMonths replaces firstMonth, so they carry
            // the month and day shown for the previous year into the new one.
            fillMonths(firstMonth + monthWheel.getCurrentItem());
            fillDays(firstDay + dayWheel.getCurrentItem());
        });
        monthWheel.addChangingListener((wheel, oldValue, newValue) -> fillDays(firstDay + dayWheel.getCurrentItem()));
        yearWheel.setVisibleItems(7);
        monthWheel.setVisibleItems(7);
        dayWheel.setVisibleItems(7);
    }

    public void setTitleName(String name) {
        title.setText(name);
    }

    public void show() {
        dialog.show();
    }

    /** After this, confirming only closes the picker. */
    public void clearHandler() {
        handler = null;
    }

    private int selectedYear() {
        // The year wheel's index is an offset from the start year.
        return start.get(Calendar.YEAR) + yearWheel.getCurrentItem();
    }

    /** Months of the selected year inside the range; keeps month (0-based) when it is one. */
    private void fillMonths(int month) {
        int year = selectedYear();
        // With start 2023-03-10 and end 2024-06-20, 2023 offers months 3 to 12 (firstMonth 2) and
        // 2024 offers 1 to 6 (firstMonth 0).
        firstMonth = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
        int lastMonth = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
        monthWheel.setViewAdapter(new ArrayWheelAdapter<>(dialog.getContext(), numbers(firstMonth + 1, lastMonth + 1)));
        // Keeps the month when it fits: December (11) carried from 2023 into 2024 becomes min(11,
        // 5) - 0 = index 5, June; a month before firstMonth falls to index 0.
        monthWheel.setCurrentItem(Math.max(0, Math.min(month, lastMonth) - firstMonth));
    }

    /** Days of the selected month inside the range; keeps day when it is one. */
    private void fillDays(int day) {
        Calendar month = Calendar.getInstance();
        // Clearing first leaves only year, month and day 1 set, with no time of day, for the
        // length lookup and month comparisons.
        month.clear();
        month.set(selectedYear(), firstMonth + monthWheel.getCurrentItem(), 1);
        boolean startMonth = sameMonth(month, start);
        boolean endMonth = sameMonth(month, end);
        firstDay = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // Inside the range a month runs to its real length, so February 2024 gives 29.
        int lastDay = endMonth ? end.get(Calendar.DAY_OF_MONTH) : month.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setViewAdapter(new ArrayWheelAdapter<>(dialog.getContext(), numbers(firstDay, lastDay)));
        // A carried day 31 moved into a 30-day month lands on 30; a day before firstDay falls to
        // index 0.
        dayWheel.setCurrentItem(Math.max(0, Math.min(day, lastDay) - firstDay));
    }

    private void confirm() {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        // With firstMonth 2, month index 1 and firstDay 10, day index 5, this is April 15
        // (Calendar month 3) at midnight.
        picked.set(selectedYear(), firstMonth + monthWheel.getCurrentItem(), firstDay + dayWheel.getCurrentItem());
        // Closed before the handler runs, so the handler can open other UI without this dialog on
        // top.
        dialog.dismiss();
        if (handler != null) {
            handler.handle(picked, 0);
        }
    }

    private static boolean sameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    private static String[] numbers(int from, int to) {
        // A range where to is before from yields an empty array.
        String[] values = new String[Math.max(to - from + 1, 0)];
        for (int i = 0; i < values.length; i++) {
            // Two digits with ASCII numerals whatever the device locale, so 3 shows as 03.
            values[i] = String.format(Locale.US, "%02d", from + i);
        }
        return values;
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A readable date leaves the calendar at midnight of that day; a null or unreadable
            // one leaves it at the current moment, time of day included, which the range clamping
            // then compares.
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            // An unreadable date stands for today.
        }
        return calendar;
    }
}
