/*
 * Draws one month grid on a canvas and turns a finger lift into a CalendarDay for its listener,
 * using state and helpers inherited from MouthView. setMonthParams supplies the selection, month
 * and year, computes the first weekday and the days in the month, and marks the day that matches
 * nowTime. onDraw then paints the grid, month name, year title and bottom line. Each day's look is
 * decided by its DayType, whether it is in the selection, and the range checks for past, min, max
 * and end dates.
 */
package me.lorsavia.multiselectcal;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.base.DayType;
import me.lorsavia.base.MouthView;
import me.lorsavia.silkcal.R;
import me.lorsavia.uitls.CalendarUtils;
import me.lorsavia.uitls.DisplayUtils;

/**
 * 这个是用于绘制日历的核心部分
 */
class MultiSelectMonthView extends MouthView {


    private static final String TAG = "MultiSelectMonthView";

    public interface OnDayClickListener {//单日期选择的回调接口，回调只有点选日期一个功能。
        void onDayClick(MultiSelectMonthView view, CalendarDay day);
    }

    /**
     * Set by setMonthParams; null or an empty list means no day is drawn as selected.
     */
    protected MultiSelectMonthAdapter.MultiSelectedDays<CalendarDay> selectedDays;
    protected OnDayClickListener listener;

    public MultiSelectMonthView(Context context, TypedArray attr) {
        super(context, attr);
        Resources res = getResources();

        // Weekend and holiday text both start in the unselected colour, assigned after the parent
        // constructor has run.
        weekendColor = res.getColor(R.color.unselected_day_color);
        holidayColor = res.getColor(R.color.unselected_day_color);
    }

    private void notifyDayClick(
            CalendarDay day) {
        // 本月中今天之前的日期不可选择，除非允许选择之前的日期
        if (listener != null) {

            // With nowTime on the 15th of the shown month, a tap on the 14th is dropped, while the
            // 15th or any day of another month passes; enablePreviousDay lifts the check.
            if (enablePreviousDay || day.month != nowTime.month || day.year != nowTime.year || day.day >= nowTime.monthDay) {
                listener.onDayClick(this, day);
            }

        }
    }

    protected void drawMonth(Canvas canvas) {
        // Baseline of the first row: half of row height plus text size, moved up by yOffset and
        // down past the header; each wrapped row adds rowHeight.
        int y = (rowHeight + dayTextSize) / 2 - yOffset + headerHeight;
        // Half a column width, taken from the side-padding field dayOffset before the local of the
        // same name hides it: viewWidth 720, padding 10 and 7 days give 700 / 14 = 50, and a day
        // in column c is centred at 50 * (1 + 2c) + 10, so 60, 160, 260.
        int paddingDay = (viewWidth - dayOffset * 2) / (2 * daysPerWeek);
        // From here dayOffset is the column of the day being drawn, starting at the weekday offset
        // of the 1st.
        int dayOffset = getFirstDayOffset();
        int day = 1;
        while (day <= daysInMonth) {
            //总体而言还是依次绘制当月的每一天，而绘制部分需要考虑的就是边缘效果之类的问题。
            DayType type = getDayType(displayYear, displayMonth, day);
            CalendarDay calendarDay = new CalendarDay(displayYear, displayMonth, day);
            int x = paddingDay * (1 + dayOffset * 2) + this.dayOffset;
            //如果用户没有选中任何一天，那么绘制当前日期的特殊背景
            if (hasNoSelection()) {
                drawDayBackground(canvas, y, day, x);
            } else {
                //画选中的日期
                if (selectedDays.mSelectedDateList.contains(calendarDay)) {
                    // A selected day gets a filled rounded square when drawRoundRect is set.
                    // Otherwise it gets a circle, but only while the calendar is touchable, and no
                    // shape at all when it is not.
                    if (drawRoundRect) {
                        canvas.drawRoundRect(new RectF(x - selectedDayRadius, y - dayTextSize / 3 - selectedDayRadius, x + selectedDayRadius, y - dayTextSize / 3 + selectedDayRadius), 10f, 10f, selectedDayPaint);
                    } else if (getCalendarTouchable()) {
                        canvas.drawCircle(x, y - (dayTextSize / 3), selectedDayRadius, selectedDayPaint);
                    }
                } else {
                    drawDayBackground(canvas, y, day, x);
                }
            }

            drawDayText(canvas, y, day, x, type, calendarDay);//写日期

            drawDaySymbol(canvas, y, day, getDaySymbol(type), x, type, calendarDay);//写节假日描述

            //手动递增天和换行，所有绘图操作完毕
            dayOffset++;
            if (dayOffset == daysPerWeek) {
                dayOffset = 0;
                y += rowHeight;
            }
            day++;
        }
    }

