/*
 * Toggleable tag made of a clickable root, a CheckBox label and a background view sized from the
 * label's length. Tapping the root flips the stored state only when a listener is set, then
 * restyles through setChecked and reports the new state. setChecked can also be called directly.
 * Inflation and binding are skipped in the editor preview, so the bound fields are null there.
 */
package com.caltarel.ui.view.visacountry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.caltarel.R;

/**
 * 类描述：签证列表页面，以及签证搜索页面中，签证状态标签自定义View
 */
public class VisaProductTagView extends RelativeLayout {
    @BindView(R.id.tag_rootview)
    View tagRootView;

    @BindView(R.id.tag_name_cb)
    CheckBox tagNameCb;
    private OnTagClickListener tagClickListener;

    @BindView(R.id.holder_bg)
    View mHolderBg;

    /**
     * Mirrors the state last passed to setChecked, by either the click path or a direct call, and
     * is the base the next tap flips from.
     */
    private boolean checked = false;

    public VisaProductTagView(Context context) {
        super(context);
        initView(context);
    }

    public VisaProductTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        if (!isInEditMode()) {
            inflate(context, R.layout.view_item_visa_product_tag, this);
            ButterKnife.bind(this);
        }
    }

    //点击事件
    @OnClick(R.id.tag_rootview)
    protected void tagRootViewClick() {
        // Without a listener, taps change neither the state nor the look.
        if (tagClickListener != null) {
            checked = !checked;
            setChecked(checked);
            tagClickListener.onTagClick(checked);
        }
    }

    /***
     * 类功能描述：设置数据
     * <p>
     *
     */
    public void setData(String labelName
    ) {
        // The label must be non-null. Width grows with character count: 4 characters give (4 + 1)
        // * 13 + 17 = 82 before SizeUtils.dp2px, and the height input is fixed at 22.
        int margin = 1;
        tagNameCb.setText(labelName);

        float satusTextSize = 13;
        float bgViewHPadding = 17;
        float textWidth = (labelName.length() + margin) * satusTextSize + bgViewHPadding;
        // The dp value is converted to pixels and later truncated to int for the width.
        float textW = SizeUtils.dp2px(textWidth);
        int bgViewHeight = 22;
        int viewW = (int) textW;
        int viewH = SizeUtils.dp2px(bgViewHeight);
        ViewGroup.LayoutParams bgParams = mHolderBg.getLayoutParams();
        // If the background has no params yet, new ones are created, so a fresh view still gets
        // the computed size.
        if (bgParams == null) {
            bgParams = new ViewGroup.LayoutParams(viewW, viewH);
        } else {
            bgParams.width = viewW;
            bgParams.height = viewH;
        }
        mHolderBg.setLayoutParams(bgParams);
    }

    //设置选择状态
    public void setChecked(boolean checked) {
        this.checked = checked;
        // setSelected lets selector drawables on this view follow the checked state.
        setSelected(checked);
        tagNameCb.setChecked(checked);
        if (checked) {
            // When checked, the selected icon is placed at the left of the label at its intrinsic
            // size. Unchecked passes 0 in every slot, which removes all compound drawables.
            tagNameCb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_product_tag_selected,
                    0, 0, 0);
        } else {
            tagNameCb.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    //设置回调
    public void setTagClickListener(OnTagClickListener tagClickListener) {
        if (this.tagClickListener != tagClickListener) {
            this.tagClickListener = tagClickListener;
        }
    }

    //点击事件回调，带有点击状态
    public interface OnTagClickListener {
        void onTagClick(boolean checked);
    }
}
