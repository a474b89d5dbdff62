/*
 * Declaration order fixes the ordinals: weekend 0, holiday 1, work 2.
 */
package me.lorsavia.base;

/**
 * 日历中一天的类型：周末、节假日、工作日
 */
public enum DayType {
    weekend, holiday, work
}
