/*
 * Warns that the interview dates chosen for applicants on an order have lapsed, and lets the user
 * pick new ones; the choice is reported through the listener given to the constructor. showDialog
 * first fetches the visa country's holiday dates and then shows one of three dialogs: a shared
 * prompt for the whole group, a prompt for a single applicant, or a list dialog for several. The
 * three dialog references are kept so dismiss can close whichever exist. refreshOverdueDialog
 * closes them all once no overdue applicant still has a date to pick, and cancelling any of them
 * finishes the hosting activity.
 */
package com.caltarel.ui.dialog.interview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.datamanager.OtherConfigManager;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.utils.data.ApplicantUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterviewDateOverdueDialog implements IInterviewDateOverdueDialogView {

    /**
     * Each is replaced on every show of its kind, and any visible older one is dismissed first.
     */
    private PdvDialog togetherDialog, singleDialog;
    private OnChangeInterviewDateOverdueListener onChangeInterviewDateOverdueListener;
    private MultiApplicantChangeOverDueInterviewDateDialog multiApplicantChangeOverDueInterviewDateDialog;
    /**
     * Never reassigned in this class, so every cancel path finishes the activity; the context
     * passed to showDialog must therefore be a BaseActivity, or the cast throws.
     */
    private boolean isFinishCurrentUi = true;
    /**
     * When true, confirming in the single or group prompt dismisses all dialogs before the
     * listener is called; otherwise the prompt stays up.
     */
    private boolean isAutoDismiss = false;

    public InterviewDateOverdueDialog(@NonNull OnChangeInterviewDateOverdueListener onChangeInterviewDateOverdueListener) {
        this.onChangeInterviewDateOverdueListener = onChangeInterviewDateOverdueListener;
    }

    @Override
    public void showDialog(
            boolean isDiffInterviewDate,
            @NonNull Context context,
            @NonNull UserOrder userOrder,
            @NonNull ArrayList<Applicant> applicantOverdueList) {
        // An empty list returns before any holiday lookup, so nothing is shown and no request is
        // made.
        if (applicantOverdueList == null || applicantOverdueList.isEmpty()) {
            return;
        }

        DataManager.INSTANCE.getOtherConfigManager().getVisaCountryHolidayByCountryCode(
                context,
                userOrder.getVisaCountryId(),
                new OtherConfigManager.VisaCountryHolidayCallback() {
                    @Override
                    public void success(@NonNull ArrayList<String> vecCountryHolidayList) {
                        // Example: three overdue applicants with isDiffInterviewDate false go to
                        // the list dialog, and one goes to the single prompt; with the flag true,
                        // any count gets the group prompt. Only the list dialog uses the holiday
                        // dates.
                        if (isDiffInterviewDate) {
                            showTogetherChangeDialog(context, userOrder, applicantOverdueList);
                        } else {
                            if (applicantOverdueList.size() == 1) {
                                showSingleApplicantChangeDialog(context, userOrder, applicantOverdueList);
                            } else {
                                showMultiApplicantChangeDialog(context, userOrder, applicantOverdueList, vecCountryHolidayList);
                            }
                        }
                    }

                    @Override
                    public void netError(@NonNull String errorMsg) {
                        // If the lookup fails, only the message is shown and no dialog appears.
                        ToastUtils.showShort(errorMsg);
                    }
                },
                false);
    }

    @Override
    public void setAutoDismiss(boolean isOutsizeClickDismiss) {
        this.isAutoDismiss = isOutsizeClickDismiss;
    }

    /**
     * Closes every dialog this class has created so far, skipping any that were never built.
     */
    private void dismiss() {
        if (multiApplicantChangeOverDueInterviewDateDialog != null) {
            multiApplicantChangeOverDueInterviewDateDialog.dismiss();
        }
        if (singleDialog != null) {
            singleDialog.dismiss();
        }
        if (togetherDialog != null) {
            togetherDialog.dismiss();
        }
    }

    private void showMultiApplicantChangeDialog(
            @NonNull Context context,
            @NonNull final UserOrder userOrder,
            @NonNull ArrayList<Applicant> overdueApplicantList,
            @NonNull ArrayList<String> vecCountryHolidayList) {
        // The list dialog and its listener are built once and reused; later calls only feed it new
        // data.
        if (multiApplicantChangeOverDueInterviewDateDialog == null) {
            multiApplicantChangeOverDueInterviewDateDialog = new MultiApplicantChangeOverDueInterviewDateDialog(context);
            multiApplicantChangeOverDueInterviewDateDialog.setOnMultiApplicantItemClickListener(new MultiApplicantChangeOverDueInterviewDateDialog.OnMultiApplicantItemClickListener() {
                @Override
                public void itemClick(@NonNull Applicant applicant) {
                    if (onChangeInterviewDateOverdueListener != null) {
                        // Each row click reports just that applicant, wrapped in a one-element
                        // list to fit the listener.
                        ArrayList<Applicant> singleApplicantList = new ArrayList<>();
                        singleApplicantList.add(applicant);
                        onChangeInterviewDateOverdueListener.click(userOrder, singleApplicantList);
                    }
                }

                @Override
                public void cancelClick() {
                    dismiss();
                    if (isFinishCurrentUi) {
                        ((BaseActivity) context).finish();
                    }
                }
            });
        }
        // setData prunes this same list in place, so applicants with no available date drop out
        // before the dialog is shown.
        multiApplicantChangeOverDueInterviewDateDialog.setData(userOrder, overdueApplicantList, vecCountryHolidayList);
        if (!multiApplicantChangeOverDueInterviewDateDialog.isShowing()) {
            multiApplicantChangeOverDueInterviewDateDialog.show();
        }
    }

    private void showSingleApplicantChangeDialog(
            @NonNull Context context,
            @NonNull UserOrder userOrder,
            @NonNull ArrayList<Applicant> applicantList) {
        // Only the first element is named; showDialog reaches this path only with a one-element
        // list.
        Applicant applicant = applicantList.get(0);
        final PdvDialog.PdvDialogBuilder dialogBuilder = new PdvDialog.PdvDialogBuilder(context);
        dialogBuilder.title(R.string.important_tip)
                .content(applicant.getApplicantName() + "的最佳赴馆日期已经过期了哦，请您重新选择")
                .isAutoDismiss(false)
                .canOutSizeClickCancel(false)
                .cancelClickListener(R.string.cancel, (dialog) -> {
                    if (isFinishCurrentUi) {
                        ((BaseActivity) context).finish();
                    }
                })
                .confirmClickListener("重新选择", (dialog) -> {
                    if (isAutoDismiss) {
                        dismiss();
                    }
                    if (onChangeInterviewDateOverdueListener != null) {
                        onChangeInterviewDateOverdueListener.click(userOrder, applicantList);
                    }
                });
        // Dismissing the previous prompt before creating a new one keeps at most one single prompt
        // on screen.
        if (singleDialog != null && singleDialog.isShowing()) {
            singleDialog.dismiss();
        }
        singleDialog = dialogBuilder.create();
        singleDialog.show();
    }


    private void showTogetherChangeDialog(Context context, UserOrder userOrder, @NonNull ArrayList<Applicant> applicantOverdueList) {
        final PdvDialog.PdvDialogBuilder dialogBuilder = new PdvDialog.PdvDialogBuilder(context);
        dialogBuilder.title(R.string.important_tip)
                .content("上次选择的最佳赴馆日期已经过期了哦，麻烦重新选择")
                .isAutoDismiss(false)
                .canOutSizeClickCancel(false)
                .cancelClickListener(R.string.cancel, (dialog) -> {
                    if (isFinishCurrentUi) {
                        ((BaseActivity) context).finish();
                    }
                })
                .confirmClickListener("重新选择", (dialog) -> {
                    if (isAutoDismiss) {
                        dismiss();
                    }
                    if (onChangeInterviewDateOverdueListener != null) {
                        onChangeInterviewDateOverdueListener.click(userOrder, applicantOverdueList);
                    }
                });
        // Follows the same replacement rule as the single prompt.
        if (togetherDialog != null && togetherDialog.isShowing()) {
            togetherDialog.dismiss();
        }
        togetherDialog = dialogBuilder.create();
        togetherDialog.show();
    }

    /**
     * First re-prunes and redraws the list dialog using the holiday dates it already holds; the
     * dates passed here are used only for the order-wide check below.
     */
    @Override
    public void refreshOverdueDialog(@NonNull UserOrder userOrder, @NonNull ArrayList<String> vecCountryHolidayList) {
        if (multiApplicantChangeOverDueInterviewDateDialog != null) {
            multiApplicantChangeOverDueInterviewDateDialog.refreshChangeOverdueInterviewDateRecyclerView();
        }

        //删掉dialog内无申请人可选的日期的申请人
        List<Applicant> overdueApplicantList = new ArrayList<>();
        // Collects applicants whose interview has date choice 0; applicants with no interview are
        // left out.
        for (Applicant applicant : userOrder.getApplicantList()) {
            Interview interview = applicant.getInterview();
            if (interview != null && interview.getDateChoice() == 0) {
                overdueApplicantList.add(applicant);
            }
        }

        // Then drops each applicant for which no available applicant is found. Example: two
        // applicants have choice 0 and the lookup returns null for both, so the list empties and
        // every dialog closes.
        Iterator<Applicant> it = overdueApplicantList.iterator();
        while (it.hasNext()) {
            Applicant applicant = it.next();
            Applicant applicantHasAvailableDate = ApplicantUtils.INSTANCE.findAvailableApplicant(
                    userOrder,
                    applicant,
                    applicant.getInterview().getPreferDateList(),
                    vecCountryHolidayList);
            if (applicantHasAvailableDate == null) {
                it.remove();
            }
        }
        if (overdueApplicantList.isEmpty()) {
            dismiss();
        }
    }
}
