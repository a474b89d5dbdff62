package me.lorsavia.base;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.lorsavia.silkcal.R;
import me.lorsavia.uitls.DisplayUtils;

/**
 * Draws a single month's worth of calendar with the ability to select a
 * specific day.
 */
public class MouthView extends View {

    // These params can be set as
    // custom attributes for this View.
    protected static int defaultRowHeight = 40;

    // Radius of the selected day circle
    protected static int selectedDayRadius;

    // Radius of the drawn dots to fill the calendar
    protected static int eventDotRadius;

    /**
     * Subtracted from the title baselines, moving both titles up by this many pixels.
     */
    protected static int yOffset = 1;

    private static final String TAG = "MouthView";

    // Text sizes.
    protected static int dayTextSize;

    protected static int dayTypeTextSize;

    // Month title text size
    protected static int monthTextSize;

    // The month info text size Shown up after exceed out the selectable date
    protected static int monthInfoTextSize;

    // Day name text size
    protected static int dayNameTextSize;

    /**
     * All size fields are static, so they are shared by every MouthView. Each constructor
     * overwrites them, and the most recently built view's attributes apply to all instances.
     */
    protected static int headerHeight;

    protected static int titlePadding = 10;

    // Year title text size
    protected static int yearTitleTextSize;

    // Padding below the calendar grid
    protected static int bottomPadding;

    protected final int dayCellSize = 60;

    protected final long fadeDuration = 400;

    // the max number of rows in a month.
    protected int rowCount;

    protected int viewWidth;

    /**
     * Stays 0 until setCheckVisaPeriodDays is called, and isWithinVisaPeriod returns false for
     * anything below 3.
     */
    private int checkVisaPeriodDays;

    protected int previousDayColor;

    /**
     * -1 means no fade has started yet.
     */
    protected long animationStartTime = -1;

    protected int holidayColor;

    protected int fadeInAlpha;

    protected int fadeOutAlpha;

    // weekend color
    protected int weekendColor;

    // normal color
    protected int normalDayColor;

    // selected day background circle
    protected int selectedDayBackgroundColor;

    // selected day color
    protected int selectedDayTextColor;

    protected int currentDayColor;

    protected int currentDayBackgroundColor;

    protected int unselectedDayColor;

    protected Boolean enablePreviousDay;

    protected int todayTextColor;

    // Text colors of the header of calendar, plus the year title & current month color
    protected int monthNameColor;

    protected int yearTitleColor;

    protected int dayLabelColor;

    protected int dayNameColor;

    protected Boolean drawRoundRect;

    // Temporary variables.
    protected StringBuilder formatBuilder;

    // Holiday for display
    protected List<String> holidays;

    // Paint handles.
    protected Paint monthPaint;

    protected Paint selectedDayPaint;

    protected Paint currentDayPaint;

    protected Paint dayPaint;

    protected Paint dayNamePaint;

    // Month info text
    protected Paint monthInfoPaint;

    protected Paint dayTypePaint;

    protected Paint dayTypeSecondaryPaint;

    protected Paint yearTitlePaint;

    protected Paint linePaint;

    // First day of the week
    protected int firstDayOfWeek = Calendar.SUNDAY;

    protected int daysPerWeek = 7;

    // Today, or null to use the current date
    protected Calendar today;

    // Earliest selectable date
    protected Calendar minDate;

    // Latest displayable date
    protected Calendar lastDate;

    protected Calendar maxDate;

    // Scratch calendar for day of week lookups
    protected Calendar weekCalendar;

    protected int displayYear;

    protected int displayMonth;

    /**
     * Maps day of month to the number of events on that day.
     */
    protected Map<Integer, Integer> eventCounts = new HashMap<>();

    protected int dayOffset = 0;

    protected boolean isDragging = false;

    protected boolean isScrolling = false;

    protected int selectedDay = -1;

    // Number of days in the displayed month
    protected int daysInMonth = daysPerWeek;

