/*
 * Stateless helpers over order applicants. They classify Applicant records by their numeric
 * applicantStatus and cancelVisaStatus codes, collect selected materials and uploads, map statuses
 * to labels and colors, and run the interview date workflow. In that workflow
 * getAvailableCalendarDays keeps preferred dates that are neither before an earliest calendar nor
 * found in a date list. bindCalendarDaysToApplicants and setPreferDates then write chosen
 * CalendarDays back into each applicant's interview as PreferDate entries with dateChoice 0, and
 * findAvailableApplicant later rechecks those entries with the same isDateAfter and
 * isDateInHolidayList tests. The object holds no state besides TAG, and only setPreferDates
 * mutates its argument.
 */
package com.caltarel.utils.data

import com.blankj.utilcode.util.LogUtils
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.Interview
import com.caltarel.bean.result.user.applicant.PreferDate
import com.caltarel.bean.result.user.applicant.material.MaterialObj
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import me.lorsavia.base.CalendarDay
import java.util.Calendar

/**
 * @describe 订单申请人数据处理工具类
 */

object ApplicantUtils {

    /**
     * Log tag used only by bindCalendarDaysToApplicants; the other logging methods pass their own
     * literal tag.
     */
    private val TAG: String? = ApplicantUtils::class.java.simpleName

    /**
     * 是否没有被取消签证的申请人

     * @param arrApplicant
     * *
     * @return
     */
    fun isNoneCancelled(arrApplicant: ArrayList<Applicant>?): Boolean {
        // A null list counts as having no cancelled applicant; cancelVisaStatus 1 or 3 marks a
        // cancellation, the same pair getCancelledApplicants selects.
        return arrApplicant == null || arrApplicant.none {
            it.cancelVisaStatus == 3 || it.cancelVisaStatus == 1
        }
    }

    /**
     * 获取被取消签证的申请人
     */
    fun getCancelledApplicants(arrApplicant: List<Applicant>?): List<Applicant> {
        // Always returns a new mutable list, empty for null or empty input, holding matches in
        // input order.
        val applicantList = ArrayList<Applicant>()
        if (arrApplicant.isNullOrEmpty()) {
            return applicantList
        }
        arrApplicant?.filter { it.cancelVisaStatus == 3 || it.cancelVisaStatus == 1 }
                ?.forEach { applicantList.add(it) }

        return applicantList
    }

    /**
     * 申请人状态是否为 8、7 或 17
     */
    fun isInFinalStatus(applicant: Applicant): Boolean {
        // All three codes are also in the set getActiveApplicants excludes, so an applicant
        // matching here is never returned there.
        return applicant.applicantStatus == 8 || applicant.applicantStatus == 7
                || applicant.applicantStatus == 17
    }

    /**
     * 资格待确认（状态18）的申请人
     */
    fun isQualified(applicant: Applicant): Boolean = applicant.applicantStatus == 18

    /**
     * 获取有效的申请人 （过滤被拒申请）
     */
    fun getActiveApplicants(userOrder: UserOrder?): List<Applicant> =
            userOrder?.applicantList?.filter {
                (it.applicantStatus !in listOf(7,8,6,14,15,16,17))
            } ?: ArrayList()

    /**
     * 获取已选中的资料集合
     */
    fun getSelectedMaterials(applicant: Applicant?): List<MaterialObj> =
            ArrayList<MaterialObj>().also {
                // With no applicant or no material the result stays empty; otherwise attr 1
                // entries from the required list come before those from the optional list, each
                // kept in its own order.
                applicant?.material?.run {
                    materialRequiredList?.filter { it.attr == 1 }?.let { list->
                        it.addAll(list)
                    }
                    materialOptionalList?.filter { it.attr == 1 }?.let { list->
                        it.addAll(list)
                    }
                }
            }

    /**
     * 是否存在着已选中的资料
     */
    fun hasSelectedMaterial(applicant: Applicant?): Boolean {
        // The returns inside run leave the whole function because run is inline; checking stops at
        // the first attr 1 entry, required list first, and a null applicant or material yields
        // false.
        return applicant?.material?.run {
            if (materialRequiredList?.any { it.attr == 1 } == true) {
                return true
            }
            if (materialOptionalList?.any { it.attr == 1 } == true) {
                return true
            }
            return false
        } ?: false
    }

