/*
 * Draws one month as a grid of days below a header, then the month name, the year title and a
 * bottom line. A finished tap is turned into a CalendarDay for the listener. The adapter
 * configures each instance through setMonthData and the date and icon setters, then invalidates
 * it; onDraw reads that state, so all of it must be set before the next draw. The width comes from
 * the parent, and the height from the week rows that setMonthData counts. Each day's colours are
 * chosen in a series of steps, where later steps override earlier ones.
 */
package me.lorsavia.silkcal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.base.DayType;
import me.lorsavia.base.MouthView;
import me.lorsavia.uitls.CalendarUtils;
import me.lorsavia.uitls.DisplayUtils;

class SimpleMonthView extends MouthView {


    private static final String TAG = "SimpleMonthView";
    protected int selectedBeginDay = -1;
    protected int selectedBeginMonth = -1;
    protected int selectedBeginYear = -1;
    protected OnDayClickListener dayClickListener;
    private boolean showEarliestIcon;
    private boolean useCalendarEarliestIcon;
    /**
     * Counts calendar-style earliest icons drawn in the current frame. onDraw resets it, so at
     * most one such icon appears per draw.
     */
    private int earliestIconDrawnCount = 0;


    public SimpleMonthView(Context context, TypedArray typedArray) {
        super(context, typedArray);
    }


    private void dispatchDayClick(CalendarDay day) {
        // Days of the current month before today's day are passed on only when enablePreviousDay
        // is set. Days in any other month pass this check, and the range check is left to the
        // listener.
        if (this.dayClickListener != null && (enablePreviousDay || day.month != nowTime.month || day.year != nowTime.year || day.day >= nowTime.monthDay)) {
            this.dayClickListener.onDayClick(this, day);
        }
    }

