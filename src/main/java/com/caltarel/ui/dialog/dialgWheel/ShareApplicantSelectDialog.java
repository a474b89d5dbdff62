/*
 * Single-wheel picker over applicants, labelled by applicant name through
 * ApplicantListWheelAdapter. setData copies the given list and builds or refreshes the wheel.
 * Confirm passes the applicant at the wheel's position to the callback and then dismisses. setData
 * must be called before confirm, or the wheel is still null.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.ui.widget.WheelView;

import java.util.ArrayList;

public class ShareApplicantSelectDialog extends WheelSelectDialog {

    private WheelView mTypeWheel;
    private ApplicantSelectDialogCallback mApplicantSelectDialogCallback;
    private ArrayList<Applicant> mApplicantList;

    public ShareApplicantSelectDialog(Context context) {
        super(context);
    }

    public void setData(@NonNull ArrayList<Applicant> applicantList) {
        // A fresh copy is held, so later changes to the caller's list reach neither the wheel nor
        // the confirm lookup; the adapter is given this copy.
        mApplicantList = new ArrayList<>();
        for (int i = 0; i < applicantList.size(); i++) {
            // Adding at index i to a list of size i appends, so the order is kept.
            mApplicantList.add(i, applicantList.get(i));
        }
        addApplicantListWheelIntoContainer();
    }

    private void addApplicantListWheelIntoContainer() {
        if (mTypeWheel == null) {
            mTypeWheel = new WheelView(getContext());
            mTypeWheel.addChangingListener((wheel, oldValue, newValue) -> {
            });
            mTypeWheel.setViewAdapter(new ApplicantListWheelAdapter<>(getContext(),
                    mApplicantList));
            mTypeWheel.setVisibleItems(7);
            mWheelContainer.addView(mTypeWheel);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTypeWheel
                    .getLayoutParams();
            layoutParams.weight = 1;
            layoutParams.width = 0;
        } else {
            // Going back to row 0 before the new adapter keeps the index inside a shorter list.
            mTypeWheel.setCurrentItem(0);
            mTypeWheel.setViewAdapter(new ApplicantListWheelAdapter<>(getContext(),
                    mApplicantList));
        }
    }

    @OnClick(R.id.confrim)
    protected void confirmClick() {
        if (mApplicantSelectDialogCallback == null) {
            throw new RuntimeException("未设置回调 setApplicantSelectDialogCallback 设置数据回调");
        }
        int typeIndex = mTypeWheel.getCurrentItem();
        // The wheel row maps directly to the list position, because the adapter shows this same
        // list in the same order.
        Applicant applicant = mApplicantList.get(typeIndex);
        mApplicantSelectDialogCallback.callback(this, applicant);
        dismiss();
    }

    public void setApplicantSelectDialogCallback(ApplicantSelectDialogCallback
                                                         applicantSelectDialogCallback) {
        mApplicantSelectDialogCallback = applicantSelectDialogCallback;
    }

    public interface ApplicantSelectDialogCallback {
        void callback(WheelSelectDialog dialog, Applicant applicant);
    }
}
