/*
 * A compound view with text above a divider, plus a background view and an image, set up from XML.
 * initAttributes inflates the layout and binds the children. It then reads text, divider
 * visibility and text colour from the MarkedWords attributes, and android:background from the raw
 * attributes, and applies them. The setters change these parts later. In edit mode nothing is
 * inflated, so the setters would throw there.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

public class MarkedWordsView extends LinearLayoutCompat {
    private static final String TAG = "MarkedWordsView";
    @BindView(R.id.marked_bg)//底部背景颜色
            View mMarkedBg;
    @BindView(R.id.marked_words_text)//上面的文字信息
            AppCompatTextView mMarkedWordsText;
    @BindView(R.id.marked_words_divide_line)//下面的分界线
            View mMarkedWordsDivideLine;
    @BindView(R.id.iv)//底部灰色背景的控件
            ImageView iv;

    public MarkedWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Assigned before the edit-mode return because the final field must be set on every
        // constructor path, and initAttributes reads it.
        androidNamespace = "http://schemas.android.com/apk/res/android";
        if (isInEditMode()) {
            return;
        } else {
            initAttributes(context, attrs);
        }
    }

    public MarkedWordsView(Context context) {
        this(context, null);
    }

    final String androidNamespace;

    private void initAttributes(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_marked_words, this);
        ButterKnife.bind(this);
        // Defaults used when attrs is null: divider shown, no text override, no colour override,
        // no background resource.
        boolean isLineVisible = true;
        String markedText = "";
        int textColorId = 0;
        int bgId = 0;
        if (attrs != null) {
            // Returns 0 when android:background is missing or is a literal colour rather than a
            // resource; only a missing attribute leads to a white background below.
            bgId = attrs.getAttributeResourceValue(androidNamespace, "background", 0);
            // These reads happen only for XML inflation, since the one-argument constructor passes
            // null attrs.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarkedWords);
            if (typedArray != null) {
                // indices into R.styleable.MarkedWords
                markedText = typedArray.getString(1);
                // The divider stays visible unless the attribute sets it false.
                isLineVisible = typedArray.getBoolean(0, true);
                // Example: inflated from XML without a colour attribute, the text gets
                // app_third_text_light_gray_color; built in code with null attrs, textColorId
                // stays 0 and the layout's own colour remains.
                textColorId = typedArray.getResourceId(2, R.color.app_third_text_light_gray_color);
                // recycle returns the array to the framework pool, so it must come after every
                // read.
                typedArray.recycle();
            }
        }
        // Null or empty text keeps whatever text the inflated layout defines.
        if (!TextUtil.isEmpty(markedText)) {
            setMarkedWordsText(markedText);
        }
        if (textColorId != 0) {
            setMarkedWordsTextColor(ResourceUtils.getColor2(textColorId));
        }
        // White is applied only when no background was given, so a resource or literal background is
        // kept.
        if (bgId == 0 && (attrs == null || attrs.getAttributeValue(androidNamespace, "background") == null)) {
            setBackgroundColor(Color.WHITE);
        }
        // Always applied last, so even a view built in code with null attrs gets the divider
        // shown.
        setDivideLineVisible(isLineVisible);
    }

    public void setMarkedWordsText(String text) {
        mMarkedWordsText.setText(text);
    }

    public void setMarkedWordsText(int id) {
        mMarkedWordsText.setText(ResourceUtils.getString2(id));
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        mMarkedWordsText.setText(spannableStringBuilder);
    }


    /**
     * 设置上面文字的颜色
     */
    public void setMarkedWordsTextColor(@ColorInt int color) {
        mMarkedWordsText.setTextColor(color);
    }

    /**
     * 设置文字之间的间距
     */
    /** The Kotlin callers pass whole pixels (SizeUtils). */
    public void setMarkedWordsLineSpacing(int add, float mult) {
        // Both overloads end in TextView.setLineSpacing, where add is extra pixels and mult scales
        // the normal spacing.
        setMarkedWordsLineSpacing((float) add, mult);
    }

    public void setMarkedWordsLineSpacing(float add, float mult) {
        mMarkedWordsText.setLineSpacing(add, mult);
    }

    /***
     * 设置下面的分界线可见性
     */
    public void setDivideLineVisible(boolean visible) {
        if (visible) {
            mMarkedWordsDivideLine.setVisibility(VISIBLE);
        } else {
            mMarkedWordsDivideLine.setVisibility(GONE);
        }
    }

    /**
     * 设置下部分背景的颜色
     */
    public void setBgColor(@ColorInt int bgColor) {
        // Colours the mMarkedBg child only; the white background from initAttributes is on this
        // view itself and is unaffected.
        mMarkedBg.setBackgroundColor(bgColor);
    }

    public void setIvVisibility(int visibility) {
        // Expects View.VISIBLE, INVISIBLE or GONE.
        iv.setVisibility(visibility);
    }

    public void setTextGravity(int gravity) {
        mMarkedWordsText.setGravity(gravity);
    }
}
