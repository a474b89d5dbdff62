/*
 * Turns holiday dates, given as year-month-day strings in ascending order, into labels for
 * holidays from today to 60 days ahead, merging runs of consecutive days into start--end. For each
 * weekday date in that window it steps the shared calendar back and then forward one day at a
 * time, matching neighbouring list entries. It then moves i past the run it found.
 */
package com.caltarel.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HolidayUtils {
	private static final String logTag = "HolidayUtils";
	/**
	 * Shared and overwritten by each getHolidayRanges call; only its year, month and day are ever
	 * compared.
	 */
	public static Calendar calendar = Calendar.getInstance();

	public static List<String> getHolidayRanges(List<String> holidayDateList) {
		List<String> holidayRangeList = new ArrayList<>();
		if (holidayDateList == null || holidayDateList.isEmpty()) {
			return holidayRangeList;
		}
		// 从今天开始
		Calendar startTimeCalendar = Calendar.getInstance();
		// 加60天
		Calendar endTimeCalendar = Calendar.getInstance();
		endTimeCalendar.add(Calendar.DAY_OF_MONTH, 60);
		for (int i = 0; i < holidayDateList.size(); i++) {
			String holidayDateString = holidayDateList.get(i);
			String[] ymdStrings = holidayDateString.split("-");
			// The month in the string is 1-based while Calendar's is 0-based; a non-numeric part
			// throws NumberFormatException.
			calendar.set(Integer.valueOf(ymdStrings[0]), Integer.valueOf(ymdStrings[1]) - 1, Integer.valueOf(ymdStrings[2]));
			if (isAfterDate(calendar, endTimeCalendar)) {
				// break rather than continue: with ascending input, every later date is also past
				// the window.
				break;
			}
			if (isBeforeDate(calendar, startTimeCalendar)) {
				continue;
			}
			int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
			if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {
				// Ranges start only from weekday dates, but weekend entries adjacent to one are
				// merged into its range.
				continue;
			}
			String holidayStartString = holidayDateList.get(i);
			String holidayEndString = holidayDateList.get(i);
			// search left
			for (int leftIndex = 1; leftIndex <= i; leftIndex++) {
				try {
					// Walks back while each earlier entry equals the previous calendar day as a
					// zero-padded yyyy-MM-dd string; the trailing break stops at the first gap,
					// and leftIndex <= i keeps the index at zero or above.
					String leftDate = holidayDateList.get(i - leftIndex);
					calendar.add(Calendar.DAY_OF_MONTH, -1);
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					String compareDate = year + "-" + padZero(month) + "-" + padZero(day);
					if (TextUtils.equals(leftDate, compareDate)) {
						holidayStartString = leftDate;
						continue;
					}
				} catch (IndexOutOfBoundsException e) {
					break;
				}
				break;
			}
			// search right
			calendar.set(Integer.valueOf(ymdStrings[0]), Integer.valueOf(ymdStrings[1]) - 1, Integer.valueOf(ymdStrings[2]));
			// The calendar was set back to the holiday's date just above because the left walk
			// moved it; this walk extends the end one day per matching entry.
			for (int rightIndex = 1; ; rightIndex++) {
				try {
					String rightDate = holidayDateList.get(i + rightIndex);
					calendar.add(Calendar.DAY_OF_MONTH, 1);
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH) + 1;
					int day = calendar.get(Calendar.DAY_OF_MONTH);
					String compareDate = year + "-" + padZero(month) + "-" + padZero(day);
					if (TextUtils.equals(rightDate, compareDate)) {
						holidayEndString = rightDate;
						continue;
					}
				} catch (IndexOutOfBoundsException e) {
					// The run reached the end of the list, so i becomes the last index and the
					// outer loop ends.
					i = i + rightIndex - 1;
					break;
				}
				// i becomes the last matched index so the outer i++ resumes after the run; e.g.
				// from i = 3 with matches at rightIndex 1 and 2, the gap at 3 sets i to 5.
				i = i + rightIndex - 1;
				break;
			}
			if (!TextUtils.equals(holidayStartString, holidayEndString)) {
				// A one-day holiday stays a single date.
				holidayStartString += ("--" + holidayEndString);
			}
			holidayRangeList.add(holidayStartString);
		}
		return holidayRangeList;
	}

	public static boolean isAfterDate(Calendar date1, Calendar date2) {
		int year1 = date1.get(Calendar.YEAR);
		int month1 = date1.get(Calendar.MONTH);
		int day1 = date1.get(Calendar.DAY_OF_MONTH);
		int year2 = date2.get(Calendar.YEAR);
		int month2 = date2.get(Calendar.MONTH);
		int day2 = date2.get(Calendar.DAY_OF_MONTH);
		// Compares dates only, ignoring time of day; equal dates give false.
		return (year1 > year2) || (year1 == year2 && month1 > month2) || (year1 == year2 && month1 == month2 && day1 > day2);
	}

	public static boolean isBeforeDate(Calendar date1, Calendar date2) {
		int year1 = date1.get(Calendar.YEAR);
		int month1 = date1.get(Calendar.MONTH);
		int day1 = date1.get(Calendar.DAY_OF_MONTH);
		int year2 = date2.get(Calendar.YEAR);
		int month2 = date2.get(Calendar.MONTH);
		int day2 = date2.get(Calendar.DAY_OF_MONTH);
		return (year1 < year2) || (year1 == year2 && month1 < month2) || (year1 == year2 && month1 == month2 && day1 < day2);
	}

	public static String padZero(int i) {
		if (i < 10) {
			return "0" + String.valueOf(i);
		} else {
			return String.valueOf(i);
		}
	}
}
