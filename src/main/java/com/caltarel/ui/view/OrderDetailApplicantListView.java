/*
 * Clickable list row for one applicant, showing a name, a status text whose color can be changed,
 * a trailing icon and a divider line. The row is its own click listener. Each tap is forwarded to
 * the registered OrderDetailApplicantListViewClickListener with the row itself, and is then
 * reported to the Sensors Data tracking helper.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderDetailApplicantListView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = OrderDetailApplicantListView.class.getSimpleName();
    @BindView(R.id.applicant_name) AppCompatTextView mApplicantName;
    @BindView(R.id.applicant_show_status) AppCompatTextView mApplicantShowStatus;
    @BindView(R.id.entry_ic) ImageView mEntryIc;
    @BindView(R.id.line) View mLine;
    private OrderDetailApplicantListViewClickListener clickListener;

    public OrderDetailApplicantListView(Context context) {
        this(context, null);
    }

    public OrderDetailApplicantListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.order_detail_view_applicant_list, this);
        ButterKnife.bind(this);
        // Registering itself as the listener makes the whole row the tap target, not just one
        // child view.
        setOnClickListener(this);
    }

    public void setApplicantName(String applicantName) {
        mApplicantName.setText(applicantName);
    }

    public void setApplicantShowStatus(String status) {
        mApplicantShowStatus.setText(status);
    }

    /**
     * colorRes is a color resource id, not a color value; it is resolved through
     * ResourceUtils.getColor2 before use.
     */
    public void setApplicantShowStatusTextColor(int colorRes) {
        mApplicantShowStatus.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no listener set, the tap is still tracked but nothing else happens.
        if (this.clickListener != null) {
            this.clickListener.click(this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setOrderDetailApplciantListViewClickListener(OrderDetailApplicantListViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The clicked row is passed in, so one listener can serve several rows and tell them apart.
     */
    public interface OrderDetailApplicantListViewClickListener {
        void click(OrderDetailApplicantListView OrderDetailApplicantListView);
    }
}