    /**
     * 获取已出签的申请人

     * @param arrApplicant
     * *
     * @return
     */
    fun getCheckedOutApplicants(arrApplicant: List<Applicant>?): List<Applicant> {
        // Keeps applicants with applicantStatus 5 in input order; null or empty input is logged
        // and gives an empty list.
        val applicantList = ArrayList<Applicant>()
        if(arrApplicant.isNullOrEmpty()){
            LogUtils.i("GifHeaderParser", "getCheckOutApplicant: 参数ApplicantList为null")
            return applicantList
        }
        arrApplicant?.filter { it.applicantStatus == 5 }
                ?.forEach { applicantList.add(it) }

        return applicantList
    }

    /**
     * 获取身份名称

     * @param type
     * *
     * @return
     */
    fun getIdentityName(type: Int): String {
        // Codes 0 to 4 map to string resources; any other code falls through and the initial value
        // is returned unchanged.
        var sIdentityName = ""
        when (type) {
            0 -> sIdentityName = ResourceUtils.getString2(R.string.identity_serving_officer)
            1 -> sIdentityName = ResourceUtils.getString2(R.string.identity_professional)
            2 -> sIdentityName = ResourceUtils.getString2(R.string.identity_retiree)
            3 -> sIdentityName = ResourceUtils.getString2(R.string.identity_student)
            4 -> sIdentityName = ResourceUtils.getString2(R.string.identity_chidren)
            else -> {
            }
        }
        return sIdentityName
    }

    /**
     * 获取待面签申请人
     */
    fun getInterviewApplicants(arrApplicant: List<Applicant>?): List<Applicant> {
        // Selects statuses 11, 12, 13 and 18 regardless of interviewStatus, whereas
        // isPendingInterview also requires interviewStatus 0 for 11 to 13.
        val applicantList = ArrayList<Applicant>()
        if (arrApplicant.isNullOrEmpty()) {
            LogUtils.d("GifHeaderParser", "getInterviewApplicant: 数据为empty")
            return applicantList
        }
        arrApplicant?.filter {
            (it.applicantStatus == 11) or
                    (it.applicantStatus == 12) or
                    (it.applicantStatus == 13) or
                    (it.applicantStatus == 18)
        }?.forEach {
            applicantList.add(it)
        }

        return applicantList
    }

    /**
     * 是否需要面签
     *
     * 条件二：
     * 申请人状态为18，或状态为11、12、13且interviewStatus为0
     */
    fun isPendingInterview(applicant: Applicant): Boolean {
        // Status 18 is pending whatever its interviewStatus; for 11, 12 or 13 interviewStatus must
        // be 0, so status 12 with interviewStatus 1 gives false.
        return if (applicant.applicantStatus == 18) {
            true
        } else {
            ((applicant.applicantStatus == 11) or
                    (applicant.applicantStatus == 12) or
                    (applicant.applicantStatus == 13)) and
            (applicant.interviewStatus == 0)
        }
    }

    /**
     * 是否需要面签
     *
     * 条件一：订单状态为待面签；
     */
    fun hasInterviewApplicant(arrApplicant: List<Applicant>?): Boolean {
        if (arrApplicant.isNullOrEmpty()) {
            LogUtils.d("GifHeaderParser", "getInterviewApplicant: 数据为empty")
            return false
        }
        // True as soon as one applicant is in status 4, 12 or 13; the list was checked non-null
        // above, so the comparison reduces to a non-empty test.
        val applicantList = arrApplicant?.filter { isInterviewStage(it) }
        return applicantList?.isEmpty() != true
    }

    /**
     * 是否在面签的阶段
     */
    private fun isInterviewStage(applicant: Applicant): Boolean {
        return (applicant.applicantStatus == 4) or
                (applicant.applicantStatus == 12) or
                (applicant.applicantStatus == 13)
    }

    /**
     * 是否是办理中状态
     *
     */
    fun isInProcessingStatus(currentApplicant: Applicant): Boolean {
        return (currentApplicant.applicantStatus == 14) or
                (currentApplicant.applicantStatus == 15) or
                (currentApplicant.applicantStatus == 16)
    }

