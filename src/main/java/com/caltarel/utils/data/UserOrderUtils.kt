/*
 * Helpers over a UserOrder and its applicants: they filter applicants by status codes, group them,
 * and map order status codes to color resources and labels. The pre-payment check runs three steps
 * in a fixed order: holiday dates, then preferred interview dates, then pickup time. The first
 * step that finds a conflict reports it through OnBeforePayCheckCallback and stops the rest.
 * checkBeforePay runs the chain on data the caller already has. checkBeforeWaitPay first loads
 * holiday dates, the reloaded order and, if needed, the earliest appointment dates in sequence,
 * keeping them in captured variables. It runs the same chain once that stream completes.
 */
package com.caltarel.utils.data

import android.content.Context
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.base.BaseActivity
import com.caltarel.base.config.constants.TimeFormat
import com.caltarel.bean.result.pickup.PickupEarliestTime
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.VisaCountryHolidayDateQuery
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.bean.result.user.applicant.EmbassyAddress
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.BaseResponse
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.network.ResponseFunction
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetProtocol
import com.caltarel.http.protocol.user.OrderQueryProtocol2
import com.caltarel.http.protocol.user.PickupEarliestTimeGetProtocol
import com.caltarel.http.protocol.visa.VisaCountryHolidayDateQueryProtocol
import com.caltarel.mvp.BaseView
import com.caltarel.mvp.TimeCaculate
import com.caltarel.ui.activity.sf.SFOrderPickUpAct
import com.caltarel.ui.view.orderdetail.interview.InterviewApplicantList
import com.caltarel.utils.CalendarUtils
import com.caltarel.utils.DateUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedList

object UserOrderUtils {

  /**
   * Gives null, not an empty list, when the order or its applicant list is null or empty.
   * Otherwise it gives the applicants whose applicantStatus is 5, which can still be an empty
   * list.
   */
  fun getProcessingApplicants(order: UserOrder?): List<Applicant>? {
    val applicantList = order?.applicantList
    return if (applicantList == null || applicantList.isEmpty()) null
    else applicantList.filter { it.applicantStatus == 5 }
  }

  private val tag: String = UserOrderUtils::class.java.simpleName

  /**
   * True when either count is positive. checkBeforeWaitPay uses this to decide whether it fetches
   * the earliest appointment dates at all.
   */
  fun hasInterviewOrDelivery(userOrder: UserOrder): Boolean =
      (userOrder.needInterview > 0 || userOrder.needDelivery > 0)

  /**
   * A null applicant list gives false.
   */
  fun hasProcessingApplicant(userOrder: UserOrder): Boolean {
    return userOrder.applicantList?.any { it.applicantStatus == 5 } ?: false
  }

  /**
   * Gives the one embassy address shared by every applicant, or null when the list is null or
   * empty, any interview list is in status 1, any applicant lacks an address, or the addresses
   * differ.
   */
  fun getCommonEmbassyAddress(
    list: List<Applicant>?,
    mInterviewApplicantLists: List<InterviewApplicantList>
  ): EmbassyAddress? {
    var commonEmbassy: EmbassyAddress? = null
    if (list != null && !list.isEmpty()) {
      // Reads only the first entry of each interview list. A single status-1 entry makes the whole
      // result null.
      val isAllUnvisitType = mInterviewApplicantLists.none { it[0].interviewStatus == 1 }
      if (!isAllUnvisitType) return null
      val embassies = LinkedList<EmbassyAddress>()
      for (applicant in list) {
        val interview = applicant.interview
        val embassyAddress = interview?.embassyAddress
        // One applicant without an address empties the collected set, so the size check below
        // yields null.
        if (embassyAddress == null) {
          embassies.clear()
          break
        }
        // Duplicates are detected with contains, which uses EmbassyAddress equality. Example: A,
        // A, A collects [A] and returns A; A, B collects two entries and returns null.
        if (!embassies.contains(embassyAddress)) {
          embassies.add(embassyAddress)
        }
      }
      commonEmbassy = if (embassies.size == 1) embassies[0] else null
    }
    return commonEmbassy
  }

