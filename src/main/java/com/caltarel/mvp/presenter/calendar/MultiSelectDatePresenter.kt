/*
 * Supports a screen where preferred interview dates are picked, with a title that counts picks out
 * of 3. It builds the coloured count title and the joined date text, builds the event that carries
 * a selection, and submits the chosen dates for an order's applicants. Selection state lives in
 * the caller's MultiSelectedDays objects, and the presenter keeps none of its own. Submitting
 * first writes the dates onto the matching applicants and then sends the request; a success clears
 * the view's selection. isSelectionChanged compares an earlier selection with a later one.
 */
package com.caltarel.mvp.presenter.calendar

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.caltarel.R
import com.caltarel.base.config.constants.interview.InterviewStatus
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit
import com.caltarel.http.network.ApiErrorModel
import com.caltarel.http.network.CommonSubscriber
import com.caltarel.http.protocol.user.ApplicantInterviewTimeSubmitProtocol
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.caldendar.IMultiSelectDateContract
import com.caltarel.ui.activity.calendar.MultiSelectDateAct.MultiDateSelectEvent
import com.caltarel.utils.DateUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.data.ApplicantUtils
import me.lorsavia.base.CalendarDay
import me.lorsavia.multiselectcal.MultiSelectMonthAdapter.MultiSelectedDays

class MultiSelectDatePresenter(view: IMultiSelectDateContract.View) : BasePresenter<IMultiSelectDateContract.View>(view) {

    fun buildSelectionTitle(days: MultiSelectedDays<CalendarDay>?): SpannableStringBuilder {
        // A null selection, or one with a null or empty list, keeps the "0/3" default.
        var count = "0/3"
        if (hasSelectedDays(days)) {
            count = days!!.mSelectedDateList.size.toString() + "/3"
        }
        val builder = SpannableStringBuilder()
        val colorThemeBlack = ResourceUtils.getColor2(R.color.app_main_text_black_color)
        val mainColor = ResourceUtils.getColor2(R.color.app_main_color)
        // "最佳赴馆日期（" is 7 characters, so the count always starts at index 7.
        builder.append("最佳赴馆日期（").append(count).append("）")
        builder.setSpan(ForegroundColorSpan(colorThemeBlack), 0, 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        // With 2 days the count is "2/3" (3 characters), so the main colour covers 7 to 10 and the
        // closing bracket at 10 to 11 is black again.
        builder.setSpan(ForegroundColorSpan(mainColor), 7, 7 + count.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        builder.setSpan(ForegroundColorSpan(colorThemeBlack), 7 + count.length, 7 + count.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return builder
    }

    fun formatSelectedDates(days: MultiSelectedDays<CalendarDay>?): String {
        val strBuilder = StringBuilder()
        // days must be non-null, or !! throws. Its list must also hold at least one day: an empty
        // list leaves sTemp empty, and substring(0, -1) throws.
        days!!.mSelectedDateList.forEach {
            strBuilder.append(DateUtils.formatDate(it.date.time, "MM月dd日"))
            strBuilder.append(" ")
            strBuilder.append(InterviewStatus.Period.getLabelForType(it.period))
            strBuilder.append("、")
        }
        val sTemp = strBuilder.toString()
        // Drops the trailing "、", so two days give "date label、date label" with no separator at
        // the end.
        return sTemp.substring(0, sTemp.length - 1)
    }

    fun hasSelectedDays(days: MultiSelectedDays<CalendarDay>?): Boolean {
        // The safe call makes a null days or a null list return false, so this is the negation of
        // isEmptySelection.
        return days?.mSelectedDateList != null && !days.mSelectedDateList.isEmpty()
    }

    private fun isEmptySelection(days: MultiSelectedDays<CalendarDay>?): Boolean{
        return days == null || days.mSelectedDateList == null || days.mSelectedDateList!!.isEmpty()
    }

    fun createSelectEvent(userOrder: UserOrder, applicantIdList: ArrayList<Int>, days: MultiSelectedDays<CalendarDay>?, selectedCount: Int): MultiDateSelectEvent {
        return MultiDateSelectEvent(userOrder.userOrderId, applicantIdList, days, selectedCount)
    }

    /**
     * Only applicants whose orderApplicantId is in applicantIdList get the dates. A null
     * applicantList skips this step, and a null days leaves every applicant unchanged.
     */
    fun submitInterviewTime(cnt: Context,userOrder: UserOrder, applicantIdList: ArrayList<Int>, days: MultiSelectedDays<CalendarDay>?){
        userOrder.applicantList?.filter {
            applicantIdList.contains(it.orderApplicantId)
        }?.forEach{
            if (days != null) {
                ApplicantUtils.setPreferDates(days.mSelectedDateList, it)
            }
        }

        rootView.showLoadingToast(R.string.loadingCN)
        val userOrderId = userOrder.userOrderId
        val interviewTogether = userOrder.interviewTogether
        // applicantList must be non-null here, or !! throws. The whole list is sent, including
        // applicants that were not updated above.
        val applicantList = userOrder.applicantList!!
        addDisposable2(ApplicantInterviewTimeSubmitProtocol(userOrderId, interviewTogether, applicantList).executeWithLifecycle()
                .subscribeWith(object : CommonSubscriber<ApplicantInterviewTimeSubmit>(rootView, false) {

                    override fun success(data: ApplicantInterviewTimeSubmit) {
                        rootView.hideLoading()
                        // Clearing the selection only after the server accepts it keeps the picked
                        // dates on screen if the submit fails.
                        rootView.clearSelectedDates()
                    }

                    override fun failure(apiError: ApiErrorModel) {
                        rootView.showErrorToast(apiError.message)
                    }
                }))
    }

    /**
     * Both empty means no change. An emptied selection, or a new one with fewer than 3 days,
     * always counts as changed. With 3 or more days, a size difference counts as changed. Equal
     * sizes count as changed when any new day is missing from old.
     */
    fun isSelectionChanged(old: MultiSelectedDays<CalendarDay>?, new: MultiSelectedDays<CalendarDay>?): Boolean {
        if(isEmptySelection(old) && isEmptySelection(new)) return false
        if(isEmptySelection(new) && !isEmptySelection(old)) return true
        if(!isEmptySelection(new) && new!!.mSelectedDateList.size < 3){
            return true
        }
        // At this point new holds 3 or more days, so an empty old or a size mismatch counts as
        // changed.
        if(isEmptySelection(old) || new!!.mSelectedDateList.size != old!!.mSelectedDateList.size || new.mSelectedDateList.isEmpty()){
            return true
        } else{
            // With old [A,B,C] and new [A,B,D] the sizes match at 3, but D is not in old, so this
            // returns true. With new [C,A,B] it returns false, because contains ignores order.
            return new.mSelectedDateList.any {
                !old.mSelectedDateList.contains(it)
            }
        }
    }


}
