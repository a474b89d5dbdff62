/*
 * One row of the visa-cancellation list, built in code: the applicant's name takes the spare width
 * and the cancellation state sits at the right end. bindData fills both texts and sets the tap
 * that opens the cancellation material screen for that order and applicant. Binding again replaces
 * the listener, so a reused row opens the applicant it was last bound to.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.ReSubmitActivity;

/**
 * One applicant of the visa-cancellation list: the name and the cancellation state; a tap opens
 * the cancellation material screen (ReSubmitActivity, mode 1) for this applicant.
 */
public class VisaCancellationItemView extends LinearLayout {

    private final TextView nameText;
    private final TextView statusText;

    public VisaCancellationItemView(Context context) {
        this(context, null);
    }

    public VisaCancellationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        nameText = new TextView(context);
        nameText.setTextColor(0xFF333333);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Zero width with weight 1 lets the name fill whatever width the status text leaves.
        addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        statusText = new TextView(context);
        statusText.setTextColor(0xFF999999);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        addView(statusText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bindData(UserOrder userOrder, Applicant applicant) {
        nameText.setText(applicant.getApplicantName());
        // The shared Model instance turns the applicant's cancel-visa status code into its display
        // name.
        statusText.setText(Model.getInstance().getSignStatusName(applicant.getCancelVisaStatus()));
        // The lambda captures this call's order and applicant. The 1 is the mode argument that
        // ReSubmitActivity.start receives.
        setOnClickListener(v -> ReSubmitActivity.start(getContext(), 1, userOrder, applicant));
    }
}