    /**
     * 获取递签成功或被拒的申请人

     * @param arrApplicant
     * *
     * @return
     */
    fun getSubmittedApplicants(arrApplicant: List<Applicant>?): List<Applicant>? {
        // Unlike the other collectors, null or empty input yields null rather than an empty list,
        // so callers must handle null; otherwise statuses 14 and 16 are kept.
        if (arrApplicant.isNullOrEmpty()) {
            return null
        }
        val applicants = arrApplicant?.filter {
            (it.applicantStatus == 14) or
                    (it.applicantStatus == 16)
        }

        return applicants
    }

    /**
     * 根据用户订单数据及已选的面签日期查找需要重新选择日期的申请人：
     *
     * 1、若用户订单“interviewTogether”字段等于1，用同一份面签时间，从用户订单取数据 否则 用不同面签时间，从各自Applicant取数据
     *
     * 2、仅当Applicant的“interview”面签信息中“dateChoice”字段为“0”时检查，若已选日期早于最早可预约日期或在节假日列表中，返回该申请人，否则返回null
     */
    fun findAvailableApplicant(userOrder: UserOrder, applicant: Applicant, arrPreferDate: ArrayList<PreferDate>?, mListAvailableDate: ArrayList<String>?): Applicant? {
        // Nothing is checked unless both lists and the interview exist and dateChoice is 0, the
        // value setPreferDates assigns; any other choice returns null.
        if (arrPreferDate == null || applicant.interview == null || applicant.interview?.dateChoice != 0 || mListAvailableDate == null) {
            return null
        }
        //遍历已选日期
        for (preferDate in arrPreferDate) {
            //获取最早可预约日期
            val constraintCalendar: Calendar = if (userOrder.interviewTogether == 1) userOrder.appointmentEarliestDateCalendar else userOrder.getAppointmentEarliestDateCalendar(applicant.orderApplicantId)
            // Re-read on each pass, though it depends only on order and applicant:
            // interviewTogether 1 selects the order-wide earliest date, otherwise the one for this
            // applicant's orderApplicantId.
            val constraintCalendarYear = constraintCalendar.get(Calendar.YEAR)
            val constraintCalendarMonth = constraintCalendar.get(Calendar.MONTH)
            val constraintCalendarDay = constraintCalendar.get(Calendar.DAY_OF_MONTH)

            // Dates need at least three numeric dash-separated parts, year first; otherwise
            // Integer.valueOf or the index throws. The month drops by one to match zero-based
            // Calendar.MONTH.
            val arrayDate: List<String> = preferDate.date.split("-".toRegex()).dropLastWhile(String::isEmpty)
            val year = Integer.valueOf(arrayDate[0])
            val month = Integer.valueOf(arrayDate[1]) - 1
            val day = Integer.valueOf(arrayDate[2])
            // isDateAfter is true when the earliest date lies after the preferred one, so a single
            // preferred date that is too early, or one found in the list, returns the applicant at
            // once.
            if (isDateAfter(constraintCalendarYear, constraintCalendarMonth, constraintCalendarDay, year, month, day)) {
                return applicant
            }
            if (isDateInHolidayList(mListAvailableDate, preferDate.date)) {
                return applicant
            }
        }
        return null
    }

