/*
 * Ordering, equality and hashing use only the plain year, month and day fields; calendar and
 * period take no part in them.
 */
package me.lorsavia.base;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历中的一天；month 从 0 开始（同 Calendar.MONTH），calendar 为构造时的时间，period 为面签的上午/下午时段
 */
public class CalendarDay implements Serializable, Comparable<CalendarDay> {

    public int year;
    public int month;
    public int day;
    public int period;
    public Calendar calendar;

    /**
     * calendar is cleared before set, so it holds midnight of that day. Calendar is lenient, so
     * out-of-range values roll over in calendar while the int fields keep what was passed.
     */
    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
    }

    /**
     * Unlike the other constructor, this one leaves calendar at the given instant's time of day,
     * read in the default time zone.
     */
    public CalendarDay(long timeInMillis) {
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDay() {
        return day;
    }

    public Date getDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        return date.getTime();
    }

    @Override
    public int compareTo(CalendarDay other) {
        // Packs a day into one number that stays ordered for months 0..11 and days up to 31. For
        // example, month 11 day 31 gives 11*31+31 = 372, below the next year's month 0 day 1 at
        // 12*31+1 = 373.
        return Integer.compare((year * 12 + month) * 31 + day, (other.year * 12 + other.month) * 31 + other.day);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public String toString() {
        return year + "-" + (month + 1) + "-" + day;
    }
}