    protected void drawMonthDays(Canvas canvas) {
        // Baseline of the first row: centred in a row of rowHeight, shifted by yOffset, below the
        // header.
        int y = (rowHeight + dayTextSize) / 2 - yOffset + headerHeight;  // 第一行的基线
        // Half a column's width. With viewWidth 720, dayOffset 10 and 7 days, paddingDay = 700 /
        // 14 = 50, so column 0 is centred at 60 and column 3 at 360.
        int paddingDay = (viewWidth - (dayOffset * 2)) / (daysPerWeek * 2);
        // Starts at the weekday of the 1st, leaving the leading cells empty.
        int dayOfWeek = getFirstDayOffset();
        int day = 0;
        while (day < daysInMonth) {
            int colX = (1 + dayOfWeek * 2) * paddingDay + dayOffset;  // 横方向坐标

            day++;

            if (isSelectedBeginDay(day)) {  // 选择日期的背景, 日期背景
               // The rounded square is drawn regardless of touchability, the circle only when the
               // calendar is touchable.
               if (drawRoundRect) {
                    RectF rectF = new RectF(colX - selectedDayRadius, y - dayTextSize / 3 - selectedDayRadius, colX + selectedDayRadius, y - dayTextSize / 3 + selectedDayRadius);
                    canvas.drawRoundRect(rectF, 10, 10, selectedDayPaint);
                } else {
                    if (getCalendarTouchable()) {
                        canvas.drawCircle(colX, y - dayTextSize / 3, selectedDayRadius, selectedDayPaint);
                    }
                }
            } else {
               // isDragging and selectedDay mark today's date in this month (set in setMonthData),
               // drawn as a short bar under the number. Today gets no bar when it is the selected
               // day.
               if (isDragging && selectedDay == day) {
                    canvas.drawRect(colX - (DisplayUtils.dp2px(getContext(), 6)), y - (DisplayUtils.dp2px(getContext(), 14)) + dayTextSize, colX + (DisplayUtils.dp2px(getContext(), 6)), y - (DisplayUtils.dp2px(getContext(), 13)) + dayTextSize, currentDayPaint);
                }else {
                    // 看看eventCounts有没数值, 绘制下边的颜色条
                    Integer count = eventCounts.get(day);
                    // Event dots appear only for positive counts, and never on today or on the
                    // selected day.
                    if(null != count && count > 0){
                        drawEventDots(colX, y, count,canvas);
                    }
                }
            }

            // 获取当天类型
            DayType dayType = getDayType(displayYear, displayMonth, day);
            // 工作日(休/假)文本
            String workDayTypeText = "";

            // 整个类型, 画圆专用
            if(dayType == DayType.weekend){
                workDayTypeText = "休";
                dayTypePaint.setColor(weekendColor);
                dayPaint.setColor(weekendColor);
            }else if(dayType == DayType.holiday){
                workDayTypeText = "假";
                dayTypePaint.setColor(holidayColor);
                dayPaint.setColor(holidayColor);
            }else {
                dayTypePaint.setColor(Color.TRANSPARENT);
                dayPaint.setColor(normalDayColor);
            }

            // Past days and days after the max date are greyed. Weekend and holiday badges grey
            // with them, while a work day's badge stays hidden.
            if(isPastDay(day) || isAfterMaxDate(day)){
                dayPaint.setColor(unselectedDayColor);
                if(dayType != DayType.work){
                    dayTypePaint.setColor(unselectedDayColor);
                }else {
                    dayTypePaint.setColor(Color.TRANSPARENT);
                }
            }

            // 超过第一个/第二个最大范围
            if((isBeforeMinDate(day) || isAfterEndDate(day)) || isBeforeDay(day, nowTime)){   //  或者当前日期之前的
                // Hides the badge for days outside the start and end dates and for days before the
                // current date, overriding the colours above.
                dayTypePaint.setColor(Color.TRANSPARENT);
            }

            // Restores the normal text colour where isAfterEndDate holds but isAfterMaxDate does
            // not, or where isBeforeMinDate holds but isPastDay does not.
            if((isAfterEndDate(day) && !isAfterMaxDate(day)) || (isBeforeMinDate(day) && !isPastDay(day))){
                dayPaint.setColor(normalDayColor);
            }

            // Checked last, so the selected text colour wins over all colour rules above when the
            // calendar is touchable.
            if (displayYear == selectedBeginYear && displayMonth == selectedBeginMonth && selectedBeginDay == day && getCalendarTouchable()) {
                dayPaint.setColor(selectedDayTextColor);   // 选择日期的字体颜色
            }
            // Must follow the setColor calls, which also set the alpha, because dayPaint is shared
            // by all days.
            if (fadingOut) {
                dayPaint.setAlpha(82);
            } else {
                dayPaint.setAlpha(255);
            }
            String dayText = String.format("%d", day);
            // 绘制日期
            canvas.drawText(dayText, colX, y, dayPaint);
            // The badge is skipped only on the selected day of a touchable calendar, where the
            // selection background sits.
            if (!isSelectedBeginDay(day) || !getCalendarTouchable()) {
                // 绘制类型(圈)
                canvas.drawCircle(colX, y + dayTextSize - DisplayUtils.dp2px(getContext(), 6), 18, dayTypePaint);
                //绘制类型文字
                dayTypePaint.setColor(Color.WHITE);
                // Leaves the paint white. The colour steps at the top of the loop set it again for
                // the next day.
                canvas.drawText(workDayTypeText, colX, y + dayTextSize - DisplayUtils.dp2px(getContext(), 2), dayTypePaint);
            }
            // The plain icon can go on every day isWithinNextTwoDays accepts. The calendar icon
            // bumps earliestIconDrawnCount, so only the first such day gets an icon per draw.
            if(isWithinNextTwoDays(day) && showEarliestIcon && earliestIconDrawnCount==0){
                // 当月可选择日期的前0-2天绘制图标
                int sizeIcon = DisplayUtils.dp2px(getContext(), 3);
                int marginSelectedBottom = DisplayUtils.dp2px(getContext(), 2);
                int iconTopOffset = DisplayUtils.dp2px(getContext(), 10);
                // sizeIcon becomes 13dp. A selected day puts the icon's top 15dp below the
                // baseline, other days about 13 / 2 - 4 = 2.5dp below it.
                sizeIcon += iconTopOffset;
                Bitmap bitmap = null;
                if(useCalendarEarliestIcon){
                    // A new bitmap is made from the drawable on each draw.
                    bitmap = toBitmap(getResources().getDrawable(R.drawable.icon_calendar_earliest));
                    earliestIconDrawnCount++;
                }else {
                    bitmap = toBitmap(getResources().getDrawable(R.drawable.icon_earliest));
                }
                if(isSelectedBeginDay(day)){   // 最前的日期下面绘制图标
                    canvas.drawBitmap(bitmap, colX - (bitmap.getWidth() / 2), y + sizeIcon + marginSelectedBottom, dayTypeSecondaryPaint);
                }else {
                    canvas.drawBitmap(bitmap, colX - (bitmap.getWidth() / 2), y + sizeIcon / 2 - DisplayUtils.dp2px(getContext(), 4), dayTypeSecondaryPaint);
                }
            }
            // Same placement as the earliest icon, for days isWithinVisaPeriod accepts that are
            // not after the max date.
            if (isWithinVisaPeriod(displayYear, displayMonth, day) && !isAfterMaxDate(day)) {
                // 入境--离境日期可选日期
                int sizeIcon = DisplayUtils.dp2px(getContext(), 3);
                int marginSelectedBottom = DisplayUtils.dp2px(getContext(), 2);
                int iconTopOffset = DisplayUtils.dp2px(getContext(), 10);
                sizeIcon += iconTopOffset;
                Bitmap bitmap = toBitmap(getResources().getDrawable(R.drawable.icon_lasted));
                if (isSelectedBeginDay(day)) {   // 最前的日期下面绘制图标
                    canvas.drawBitmap(bitmap, colX - (bitmap.getWidth() / 2), y + sizeIcon + marginSelectedBottom, dayTypeSecondaryPaint);
                } else {
                    canvas.drawBitmap(bitmap, colX - (bitmap.getWidth() / 2), y + sizeIcon / 2 - DisplayUtils.dp2px(getContext(), 4), dayTypeSecondaryPaint);
                }

            }
            dayOfWeek++;
            // Wraps to the next row after the last weekday column.
            if (dayOfWeek == daysPerWeek) {
                dayOfWeek = 0;
                y += rowHeight;
            }
        }
    }