  /**
   * Never returns null; it collects applicants with status 14 or 16 in list order.
   */
  fun getSpecialStatusApplicants(order: UserOrder?): ArrayList<Applicant> {
    val applicants = ArrayList<Applicant>()
    val applicantList = order?.applicantList
    if (applicantList != null && !applicantList.isEmpty()) {
      for (applicant in applicantList) {
        if (applicant.applicantStatus == 14 || applicant.applicantStatus == 16) {
          applicants.add(applicant)
        }
      }
    }
    return applicants
  }

  /**
   * Returns a color resource id. A status not listed here, such as 7, falls through and returns 0.
   */
  fun getOrderStatusColor(userOrder: UserOrder): Int {
    var color = 0
    when (userOrder.orderStatus) {
      0 -> color = R.color.app_third_text_light_gray_color
      1, 2, 3, 4, 10 -> color =
          R.color.app_assist_color
      5, 6 -> color = R.color.app_second_text_gray_color
      8, 9 -> color =
          R.color.app_third_text_light_gray_color
    }
    return color
  }

  fun isMaterialRejectResolved(applicant: Applicant?): Boolean {
    val interview = applicant?.interview
    // False when there are no rejects at all. True only if every reject has uploads and no
    // upload's url satisfies TextUtil.isEmpty.
    val materialRejects = interview?.materialReject ?: return false
    if (materialRejects.isEmpty()) return false
    var resolved = true
    for (reject in materialRejects) {
      val upload = reject.upload
      // The first reject with a null or empty upload list ends the scan as unresolved.
      if (upload == null || upload.isEmpty()) {
        resolved = false
        break
      } else if (upload.any { TextUtil.isEmpty(it.url) }) {
        resolved = false
        break
      }
    }
    return resolved
  }

  /**
   * Empty when the order has no orderInsurance or needInsurance is 0. Otherwise it keeps the
   * applicants that have a non-null applicantInsurance.
   */
  fun getInsuranceApplicants(userOrder: UserOrder): List<Applicant> {
    val applicants = ArrayList<Applicant>()
    if (userOrder.orderInsurance == null) return applicants
    if (userOrder.needInsurance == 0) return applicants
    val applicantList = userOrder.applicantList
    applicantList?.let { applicants.addAll(applicantList.filter { it.applicantInsurance != null }) }
    return applicants
  }

  /**
   * A null order or an order in status 0 gives false. Applicants without an interview are skipped.
   * Status 1 or 2 gives true. Status 9 gives true only while interviewChangeTimes is 0; with 1
   * change it is skipped.
   */
  fun hasPendingInterview(order: UserOrder?): Boolean {
    if (order != null && order.orderStatus == 0) return false
    val applicantList = order?.applicantList ?: return false
    applicantList.forEach {
      val interview = it.interview ?: return@forEach
      val status = it.applicantStatus
      if (status == 1 ||
          status == 2
      ) {
        return true
      } else if (status == 9 &&
          interview.interviewChangeTimes == 0
      ) {
        return true
      }
    }
    return false
  }

  /**
   * True only for a non-empty applicant list that forms exactly one notice group.
   */
  fun hasSingleInterviewNotice(order: UserOrder?): Boolean {
    val applicantList = order?.applicantList
    return if (applicantList == null || applicantList.isEmpty()) false
    else getInterviewNoticeApplicantMap(order).size == 1
  }

  // Groups applicants awaiting an interview notice, keyed by the interview time of each group
  fun getInterviewNoticeApplicantMap(order: UserOrder?): Map<String, List<Applicant>> {
    // The map is a HashMap, so groups are visited in hash order, not in the order they were
    // created.
    val map = HashMap<String, MutableList<Applicant>>()
    val applicantList = order?.applicantList ?: return map
    applicantList
        .asSequence().filter {
          it.interviewStatus == 0 &&
              (it.applicantStatus == 11 ||
                  it.applicantStatus == 12 ||
                  it.applicantStatus == 13 ||
                  it.applicantStatus == 18)
        }
        .forEach { applicant ->
          if (map.isEmpty()) {
            // The key is the interview time of the group's first applicant. The !! throws if a
            // qualifying applicant has no interview.
            map[applicant.interview!!.interviewTime] = mutableListOf(applicant)
          } else {
            var matched = false
            outer@ for ((_, value) in map) {
              // A new applicant is compared only with the first member of each group, using
              // equalsSameInterviewNotice.
              val isSameNotice = applicant.equalsSameInterviewNotice(value[0])
              if (isSameNotice) {
                value.add(applicant)
                matched = true
                break@outer
              }
            }
            if (!matched) {
              map[applicant.interview!!.interviewTime] = mutableListOf(applicant)
            }
          }
        }
    return map
  }

