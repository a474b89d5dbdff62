/*
 * Thin wrappers over GregorianCalendar and Calendar fields.
 */
package me.lorsavia.uitls;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 日历模块的日期工具；month 从 0 开始（同 Calendar.MONTH）
 */
public class CalendarUtils {

    /**
     * Uses the month's actual length, so month 1 gives 29 in a leap year and 28 otherwise.
     */
    public static int getDaysInMonth(int month, int year) {
        return new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Each calendar's fields are read in its own time zone.
     */
    public static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
