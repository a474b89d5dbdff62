/*
 * Adds multi-day picking to the base range queries: read and replace the selection holder, and
 * give the cap on how many days that holder may contain.
 */
package me.lorsavia.base.controller;

import me.lorsavia.base.CalendarDay;
import me.lorsavia.multiselectcal.MultiSelectMonthAdapter;

public interface MultiPickController extends BasePickController{
    /**
     * 设置日期的选取情况
     * @param selectedDays 选中状态
     */
    void setSelectedDays(MultiSelectMonthAdapter.MultiSelectedDays selectedDays);

    MultiSelectMonthAdapter.MultiSelectedDays<CalendarDay> getSelectedDays();//获取选中状态

    int getMaxSelectable();//最多可选择几个
}