    /**
     * Renders a drawable at its intrinsic size. A null drawable gives null; opaque drawables use
     * RGB_565 and others ARGB_8888. createBitmap rejects a width or height of zero or less, as
     * reported by drawables without an intrinsic size.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bm = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bm;
    }

    /**
     * The -1 defaults for month and year match no displayed month, so nothing is selected until
     * setMonthData passes a selection.
     */
    private boolean isSelectedBeginDay(int day) {
        return displayMonth == selectedBeginMonth && selectedBeginDay == day && selectedBeginYear == displayYear;
    }

    public CalendarDay getDayFromLocation2(float x, float y) {
        Log.d(TAG, "getDayFromLocation() called with: x = [" + x + "], y = [" + y + "]");
        // Touches in the left or right margin map to no day.
        if (x < dayOffset || x > viewWidth - dayOffset) {
            return null;
        }
        // Rounding down puts a touch above the grid on a negative row, so it maps to no day.
        int row = (int) Math.floor((y - headerHeight) / rowHeight);
        // The column index from x, minus the leading empty cells, plus 1 and daysPerWeek per
        // earlier row, gives a day of the month. Example: viewWidth 720, dayOffset 10 and x 365
        // give (355 * 7) / 700 = 3. With 2 leading cells and row 1, that is 3 - 2 + 1 + 7 = 9.
        int column = (((int) (((x - dayOffset) * daysPerWeek) / ((viewWidth - dayOffset) - dayOffset)) - getFirstDayOffset()) + 1 + (row * daysPerWeek));
        // Cells before the 1st or after the last day give values outside 1 to the month's length
        // and map to no day.
        if (displayMonth <= 11 && displayMonth >= 0 && CalendarUtils.getDaysInMonth(displayMonth, displayYear) >= column && column >= 1) {
            return new CalendarDay(displayYear, displayMonth, column);
        }
       return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(Canvas canvas) {
        updateFadeAnimation();
        // Reset each frame, so the calendar-style icon can appear again on every redraw.
        earliestIconDrawnCount = 0;
        drawMonthDays(canvas);
        drawMonthName(canvas);
        drawYearTitle(canvas);
        drawBottomLine(canvas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is set by the week rows and ignores the height spec. The width takes the
        // spec's size whatever its mode.
        int heightSize = rowHeight * rowCount + headerHeight + bottomPadding;
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), heightSize);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // viewWidth drives both the column positions when drawing and the column lookup on touch.
        viewWidth = w;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                CalendarDay day = getDayFromLocation2(event.getX(), event.getY());
                if (day != null) {
                    dispatchDayClick(day);
                }
                break;
        }
        // Consuming every event, ACTION_DOWN included, keeps later events, and so ACTION_UP,
        // coming to this view.
        return true;
    }

    @Override
    public void reset() {
        // Six rows until setMonthData counts the real ones. requestLayout is needed because the
        // height depends on rowCount. Clearing eventCounts keeps a recycled view from showing the
        // previous month's counts.
        rowCount = 6;
        eventCounts.clear();
        requestLayout();
    }

    public void setMonthData(HashMap<String, Integer> drawingParams) {
        // Month and year are required. The other keys are optional, and a missing selection key
        // keeps the value from the previous bind.
        if (!drawingParams.containsKey("month") || !drawingParams.containsKey("year")) {
            throw new InvalidParameterException("You must specify month and year for this view");
        }
        setTag(drawingParams);
        if (drawingParams.containsKey("height")) {
            rowHeight = drawingParams.get("height");
            // A height below titlePadding is raised to titlePadding.
            if (rowHeight < titlePadding) {
                rowHeight = titlePadding;
            }
        }
        if (drawingParams.containsKey("selected_begin_day")) {
            selectedBeginDay = drawingParams.get("selected_begin_day");
        }
        if (drawingParams.containsKey("selected_begin_month")) {
            selectedBeginMonth = drawingParams.get("selected_begin_month");
        }
        if (drawingParams.containsKey("selected_begin_year")) {
            selectedBeginYear = drawingParams.get("selected_begin_year");
        }
        displayMonth = drawingParams.get("month");   // 每页, 每月
        displayYear = drawingParams.get("year");  // 每页, 每月年份
        isDragging = false;
        selectedDay = -1;
        // Points currentCalendar at the 1st of the shown month so its weekday can be read.
        currentCalendar.set(Calendar.MONTH, displayMonth);
        currentCalendar.set(Calendar.YEAR, displayYear);
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);

        firstDayOfMonth = currentCalendar.get(Calendar.DAY_OF_WEEK);
        if (drawingParams.containsKey("week_start")) {
            firstDayOfWeek = drawingParams.get("week_start");
        } else {
            firstDayOfWeek = currentCalendar.getFirstDayOfWeek();
        }
        daysInMonth = CalendarUtils.getDaysInMonth(displayMonth, displayYear);
        // Finds today's day in this month for the marker bar. isScrolling ends up holding the
        // result for the last day.
        for (int i = 0; i < daysInMonth; i++) {
            int day = i + 1;
            if (isSameDay(day, nowTime)) {
                isDragging = true;
                selectedDay = day;
            }
            isScrolling = isBeforeDay(day, nowTime);
        }
        rowCount = computeWeekRows();
    }


    public void setFaded(boolean faded) {
        // The start time is taken only on a real change, so repeated calls do not restart the
        // fade.
        if (this.fadingOut != faded) {
            this.fadingOut = faded;
            this.animationStartTime = System.currentTimeMillis();
        }
    }

    public void setOnDayClickListener(OnDayClickListener onDayClickListener) {
        this.dayClickListener = onDayClickListener;
    }

    public void setMinDate(Calendar minDate) {
        // The adapter passes the controller's start date here, and it is stored in the today
        // field.
        this.today = minDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.lastDate = maxDate;
    }

    public void setRangeStart(Calendar earliestDate) {
        this.minDate = earliestDate;
    }

    public void setRangeEnd(Calendar lastDate) {
        this.maxDate = lastDate;
    }

    public void setDisabledDates(List<String> disabledDates) {
        this.holidays = disabledDates;
    }

    public void setShowEarliestIcon(boolean showEarliestIcon) {
        this.showEarliestIcon = showEarliestIcon;
    }

    public void setUseCalendarEarliestIcon(boolean showInsuranceEarliestIcon) {
        this.useCalendarEarliestIcon = showInsuranceEarliestIcon;
    }

    /**
     * The adapter's anonymous subclass replaces this with its own touchability check.
     */
    @Override
    protected boolean getCalendarTouchable() {
        return true;
    }

    /**
     * Implemented by SimpleMonthAdapter, which the view holder registers on each month view.
     */
    public interface OnDayClickListener {
        void onDayClick(SimpleMonthView simpleMonthView, CalendarDay calendarDay);
    }
}
