/*
 * Holds the insurance saved on an order as Gson maps it: type, insure time, the chosen recommended
 * product, start and end dates, protect days, per-person amount and free days. The companion's
 * computeEndDate turns a start date string and a day count into an inclusive end date written as
 * year-month-day. OrderInsurance.computeEndDate is called from CurrentInsuranceData.initData.
 */
package com.caltarel.bean.result.insurance

import com.google.gson.annotations.SerializedName
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.utils.DateUtils
import com.caltarel.utils.StringUtils

import java.io.Serializable
import java.util.Calendar

/**
 * 保险数据
 */
class OrderInsurance : Serializable {

    /**
     * 保险类型
     */
    @SerializedName("insurance_type")
    var insuranceType: Int = 0
    /**
     * 投保时间
     */
    @SerializedName("insure_time")
    var insureTime: String = ""

    /**
     * 购买的保障天数的推荐保险

     */
    @SerializedName("product_insurance")
    var recommendProductInsurance: RecommendProductInsurance? = null
    /**
     * 保障开始时间
     */
    @SerializedName("start_date")
    var startDate: String = ""
    /**
     * 保障结束时间
     */
    @SerializedName("end_date")
    var endDate: String = ""
    /**
     * 保障天数
     */
    @SerializedName("protect_days")
    var protectDays: Int = 0
    /**
     * 单人投保费用
     */
    @SerializedName("single_pay_amount")
    var singlePayAmount: Int = 0
    /**
     * 免费天数
     */
    @SerializedName("free_days")
    var feeDays: Int = 0

    companion object {

        /**
         * 计算出基于起始时间的连续几天的结束日期（含）
         *
         * @param startDate 起始时间字符串
         * @param days      几天
         * @return 结束日期
         */
        fun computeEndDate(startDate: String, days: Int): String {
            // Days of 0 passes this check and produces the day before the start date.
            if (TimeFormat.isEmptyDate(startDate) || days < 0) {
                return ""
            }
            val startCalendarWithYMD = DateUtils.parseCalendar(startDate)
            if (startCalendarWithYMD != null) {
                // The current time of day stays on this calendar. Only the year, month and day are
                // copied from the parsed start, and the formatter reads only those fields.
                val calendar = Calendar.getInstance()
                //set start ymd
                calendar.set(startCalendarWithYMD.get(Calendar.YEAR),
                        startCalendarWithYMD.get(Calendar.MONTH), startCalendarWithYMD.get(Calendar.DAY_OF_MONTH))
                //set end ymd
                calendar.add(Calendar.DAY_OF_MONTH, days - 1)
                return formatEndDate(calendar)
            } else {
                return ""
            }
        }

        /**
         * Calendar.MONTH counts from 0, so 1 is added before formatting the month.
         */
        private fun formatEndDate(calendar: Calendar): String {
            //yyyy-MM-dd
            return calendar.get(Calendar.YEAR).toString() + "-" +
                    StringUtils.formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" +
                    StringUtils.formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
        }

    }

}
