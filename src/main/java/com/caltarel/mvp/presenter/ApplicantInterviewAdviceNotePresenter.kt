/*
 * Supports the interview advice screen. It adds the interview to the device calendar, gives the
 * interview notice URL, plays the interview video behind a data-use prompt, and decides whether
 * that video may be shown. The interview location, time and notice URL come from the first
 * applicant in the list.
 */
package com.caltarel.mvp.presenter

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.TextUtil
import com.caltarel.R
import com.caltarel.bean.result.user.UserOrder
import com.caltarel.bean.result.user.applicant.Applicant
import com.caltarel.mvp.BasePresenter
import com.caltarel.mvp.contract.order.applicant.IApplicantInterviewAdviceNoteContract
import com.caltarel.ui.activity.VideoActivity
import com.caltarel.ui.dialog.PdvDialog
import com.caltarel.utils.CalendarUtils
import com.caltarel.utils.ResourceUtils
import com.caltarel.utils.SPUtil
import com.caltarel.utils.data.ApplicantUtils

class ApplicantInterviewAdviceNotePresenter(view: IApplicantInterviewAdviceNoteContract.
View) :
    BasePresenter<IApplicantInterviewAdviceNoteContract.View>(view) {
    fun addInterviewToCalendar(applicants: ArrayList<Applicant>) {
        //构造添加到日历的申请人
        val nameBuilder = StringBuilder()
        // Joins the names with "、" but adds no separator after the last one. For example, ["A",
        // "B"] becomes "A、B".
        applicants.forEachIndexed { index, applicant ->
            nameBuilder.append(applicant.applicantName)
            if (index < applicants.size - 1) {
                nameBuilder.append("、")
            }
        }
        //构造添加到日历的主题
        val titleBuilder = StringBuilder()
        // Gives a title such as "A、B前往X", where X is the first applicant's embassy name, or empty
        // if it is missing.
        titleBuilder.append(nameBuilder.toString())
                .append("前往")
                .append(applicants[0].interview?.embassyAddress?.embassyName ?: "")
        //加入到日历
        if (CalendarUtils.addCalendarEvent(rootView.getContext(), titleBuilder.toString(),
                "", applicants[0].interview?.interviewTime ?: "")) {
            // The success toast is shown only when addCalendarEvent returns true. Nothing is shown
            // on failure.
            rootView.showSuccessToast("添加成功")
        }
    }

    fun getInterviewNoticeUrl(applicants: ArrayList<Applicant>): String {
        // An empty list gives "" instead of indexing the first applicant.
        if (applicants.isEmpty()) return ""
        return applicants[0].interview?.interviewNoticeUrl ?: ""
    }

    fun lookInterviewVideo(userOrder: UserOrder) {
        //判断否当前是否用移动网络 //是：提示用户当前是移动网络，是否继续播放  //否:直接播放
        val iUseNetData = SPUtil.getInstance().getBoolean(ResourceUtils
            .getString2(R.string.is_use_netdata), false)
        // The dialog appears only when NetworkUtils reports no connection and the stored
        // is_use_netdata flag is false. Otherwise the video starts at once.
        if (!NetworkUtils.isConnected() && !iUseNetData) {
            PdvDialog.PdvDialogBuilder(rootView.getContext())
                .title(R.string.tip)
                .content(R.string.network_flow_tip)
                .cancelClickListener(R.string.cancel,
                    PdvDialog.OnPdvDialogClickListener {})
                .confirmClickListener(R.string.confirm,
                    PdvDialog.OnPdvDialogClickListener {
                        // Confirming saves the flag as true, so later calls skip the dialog and
                        // play directly.
                        SPUtil.getInstance().putBoolean(
                            ResourceUtils.getString2(R
                                .string.is_use_netdata), true)
                        VideoActivity.start(rootView.getContext(),
                            userOrder.interviewVideo, 1)
                    }).create().show()
        } else {
            VideoActivity.start(rootView.getContext(),
                userOrder.interviewVideo, 1)
        }
    }

    fun canLookInterviewVideo(userOrder: UserOrder, applicants: ArrayList<Applicant>): Boolean {
        // All three must hold: the order needs an interview, ApplicantUtils finds an interview
        // applicant, and a video URL is present.
        return userOrder.needInterview > 0 &&
            ApplicantUtils.hasInterviewApplicant(applicants) &&
            !TextUtil.isEmpty(userOrder.interviewVideo)
    }
}
