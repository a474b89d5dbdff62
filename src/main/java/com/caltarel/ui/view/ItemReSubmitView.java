/*
 * Represents one tab: a label, a badge, a radio button and a selection marker, inflated from
 * item_re_submit_tab and bound by ButterKnife. setSelectedState updates the check, the label
 * colour and the marker together. A radio click first notifies the listener, then recolours the
 * label from the radio's resulting checked state, and leaves the marker unchanged. setMsgCount
 * turns a count into badge text or hides the badge.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

/**
 * @描述 待重新提交页面
 */
public class ItemReSubmitView extends RelativeLayout {
    @BindView(R.id.text_show)
    TextView mTextShow;
    @BindView(R.id.msg_show)
    BadgeView mMsgShow;
    @BindView(R.id.radio_button)
    RadioButton mRadioButton;
    @BindView(R.id.is_selected)
    View mIsSelected;

    OnRadioClickListener listener;

    public ItemReSubmitView(Context context) {
        super(context);
        if (isInEditMode()) {
            return;
        }
        initView(context);

    }

    public ItemReSubmitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);

    }

    private void initView(Context context) {
        View.inflate(context, R.layout.item_re_submit_tab, this);
        ButterKnife.bind(this);
    }

    /**
     * INVISIBLE keeps the badge's space, so hiding it does not shift the label.
     */
    public void setMsgVisible(boolean isShow) {
        if (isShow) {
            mMsgShow.setVisibility(View.VISIBLE);
        } else {
            mMsgShow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置mBadge
     * 图标的显示
     * 显示1-9条，超过9条以9+表示
     *
     * @param msgCount
     */
    public void setMsgCount(int msgCount) {
        // For example, -3 or 0 hides the badge, 5 shows "5", and 12 shows "9+".
        if (msgCount < 0) {
            setMsgVisible(false);
        } else if (msgCount == 0) {
            setMsgVisible(false);
        } else if (msgCount > 0 && msgCount <= 9) {
            setMsgVisible(true);
            mMsgShow.setText(String.valueOf(msgCount));
        } else {
            setMsgVisible(true);
            mMsgShow.setText("9+");
        }
    }

    /**
     * Invoked by the generated binding through a debouncing click listener.
     */
    @OnClick(R.id.radio_button)
    public void radioClick(View view) {
        // The label colour is refreshed only when a listener is set. Without one, a click changes
        // the check but not the colour.
        if (listener != null) {
            listener.click(view);
            //点击后判断当前是否选中，根据当前选中状态设置tab栏文字颜色
            setBorder(mRadioButton.isChecked());
        }
    }

    public void setOnRadioClickListener(OnRadioClickListener onRadioClickListener) {
        listener = onRadioClickListener;
    }

    public void setTextShow(String textValue) {
        mTextShow.setText(textValue);
    }

    /**
     * Reports the radio button's checked state, which is the state that setSelectedState sets.
     */
    @Override
    public boolean isSelected() {
        // Answers from the radio button rather than from View's own selected flag.
        return mRadioButton.isChecked();
    }

    public void setSelectedState(boolean isCheck) {
        mRadioButton.setChecked(isCheck);
        setBorder(isCheck);
        // The marker uses INVISIBLE rather than GONE, so the layout stays the same in both states.
        if (isCheck) {
            mIsSelected.setVisibility(VISIBLE);
        } else {
            mIsSelected.setVisibility(INVISIBLE);
        }
    }

    /**
     * Changes only the label's text colour, using ResourceUtils.getColor2 for both the checked and
     * unchecked colours.
     */
    private void setBorder(boolean isChecked) {
        //选中时文字为黑色，否则为浅灰色
        if (isChecked) {
            mTextShow.setTextColor(ResourceUtils.getColor2(R.color.app_main_text_black_color));
        } else {
            mTextShow.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color));
        }
    }

    public interface OnRadioClickListener {
        void click(View view);
    }

}
