/*
 * Shows a title between two lines, inflated from view_line_title and bound by ButterKnife. At
 * construction it reads LineTitle styleable attributes for the title, an icon flag, the text
 * colour, line visibility and text size. Each value is applied only when non-empty or non-zero.
 * Without an attribute set, the defaults leave the title, colour and size untouched, with no icon
 * and the lines shown. The setters and showLines/hideLines change the same views afterwards.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

/**
 * 功能:带有分割线的Title
 *
 */
public class LineTitle extends FrameLayout {
    @BindView(R.id.title_text)
    AppCompatTextView mTitleText;
    @BindView(R.id.left_line)
    View mLeftLine;
    @BindView(R.id.right_line)
    View mRightLine;

    public LineTitle(Context context) {
        this(context, null);
    }

    public LineTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_line_title, this);
        ButterKnife.bind(this);
        //初始化控件属性值
        String titleValue = "";
        boolean isShowIcon = false;
        boolean isShowLine = true;
        int titleTextColor = 0;
        float textSize = 0;

        if (attrs != null) {
            //从自定义属性示例中获取AttributeSet数据源
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LineTitle);
            // Attributes are read by index: 3 title, 0 icon, 1 colour, 2 line visibility, and 4
            // text size.
            titleValue = typedArray.getString(3);
            int iconValue = typedArray.getResourceId(0, 0);
            // The icon attribute only switches the icon on. The drawable actually shown is always
            // elec_visa_title_ic, not the resource named by the attribute.
            if (iconValue > 0) {
                isShowIcon = true;
            }
            // An unset colour attribute falls back to the main black text colour.
            titleTextColor = typedArray.getColor(1, ResourceUtils.getColor2(R.color.app_main_text_black_color));
            isShowLine = typedArray.getBoolean(2, true);
            // The fallback of 15sp is used only when an attribute set exists but this index is
            // unset.
            textSize = typedArray.getDimension(4, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
            typedArray.recycle();
        }

        if (!TextUtil.isEmpty(titleValue)) {
            mTitleText.setText(titleValue);
        }

        // getDimension returns pixels, hence COMPLEX_UNIT_PX. For example, 15sp on a display with
        // scaled density 2.0 becomes 30px.
        if (textSize > 0) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        }

        // A resolved colour of exactly 0 is skipped, so fully transparent black cannot be set
        // through this attribute.
        if (titleTextColor != 0) {
            mTitleText.setTextColor(titleTextColor);
        }

        if (isShowIcon) {
            //设置图标
            Drawable drawable = getResources().getDrawable(R.mipmap.elec_visa_title_ic);
            // setCompoundDrawables uses the drawable's bounds as given, so they must be set to the
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mTitleText.setCompoundDrawables(drawable, null, null, null);
        }

        if (isShowLine) {
            showLines();
        } else {
            hideLines();
        }

    }

    /**
     * 功能:设置标题内容
     *
     * @param title
     */
    public void setLineTitle(String title) {
        mTitleText.setText(title);
    }

    /**
     * 功能:设置Title颜色
     *
     * @param colorRes
     */
    public void setLineTitleColor(@ColorRes int colorRes) {
        mTitleText.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    /**
     * 功能:隐藏分割线
     */
    public void hideLines() {
        // GONE removes both lines from layout, leaving only the title.
        mLeftLine.setVisibility(GONE);
        mRightLine.setVisibility(GONE);
    }

    /**
     * 功能:显示分割线
     */
    public void showLines() {
        mLeftLine.setVisibility(VISIBLE);
        mRightLine.setVisibility(VISIBLE);
    }

}
