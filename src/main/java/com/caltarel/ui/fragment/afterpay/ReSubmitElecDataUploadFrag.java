/*
 * Re-submission version of the electronic-data upload page. On every resume it asks the hosting
 * ReSubmitActivity to refresh its fragment. Once the activity reports its data as loaded, it sets
 * the title bar to the applicant's name plus a fixed suffix, with a right-hand action text in the
 * main app colour. It also hides the marked-words hint and the next-step container that the base
 * page otherwise shows.
 */
package com.caltarel.ui.fragment.afterpay;

import android.view.View;

import com.caltarel.R;
import com.caltarel.ui.activity.ReSubmitActivity;
import com.caltarel.ui.fragment.base.BaseElecDataUploadFrag;

public class ReSubmitElecDataUploadFrag extends BaseElecDataUploadFrag {
    private static final String TAG6 = "ReSubmitElecDataUploadFrag";

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base resume, so the host activity is attached by the time the refresh is
        // requested.
        showReferenceDialog();
    }

    @Override
    protected void getFragHandler() {
        if (getOrderActivity() == null) {
            return;
        }
        // Before the data has loaded, the title bar is left unchanged.
        if (getOrderActivity().isDataLoaded()) {
            getOrderActivity().getTitleBar().setTitleText(getOrderActivity().getApplicant()
                    .getApplicantName()
                    + "申请资料");
            getOrderActivity().getTitleBar().setRightText("重新审核");
            getOrderActivity().getTitleBar().setRightTextColor(R.color.app_main_color);
        }
    }

    private void showReferenceDialog() {
        if (getOrderActivity() == null) {
            return;
        }
        ((ReSubmitActivity) getOrderActivity()).refreshFragment();
    }

    @Override
    protected void updateMarkedWords() {
        mDataMarkedWords.setVisibility(View.GONE);
    }

    @Override
    protected void showNextContainer() {
        mNextContainer.setVisibility(View.GONE);
        mDataMarkedWords.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
