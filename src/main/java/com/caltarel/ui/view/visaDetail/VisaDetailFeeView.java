/*
 * Shows the visa fee block of the visa detail screen. It inflates view_visa_detail_fee into this
 * LinearLayoutCompat and binds its text views. Taps on the price-detail view go to one registered
 * listener. setCompanyNameText reveals and fills the coupon description. The listener may be set
 * or replaced at any time, and while it is null clickPriceDetail does nothing.
 */
package com.caltarel.ui.view.visaDetail;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.StringUtils;

/**
 * 功能：签证详情: 包含  签证费用  查看明细 (两块区域)
 */

public class VisaDetailFeeView extends LinearLayoutCompat {

    @BindView(R.id.visa_fee)
    AppCompatTextView mVisaFee;
    @BindView(R.id.price_detail)
    AppCompatTextView mPriceDetail;
    @BindView(R.id.visa_detail_fee)
    LinearLayoutCompat mVisaDetailFee;
    @BindView(R.id.company_coupon_des)
    TextView mCompanyCouponDes;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;
    private VisaDetailFeeViewListener listener;

    public VisaDetailFeeView(Context context) {
        this(context, null);
    }

    public VisaDetailFeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_visa_detail_fee, this);
        ButterKnife.bind(this);

    }

    /**
     * price is divided by 100 before formatting, so a price of 12345 reaches FloatUtils.format as
     * 123.45. The view is made visible first, and after its text is set it is passed to
     * StringUtils.addStrikeThrough.
     */
    private void setDemesticConsumerPrice(float price) {

        tvOriginalPrice.setVisibility(VISIBLE);
        tvOriginalPrice.setText(
                ResourceUtils.getFormattedString(R.string.price_show, new Object[]{FloatUtils.format(price / 100)}));
        StringUtils.addStrikeThrough(tvOriginalPrice);


    }

    public void setCompanyNameText(String companyNameText) {
        // The description view is made visible on every call, and nothing in this class hides it
        // again.
        mCompanyCouponDes.setVisibility(VISIBLE);
        mCompanyCouponDes.setText(companyNameText);
    }

    /**
     * Reached through the click listener that the binding attaches to R.id.price_detail.
     */
    @OnClick(R.id.price_detail)
    protected void clickPriceDetail() {
        // The listener receives this fee view itself, so one listener can tell several fee views
        // apart.
        if (listener != null) {
            listener.onPriceDetailClick(this);
        }
    }

    public void setOnVisaDetailFeeViewListener(VisaDetailFeeViewListener listener) {
        this.listener = listener;
    }

    public interface VisaDetailFeeViewListener {
        void onPriceDetailClick(VisaDetailFeeView view);
    }
}
