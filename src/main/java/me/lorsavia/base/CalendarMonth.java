/*
 * Compares and hashes by year and month only, so every day of one month maps to the same key.
 */
package me.lorsavia.base;

import java.io.Serializable;

/**
 * 日历中的一个月（month 从 0 开始），用作按月分组的键
 */
public class CalendarMonth implements Serializable {

    public int year;
    public int month;

    public CalendarMonth(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public CalendarMonth(CalendarDay day) {
        this(day.year, day.month);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarMonth)) return false;
        CalendarMonth other = (CalendarMonth) o;
        return year == other.year && month == other.month;
    }

    @Override
    public int hashCode() {
        // year * 12 + month is distinct for each month as long as month stays within 0..11.
        return year * 12 + month;
    }
}
