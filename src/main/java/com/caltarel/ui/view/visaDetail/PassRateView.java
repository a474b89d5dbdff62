/*
 * Displays an integer pass rate as a percentage, drawing the number at 30dp and the percent sign
 * at 18dp. The number text comes from FloatUtils helpers. If parsing their output throws
 * NumberFormatException, the value divided by 100 is used instead.
 */
package com.caltarel.ui.view.visaDetail;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;
import com.caltarel.utils.FloatUtils;

public class PassRateView extends LinearLayoutCompat {

    @BindView(R.id.check_out_text)
    AppCompatTextView mCheckOutText;
    @BindView(R.id.pass_rate_num)
    AppCompatTextView mPassRateNum;

    public PassRateView(Context context) {
        this(context, null);
    }

    public PassRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_pass_rate, this);
        ButterKnife.bind(this);
    }

    public void setPassRateNum(int passRateNum) {
        SpannableStringBuilder passRateNumString = new SpannableStringBuilder();
        String rateNum = null;
        try {
            String rateNumStr = FloatUtils.formatCentsPadded(String.valueOf(passRateNum));
            // The last character of the padded string is dropped before it is parsed as a float
            // and reformatted.
            rateNum = FloatUtils.format(Float
                    .valueOf(rateNumStr.substring(0,
                            rateNumStr.length() - 1)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // The fallback treats the input as hundredths: 9550 gives "95.5" and 9500 gives
            // "95.0".
            rateNum = String.valueOf((float) passRateNum / 100);
        }
        String str = rateNum + '%';
        int strLen = str.length();
        // The first span covers every character but the trailing '%', and the second covers only
        // the '%'. For "95.5%" (length 5) that is 30dp on 0..4 and 18dp on 4..5; dp2px is needed
        // because AbsoluteSizeSpan(int) takes pixels.
        passRateNumString.append(str)
                .setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(30)), 0,
                        strLen - 1,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        passRateNumString.setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(18)),
                strLen - 1, strLen,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mPassRateNum.setText(passRateNumString);
    }
}