    /**
     * Replaced in the constructor by the height derived from the calendar height attribute.
     */
    protected int rowHeight = defaultRowHeight;

    // Used to fade in the bottom text explain the status of the condition
    protected boolean fadingOut = false;

    // The first day of the month
    protected int firstDayOfMonth = 0;

    protected DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();

    protected Calendar auxCalendar;

    protected Calendar currentCalendar;

    // Current time
    protected Time nowTime;

    protected String dayNameFontFamily;

    protected String monthFontFamily;

    public String extraText;

    public Integer extraFirstValue;

    public Integer extraSecondValue;

    public MouthView(Context context, TypedArray attrs) {
        super(context);
        rowCount = 6;
        weekCalendar = Calendar.getInstance();
        auxCalendar = Calendar.getInstance();
        currentCalendar = Calendar.getInstance();
        nowTime = new Time(Time.getCurrentTimezone());
        nowTime.setToNow();

        Resources res = context.getResources();

        // Font families for day names and month text
        dayNameFontFamily = res.getString(R.string.sans_serif);
        monthFontFamily = res.getString(R.string.sans_serif);

        // Load the current day color
        currentDayColor = attrs.getColor(R.styleable.DayPickerView_colorCurrentDay,
                res.getColor(R.color.normal_day));

        // Load the month name color
        monthNameColor = attrs.getColor(R.styleable.DayPickerView_colorMonthName,
                res.getColor(R.color.normal_month));

        // Load the day label color
        dayLabelColor = res.getColor(R.color.month_day_label_text);

        // Load the day name color
        dayNameColor = attrs.getColor(R.styleable.DayPickerView_colorDayName,
                res.getColor(R.color.normal_day));

        // Load the normal day color
        normalDayColor = attrs.getColor(R.styleable.DayPickerView_colorNormalDay,
                res.getColor(R.color.normal_day));

        // Load the previous day color
        previousDayColor = attrs.getColor(R.styleable.DayPickerView_colorPreviousDay,
                res.getColor(R.color.normal_day));

        // Load the selected day background color
        selectedDayBackgroundColor = attrs.getColor(R.styleable.DayPickerView_colorSelectedDayBackground,
                res.getColor(R.color.selected_day_background));

        // Load the selected day text color
        selectedDayTextColor = attrs.getColor(R.styleable.DayPickerView_colorSelectedDayText,
                res.getColor(R.color.selected_day_text));

        // Load the weekend color
        weekendColor = res.getColor(R.color.weekends_day);

        // Load the holiday color
        holidayColor = res.getColor(R.color.holiday_color);

        // Whether to draw rounded rects
        drawRoundRect = attrs.getBoolean(R.styleable.DayPickerView_drawRoundRect, false);

        yearTitleColor = attrs.getColor(R.styleable.DayPickerView_color_year_title_text,
                res.getColor(R.color.year_title_color));

        // Load the background color for today, exactly just the circle color
        currentDayBackgroundColor = res.getColor(R.color.current_day_background);

        // Load the text color today
        todayTextColor = attrs.getColor(R.styleable.DayPickerView_today_text_color,
                res.getColor(R.color.today_text_color));

        // Load the unselected day color
        unselectedDayColor = attrs.getColor(R.styleable.DayPickerView_unselected_day_color,
                res.getColor(R.color.unselected_day_color));

        // Reusable builder for date formatting
        formatBuilder = new StringBuilder(50);

        // Text sized is scaled by density already
        Resources r = context.getResources();

        // The day text size in the grids
        dayTextSize = attrs.getDimensionPixelSize(
                R.styleable.DayPickerView_textSizeDay,
                r.getDimensionPixelSize(R.dimen.text_size_day));

        // The day type text size in the grids
        dayTypeTextSize = attrs.getDimensionPixelSize(
                R.styleable.DayPickerView_dayTypeSize,
                r.getDimensionPixelSize(R.dimen.day_type_size));

        // Month instruction text size in the top of the views
        monthTextSize = attrs.getDimensionPixelSize(
                R.styleable.DayPickerView_textSizeMonth,
                r.getDimensionPixelSize(R.dimen.text_size_month));

        // The day name text size
        dayNameTextSize = attrs.getDimensionPixelSize(
                R.styleable.DayPickerView_textSizeDayName,
                r.getDimensionPixelSize(R.dimen.text_size_day_name));

        // The header height
        headerHeight = attrs.getDimensionPixelOffset(
                R.styleable.DayPickerView_headerMonthHeight,
                r.getDimensionPixelOffset(R.dimen.header_month_height));

        selectedDayRadius = attrs.getDimensionPixelSize(R.styleable.DayPickerView_selectedDayRadius,
                r.getDimensionPixelOffset(R.dimen.selected_day_radius));

        // The size of year title
        yearTitleTextSize = attrs.getDimensionPixelSize(R.styleable.DayPickerView_textSizeYearTitle,
                r.getDimensionPixelSize(R.dimen.text_size_year_title));

        // The Radius of the small circle under the day.
        eventDotRadius = r.getDimensionPixelSize(R.dimen.event_dots_radius);

        // The text below in the bottom
        monthInfoTextSize = r.getDimensionPixelSize(R.dimen.month_info_text_size);

        // Bottom padding of 25dp
        bottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
                r.getDisplayMetrics());