  /**
   * Uses the order and holiday list the caller already holds. Only the pickup step may wait on a
   * network call.
   */
  fun checkBeforePay(
    context: Context,
    userOrder: UserOrder,
    callback: OnBeforePayCheckCallback,
    baseView: BaseView,
    holidayDateList: List<String>
  ) {
    // The list must be an ArrayList, or this cast throws. With no conflict the pickup check runs last.
    when { checkHolidayDates(userOrder, holidayDateList as ArrayList<String>, callback) -> return
      checkInterviewPreferDates(userOrder, callback) -> return
    }
    checkOrderPickInfo(context, userOrder, callback)
  }

  private fun checkHolidayDates(
    order: UserOrder,
    list: ArrayList<String>?,
    callback: OnBeforePayCheckCallback
  ): Boolean {
    // When TimeCaculate.checkDepartDate rejects the order, the conflict is reported and true stops
    // the rest of the chain.
    if (!TimeCaculate.checkDepartDate(order, list)) {
      callback.onDateConflict(order)
      return true
    }
    return false
  }

  /**
   * Flags an applicant when the earliest appointment date falls after any of their preferred
   * dates. Example: earliest on the 10th and preferred on the 8th is a conflict. Preferred dates
   * that fail to parse are ignored.
   */
  fun checkInterviewPreferDates(
    userOrder: UserOrder,
    callback: OnBeforePayCheckCallback?
  ): Boolean {
    val applicantList = userOrder.applicantList
    applicantList?.let {
      val conflictApplicants = ArrayList<Applicant>()
      applicantList.forEach {
        val applicant = it
        val preferDateList = applicant.interview?.preferDateList ?: return@forEach
        val conflictDates = preferDateList.filter { d ->
          val preferDate = DateUtils.parseCalendar(d.date)
          // When interviewTogether is 1, the order-wide earliest date is used. Otherwise each
          // applicant's own date is looked up by orderApplicantId.
          val interviewEarliestDate = if (userOrder.interviewTogether == 1) userOrder.appointmentEarliestDateCalendar else
            userOrder.getAppointmentEarliestDateCalendar(applicant.orderApplicantId)
          preferDate != null && CalendarUtils.isDateAfter(interviewEarliestDate, preferDate)
        }
        if (conflictDates.isNotEmpty()) conflictApplicants.add(applicant)
      }
      if (conflictApplicants.isNotEmpty()) {
        // Returns true even when no callback was passed, so callers can use the result alone.
        callback?.onApplicantConflict(userOrder, conflictApplicants)
        return true
      }
    }

    return false
  }

  private fun checkOrderPickInfo(
    context: Context,
    order: UserOrder?,
    callback: OnBeforePayCheckCallback
  ) {
    if (order == null) return
    // The remote pickup-time check runs only for a pickup that is not cancelled and has a
    // non-empty pickupTime. Any other order passes at once.
    if (order.isOrderPickupAndNoCancel) {
      val orderDeliveryInfo = order.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
      if (!TimeFormat.isEmptyDate(orderDeliveryInfo?.pickupTime)) {
        (context as BaseActivity).showLoadingToast(R.string.loadingCN)
        PickupEarliestTimeGetProtocol()
            .executeWithLifecycle()
            .subscribe(object : CommonSubscriber<PickupEarliestTime>(context as Context, false) {
              override fun success(data: PickupEarliestTime) {
                context.hideLoading()
                val orderPickup = order.firstOrderPickupInWaitPickUpOrWaitSelectedPickupTime
                // Reads the pickup from the order again. The !! relies on the same pickup found
                // before the request.
                val calendar = orderPickup!!.getSfServiceDataAndTimeCalendar()
                val earliestTimeCalendar = CalendarUtils.parseDateTime(data.earliestTime)
                checkSfPickupTime(calendar, earliestTimeCalendar, context, order, callback)
              }

              // On failure only a toast is shown; no callback method runs, so the chain ends
              // silently for the caller.
              override fun failure(apiError: ApiErrorModel) {
                context.showErrorToast(apiError.message)
              }
            })
        return
      }
    }
    callback.onPayCheckPassed(order)
  }

