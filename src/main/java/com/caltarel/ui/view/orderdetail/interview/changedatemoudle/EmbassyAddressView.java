/*
 * A clickable card that shows an embassy's name and address detail, built from
 * view_embassy_address. The owner fills in the texts, can adjust the card's top margin and
 * background, and sets an EmbassyAddressClickListener. Every click on the card is passed to that
 * listener and then reported to Sensors Data click tracking.
 */
package com.caltarel.ui.view.orderdetail.interview.changedatemoudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EmbassyAddressView extends FrameLayout implements View.OnClickListener {

    @BindView(R.id.embassy_address_ic)
    ImageView mEmbassyAddressIc;
    @BindView(R.id.embassy_address_entry_ic)
    ImageView mEmbassyAddressEntryIc;
    @BindView(R.id.embassy_name)
    TextView mEmbassyName;
    @BindView(R.id.embassy_addr_detail)
    TextView mEmbassyAddrDetail;
    @BindView(R.id.container_shell)
    RelativeLayout mContainerShell;
    private EmbassyAddressClickListener clickListener;

    public EmbassyAddressView(Context context) {
        this(context, null);
    }

    public EmbassyAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview, inflation and binding are skipped, and all bound fields
        // stay null.
        if (!isInEditMode())
            initView(context);
    }

    private void initView(Context context) {
        // The views are inflated under this FrameLayout first, because ButterKnife.bind looks up
        // ids that exist only in the inflated layout.
        inflate(context, R.layout.view_embassy_address, this);
        ButterKnife.bind(this);
        initListeners();
    }

    private void initListeners() {
        // The whole card takes the click, not just its inner views.
        setOnClickListener(this);
    }

    public void setEmbassyName(String embassyName) {
        mEmbassyName.setText(embassyName);
    }

    public void setEmbassyAddrDetail(String embassyAddrDetail) {
        mEmbassyAddrDetail.setText(embassyAddrDetail);
    }


    /**
     * 点击事件回调，供外部调用
     */
    public void notifyAddressClicked() {
        // With no listener set, a click does nothing here except the analytics call in onClick.
        if (clickListener != null) {
            clickListener.onAddressClick();
        }
    }

    /**
     * 去掉顶部外边距
     */
    public void adjustTopMargin() {
        // The cast needs mContainerShell's layout params to be FrameLayout.LayoutParams; any other
        // type throws ClassCastException. Setting the params again afterwards makes the new top
        // margin take effect.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) mContainerShell.getLayoutParams();
        layoutParams.topMargin = SizeUtils.dp2px(0.0f);
        mContainerShell.setLayoutParams(layoutParams);
    }

    /**
     * 变更底部背景样式
     */
    public void applyBottomCircleBackground() {
        mContainerShell.setBackgroundResource(R.drawable.shape_white_bg_btm_circle_conner);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        notifyAddressClicked();
        // The tracking call runs after the listener, so a listener that throws skips the tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setClickListener(EmbassyAddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface EmbassyAddressClickListener {
        void onAddressClick();
    }
}
