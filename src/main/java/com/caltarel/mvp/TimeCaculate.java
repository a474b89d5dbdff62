/*
 * Decides whether an order's depart date is late enough, given processing days and a list of
 * holiday dates. checkDepartDate splits the 10-character date on '-' and picks a start offset of 0
 * or 1 from the visa form. isDepartDateValid gets the number of days needed from getEarliestDays
 * and requires the depart date to fall strictly after the day that count points to.
 * getEarliestDays steps forward one day per processing day and adds an extra day each time the
 * current day matches a listed holiday.
 */
package com.caltarel.mvp;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.bean.result.user.UserOrder;

import java.util.Calendar;
import java.util.List;

public class TimeCaculate {

  private static final String TAG = "TimeCaculate";

  public static boolean checkDepartDate(UserOrder order, List<String> festivalList) {
    // A null order, or a date not exactly 10 characters long, fails with false.
    if (order == null || order.getDepartDate().isEmpty()
        || order.getDepartDate().length() != 10) {
      LogUtils.e(TAG, "checkDepartDateIsOk: departDate 数据错误");
      return false;
    }
    //计算两个day是否相等
    String departDate = order.getDepartDate();
    String[] departDates = departDate.split("-");
    Calendar departCalendar = Calendar.getInstance();
    // Months are zero-based in Calendar, hence the minus 1; the time of day stays that of now.
    departCalendar.set(Integer.valueOf(departDates[0]),
        Integer.valueOf(departDates[1]) - 1,
        Integer.valueOf(departDates[2]));
    boolean isSecondStrike;
    // Visa forms 1 and 3 start from offset 0, all others from 1, so they need one more day.
    if (order.getVisaForm() == 1
        || order.getVisaForm() == 3) {
      isSecondStrike = false;
    } else {
      isSecondStrike = true;
    }
    return isDepartDateValid(departCalendar, isSecondStrike, order.getNeedDays(), festivalList);
  }

  /**
   * 根据起始天数计算最早几天
   */
  public static int getEarliestDays(int startDays, int processDays, List<String> festivalList) {

    //初始需求天数,指当前时间
    int needDays = startDays + 1;

    // Without holidays the result is startDays + 1 + processDays, e.g. 1 and 5 give 7.
    if (festivalList == null || festivalList.isEmpty()) {
      needDays += processDays;
      return needDays;
    }

    //计算节假日
    //当天时间
    Calendar nowCalendar = Calendar.getInstance();
    // The cursor starts needDays days ahead of today and moves forward together with needDays.
    nowCalendar.add(Calendar.DATE, needDays);
    //辅助日历
    Calendar secondCalendar = Calendar.getInstance();
    // festivalList must be in ascending order: index is shared by all outer steps, only moves
    // forward, skips holidays before the cursor and stops at the first later one.
    for (int i = 0, index = 0; i < processDays; i++) {
      //判断今天是否为节假日
      for (; index < festivalList.size(); index++) {

        String[] secondDateStrings = festivalList.get(index).split("-");

        secondCalendar.set(Integer.valueOf(secondDateStrings[0]),
            Integer.valueOf(secondDateStrings[1]) - 1,
            Integer.valueOf(secondDateStrings[2]));

        //判断时间
        int result = compareDate(nowCalendar, secondCalendar);

        //若相同，则天数向后加一
        if (result == 0) {
          // Example: startDays 0, processDays 2, one holiday two days ahead; the cursor reaches
          // that holiday on the second step, this adds one day, and the result is 4.
          needDays++;
          nowCalendar.add(Calendar.DATE, 1);
        } else if (result < 0) {
          //当前时间 < 比较时间，则退出当前循环
          break;
        }
      }
      //控制外层天数变换/或者是在循环末尾，自动加一
      needDays++;
      // Each processing day adds one day and advances the cursor, whether or not a holiday
      // matched.
      nowCalendar.add(Calendar.DATE, 1);
    }

    LogUtils.d(TAG, "getEarliestDays: " + needDays);
    return needDays;
  }

  /**
   * 日历比较
   * @return >0 , if a > b; = 0 if a == b; <0 if a < b;
   */
  private static int compareDate(Calendar a, Calendar b) {
    // Compares year, month and day only, ignoring time of day; only the sign of the result is
    // used.
    int y = a.get(Calendar.YEAR) - b.get(Calendar.YEAR);
    if (y != 0) {
      return y;
    }
    int m = a.get(Calendar.MONTH) - b.get(Calendar.MONTH);
    if (m != 0) {
      return m;
    }
    return a.get(Calendar.DATE) - b.get(Calendar.DATE);
  }

  /**
   * 判断时间是否合法
   */
  private static boolean isDepartDateValid(Calendar departCalendar, boolean isSecondStrike,
                                           int processDays, List<String> festivalList) {
    //需求时间
    int needDays = getEarliestDays(isSecondStrike ? 1 : 0,
        processDays, festivalList);

    Calendar nowCalendar = Calendar.getInstance();
    // The threshold is today plus needDays - 1; with needDays 7 on the 1st it is the 7th, so the
    // depart date must be the 8th or later.
    nowCalendar.add(Calendar.DATE, needDays - 1);

    //判定是否合法
    //返程时间
    int departYear = departCalendar.get(Calendar.YEAR);
    int departMonth = departCalendar.get(Calendar.MONTH);
    int departDay = departCalendar.get(Calendar.DATE);

    //临界时间
    int nowYear = nowCalendar.get(Calendar.YEAR);
    int nowMonth = nowCalendar.get(Calendar.MONTH);
    int nowDay = nowCalendar.get(Calendar.DATE);

    LogUtils.d(TAG, "checkDepartDateIsOk: " + departYear + "-" + (departMonth + 1) + "-" + departDay);
    LogUtils.d(TAG, "checkDepartDateIsOk: " + nowYear + "-" + (nowMonth + 1) + "-" + nowDay);

    // Year, then month, then day are compared; a depart date equal to the threshold is rejected.
    return (departYear > nowYear) || (departYear == nowYear && departMonth > nowMonth)
        || (departYear == nowYear && departMonth == nowMonth && departDay > nowDay);
  }
}
