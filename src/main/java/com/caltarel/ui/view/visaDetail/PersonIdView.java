/*
 * Wraps a radio button inflated from R.layout.item_fancycoverflow so callers can reach it and give
 * it a top icon. The constructor inflates the layout into this frame and binds mPersionId.
 * getPersionId and setPersonIdIcon depend on that having run. In edit mode the constructor returns
 * early and the field stays null.
 */
package com.caltarel.ui.view.visaDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;

public class PersonIdView extends FrameLayout {
    @BindView(R.id.persion_id)
    AppCompatRadioButton mPersionId;

    public PersonIdView(Context context) {
        this(context, null);
    }

    public PersonIdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_fancycoverflow, this);
        ButterKnife.bind(this);
    }

    public AppCompatRadioButton getPersionId() {
        return mPersionId;
    }

    public void setPersonIdIcon(Drawable drawable) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first to a
        // 40dp square. The drawable must not be null.
        drawable.setBounds(0, 0, SizeUtils.dp2px(40.0F), SizeUtils.dp2px(40.0F));
        mPersionId.setCompoundDrawables(null, drawable, null, null);
    }


}
