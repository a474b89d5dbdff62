/*
 * Combines a pass-rate view and an evaluate view in one row inflated from
 * view_visa_detail_pass_rate_and_evaluate. setPassRate forwards the number to the bound
 * PassRateView. Taps on the evaluate view go to a single optional listener, which receives that
 * EvaluateView. Both depend on the constructor having inflated and bound the layout, which is
 * skipped in edit mode.
 */
package com.caltarel.ui.view.visaDetail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;

/**
 * 功能：包含 通过率 好评的 两个View
 */

public class VisaDetailPassRateAndEvaluateView extends LinearLayoutCompat {

    private static final String TAG = "VisaDetailPassRateAndEvaluateView";
    @BindView(R.id.pass_rate)
    PassRateView mPassRate;
    @BindView(R.id.vertical_line)
    View mVerticalLine;
    @BindView(R.id.evaluate)
    EvaluateView mEvluate;
    EvaluateClickListener listener;

    public VisaDetailPassRateAndEvaluateView(Context context) {
        this(context, null);
    }

    public VisaDetailPassRateAndEvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_visa_detail_pass_rate_and_evaluate, this);
        ButterKnife.bind(this);
    }


    /**
     * passRateNum is passed on unchanged, so any range handling is up to PassRateView.
     */
    public void setPassRate(int passRateNum) {
        mPassRate.setPassRateNum(passRateNum);
    }

    @OnClick(R.id.evaluate)
    protected void evaluateClick() {
        // With no listener set, the tap is ignored.
        if (listener != null) {
            listener.onEvaluateClick(mEvluate);
        }
    }

    public void setEvaluateClickListener(EvaluateClickListener listener) {
        this.listener = listener;
    }

    public interface EvaluateClickListener {
        void onEvaluateClick(EvaluateView view);
    }

}
