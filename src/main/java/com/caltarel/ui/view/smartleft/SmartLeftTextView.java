/*
 * A horizontal row that pairs a small marker image with a text, optionally followed by a red
 * asterisk. initView inflates the layout, reads four styled attributes by index and applies them.
 * setContentColor chooses the text color and calls setPotColor, which records the color, shows the
 * marker and loads the matching drawable; each show method then recomputes the marker's top margin
 * from the text size. The stored content and hasMarker flag let setTextMarker re-render the text
 * whenever the asterisk option changes.
 */
package com.caltarel.ui.view.smartleft;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;

@SuppressWarnings({"unused", "WeakerAccess", "ConstantConditions"})
public class SmartLeftTextView extends LinearLayout {

    private ImageView leftDot;
    private TextView contentText;
    // Last string given to setTextContent(String), or the text taken from the TextView as
    // fallback; setTextMarker re-renders it.
    private String content;
    // When true, a red asterisk in HTML markup is appended after the content.
    private boolean hasMarker = true;
    // Last color given to setPotColor; updateDotMargin reads it and setItemBlackSpot(true)
    // re-applies it.
    private ContentColor contentColor = ContentColor.BLACK;
    // The four marker drawables that setPotColor chooses between, one per color other than
    // NO_SPOT.
    @DrawableRes
    private int blackSpotRes = R.drawable.shape_o_item_info_black_spot;
    @DrawableRes
    private int graySpotRes = R.drawable.shape_o_item_info_gray_spot;
    @DrawableRes
    private int lightGraySpotRes = R.drawable.shape_o_item_info_light_gray_spot;
    @DrawableRes
    private int redBlockRes = R.drawable.shape_rec_red_block;

    public SmartLeftTextView(Context context) {
        super(context);
        initView(null);
    }

    public SmartLeftTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {

        // Passing this as the root attaches the inflated children directly, so the findViewById
        // calls below can find them.
        inflate(getContext(), R.layout.view_smart_left, this);
        leftDot = (ImageView) findViewById(R.id.left_dot);
        contentText = (TextView) findViewById(R.id.text);


        boolean hasDot = true;
        // This local shadows the field; the field is only set through setTextMarker below.
        boolean hasMarker = true;
        float rowSpacing = 1.0f;
        int style = 0;

        if (attrs != null) {
            // Attributes are read by position in the ItemTextInfo styleable: 0 dot, 1 marker, 2
            // style, 3 row spacing.
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ItemTextInfo);
            hasDot = array.getBoolean(0, true);
            hasMarker = array.getBoolean(1, true);
            style = array.getInt(2, R.color.app_main_text_black_color);
            rowSpacing = array.getFloat(3, 1.0f);
            array.recycle();
        }

        // These run while content is still null, so setTextMarker falls back to any text already
        // in the inflated TextView.
        setItemBlackSpot(hasDot);
        setTextMarker(hasMarker);
        setTextContentRowSpacing(rowSpacing);
        setGravity(Gravity.TOP);

