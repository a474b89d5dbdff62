/*
 * Holds a scheduled interview and the user's preferred dates as Gson reads them, and turns
 * interviewTime into display strings. Each of the four display getters first calls
 * isInterviewTimeOk. It then splits the time with DateUtils.parseDateParts using the yyyy-MM-dd
 * HH:mm:ss pattern, builds a Calendar for the weekday name, and zero-pads month, day, hour and
 * minute through formatTimeUnit. equals compares the booked time, the embassy and the preference
 * fields. equalsSelectInterviewDate and hashCode look only at dateChoice, otherDate and
 * preferDateList. The companion's formatPreferDateList renders a PreferDate list with one entry
 * per line.
 */
package com.caltarel.bean.result.user.applicant

import android.text.TextUtils

import com.blankj.utilcode.util.TextUtil
import com.google.gson.annotations.SerializedName
import com.caltarel.base.config.constants.interview.InterviewStatus
import com.caltarel.bean.result.user.applicant.material.MaterialReject
import com.caltarel.utils.DateUtils

import java.io.Serializable
import java.util.Calendar

class Interview : Serializable {
    /**
     * 面试时间
     */
    @SerializedName("interview_time")
    var interviewTime: String = ""

    /**
     * 大使馆地址
     */
    @SerializedName("embassy_address")
    var embassyAddress: EmbassyAddress? = null

    /**
     * 期望面试时间选择
     */
    @SerializedName("date_choice")
    var dateChoice = -1

    /**
     * 其他面试时间
     */
    @SerializedName("other_date")
    var otherDate = ""

    /**
     * 最早可选的面试日期
     */
    @SerializedName("earliest_date")
    var earliestDate = ""

    /**
     * 偏好面试时间List
     */
    @SerializedName("preferred_date")
    var preferDateList: ArrayList<PreferDate>? = null

    /**
     * 使馆辖区ID
     */
    @SerializedName("embassy_district_id")
    var embassyDistrictId = -1

    /**
     * 使馆辖区名称
     */
    @SerializedName("embassy_district_name")
    var embassyDistrictName = ""

    /**
     * 面试通知书URL
     */
    @SerializedName("interview_notice_url")
    var interviewNoticeUrl: String = ""

    /**
     * 面试改期次数
     */
    @SerializedName("interview_change_times")
    var interviewChangeTimes: Int = 0

    /**
     * 材料驳回数组
     */
    @SerializedName("material_reject")
    var materialReject: List<MaterialReject>? = null

    /**
     * 面试日期、星期及上下午信息字符串
     */
    val selecteCannotToEmbassyDateItemInterviewTime: String
        get() {
            // An empty or placeholder time yields an empty string, so the parsing below never runs
            // on it.
            if (!isInterviewTimeOk()) {
                return ""
            }
            // dateParts is read as year, month, day, hour and minute at indexes 0 to 4, and the !!
            // below throws if parsing returns null.
            val dateParts = DateUtils.parseDateParts(interviewTime, INTERVIER_TIME_FORMART)
            val result = StringBuilder()
            val calendar = Calendar.getInstance()
            // Calendar months are zero-based, so the parsed month is lowered by one. Only year,
            // month and day are set and the time fields keep their current values, which does not
            // affect DAY_OF_WEEK.
            calendar.set(dateParts!![0], dateParts[1] - 1, dateParts[2])
            result.append(formatTimeUnit(dateParts[1])).append("月").append(formatTimeUnit(dateParts[2])).append("日")
                    .append(" ")
                    .append(DateUtils.getWeekdayName(calendar[Calendar.DAY_OF_WEEK]))
                    .append(" ")
            // An hour below 12 gives 上午, and so does hour 12 with minute 0. A time of 12:30 or any
            // hour from 13 gives 下午. Seconds are ignored, so 12:00:45 still counts as 上午.
            if (dateParts[3] < 12) {
                result.append("上午")
            } else if (dateParts[3] == 12) {
                if (dateParts[4] == 0) {
                    result.append("上午")
                } else {
                    result.append("下午")
                }
            } else {
                result.append("下午")
            }

            return result.toString()
        }

    /**
     * 确认弹框中的面试时间
     */
    val confirmClickDialogInterviewTime: String
        get() {
            if (!isInterviewTimeOk()) {
                return ""
            }
            val dateParts = DateUtils.parseDateParts(interviewTime, INTERVIER_TIME_FORMART)
            val result = StringBuilder()
            val calendar = Calendar.getInstance()
            calendar.set(dateParts!![0], dateParts[1] - 1, dateParts[2])
            // Unlike the other getters, this one adds no spaces: month 3, day 5 and 9:07 give
            // 03月05日, then the weekday name, then 09:07, all run together.
            result.append(formatTimeUnit(dateParts[1])).append("月").append(formatTimeUnit(dateParts[2])).append("日")
                    .append(DateUtils.getWeekdayName(calendar[Calendar.DAY_OF_WEEK])).append(formatTimeUnit(dateParts[3]))
                    .append(":")
                    .append(
                            formatTimeUnit(
                                    dateParts[4]
                            )
                    )

            return result.toString()
        }

    /**
     * 选择大使馆视图中显示的面试时间字符串
     */
    val applicantToEmbassySelectViewShowInterviewTime: String
        get() {
            if (!isInterviewTimeOk()) {
                return ""
            }
            val dateParts = DateUtils.parseDateParts(interviewTime, INTERVIER_TIME_FORMART)
            val result = StringBuilder()
            val calendar = Calendar.getInstance()
            calendar.set(dateParts!![0], dateParts[1] - 1, dateParts[2])
            // Separates date, weekday and hour:minute with spaces, for example 03月05日, a space,
            // the weekday, a space, then 09:07.
            result.append(formatTimeUnit(dateParts[1])).append("月").append(formatTimeUnit(dateParts[2])).append("日")
                    .append(" ")
                    .append(DateUtils.getWeekdayName(calendar[Calendar.DAY_OF_WEEK]))
                    .append(" ")
                    .append(
                            formatTimeUnit(
                                    dateParts[3]
                            )
                    )
                    .append(":")
                    .append(formatTimeUnit(dateParts[4]))

            return result.toString()
        }

