/*
 * A compound view pairing a checkbox with an EditFloatView for a value that is either a fixed
 * long_time string or a user-chosen entry. Checking the box shows long_time and hides the pull
 * icon. Unchecking restores lastText, which setEidtTextShow writes and checkBoxChange reads; if
 * there is no earlier entry the field is blanked. Taps on the edit container reach the listener
 * only while the view is enabled and the box is unchecked. Every checked-state change reaches
 * onCheckBoxChanged after the display is updated.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

/**
 * 带checkbox的，通过长时间grant的view
 * editText的template为：长期，7天
 * 下面是三个不同的status：
 * 1.checkbox未被选中，editText不可编辑，hint为：请选择签证有效期，此时不显示pinkHighlight
 * 2.checkbox被选中，editText不可编辑，showtext为：长期，去掉向下的箭头，此时不显示pinkHighlight
 * 3.checkbox未被选中，editText可编辑，showtext为：7天，有向右的箭头，显示pinkHighlight
 * 状态的转换：
 * * 点击checkbox后设置showtext为：长期
 * *
 * * 选择checkbox：
 * * * 1to2：editText设置showtext为：长期，去掉向右的箭头
 * * * 3to2：editText去掉向右的箭头，再设置showtext为：长期，去掉向右的箭头
 * * * 2to3：去设置的7天
 * * * 最后再接口回调中设置false/true
 * * 点击editText：弹出一个dialog，之后：
 * * * 1to3：editText展示用户输入的信息，有向右的箭头，已经填写的内容，hint的内容显示在底部
 * * * 2to3：editText展示用户输入的信息，有向右的箭头，已经填写的内容，hint的内容显示在底部
 * * * 3to3：editText展示用户输入的信息，有向右的箭头，已经填写的内容，hint的内容显示在底部
 * *
 * * 用户需要回调的方法：
 * * * setCheck用于展示起checkbox选中状态
 * * * setEidtTextShow用于展示editText填写的内容
 * * * setHintEditTextShow用于展示editText hint的请选择**
 * * * 2/3 -> 2都统一设置CHeckBox选中LongTime，hint为LongTime
 * * * resetEditContainer方法用来去除pink highlight
 * * * setEditContainerClickListener这个方法，onEditContainerClick用于设置点击editText的回调
 * * * onCheckBoxChanged用于处理check的回调
 */

public class LongTimeEditView extends LinearLayoutCompat {

    /**
     * The last text given to setEidtTextShow that was not the long_time string. It lets unchecking
     * bring back the user's earlier entry instead of leaving long_time on screen.
     */
    String lastText;//livetext显示的text，可能是非长时间

    public interface OnEditContainerClickListener {
        void onEditContainerClick(LongTimeEditView longGrantView);

        void onCheckBoxChanged(boolean isChecked);
    }

    private OnEditContainerClickListener clickListener;
    @BindView(R.id.edit_container)
    EditFloatView mEditContainer;
    @BindView(R.id.check_box)
    CheckBox mCheckBox;

    public LongTimeEditView(Context context) {
        this(context, null);
    }

    public LongTimeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated or bound, so mCheckBox and mEditContainer stay
        // null there and any method that touches them would throw.
        if (isInEditMode()) {
            return;
        } else {
            initView(context);
        }
    }

    private void initView(Context context) {
        // Inflation must come before bind, because bind looks up edit_container and check_box
        // among this view's children.
        inflate(context, R.layout.view_long_time_edit, this);
        ButterKnife.bind(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the checkbox is disabled here; the edit container stays clickable, and
        // editContainerClick checks isEnabled itself.
        mCheckBox.setEnabled(enabled);
    }

    /**
     * Also runs when setCheck changes the state, not only on user taps. Example: after
     * setEidtTextShow("7天"), checking shows long_time and unchecking shows "7天" again.
     */
    @OnCheckedChanged(R.id.check_box)
    protected void checkBoxChange(boolean isChecked) {
        if (isChecked) {
            mEditContainer.setShowText(ResourceUtils.getString2(R.string.long_time));
            mEditContainer.hidePullIcon();
        } else {
            mEditContainer.showPullIcon();
            //如果之前没有输入过内容那么显示空白，如果之前输入过内容那么显示之前的信息
            if ((TextUtil.isEmpty(lastText)) || (TextUtils.equals(lastText, ResourceUtils.getString2(R.string.long_time)))) {
                // Both a missing entry and an entry equal to long_time give a blank field, so
                // unchecking never leaves long_time behind.
                mEditContainer.setShowText("");
            } else {
                mEditContainer.setShowText(lastText);
            }
        }
        if (clickListener != null) {
            clickListener.onCheckBoxChanged(isChecked);
        }
    }

    @OnClick(R.id.edit_container)
    protected void editContainerClick() {
        if (!isEnabled()) {
            return;
        }
        // While long_time is checked the value is fixed, so the tap is swallowed and the listener
        // never opens its picker.
        if (mCheckBox.isChecked()) {
            return;
        }
        if (clickListener != null) {
            clickListener.onEditContainerClick(this);
        }
    }

    public void resetEditContainer() {
        mEditContainer.setPinkHighlight();
    }

    public void setEidtTextShow(String showContent) {
        // The long_time string is not stored, so lastText keeps holding the user's own choice for
        // a later uncheck.
        if (!TextUtils.equals(showContent, ResourceUtils.getString2(R.string.long_time))) {
            lastText = showContent;
        }
        mEditContainer.setShowText(showContent);
    }

    public void setHintEditTextShow(String hintContent) {
        mEditContainer.setHintText(hintContent);
    }

    public String getEditText() {
        return mEditContainer.getShowText();
    }

    public String getEidtHintText() {
        return mEditContainer.gethintText();
    }

    public void setEditContainerClickListener(OnEditContainerClickListener listener) {
        this.clickListener = listener;
    }

    public void setCheck(boolean flag) {
        // CompoundButton notifies only on an actual change, so setting the current state again
        // calls neither checkBoxChange nor onCheckBoxChanged.
        mCheckBox.setChecked(flag);
    }
}