    /**
     * 判断可用日期在节假日列表内
     *
     * @param arrAvailableDate
     * @param date
     */
    private fun isDateInHolidayList(arrAvailableDate: ArrayList<String>?, date: String): Boolean {
        arrAvailableDate ?: return false
        val calendar = Calendar.getInstance()
        val arrayDate: List<String> = date.split("-".toRegex()).dropLastWhile(String::isEmpty)
        // Setting fields and reading them back normalizes out-of-range parts, since Calendar is
        // lenient by default: month 2 day 30 is compared as an early day of the next month.
        calendar.set(Integer.valueOf(arrayDate[0]), Integer.valueOf(arrayDate[1]) - 1,
                Integer.valueOf(arrayDate[2]))

        val calendarHoliday = Calendar.getInstance()
        // A match is found only if the list is in ascending order, because the scan returns false
        // at the first entry later than the date; with entries for day 10 then day 1 of one month,
        // day 1 stops at the first entry and is missed.
        for (position in arrAvailableDate.indices) {
            val arrayDateSub: List<String> = arrAvailableDate[position].split("-".toRegex()).dropLastWhile(String::isEmpty)
            calendarHoliday.set(Integer.valueOf(arrayDateSub[0]), Integer.valueOf(arrayDateSub[1]) - 1,
                    Integer.valueOf(arrayDateSub[2]))
            val holidayYear = calendarHoliday.get(Calendar.YEAR)
            val holidayMonth = calendarHoliday.get(Calendar.MONTH)
            val holidayDay = calendarHoliday.get(Calendar.DAY_OF_MONTH)

            // The candidate's fields never change inside the loop; they are re-read on each pass.
            val calendarYear = calendar.get(Calendar.YEAR)
            val calendarMonth = calendar.get(Calendar.MONTH)
            val calendarDay = calendar.get(Calendar.DAY_OF_MONTH)
            if (holidayYear == calendarYear && holidayMonth == calendarMonth && holidayDay == calendarDay) {
                return true
            }
            if (calendarYear < holidayYear) {
                return false
            }
            if (calendarYear == holidayYear) {
                if (calendarMonth < holidayMonth) {
                    return false
                }
                if (calendarMonth == holidayMonth) {
                    if (calendarDay < holidayDay) {
                        return false
                    }
                }
            }
        }
        return false
    }

    /**
     * 获取可用日期合集

     * @param earliestInterviewCalendar
     * *
     * @param arrPreferDate
     * *
     * @param arrAvailableDate
     * *
     * @return
     */
    fun getAvailableCalendarDays(earliestInterviewCalendar: Calendar, arrPreferDate: ArrayList<PreferDate>?, arrAvailableDate: ArrayList<String>?): ArrayList<CalendarDay> {
        // The bounds are read once. Each preferred date is kept only when it is not before this
        // day and not found in arrAvailableDate, and it carries its period into the CalendarDay.
        val year = earliestInterviewCalendar.get(Calendar.YEAR)
        val month = earliestInterviewCalendar.get(Calendar.MONTH)
        val day = earliestInterviewCalendar.get(Calendar.DAY_OF_MONTH)
        val arrAvailableCalenday = ArrayList<CalendarDay>()
        if (arrPreferDate != null) {
            for (preferDate in arrPreferDate) {
                // Entries parseDateParts cannot read come back null and are skipped; the month
                // part is reduced by one before both the comparison and the CalendarDay, matching
                // the zero-based months isDateAfter receives elsewhere.
                val myInterviewDate = DateUtils.parseDateParts(preferDate.date, "yyyy-MM-dd")

                if (myInterviewDate != null && (!isDateAfter(year, month, day, myInterviewDate[0], myInterviewDate[1] - 1, myInterviewDate[2]) && !isDateInHolidayList(arrAvailableDate, preferDate.date))) {
                    LogUtils.d(*arrayOf<Any>("preferDate.period>>" + preferDate.period))
                    val availableCalendar = CalendarDay(myInterviewDate[0], myInterviewDate[1] - 1, myInterviewDate[2])
                    availableCalendar.period = preferDate.period
                    arrAvailableCalenday.add(availableCalendar)
                }
            }
        }
        return arrAvailableCalenday
    }


    /**
     * True only when the earliest date is strictly later than the given one, so equal dates give
     * false: earliest (Y, 4, 10) against (Y, 4, 9) is true, against (Y, 4, 10) false.
     */
    private fun isDateAfter(earliestYear: Int, earliestMonth: Int, earliestDay: Int, year: Int, month: Int, day: Int): Boolean {

        if (earliestYear > year) {
            //早最早面签日期大于我的面签时间
            return true
        } else if (earliestYear == year && earliestMonth > month) {
            //如果是同一年，但是月份要更大
            return true
        } else if (earliestYear == year && earliestMonth == month && earliestDay > day) {
            //如果是同一年同一月，但是日期要更大
            return true
        }
        return false
    }

