/*
 * Converts interview periods between the Int codes 0, 1 and 2 and their all-day, morning and
 * afternoon labels. Both the codes and the labels are private, so callers use only the getters and
 * the two conversions.
 */
package com.caltarel.base.config.constants.interview

import com.blankj.utilcode.util.TextUtil

interface InterviewStatus {
    companion object {

    }

    object Period {
        private var allDayLabel = "整天"
        private var morningLabel = "上午"
        private var afternoonLabel = "下午"

        fun getAllDayLabel(): String {
            return allDayLabel
        }

        fun getMorningLabel(): String {
            return morningLabel
        }

        fun getAfternoonLabel(): String {
            return afternoonLabel
        }

        private var typeAllDay = 0
        private var typeMorning = 1
        private var typeAfternoon = 2

        /**
         * Unknown codes fall back to the all-day label, so 7 gives the same result as 0.
         */
        fun getLabelForType(type: Int): String {
            return when (type) {
                typeAllDay -> allDayLabel
                typeMorning -> morningLabel
                typeAfternoon -> afternoonLabel
                else -> allDayLabel
            }
        }

        /**
         * Only an exact label match counts. Any other string, including an empty one, gives the
         * all-day code 0.
         */
        fun parsePeriodType(periodStr: String): Int {
            if (TextUtil.equals(periodStr, morningLabel)) {
                return typeMorning
            } else if (TextUtil.equals(periodStr, afternoonLabel)) {
                return typeAfternoon
            } else {
                return typeAllDay
            }
        }
    }

}
