/*
 * Read-only queries a calendar picker makes for its selectable start and end dates, its displayed
 * min and max range, and its holiday list.
 */
package me.lorsavia.base.controller;

import java.util.Calendar;
import java.util.List;

/**
 * 首先这是一个日期选择器工具，需要公布几个用于控制日历UI界面的方案
 */
public interface BasePickController {
    Calendar getEndDate();//可选最大日期

    List<String> getHolidays();

    Calendar getMinDate();//日历显示范围的最小日期

    Calendar getMaxDate();

    Calendar getStartDate();//可选最小日期
}
