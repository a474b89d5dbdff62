/*
 * Holds validity-period unit codes 0 to 4 and unit label texts. Outside code can read only
 * typeNone, typeDay, typeMonth, DAY, MONTH and YEAR, and only this object can reassign the last
 * five.
 */
package com.caltarel.base.config.constants

/**
 * 计量单位专用常量类
 */
class Unit {

    class ValidityPeriodUnit {
        companion object {

            val typeNone = 0
            var typeDay = 1
                private set
            var typeMonth = 2
                private set
            private val typeYear = 3

            private val typeWeek = 4

            var DAY = "天"
                private set
            var MONTH = "月"
                private set
            var YEAR = "年"
                private set

            private val consulateBatchText = "使馆批"
            private val itineraryBatchText = "按行程批"
        }
    }
}