    /**
     * The today marker, a bar 12dp wide and 1dp tall under the number, takes priority. Any other
     * day shows dots when eventCounts has a positive count for it; a missing entry counts as zero.
     */
    private void drawDayBackground(Canvas canvas, int y, int day, int x) {
        if (isDragging && selectedDay == day) {
            canvas.drawRect(x - DisplayUtils.dpToPx(getContext(), 6), y - DisplayUtils.dpToPx(getContext(), 14) + dayTextSize, x + DisplayUtils.dpToPx(getContext(), 6), y - DisplayUtils.dpToPx(getContext(), 13) + dayTextSize, currentDayPaint);
        }else{
            int eventCount = eventCounts.get(day) == null ? 0 : eventCounts.get(day);
            // draw event dots
            if (eventCount > 0) {
                drawEventDots(x, y, eventCount, canvas);
            }
        }
    }

    /**
     * Later rules override earlier ones: first the type colour, then white for selected days, then
     * the unselected colour for days that isPastDay or isAfterMaxDate flags, which wins even over
     * selection.
     */
    private void drawDayText(Canvas canvas, int y, int day, int x, DayType type, CalendarDay calendarDay) {
        //绘制日期文字的颜色，可能是普通日期颜色、周末颜色或节假日颜色
        if (type == DayType.weekend) {
            dayPaint.setColor(weekendColor);
        }
        else if (type == DayType.holiday) {
            dayPaint.setColor(holidayColor);
        }
        else {
            dayPaint.setColor(normalDayColor);
        }
        //如果是被选中的日期就强制设置成白色
        if (!hasNoSelection()) {
            if (selectedDays.mSelectedDateList.contains(calendarDay)) {
                dayPaint.setColor(Color.WHITE);
            }
        }
        if (isPastDay(day) || isAfterMaxDate(day)) {
            //不可选的日期
            dayPaint.setColor(unselectedDayColor);
            if (type != DayType.work) {
                dayTypePaint.setColor(unselectedDayColor);
            } else {
                dayTypePaint.setColor(Color.TRANSPARENT);
            }
        }
        // Alpha 82 of 255 dims the text while fadingOut is set; otherwise the text is fully
        // opaque.
        if (fadingOut) {
            dayPaint.setAlpha(82);
        }
        else {
            dayPaint.setAlpha(255);
        }
        String s = String.format("%d", day);
        //将日期数字绘制到日历上
        canvas.drawText(s, x, y, dayPaint);
    }

    /**
     * Work days get an empty string, so the label drawn under them has no text.
     */
    private String getDaySymbol(DayType type) {
        String symbol = "";//绘制一个简单的描述节假日的文字
        if (type == DayType.weekend) {
            symbol = "休";
        } else if (type == DayType.holiday) {
            symbol = "假";
        }
        return symbol;
    }

    /**
     * The circle's colour follows the day type, but work days and days flagged by isAfterEndDate
     * or isBeforeMinDate get a transparent circle. Selected days skip both the circle and the
     * symbol, leaving only the selection shape drawn in drawMonth.
     */
    private void drawDaySymbol(Canvas canvas, int y, int day, String symbol, int x, DayType type, CalendarDay calendarDay) {
        //绘制节假日标志的圆形圈和文字
        if (type == DayType.weekend) {
            dayTypePaint.setColor(weekendColor);
        }
        else if (type == DayType.holiday) {
            dayTypePaint.setColor(holidayColor);
        } else {
            dayTypePaint.setColor(Color.TRANSPARENT);
        }
        if (isAfterEndDate(day) || isBeforeMinDate(day)) {
            dayTypePaint.setColor(Color.TRANSPARENT);
        }
        if (hasNoSelection() || !selectedDays.mSelectedDateList.contains(calendarDay)) {
            //绘制日历上的圆圈背景
            drawCircleBackground(canvas, y, x);
            // The same paint is recoloured for the label: white for a non-empty symbol,
            // transparent otherwise.
            dayTypePaint.setColor(!TextUtils.isEmpty(symbol) ? Color.WHITE : Color.TRANSPARENT);
            canvas.drawText(symbol, x, y + dayTextSize - DisplayUtils.dpToPx(getContext(), 2), dayTypePaint);
        }
    }

    private void drawCircleBackground(Canvas canvas, int y, int x) {
        // The radius is a fixed 18 pixels, unlike the dp-scaled vertical offset.
        canvas.drawCircle(x, y + dayTextSize - DisplayUtils.dpToPx(getContext(), 6), 18.0F, dayTypePaint);
    }

    /**
     * True when the holder is null, its list is null, or the list is empty; callers test it before
     * calling contains.
     */
    private boolean hasNoSelection() {
        return selectedDays == null || selectedDays.mSelectedDateList == null || selectedDays.mSelectedDateList.isEmpty();
    }

