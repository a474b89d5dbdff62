/*
 * Shows a list of an order's overdue applicants, one row each with a button to choose a new
 * interview date, plus a cancel button; both actions go to a single listener. setData stores the
 * order, the holiday dates and the applicant list. refreshChangeOverdueInterviewDateRecyclerView
 * then removes from that same list every applicant for whom ApplicantUtils finds no available
 * applicant, and shows what remains. Each row runs the same check to set its status text.
 */
package com.caltarel.ui.dialog.interview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiApplicantChangeOverDueInterviewDateDialog extends Dialog {
    /**
     * Receives both row and cancel clicks; it may be unset, so each use checks for null.
     */
    private OnMultiApplicantItemClickListener mOnMultiApplicantItemClickListener;

    private TextView mTipView;
    private RecyclerView mOverdueItemRecyclerView;
    private TextView mCancelBtn;

    /**
     * Held by reference and shortened in place by the refresh, so the caller's list changes too.
     */
    private ArrayList<Applicant> mOverdueApplicantList;
    private OverdueApplicantDialogAdapter2 mOverdueApplicantDialogAdapter;

    private UserOrder mUserOrder;

    private ArrayList<String> mHolidayDateList;

    public MultiApplicantChangeOverDueInterviewDateDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Unlike the one-argument constructor, this one applies a theme; initView disables
     * outside-touch cancel in both.
     */
    public MultiApplicantChangeOverDueInterviewDateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
        initView(context);
    }

    public void setOnMultiApplicantItemClickListener(@NonNull OnMultiApplicantItemClickListener
                                                             onMultiApplicantItemClickListener) {
        this.mOnMultiApplicantItemClickListener = onMultiApplicantItemClickListener;
    }


    /**
     * Must run before any refresh, since the refresh reads the list, order and holiday dates set
     * here.
     */
    public void setData(@NonNull UserOrder userOrder, @NonNull ArrayList<Applicant>
            overdueApplicantList, @NonNull ArrayList<String> vecCountryHolidayList) {
        this.mUserOrder = userOrder;
        this.mHolidayDateList = vecCountryHolidayList;
        this.mOverdueApplicantList = overdueApplicantList;
        refreshChangeOverdueInterviewDateRecyclerView();
    }

    private void initView(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(context, R.layout.dialog_change_overdue_interview_date, null);

        mTipView = root.findViewById(R.id.change_overdue_interview_date_tip_text);
        mOverdueItemRecyclerView = root.findViewById(R.id.overdue_inteview_date_recyclerview);
        mCancelBtn = root.findViewById(R.id.dialog_change_overdue_interview_date_cancel_btn);

        setContentView(root);
        // The platform title divider is looked up by name and may not exist, hence the null check;
        // when it is found, it is made transparent.
        View line = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (line != null) {
            line.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent));
        }
        setCanceledOnTouchOutside(false);

        // Cancel only notifies the listener; closing the dialog is left to the listener.
        mCancelBtn.setOnClickListener(v -> {
            if (mOnMultiApplicantItemClickListener != null) {
                mOnMultiApplicantItemClickListener.cancelClick();
            }
            // Click tracking runs after the listener, whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * Every applicant in the list needs a non-null interview, because its prefer-date list is read
     * for the availability check.
     */
    void refreshChangeOverdueInterviewDateRecyclerView() {
        Iterator<Applicant> it = mOverdueApplicantList.iterator();
        while (it.hasNext()) {
            Applicant applicant = it.next();
            Applicant applicantHasAvailableDate = ApplicantUtils.INSTANCE.findAvailableApplicant(
                    mUserOrder,
                    applicant,
                    applicant.getInterview().getPreferDateList(),
                    mHolidayDateList);
            if (applicantHasAvailableDate == null) {
                it.remove();
            }
        }
        // The adapter and layout manager are created on the first refresh only; later refreshes
        // hand the pruned list to the same adapter.
        if (mOverdueApplicantDialogAdapter == null) {
            mOverdueApplicantDialogAdapter = new OverdueApplicantDialogAdapter2(mOverdueApplicantList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);

            mOverdueItemRecyclerView.setLayoutManager(layoutManager);
            mOverdueItemRecyclerView.setAdapter(mOverdueApplicantDialogAdapter);
        } else {
            mOverdueApplicantDialogAdapter.setNewData(mOverdueApplicantList);
        }
    }

    public interface OnMultiApplicantItemClickListener {
        void itemClick(@NonNull Applicant applicant);

        void cancelClick();
    }

    private class OverdueApplicantDialogAdapter2 extends BaseQuickAdapter<Applicant, BaseViewHolder> {

        OverdueApplicantDialogAdapter2(@Nullable List<Applicant> data) {
            super(R.layout.item_change_overdue_interview_date, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Applicant item) {
            TextView applicantName = helper.getView(R.id.change_overdue_interview_date_applicant_name);
            TextView statusView = helper.getView(R.id.change_overdue_interview_date_status);

            applicantName.setText(item.getApplicantName());

            // A null result marks the row as already chosen and disables its button; any other
            // result enables choosing again.
            Applicant applicantHasAvailableDate = ApplicantUtils.INSTANCE.findAvailableApplicant(
                    mUserOrder,
                    item,
                    item.getInterview().getPreferDateList(),
                    mHolidayDateList);
            if (applicantHasAvailableDate == null) {
                statusView.setText("已选择");
                statusView.setEnabled(false);
            } else {
                statusView.setText("重新选择");
                statusView.setEnabled(true);
            }

            // The listener is set on every bind, so a recycled row reports the applicant it now
            // shows.
            statusView.setOnClickListener(v -> {
                if (mOnMultiApplicantItemClickListener != null) {
                    mOnMultiApplicantItemClickListener.itemClick(item);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
