/*
 * Represents a list row with an icon, title, addition text, entry arrow, divider line, background,
 * extra text and a tip dot, all inflated from item_my. Construction reads the ItemView styleable
 * attributes and routes icon, title and addition text through the same public setters callers use.
 * Those setters also make their views visible. The showEntry flag remembers the arrow setting, and
 * setItemEnable uses it to decide whether the addition text stays visible. setItemEnable and
 * setItemSelected push one state to five child views and the row itself.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

/**
 * Description: Item显示布局
 */
public class ItemView extends RelativeLayout {

    @BindView(R.id.item_icon_show)
    ImageView mItemIconShow;
    @BindView(R.id.item_content)
    TextView mItemContent;
    @BindView(R.id.show_entry)
    ImageView mShowEntry;
    @BindView(R.id.addition)
    TextView mAddition;
    @BindView(R.id.show_text)
    TextView mShowText;
    @BindView(R.id.content_container)
    RelativeLayout mContentContainer;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.item_bg)
    RelativeLayout mItemBg;
    @BindView(R.id.tip_dot)
    View mTipDot;
    /**
     * Mirrors the last setIsShowEntry call. It starts true, so before any call setItemEnable(true)
     * shows the addition text.
     */
    private boolean showEntry = true;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor nothing is inflated, so the bound fields stay null there.
        if (isInEditMode()) {
            return;
        }
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.item_my, this);
        ButterKnife.bind(this, this);
        //初始化控件属性值
        if (attrs != null) {
            //从自定义属性示例中获取AttributeSet数据源
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ItemView);
            // Attributes are read by position within R.styleable.ItemView: index 2 as the icon
            // resource, index 1 as the title, and index 0 as the addition text.
            int iconValue = typedArray.getResourceId(2, 0);
            String titleStrValue = typedArray.getString(1);
            // A literal title yields resource id 0, so only the string branch applies. A string
            // reference resolves in both reads, so setTextContent runs twice with the same text.
            int titleIdValue = typedArray.getResourceId(1, 0);
            String addTextStrValue = typedArray.getString(0);
            int addTextIdValue = typedArray.getResourceId(0, 0);
            // All values are copied out before recycling, so the setters below do not touch the
            // TypedArray.
            typedArray.recycle();


            if (iconValue != 0) {
                setIcon(iconValue);
            }
            if (!TextUtil.isEmpty(titleStrValue)) {
                setTextContent(titleStrValue);
            }
            if (titleIdValue != 0) {
                setTextContent(titleIdValue);
            }
            if (!TextUtil.isEmpty(addTextStrValue)) {
                setTextAddition(addTextStrValue);
            }
            if (addTextIdValue != 0) {
                setTextAddition(addTextIdValue);
            }

        }

    }

    /**
     * 加载icon
     *
     * @param resId
     */
    public void setIcon(int resId) {
        setIsShowIcon(true);
        mItemIconShow.setImageResource(resId);

    }

    /**
     * 设置背景
     *
     * @param resId
     */
    public void setBgRes(@DrawableRes int resId) {
        // The background is reset to none before the new resource is applied.
        mItemBg.setBackgroundResource(0);
        mItemBg.setBackgroundResource(resId);
    }

    /**
     * 设置文本
     *
     * @param resId
     */
    public void setTextContent(int resId) {
        setTextContent(getContext().getString(resId));
    }

    /**
     * 设置文本
     *
     * @param title
     */
    public void setTextContent(String title) {
        mItemContent.setText(title);
    }

    /**
     * 设置文本颜色
     *
     * @param colorRes
     */
    public void setTextContentColor(@ColorRes int colorRes) {
        // A colour state list lets the title colour follow the enabled and selected states set
        // below, where the resource defines such states.
        ColorStateList colorStateList = getResources().getColorStateList(colorRes);
        mItemContent.setTextColor(colorStateList);
    }

    /**
     * 功能:设置TextAdditionTextColor
     *
     * @param colorRes
     */
    public void setTextAdditionTextColor(@ColorRes int colorRes) {
        mAddition.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    /**
     * 设置额外文本
     *
     * @param newAdd
     */
    public void setTextAddition(String newAdd) {
        // Setting any addition text, even an empty string, also makes the view visible.
        setShowAddition(true);
        mAddition.setText(newAdd);
    }

    /**
     * 设置额外文本
     *
     * @param contentId
     */
    public void setTextAddition(int contentId) {
        setTextAddition(getContext().getString(contentId));
    }

    /**
     * 功能:设置Addtion行数
     *
     * @param line
     */
    public void setAddtionLines(int line) {
        // Ellipsizing is set only for one line. Other counts keep whatever ellipsize was already
        // on the view.
        mAddition.setLines(line);
        if (line == 1) {
            mAddition.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * 功能:设置Addtion字体大小
     *
     * @param size
     */
    public void setAddtionTextSize(float size) {
        mAddition.setTextSize(size);
    }

    /**
     * 设置是否显示额外文本
     *
     * @param isShow
     */
    public void setShowAddition(boolean isShow) {
        if (isShow) {
            mAddition.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the addition's space, unlike the icon, which uses GONE below.
            mAddition.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置是否显示图标
     *
     * @param isShow
     */
    public void setIsShowIcon(boolean isShow) {
        if (isShow) {
            mItemIconShow.setVisibility(VISIBLE);
        } else {
            mItemIconShow.setVisibility(GONE);
        }
    }

    /**
     * 设置是否显示入口箭头
     *
     * @param isShow
     */
    public void setIsShowEntry(boolean isShow) {
        // Stored before the visibility change so setItemEnable can read it later.
        showEntry = isShow;
        if (isShow) {
            mShowEntry.setVisibility(VISIBLE);
        } else {
            mShowEntry.setVisibility(INVISIBLE);
        }
    }

    public void setLineVisible(boolean isVisible) {
        if (isVisible) {
            mLine.setVisibility(VISIBLE);
        } else {
            mLine.setVisibility(INVISIBLE);
        }
    }

    /**
     * 功能:获取额外文本控件
     *
     * @return TextView
     */
    public TextView getAddTextView() {
        return mAddition;
    }

    public void setAdditionPaddingLeft(int paddingLeft) {
        // Only the left padding changes. The other three sides are taken from the view's current
        // compound paddings.
        mAddition.setPadding(paddingLeft, mAddition.getCompoundPaddingTop(),
                mAddition.getCompoundPaddingRight(),
                mAddition.getCompoundPaddingBottom());
    }

    public void setItemEnable(boolean enable) {
        mItemIconShow.setEnabled(enable);
        mItemContent.setEnabled(enable);
        mShowEntry.setEnabled(enable);
        mAddition.setEnabled(enable);
        mShowText.setEnabled(enable);
        setEnabled(enable);

        // For example, after setIsShowEntry(false), setItemEnable(true) still hides the addition
        // text. Disabling the row always hides it.
        if (enable && showEntry) {
            setShowAddition(true);
        } else {
            setShowAddition(false);
        }
    }

    /**
     * The selected state goes to the same children as setItemEnable, so state-list drawables and
     * colours can react.
     */
    public void setItemSelected(boolean select) {
        mItemIconShow.setSelected(select);
        mItemContent.setSelected(select);
        mShowEntry.setSelected(select);
        mAddition.setSelected(select);
        mShowText.setSelected(select);
        setSelected(select);
    }

}
