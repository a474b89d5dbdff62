/*
 * A read-only rating row. It inflates its layout, binds four child views through ButterKnife, and
 * exposes setters for the star score and the formatted review count.
 */
package com.caltarel.ui.view.visaDetail;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

public class EvaluateView extends RelativeLayout {

    @BindView(R.id.evaluate_num_text)
    AppCompatTextView mEvaluateNumText;
    @BindView(R.id.score)
    RatingBar mScore;
    @BindView(R.id.evluate_num)
    AppCompatTextView mEvluateNum;
    @BindView(R.id.entry)
    ImageView mEntry;

    public EvaluateView(Context context) {
        this(context, null);
    }

    public EvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated or bound, so the fields stay null there.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_evaluate, this);
        ButterKnife.bind(this);

        // Consuming every touch stops the user from changing the RatingBar, while setScore still
        // can.
        mScore.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;//不能触摸
            }
        });
    }

    public void setScore(float score) {
        mScore.setRating(score);
    }

    /**
     * The count is passed as a format argument to the evaluate_num_text string resource.
     */
    public void setEvaluateNum(int num) {
        mEvluateNum.setText(
                ResourceUtils.getFormattedString(R.string.evaluate_num_text, num));
    }
}
