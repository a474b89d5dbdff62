/*
 * Adds single-day picking to the base range queries: set one day by year, month and day, and read
 * the chosen day back.
 */
package me.lorsavia.base.controller;

import java.util.Calendar;

public interface DatePickerController extends BasePickController{
    /**
     * 设置单个日的选取情况
     */
    void setDate2(int year, int month, int day);

    Calendar getSelectedDate();//已选中的日期
}