        // Splits the configured calendar height, minus the header, evenly over six rows, the most
        // a month can need. This reads headerHeight, so it must run after headerHeight is loaded
        // above. Integer division drops the remainder: 400 - 50 gives 350 / 6 = 58.
        rowHeight = (attrs.getDimensionPixelSize(R.styleable.DayPickerView_calendarHeight,
                r.getDimensionPixelOffset(R.dimen.calendar_height)) - MouthView.headerHeight) / 6;

        enablePreviousDay = attrs.getBoolean(R.styleable.DayPickerView_enablePreviousDay, true);

        initPaints();
    }

    /**
     * Sets up the text and style properties for painting. Override this if you
     * want to use a different paint.
     */
    protected void initPaints() {
        monthPaint = new Paint();
        monthPaint.setFakeBoldText(false);
        monthPaint.setAntiAlias(true);
        monthPaint.setTextSize(monthTextSize);
        monthPaint.setTypeface(Typeface.create(monthFontFamily, Typeface.NORMAL));
        monthPaint.setColor(monthNameColor);
        monthPaint.setTextAlign(Align.CENTER);
        monthPaint.setStyle(Style.FILL);

        monthInfoPaint = new Paint();
        monthInfoPaint.setFakeBoldText(false);
        monthInfoPaint.setAntiAlias(true);
        monthInfoPaint.setTextSize(monthInfoTextSize);
        monthInfoPaint.setTypeface(Typeface.create(monthFontFamily, Typeface.NORMAL));
        monthInfoPaint.setColor(normalDayColor);
        // Replaces the typeface set two lines above, so the info text uses the default bold face.
        monthInfoPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        monthInfoPaint.setTextAlign(Align.CENTER);
        // Starts invisible; only updateFadeAnimation raises its alpha.
        monthInfoPaint.setAlpha(0);
        monthInfoPaint.setStyle(Style.FILL);

        selectedDayPaint = new Paint();
        selectedDayPaint.setFakeBoldText(false);
        selectedDayPaint.setAntiAlias(true);
        selectedDayPaint.setColor(selectedDayBackgroundColor);
        selectedDayPaint.setTextAlign(Align.CENTER);
        selectedDayPaint.setStyle(Style.FILL);

        currentDayPaint = new Paint();
        currentDayPaint.setFakeBoldText(false);
        currentDayPaint.setAntiAlias(true);
        currentDayPaint.setColor(currentDayBackgroundColor);
        currentDayPaint.setTextAlign(Align.CENTER);
        currentDayPaint.setStyle(Style.FILL);

        dayNamePaint = new Paint();
        dayNamePaint.setAntiAlias(true);
        dayNamePaint.setTextSize(dayNameTextSize);
        dayNamePaint.setColor(dayLabelColor);
        dayNamePaint.setTypeface(Typeface.create(dayNameFontFamily, Typeface.NORMAL));
        dayNamePaint.setStyle(Style.FILL);
        dayNamePaint.setTextAlign(Align.CENTER);
        dayNamePaint.setFakeBoldText(false);

        dayPaint = new Paint();
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(dayTextSize);
        dayPaint.setStyle(Style.FILL);
        dayPaint.setTextAlign(Align.CENTER);
        dayPaint.setFakeBoldText(false);

        dayTypePaint = new Paint();
        dayTypePaint.setAntiAlias(true);
        dayTypePaint.setTextSize(dayTypeTextSize);
        dayTypePaint.setStyle(Style.FILL);
        dayTypePaint.setTextAlign(Align.CENTER);
        dayTypePaint.setFakeBoldText(false);

        dayTypeSecondaryPaint = new Paint();
        dayTypeSecondaryPaint.setAntiAlias(true);
        dayTypeSecondaryPaint.setTextSize(dayTypeTextSize);
        dayTypeSecondaryPaint.setStyle(Style.FILL);
        dayTypeSecondaryPaint.setTextAlign(Align.CENTER);
        dayTypeSecondaryPaint.setFakeBoldText(false);

        yearTitlePaint = new Paint();
        yearTitlePaint.setAntiAlias(true);
        yearTitlePaint.setTextSize(yearTitleTextSize);
        yearTitlePaint.setStyle(Style.FILL);
        yearTitlePaint.setTextAlign(Align.CENTER);
        yearTitlePaint.setFakeBoldText(false);
        yearTitlePaint.setColor(yearTitleColor);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(getContext().getResources().getColor(R.color.line_color));

    }

    /**
     * Calculates the number of rows for the month
     *
     * @return The week number.
     */
    protected int computeWeekRows() {
        // Ceiling division of leading blanks plus days by the week length. Example: offset 3 with
        // 31 days gives 34 / 7 = 4, remainder 6, so 5 rows. Offset 0 with 28 days gives exactly 4
        // rows.
        return (getFirstDayOffset() + daysInMonth) / daysPerWeek
                + ((getFirstDayOffset() + daysInMonth) % daysPerWeek > 0 ? 1 : 0);
    }

    /**
     * Calculates and returns the first day offset with the provided first day
     * of the week.
     * <p>
     * The offset will be <tt>[0, {@link #daysPerWeek}]</tt>.
     *
     * @return A zero-based offset representing the first day of the month for
     * the first day of the week.
     */
    protected int getFirstDayOffset() {
        // Wraps the weekday of the month's first day around the week start. Both are Calendar
        // weekday constants (1 to 7), so the result is 0 to 6. Example: a month starting on
        // Wednesday (4) with a Sunday (1) week start gives 3. A month starting on Sunday (1) with
        // a Monday (2) week start gives 7 + 1 - 2 = 6.
        int dayOffset = firstDayOfMonth < firstDayOfWeek ? daysPerWeek + firstDayOfMonth : firstDayOfMonth;
        return dayOffset - firstDayOfWeek;
    }


    public void setDayExtras(String extraText, Integer first, Integer second) {
        this.extraText = extraText;
        extraFirstValue = first;
        extraSecondValue = second;
    }

    /**
     * Draws the month title. e.g. "1月"
     *
     * @param canvas The canvas to draw on.
     */
    protected void drawMonthName(Canvas canvas) {

        StringBuilder builder = new StringBuilder(getMonthString().toLowerCase());
        // getMonthString never returns an empty string, so index 0 always exists.
        builder.setCharAt(0, Character.toUpperCase(builder.charAt(0)));
        int measuredWidth = getMeasuredWidth();
        float textNameWidth = monthPaint.measureText(builder.toString());
        int textXPosition = (int) ((measuredWidth - getPaddingLeft() - getPaddingRight() -
                textNameWidth) / 2);

        // headerHeight / 18 is divided first, then multiplied. A 54 px header adds 18, while a 50
        // px header adds only 12.
        int textYPosition = (rowHeight + dayTextSize) / 2 - yOffset + (MouthView.headerHeight / 18) * 6;
        canvas.drawText(builder.toString(), textXPosition, textYPosition, monthPaint);
    }

    /**
     * Draw Year Title, like "/ 2017"
     *
     * @param canvas
     */
    protected void drawYearTitle(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        float textNameWidth = monthPaint.measureText(getYearTitleText());
        // Shifts right of centre by half the text width measured with monthPaint, then back by 10
        // dp, to sit beside the month name.
        int textXPosition = (int) ((measuredWidth - getPaddingLeft() - getPaddingRight() +
                textNameWidth) / 2) - DisplayUtils.dp2px(getContext(), 10);

        // Uses the same baseline formula as the month name, so the two titles share one text line.
        int textYPosition = (rowHeight + dayTextSize) / 2 - yOffset + (MouthView.headerHeight / 18) * 6;
        canvas.drawText(getYearTitleText(), textXPosition, textYPosition, yearTitlePaint);
    }

    protected String getYearTitleText() {
        return "/ " + String.valueOf(currentCalendar.get(Calendar.YEAR));
    }

    /**
     * Gets the month and year string to display the month. e.g. "January 2017"
     *
     * @return The month and year string.
     */
    protected String getMonthAndYearString() {
        formatBuilder.setLength(0);
        long millis = currentCalendar.getTimeInMillis();

        // Start and end are the same instant, so the range formats as a single date. With no month
        // day shown, only the month and year appear.
        return DateUtils.formatDateRange(getContext(), millis, millis,
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_NO_MONTH_DAY
                        | DateUtils.FORMAT_SHOW_YEAR);
    }

    private String getMonthString() {
        // Calendar.MONTH is zero-based; adding 1 gives 1 to 12.
        return (currentCalendar.get(Calendar.MONTH) + 1) + "月";
    }

    /**
     * Calculate whether the day of the displayed month is the given time's day
     *
     * @param day
     * @param time
     * @return
     */
    protected boolean isSameDay(int day, Time time) {
        // displayMonth must be zero-based, like Time.month.
        return displayYear == time.year
                && displayMonth == time.month
                && day == time.monthDay;
    }

    /**
     * compare time
     *
     * @param day
     * @param time
     * @return
     */
    protected boolean isBeforeDay(int day, Time time) {
        // Compares year first, then month, then day. Any earlier year is before regardless of
        // month.
        return displayYear < time.year
                || (displayYear == time.year
                && (displayMonth < time.month || displayMonth == time.month && day < time.monthDay));
    }

    public boolean isWithinNextTwoDays(int day) {
        // Compute the two dates in milliseconds
        Calendar today = this.today;

        if (today == null) {
            today = Calendar.getInstance();
        }

        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH);
        int currentDay = today.get(Calendar.DAY_OF_MONTH);
        // All three values are taken at the start of their day, so only the date takes part in
        // the comparison.
        long millis1 = startOfDayMillis(currentYear, currentMonth, currentDay);

        int day1Year = currentCalendar.get(Calendar.YEAR);
        int day1Month = currentCalendar.get(Calendar.MONTH);
        // compare only day
        currentCalendar.set(day1Year, day1Month, day);
        long millis2 = startOfDayMillis(day1Year, day1Month, day);
        Calendar afterTwoDays = Calendar.getInstance();
        afterTwoDays.clear();
        afterTwoDays.set(currentYear, currentMonth, currentDay);
        // The window runs from today through two days later, inclusive. add() rolls over month and
        // year ends, so 30 Jan gives 1 Feb.
        afterTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        long millis3 = afterTwoDays.getTime().getTime();
        return (millis1 <= millis2) && (millis2 <= millis3);
    }

    /**
     * Calculate whether the date is on or after the end of the visa period
     * counted from today. Always false when the period is shorter than 3 days.
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public boolean isWithinVisaPeriod(int year, int month, int day) {

        // Compute the two dates in milliseconds
        Calendar today = this.today;

        if (today == null) {
            today = Calendar.getInstance();
        }


        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH);
        int currentDay = today.get(Calendar.DAY_OF_MONTH);

        Calendar betweenCalendar = Calendar.getInstance();
        betweenCalendar.set(currentYear, currentMonth, currentDay);

        // add() rolls over month and year ends: 20 Dec plus 30 days gives 19 Jan of the next year.
        // The month argument compared below must be zero-based like Calendar.MONTH.
        betweenCalendar.add(Calendar.DAY_OF_MONTH, checkVisaPeriodDays);

        if (checkVisaPeriodDays < 3) {
            return false;
        }

        int betweenYear = betweenCalendar.get(Calendar.YEAR);
        int betweenMonth = betweenCalendar.get(Calendar.MONTH);
        int betweenMonthDay = betweenCalendar.get(Calendar.DAY_OF_MONTH);

        // True when the boundary date is on or before the given date. Example: today 10 Jan with a
        // 30-day period gives a boundary of 9 Feb, so 9 Feb and every later date return true.
        return (betweenYear < year) || (betweenYear == year && betweenMonth < month)
                || (betweenYear == year && betweenMonth == month && betweenMonthDay <= day);
    }


    /**
     * Calculate whether the in past
     *
     * @param day
     * @return
     */
    protected boolean isPastDay(int day) {
        // Compute the two dates in milliseconds
        Calendar today = this.today;

        if (today == null) {
            today = Calendar.getInstance();
        }

        int mCurrentYear = today.get(Calendar.YEAR);
        int mCurrentMonth = today.get(Calendar.MONTH);

        int week = currentCalendar.get(Calendar.YEAR);
        int week1 = currentCalendar.get(Calendar.MONTH);

        int mCurrentDay = today.get(Calendar.DAY_OF_MONTH);

        // The day is compared only when year and month match today's; any earlier month counts as
        // entirely past.
        return (week < mCurrentYear)
                || (week == mCurrentYear && (week1 < mCurrentMonth || week1 == mCurrentMonth
                && day < mCurrentDay));
    }

    /**
     * Calculate whether the day is before the min date
     *
     * @param day
     * @return
     */
    protected boolean isBeforeMinDate(int day) {
        // Compute the two dates in milliseconds
        Calendar minDateyet = minDate;
        // With no minimum set, the current date is the minimum, so every earlier day counts as
        // before it.
        minDateyet = minDateyet == null ? Calendar.getInstance() : minDateyet;

        int currentYear = minDateyet.get(Calendar.YEAR);
        int currentMonth = minDateyet.get(Calendar.MONTH);
        int currentDay = minDateyet.get(Calendar.DAY_OF_MONTH);

        int week = currentCalendar.get(Calendar.YEAR);
        int week1 = currentCalendar.get(Calendar.MONTH);
        return (week < currentYear) || (week == currentYear && week1 < currentMonth)
                || (week == currentYear && week1 == currentMonth && day < currentDay);
    }

    /**
     * Draw the dots for number of event in each day
     *
     * @param x
     * @param y
     * @param count
     * @param canvas
     */
    protected void drawEventDots(int x, int y, int count, Canvas canvas) {
        // One dot is centred, two are split evenly, and every other count falls to three dots,
        // zero and negatives included. Callers must decide whether to draw at all.
        switch (count) {
            case 1:
                // Dots sit 16/5 of a radius below the anchor point. Neighbouring centres are 8/5
                // (two dots) or 16/5 (three dots) of a radius apart, so the circles never touch.
                // Integer math: radius 3 gives an offset of 48 / 5 = 9.
                canvas.drawCircle(x, y + eventDotRadius * 16 / 5, eventDotRadius, currentDayPaint);
                break;
            case 2:
                // bottom left
                canvas.drawCircle(x - eventDotRadius * 8 / 5, y + eventDotRadius * 16 / 5, eventDotRadius, currentDayPaint);
                // bottom right
                canvas.drawCircle(x + eventDotRadius * 8 / 5, y + eventDotRadius * 16 / 5, eventDotRadius,
                        currentDayPaint);
                break;
            default:
                // bottom left
                canvas.drawCircle(x - eventDotRadius * 16 / 5, y + eventDotRadius * 16 / 5, eventDotRadius, currentDayPaint);
                // bottom right
                canvas.drawCircle(x + eventDotRadius * 16 / 5, y + eventDotRadius * 16 / 5, eventDotRadius,
                        currentDayPaint);
                // bottom center
                canvas.drawCircle(x, y + eventDotRadius * 16 / 5, eventDotRadius, currentDayPaint);
                break;
        }
    }


    /**
     * Indicates whether the specified day is after the last date of the
     * view's calendar, which defaults to one year from now.
     *
     * @param day The {@link Calendar#DAY_OF_MONTH} value to check.
     * @return {@code true} if the day is out of range.
     */
    protected boolean isAfterMaxDate(int day) {
        // Uses lastDate; isAfterEndDate uses maxDate. Both default to one year from now, and the
        // limit day itself is still in range because the test is strict.
        Calendar maxDatetmp = lastDate;

        if (maxDatetmp == null) {
            maxDatetmp = Calendar.getInstance();
            maxDatetmp.add(Calendar.YEAR, 1);
        }

        int maxYear = maxDatetmp.get(Calendar.YEAR);
        int maxMonth = maxDatetmp.get(Calendar.MONTH);
        int maxDay = maxDatetmp.get(Calendar.DAY_OF_MONTH);

        int week = currentCalendar.get(Calendar.YEAR);
        int week1 = currentCalendar.get(Calendar.MONTH);
        return (week > maxYear) || (week == maxYear && week1 > maxMonth)
                || (week == maxYear && week1 == maxMonth && day > maxDay);
    }

    /**
     * Check whether after allowed max date
     *
     * @param day
     * @return
     */
    protected boolean isAfterEndDate(int day) {
        Calendar maxDateTmp = maxDate;
        if (maxDateTmp == null) {
            maxDateTmp = Calendar.getInstance();
            maxDateTmp.add(Calendar.YEAR, 1);
        }

        int maxYear = maxDateTmp.get(Calendar.YEAR);
        int maxMonth = maxDateTmp.get(Calendar.MONTH);
        int maxDay = maxDateTmp.get(Calendar.DAY_OF_MONTH);
        int current = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);

        return (current > maxYear) || (current == maxYear && currentMonth > maxMonth)
                || (current == maxYear && currentMonth == maxMonth && day > maxDay);
    }

    protected void drawBottomLine(Canvas canvas) {
        // A 1 px line across the bottom edge, inset 15 dp on each side.
        canvas.drawRect(DisplayUtils.dp2px(getContext(), 15), getMeasuredHeight() - 1,
                getMeasuredWidth() - DisplayUtils.dp2px(getContext(), 15), getMeasuredHeight(), linePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; height is always rows times row height plus header and
        // bottom padding. Example: 6 × 58 + 50 + 75 = 473 px.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight * rowCount + headerHeight + bottomPadding);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
    }

    /**
     * reset to 6 rows for default
     */
    public void reset() {
        // Returns to the six-row maximum and clears event counts. requestLayout makes onMeasure
        // recompute the height.
        rowCount = 6;
        eventCounts.clear();
        requestLayout();
    }


    protected void updateFadeAnimation() {
        // fading out month info & opening up day view
        long currentTime = System.currentTimeMillis();
        long timePassed = currentTime - animationStartTime;
        // The multiplication happens on a long before the division, so small elapsed times do not
        // truncate to 0. Example: 200 ms of 400 gives 255 × 200 / 400 = 127.
        int alphaIncr = (int) (255 * timePassed / fadeDuration);
        // update alpha of fading out text
        fadeOutAlpha = 255 - alphaIncr;
        // A start time of -1 means no fade has begun, so the fading-out text stays fully hidden.
        if (fadeOutAlpha < 0 || animationStartTime == -1)
            fadeOutAlpha = 0;
        // update alpha of fading in month
        fadeInAlpha = alphaIncr;
        if (fadeInAlpha > 255)
            fadeInAlpha = 255;

        if (fadingOut) {
            // set alpha of new month
            monthInfoPaint.setAlpha(fadeInAlpha);
            // Dims the title, the selection and today circles, and the day names to roughly a
            // third of full opacity while the info text shows. The else branch restores full 255.
            monthPaint.setAlpha(82);
            selectedDayPaint.setAlpha(82);
            currentDayPaint.setAlpha(82);
            dayNamePaint.setAlpha(82);

        } else {
            // set alpha of old month
            monthInfoPaint.setAlpha(fadeOutAlpha);
            monthPaint.setAlpha(255);
            selectedDayPaint.setAlpha(255);
            currentDayPaint.setAlpha(255);
            dayNamePaint.setAlpha(255);
        }
        // Re-posts about every 16 ms, near 60 frames per second. It stops on the first frame at or
        // past fadeDuration, whose alpha values have already been clamped.
        if (timePassed < fadeDuration) {
            // Keep on animating
            postInvalidateDelayed(16);
        }
    }

    public void setEventSymbols(HashMap<CalendarDay, Integer> eventSymbols) {
        this.eventCounts.clear();
        for (Map.Entry<CalendarDay, Integer> entry : eventSymbols.entrySet()) {
            // Only the day of month is kept as the key; the key's year and month are dropped. Two
            // keys with the same day overwrite each other, and which one wins depends on HashMap
            // iteration order. This does not invalidate the view.
            this.eventCounts.put(entry.getKey().getDay(), entry.getValue());
        }
    }

    protected DayType getDayType(int year, int month, int day) {
        if (holidays != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(year);
            builder.append("-");
            // Builds "yyyy-MM-dd" to match the holiday strings. The month argument is zero-based,
            // so month 0, day 5 gives "-01-05" after the year.
            builder.append(padTwoDigits(month+1));
            builder.append("-");
            builder.append(padTwoDigits(day));
            for (String holiday : holidays) {
                if (TextUtils.equals(builder.toString(), holiday)) {
                    // weekCalendar is scratch state and is overwritten on every holiday match.
                    weekCalendar.set(year, month, day);
                    int currentDay = weekCalendar.get(Calendar.DAY_OF_WEEK);
                    /**
                     * Saturday is 7, Sunday is 1
                     */
                    if (currentDay == Calendar.SUNDAY || currentDay == Calendar.SATURDAY) {
                        return DayType.weekend;
                    } else {

                        return DayType.holiday;
                    }
                }

            }
            // With no holiday list, or no match, every date is a work day.
            return DayType.work;
        } else {
            return DayType.work;
        }
    }

    public void setCheckVisaPeriodDays(int checkVisaPeriodDays) {
        this.checkVisaPeriodDays = checkVisaPeriodDays;
    }

    /**
     * Whether the calendar is touchable, default is {@code true}.
     * Child class should override this method if it's not touchable
     */
    protected boolean getCalendarTouchable() {
        return true;
    }

    private static long startOfDayMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    protected String padTwoDigits(int value) {
        // Pads single digits only: 5 gives "05", 12 stays "12".
        return value < 10 ? "0" + String.valueOf(value) : String.valueOf(value);
    }
}