    /**
     * 绑定选中的日期到相应Applicant中

     * @param userOrder
     * *
     * @param applicantIdList
     * *
     * @param selectedCalendarDays
     */
    fun bindCalendarDaysToApplicants(userOrder: UserOrder, applicantIdList: ArrayList<Int>, selectedCalendarDays: ArrayList<CalendarDay>?) {
        // A null selection leaves every applicant untouched; the first two loops below only log.
        if (selectedCalendarDays != null) {
            for (calendarDay:CalendarDay in selectedCalendarDays) {
                LogUtils.d(TAG, calendarDay.toString())
            }
            for (orderApplicantId:Int in applicantIdList) {
                LogUtils.d(TAG, "applicantIdList>>$orderApplicantId")
            }
            // userOrder.applicantList must be non-null whenever ids are given. Only the first
            // applicant with a matching orderApplicantId is updated, and each match gets the same
            // selection turned into fresh PreferDate objects.
            for (applicantId:Int in applicantIdList) {
                for (applicant:Applicant in userOrder.applicantList!!) {
                    if (applicant.orderApplicantId == applicantId) {
                        setPreferDates(selectedCalendarDays, applicant)
                        break
                    }
                }
            }
        }
    }

    /**
     * Replaces rather than appends: an existing preferDateList is cleared first.
     */
    fun setPreferDates(selectCalendarDayList: ArrayList<CalendarDay>, applicant: Applicant) {
        if (applicant.interview == null) {
            applicant.interview = Interview()
        }
        if (applicant.interview!!.preferDateList == null) {
            applicant.interview!!.preferDateList = ArrayList()
        } else {
            applicant.interview!!.preferDateList!!.clear()
        }
        for (calendarDay in selectCalendarDayList) {
            val date = calendarDay.date
            val dateString = DateUtils.formatDate(date.time, "yyyy-MM-dd")
            val period = calendarDay.period
            val preferDate = PreferDate(dateString, period)
            // dateChoice becomes 0 only when at least one day is given, so an empty selection
            // clears the list but leaves dateChoice as it was. Dates are formatted yyyy-MM-dd, the
            // form findAvailableApplicant splits.
            applicant.interview!!.dateChoice = 0
            applicant.interview!!.preferDateList!!.add(preferDate)
        }
    }

    /**
     * 是否只有一个上传项，且其特殊代码为5或6
     */
    fun isSingleSpecialUpload(material: MaterialObj?): Boolean {
        // True only for exactly one upload whose elecStatus is 1 and specialCode is 5 or 6; a null
        // material, null list or any other size gives false.
        material?.upload?.let {
            if (it.size == 1) {
                if (it[0].elecStatus == 1) {
                    if (it[0].specialCode == 5) {
                        return true
                    }
                    if (it[0].specialCode == 6) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Logs and returns false for a null material or a null or empty upload list; otherwise true if
     * any upload has elecStatus 1 or 3.
     */
    fun hasPassedUploadItem(material: MaterialObj?): Boolean {
        if (material == null) {
            LogUtils.d("GifHeaderParser", "multiDataHasNoPassItem: 判断多页资料 参数不正确")
            return false
        }
        if (material.upload == null) {
            LogUtils.d("GifHeaderParser", "multiDataHasNoPassItem: 判断多页资料 upload 列表为null")
            return false
        }
        if (material.upload!!.isEmpty()) {
            LogUtils.d("GifHeaderParser", "multiDataHasNoPassItem: 判断多页资料 upload列表没有数据")
            return false
        }
        return material.upload?.any {
            (it.elecStatus == 3) or
                    (it.elecStatus == 1)
        } ?: false
    }

    fun getStatusColor(applicant: Applicant): Int {
        val colorId: Int
        // Status 5 gets the same color as the 2/6/8 group; codes without a branch, such as 10,
        // share the gray of the 1/3/4 group.
        when (applicant.applicantStatus) {
            0 -> colorId = R.color.app_third_text_light_gray_color
            1, 3, 4, 7, 9, 11, 12, 15 -> colorId = R.color.app_second_text_gray_color
            2, 6, 8, 13, 14, 16, 17, 18 -> colorId = R.color.app_assist_color
            5 -> colorId = R.color.app_assist_color
            else -> colorId = R.color.app_second_text_gray_color
        }
        return colorId
    }

}