    public CalendarDay getDayAtPoint(float x, float y) {
        //翻译意识就是通过手指的按下时的位置，获取日期。而且在实际获取中做了特定的意义，在某个日历的上下左右padding的区域内的按下都无效
        final int paddingX = dayOffset;
        if (x < paddingX || x > viewWidth - dayOffset) {
            return null;
        } else {
            final int yCoordinate = (int) (y - headerHeight);
            if (yCoordinate < 0) {
                return null;
            }
            final int row = yCoordinate / rowHeight;
            // The column is the touch's share of the inner width times the days per week:
            // viewWidth 720, padding 10 and x 175 give 165 * 7 / 700 = 1. With the 1st in column
            // 3, day = 1 - 3 + 1 = -1, and in row 2 that becomes -1 + 14 = 13.
            int column = (int) ((x - paddingX) * daysPerWeek / (viewWidth - dayOffset - paddingX));
            int day = column - getFirstDayOffset() + 1;
            day += row * daysPerWeek;
            // Returns null for day numbers outside the month, which covers the blank cells before
            // the 1st and after the last day; the month range check runs before getDaysInMonth.
            if (displayMonth > 11 || displayMonth < 0 || CalendarUtils.getDaysInMonth(displayMonth, displayYear) < day || day < 1) {
                return null;
            }
            return new CalendarDay(displayYear, displayMonth, day);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The white fill covers the canvas first, then the grid is drawn, then the titles and
        // bottom line go on top.
        canvas.drawColor(Color.WHITE);
        updateFadeAnimation();
        drawMonth(canvas);
        drawMonthName(canvas);
        drawYearTitle(canvas);
        drawBottomLine(canvas);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent: ---------------xxxxx");
        // Every event is consumed by returning true. Only a finger lift resolves a day, and only
        // days that getDayType reports as work reach the listener, so weekend and holiday cells do
        // not respond to taps.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            CalendarDay day = getDayAtPoint(event.getX(), event.getY());
            if (day == null) {
                return true;
            }
            DayType dayType = getDayType(day.year, day.month, day.day);
            if (dayType != DayType.work) {
                return true;
            }
            if (null == day) {
                return true;
            }
            notifyDayClick(day);
        }
        return true;
    }

    public void setMonthParams(HashMap<String, Integer> params, MultiSelectMonthAdapter.MultiSelectedDays selectedDays) {
        // Throws only when month and year are both missing. An optional height sets rowHeight,
        // raised to titlePadding when smaller, and the whole map is stored as the view's tag.
        if (!params.containsKey("month") && !params.containsKey("year")) {
            throw new InvalidParameterException("You must specify month and year for this view");
        }
        setTag(params);

        if (params.containsKey("height")) {
            rowHeight = params.get("height");
            if (rowHeight < titlePadding) {
                rowHeight = titlePadding;
            }
        }

        this.selectedDays = selectedDays;

        displayMonth = params.get("month");
        displayYear = params.get("year");

        int dayOfWeek = 0;

        isDragging = false;
        selectedDay = -1;

        // Figure out what day of the week the month starts on
        currentCalendar.set(Calendar.MONTH, displayMonth);
        currentCalendar.set(Calendar.YEAR, displayYear);
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        firstDayOfMonth = currentCalendar.get(Calendar.DAY_OF_WEEK);

        // A week_start supplied by the adapter wins; without it the Calendar's locale default is
        // used.
        if (params.containsKey("week_start")) {
            firstDayOfWeek = params.get("week_start");
        } else {
            firstDayOfWeek = currentCalendar.getFirstDayOfWeek();
        }

        daysInMonth = CalendarUtils.getDaysInMonth(displayMonth, displayYear);
        // Here dayOfWeek is just the day number, 1 to daysInMonth. The day that isSameDay matches
        // with nowTime sets isDragging and selectedDay, which drawDayBackground uses for the today
        // marker; isScrolling is overwritten on each pass, ending with the result for the last
        // day.
        for (int i = 0; i < daysInMonth; i++) {
            dayOfWeek++;
            if (isSameDay(dayOfWeek, nowTime)) {
                isDragging = true;
                selectedDay = dayOfWeek;
            }
            isScrolling = isBeforeDay(dayOfWeek, nowTime);
        }

        rowCount = computeWeekRows();
    }

    public void setHighlighted(boolean highlighted) {
        //设置高亮，也就是透明度不一样，不能点的那些显示成浅色，其他的显示成深色
        if (fadingOut != highlighted) {
            fadingOut = highlighted;
            animationStartTime = System.currentTimeMillis();
        }
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void setStartDate(Calendar start) {
        // The start date is kept in the inherited today field.
        this.today = start;
    }

    public void setEndDate(Calendar end) {
        this.lastDate = end;
    }

    public void setHolidays(List<String> holidays) {
        this.holidays = holidays;
    }

    public void setMinDate(Calendar min) {
        this.minDate = min;
    }

    public void setMaxDate(Calendar max) {
        this.maxDate = max;
    }
}