        // Style 0 means black and 1 means gray; any other value keeps what setItemBlackSpot
        // applied.
        if(style == 0){
            setContentColor(ContentColor.BLACK);
            setPotColor(ContentColor.BLACK);
        }else if(style == 1){
            setContentColor(ContentColor.GRAY);
            setPotColor(ContentColor.GRAY);
        }
        // The color calls above show the dot again, so a false dot attribute is applied last.
        if (!hasDot) {
            hideDot();
        }
        
    }

    /**
     * 设置内容颜色
     *
     * @param contentColor 内容颜色
     */
    public void setContentColor(ContentColor contentColor) {
        
        // Each branch sets the text from a color resource and picks a marker. RED_BLOCK changes
        // only the marker and NO_SPOT only hides it, so the previous text color stays.
        if (contentColor == ContentColor.BLACK) {
            contentText.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
            setPotColor(ContentColor.BLACK);
        } else if (contentColor == ContentColor.GRAY) {
            contentText.setTextColor(getContext().getResources().getColor(R.color.crop__button_text));
            setPotColor(ContentColor.BLACK);
        } else if (contentColor == ContentColor.LIGHT_GRAY) {
            contentText.setTextColor(getContext().getResources().getColor(R.color.app_third_text_light_gray_color));
            setPotColor(ContentColor.LIGHT_GRAY);
        } else if (contentColor == ContentColor.RED_BLOCK) {
            setPotColor(ContentColor.RED_BLOCK);
        } else if(contentColor == ContentColor.NO_SPOT){
            hideDot();
        }
        
    }

    /**
     * 获取文本内容View，可拓展性使用
     *
     * @return 文本内容View
     */
    public TextView getTextView() {
        return contentText;
    }

    /**
     * 内容左边到圆点的间距，单位px
     *
     * @param dpValue 间距
     */
    public void setLeftDotPadding(int dpValue) {
        // The value goes to setPadding in pixels and replaces all text padding: left gets the
        // value, the other sides become 0.
        contentText.setPadding(dpValue, 0, 0, 0);
    }

    /**
     * 设置内容字体大小
     *
     * @param dpValue 字体大小
     */
    public void setContentTextSize(float dpValue) {
        // TextView.setTextSize(float) reads the value as sp. The marker margin is only recomputed
        // on the next color change.
        contentText.setTextSize(dpValue);
    }

    /**
     * 设置是否要颜色点
     *
     * @param need
     */
    public void setItemBlackSpot(boolean need) {
        // Turning the dot on re-applies the stored color through setPotColor, which also makes the
        // dot visible.
        if (need) {
            setContentColor(contentColor);
        }
        else {
            hideDot();
        }
    }

    public void hideDot() {
        // setPotColor sets the dot visible again.
        leftDot.setVisibility(GONE);
    }

    private void showBlackSpot() {
        leftDot.setImageResource(blackSpotRes);
        updateDotMargin();
    }

    private void showGraySpot() {
        leftDot.setImageResource(graySpotRes);
        updateDotMargin();
    }

    private void showLightGraySpot() {
        leftDot.setImageResource(lightGraySpotRes);
        updateDotMargin();
    }

    private void showRedBlock() {
        leftDot.setImageResource(redBlockRes);
        updateDotMargin();
    }

    /**
     * 重新计算色点上边距
     */
    private void updateDotMargin() {
        // RED_BLOCK gets a fixed 1dp top margin. The three dot colors use the text size in dp
        // minus 4, halved, so a 16dp text gives (16-4)/2 = 6dp and 15dp gives 5dp after integer
        // division. NO_SPOT leaves the margin untouched.
        if (contentColor == ContentColor.RED_BLOCK) {
            ((LinearLayout.LayoutParams) leftDot.getLayoutParams()).topMargin = SizeUtils.dp2px(1f);
        } else if (contentColor == ContentColor.BLACK || contentColor == ContentColor.GRAY ||
                contentColor == ContentColor.LIGHT_GRAY) {
            int contentHeight = SizeUtils.px2dp(contentText.getTextSize());
            int topMargin = (contentHeight - 4) / 2;
            ((LinearLayout.LayoutParams) leftDot.getLayoutParams()).topMargin = SizeUtils.dp2px(topMargin);
        }
    }

    /**
     * 设置额外行间距
     *
     * @param value 额外行间距
     */
    /** The Kotlin callers pass whole pixels (SizeUtils). */
    public void setTextContentRowSpacing(int value) {
        setTextContentRowSpacing((float) value);
    }

    public void setTextContentRowSpacing(float value) {
        // The value is extra pixels added to each line with the multiplier kept at 1, so 6.0 adds
        // 6px per line.
        contentText.setLineSpacing(value, 1f);
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setTextContent(String content) {
        // The argument is stored, or the fallback text when it is empty. A null or empty argument
        // falls back to the current text, and if both are empty nothing changes.
        this.content = content;
        if (TextUtil.isEmpty(content)) {
            if (TextUtil.isEmpty(contentText.getText().toString())) return;
            content = contentText.getText().toString();
            this.content = content;
        }
        Spanned html = null;
        // The content itself is parsed as HTML as well, so any tags or entities in it are
        // interpreted.
        if(hasMarker){
            html = Html.fromHtml(content + "<font color=#ff6575>*</font>");
        }else{
            html = Html.fromHtml(content);
        }
        contentText.setText(html);
    }

    /**
     * 通过字符串资源设置内容
     *
     * @param id 资源id
     */
    public void setTextContent(@StringRes int id) {
        // The resolved string takes the same path as the String overload, including the fallback
        // and the asterisk.
        setTextContent(getContext().getString(id));
    }

    public void setTextContent(SpannableStringBuilder spanBuilder) {
        // This bypasses the stored content and the asterisk, so a later setTextMarker re-renders
        // the previous string content instead.
        contentText.setText(spanBuilder);
    }

    /**
     * 设置色点/方块图样
     *
     * @param contentColor 颜色
     */
    private void setPotColor(ContentColor contentColor) {
        // The field is set first because each show method calls updateDotMargin, which reads it.
        // NO_SPOT matches no branch here.
        this.contentColor = contentColor;
        leftDot.setVisibility(VISIBLE);
        if (ContentColor.BLACK == contentColor) {
            showBlackSpot();
        } else if (ContentColor.GRAY == contentColor) {
            showGraySpot();
        } else if (ContentColor.LIGHT_GRAY == contentColor) {
            showLightGraySpot();
        } else if (ContentColor.RED_BLOCK == contentColor) {
            showRedBlock();
        }
    }

    public void setTextMarker(boolean hasMarker){
        // Re-renders the stored content so the asterisk appears or disappears at once.
        this.hasMarker = hasMarker;
        setTextContent(content);
    }


    // NO_SPOT is handled only by setContentColor, which hides the dot.
    public enum ContentColor {
        BLACK, GRAY, LIGHT_GRAY, RED_BLOCK,NO_SPOT
    }
}