    /**
     * 订单详情页：面试时间
     */
    val orderDetailItemShowInterviewTime: String
        get() {
            if (!isInterviewTimeOk()) {
                return ""
            }
            val dateParts = DateUtils.parseDateParts(interviewTime, INTERVIER_TIME_FORMART)
            val result = StringBuilder()
            val calendar = Calendar.getInstance()
            calendar.set(dateParts!![0], dateParts[1] - 1, dateParts[2])
            // The output matches applicantToEmbassySelectViewShowInterviewTime; the only
            // difference is that the weekday name is fetched into a local first.
            val weekdayName = DateUtils.getWeekdayName(calendar[Calendar.DAY_OF_WEEK])
            result.append(formatTimeUnit(dateParts[1])).append("月").append(formatTimeUnit(dateParts[2])).append("日")
                    .append(" ")
                    .append(weekdayName)
                    .append(" ")
                    .append(
                            formatTimeUnit(dateParts[3])
                    )
                    .append(":")
                    .append(formatTimeUnit(dateParts[4]))

            return result.toString()
        }

    /**
     * 将时间单位补零为两位
     */
    private fun formatTimeUnit(timeUnit: Int): String {
        // Pads only values below 10, so 7 becomes 07 while 12 and 45 stay as they are.
        return if (timeUnit < 10) "0$timeUnit" else timeUnit.toString()
    }

    /**
     * 面试时间是否可用
     */
    fun isInterviewTimeOk(): Boolean {
        // interviewTime counts as unset when TextUtil.isEmpty reports it, or when it equals either
        // placeholder constant.
        return !TextUtil.isEmpty(interviewTime) && !TextUtils.equals(interviewTime, DEF_INTERVIEW_TIME) && !TextUtils.equals(interviewTime, DEF_INTERVIEW_TIME_1)
    }

    override fun toString(): String {
        return "Interview{" +
                "interviewTime='" + interviewTime + '\''.toString() +
                ", embassyAddress=" + embassyAddress +
                ", dateChoice=" + dateChoice +
                ", otherDate='" + otherDate + '\''.toString() +
                ", preferDateList=" + preferDateList +
                ", material_reject=" + materialReject +
                '}'.toString()
    }

    /**
     * 判断是否相同的面试时间选择
     */
    fun equalsSelectInterviewDate(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val interview = o as Interview?

        if (dateChoice != interview!!.dateChoice) return false
        if (otherDate != interview.otherDate) return false
        // ArrayList equality is checked element by element through PreferDate.equals, so the same
        // entries in a different order do not match. Two null lists match, but a null list and an
        // empty list do not.
        return if (preferDateList != null) preferDateList == interview.preferDateList else interview.preferDateList == null

    }

    /**
     * Compares the booked time, the change count, the notice URL, the embassy address, the
     * preference fields and materialReject. earliestDate and the embassy district fields are not
     * part of the comparison.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false

        val interview = o as Interview?

        if (interviewTime != interview!!.interviewTime) return false
        if (interviewChangeTimes != interview.interviewChangeTimes) return false
        if (interviewNoticeUrl != interview.interviewNoticeUrl) return false
        // != on the nullable EmbassyAddress goes through its equals, so two null addresses count
        // as equal.
        if (embassyAddress != interview.embassyAddress) return false
        if (dateChoice != interview.dateChoice) return false
        if (otherDate != interview.otherDate) return false
        return if (preferDateList != interview.preferDateList) false else materialReject == interview.materialReject

    }

    /**
     * Hashes only dateChoice, otherDate and preferDateList, which are the fields
     * equalsSelectInterviewDate compares and a subset of those equals compares.
     */
    override fun hashCode(): Int {
        var result = dateChoice
        result = 31 * result + otherDate.hashCode()
        result = 31 * result + (preferDateList?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * 默认的无面试时间字面量
         */
        const val DEF_INTERVIEW_TIME = "2000-01-01 00:00:00"
        const val DEF_INTERVIEW_TIME_1 = "0000-00-00 00:00:00"

        /**
         * 面试时间格式
         */
        const val INTERVIER_TIME_FORMART = "yyyy-MM-dd HH:mm:ss"

        /**
         * 将面试时间选择信息转为可显示字符串
         */
        fun formatPreferDateList(dateSelectList: ArrayList<PreferDate>): StringBuilder {
            val builder = StringBuilder()
            val size = dateSelectList.size
            for (i in 0 until size) {
                // Each date is expected as yyyy-MM-dd and is rewritten as MM月dd日, for example
                // 03月05日.
                builder.append(
                        DateUtils.convertDateFormat(
                                dateSelectList[i].date,
                                "yyyy-MM-dd",
                                "MM月dd日"
                        )
                )
                builder.append(" ")
                builder.append(DateUtils.getChineseWeekday(dateSelectList[i].date))
                builder.append(" ")
                // The numeric period becomes its label through
                // InterviewStatus.Period.getLabelForType.
                builder.append(InterviewStatus.Period.getLabelForType(dateSelectList[i].period))
                // A newline goes between entries but not after the last one, so two entries give
                // two lines and an empty list gives an empty builder.
                if (i < dateSelectList.size - 1) {
                    builder.append("\n")
                }
            }
            // Returns the StringBuilder itself, so the caller converts it or keeps appending to
            // it.
            return builder
        }
    }
}