  /**
   * Requests run one after another through concatMap: holiday dates, then the reloaded order, then
   * the earliest appointment dates. The last runs only when the order needs an interview or
   * delivery.
   */
  fun checkBeforeWaitPay(
    context: Context,
    userOrder: UserOrder,
    callback: OnBeforePayCheckCallback
  ) {
    (context as BaseActivity).showLoadingToast(R.string.loadingCN)
    var user: UserOrder? = null
    var visaCountryHolidayDateQuery: VisaCountryHolidayDateQuery? = null
    VisaCountryHolidayDateQueryProtocol(userOrder.visaCountryId)
        .createObservable()
        .subscribeOn(Schedulers.io())
        .concatMap(object :
            ResponseFunction<VisaCountryHolidayDateQuery, UserOrder>() {
          override fun convert(
            data: VisaCountryHolidayDateQuery
          ): ObservableSource<BaseResponse<UserOrder>> {
            // Kept in a captured variable because the chain carries only the last request's type
            // to the subscriber.
            visaCountryHolidayDateQuery = data
            return OrderQueryProtocol2(context, userOrder.userOrderId).createObservable()
          }
        })
        .concatMap(object :
            ResponseFunction<UserOrder, OrderAppointmentEarliestDateGet>() {
          override fun convert(data: UserOrder):
              ObservableSource<BaseResponse<OrderAppointmentEarliestDateGet>> {
            user = data
            return if (!hasInterviewOrDelivery(data))
              // An empty source completes without calling success. onComplete still runs the
              // checks, but no earliest date has been applied to the order.
              Observable.empty()
            else
              AppointmentEarliestDateGetProtocol(userOrder.userOrderId).createObservable()
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : CommonSubscriber<OrderAppointmentEarliestDateGet>(context as Context, false) {
          // Checks run only on completion. An error ends the stream without onComplete, so no
          // check runs then.
          public override fun onComplete() {
            super.onComplete()
            context.hideLoading()
            if (user != null && visaCountryHolidayDateQuery != null) {
              // The checks use the reloaded order, not the userOrder passed in.
              if (checkHolidayDates(
                      user!!,
                      visaCountryHolidayDateQuery?.holidayDateList,
                      callback
                  )
              ) {
                return
              } else if (checkInterviewPreferDates(user!!, callback)) {
                return
              }
              checkOrderPickInfo(context, user!!, callback)
            }
          }

          public override fun success(orderAppointmentEarliestDateGet: OrderAppointmentEarliestDateGet) {
            // The dates are written to both orders; the reloaded one is what
            // checkInterviewPreferDates reads in onComplete.
            userOrder.setAppointmentEarliestDate(orderAppointmentEarliestDateGet)
            user?.setAppointmentEarliestDate(orderAppointmentEarliestDateGet)
          }

          override fun failure(apiError: ApiErrorModel) {
            context.showErrorToast(apiError.message)
          }
        })
  }

  /**
   * When the scheduled pickup falls before the earliest allowed time, the pickup screen is opened
   * instead of calling onPayCheckPassed. A null pickup calendar passes.
   */
  private fun checkSfPickupTime(
    calendar: Calendar?,
    earliestTimeCalendar: Calendar,
    context: Context,
    order: UserOrder,
    callback: OnBeforePayCheckCallback
  ) {
    val isLaterThan: Boolean = calendar != null && isLaterThan(calendar, earliestTimeCalendar)
    if (isLaterThan) {
      SFOrderPickUpAct.launchReturn(context, order, true)
    } else {
      callback.onPayCheckPassed(order)
    }
  }

  /**
   * True when earliestTimeCalendar is strictly later than the service time. Fields are compared
   * from year down to minute, and the first field that differs decides; seconds are ignored.
   * Example: service 14:50, earliest 15:10 gives hour +1, so true. Service 15:45, earliest 15:10
   * gives hour 0 and minute -35, so false.
   */
  fun isLaterThan(sfServiceDataAndTimeCalendar: Calendar, earliestTimeCalendar: Calendar): Boolean {
    val sfYear: Int = sfServiceDataAndTimeCalendar.get(Calendar.YEAR)
    val sfMonth: Int = sfServiceDataAndTimeCalendar.get(Calendar.MONTH)
    val sfDay: Int = sfServiceDataAndTimeCalendar.get(Calendar.DAY_OF_MONTH)
    val sfHour: Int = sfServiceDataAndTimeCalendar.get(Calendar.HOUR_OF_DAY)
    val sfMinute: Int = sfServiceDataAndTimeCalendar.get(Calendar.MINUTE)
    val yearNo: Int = earliestTimeCalendar.get(Calendar.YEAR)
    val monthNo: Int = earliestTimeCalendar.get(Calendar.MONTH)
    val dayNo: Int = earliestTimeCalendar.get(Calendar.DAY_OF_MONTH)
    val hourNo: Int = earliestTimeCalendar.get(Calendar.HOUR_OF_DAY)
    val minuteNo: Int = earliestTimeCalendar.get(Calendar.MINUTE)
    val year: Int = yearNo - sfYear
    val month: Int = monthNo - sfMonth
    val day: Int = dayNo - sfDay
    val hour: Int = hourNo - sfHour
    val minute: Int = minuteNo - sfMinute
    return year > 0 || (year == 0 && month > 0) || (year == 0 && month == 0 && day > 0) || (year == 0
        && month == 0 && day == 0 && hour > 0) || (year == 0
        && month == 0 && day == 0 && hour == 0 && minute > 0)
  }

  /**
   * Null unless the order exists and visaForm is 1. In that case the result comes from
   * ApplicantUtils.getCheckedOutApplicants.
   */
  fun getVisaFormApplicants(order: UserOrder?): List<Applicant>? {
    return if (order == null) null
    else if (order.visaForm == 1) ApplicantUtils.getCheckedOutApplicants(order.applicantList) else null
  }

  /**
   * A status not listed, such as 7, returns an empty string. For statuses 1, 2 and 10, ftChannel 1
   * replaces the label with one shared text.
   */
  fun getOrderStatusText(status: Int, ftChannel: Int): String {
    var text = ""
    when (status) {
      0 -> text = "已取消"
      1 -> text = if (ftChannel == 1) "待确认订单" else "待上传资料"
      2 -> text = if (ftChannel == 1) "待确认订单" else "待填写申请表"
      3 -> text = "待支付"
      4 -> text = "待邮寄资料"
      5 -> text = "办理中"
      6 -> text = "已发货"
      8 -> text = "订单完成"
      9 -> text = "删除"
      10 -> text = if (ftChannel == 1) "待确认订单" else "待选择日期"
    }
    return text
  }

  /**
   * The same three codes whose label depends on ftChannel in getOrderStatusText.
   */
  fun isStatusPendingAction(status: Int): Boolean {
    return status == 1 || status == 2 || status == 10
  }

  /**
   * Codes 0, 3, 9 and 10 are excluded.
   */
  fun isStatusInProgressOrDone(status: Int): Boolean {
    return status == 4 || status == 5 || status == 6 || status == 8
  }

  /**
   * A single check calls at most one of these methods. None is called when the pickup request
   * fails or when the pickup screen is opened.
   */
  interface OnBeforePayCheckCallback {
    fun onDateConflict(order: UserOrder)

    fun onApplicantConflict(order: UserOrder, conflictApplicants: ArrayList<Applicant>)

    fun onPayCheckPassed(order: UserOrder)
  }
}
