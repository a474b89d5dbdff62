/*
 * Declares what an overdue-interview-date dialog offers: showing it for an order's overdue
 * applicants, setting whether confirming dismisses it, and re-checking it against fresh holiday
 * dates. It also declares a callback that receives the order and the applicants chosen for a new
 * date.
 */
package com.caltarel.ui.dialog.interview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;

import java.util.ArrayList;

public interface IInterviewDateOverdueDialogView {
    void showDialog(boolean isDiffInterviewDate, @NonNull Context context, @NonNull UserOrder userOrder, @NonNull ArrayList<Applicant> overdueApplicantList);

    void setAutoDismiss(boolean isOutsizeClickDismiss);

    void refreshOverdueDialog(@NonNull UserOrder userOrder, @NonNull ArrayList<String> vecCountryHolidayList);

    interface OnChangeInterviewDateOverdueListener {
        /**
         * 选择其他日期
         *
         * @param applicantList 重新选择的申请人
         */
        void click(@NonNull UserOrder userOrder, @NonNull ArrayList<Applicant> applicantList);
    }
}
