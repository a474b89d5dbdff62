/*
 * Shows a chosen value in a text row with a hint label and an optional free-text edit box,
 * coloring the row pink while nothing is filled in and black or gray otherwise. Setup inflates the
 * layout, reads the hint, show text and length limit from XML attributes, then binds the child
 * views, which also attaches text watchers that call showTextChange, hintTextChange and
 * editOtherChange on every text change. Because of those watchers, every setter that writes text
 * into the show row or the edit box reruns the coloring logic. setPinkHighlight reads getShowText,
 * so its result depends on whether the edit box is visible.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ViewUtils;
import com.caltarel.utils.obj.AllCapTransformationMethod;

public class EditFloatView extends LinearLayout {

    /**
     * Filled by the binding during ButterKnife.bind in init; all five stay null when init is
     * skipped in the layout editor, so the setters would hit null fields there.
     */
    @BindView(R.id.edit_other) EditText                          mEditOther;
    @BindView(R.id.hint_text) TextView                           mHintText;
    @BindView(R.id.show_text) TextView                           mShowText;
    @BindView(R.id.select_content) RelativeLayout                mSelectContent;
    @BindView(R.id.pull_ic) ImageView                        mPullIc;

    /**
     * Optional listener given the trimmed edit-box text by editOtherChange; while it is null
     * nobody is told.
     */
    OtherTextChangeCallback                                  otherTextChangeCallback;
    /**
     * Placeholder text: showTextChange and getShowText treat a row text equal to it as nothing
     * chosen.
     */
    String hintText;
    /**
     * Last value handed to a setter; init turns a missing attribute value into an empty string.
     */
    String showText;

    private static final String TAG = "EditFloatView";

    public EditFloatView(Context context) {
        super(context);

        // In the layout editor init is skipped, so nothing is inflated or bound.
        if (!isInEditMode()) {
            init(context, null);
        }
    }

    public EditFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    /**
     * Attribute index 0 is the hint, 1 the length limit and 2 the show text; maxlength stays 30
     * when there are no attributes or index 1 is unset.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_float_edit, this);

        String hint = null;
        String show = null;
        int hintId = 0, showId = 0, maxlength = 30;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EditFloat);
            hint = typedArray.getString(0);
            show = typedArray.getString(2);
            // When an attribute is a resource reference its id is read too, and the resolved
            // resource text below overwrites the raw string, so the id path wins.
            hintId = typedArray.getResourceId(0, 0);
            showId =   typedArray.getResourceId(2, 0);
            maxlength = typedArray.getInt(1, 30);
            // Recycling releases the TypedArray, so it must not be read after this.
            typedArray.recycle();
        }

        if(!TextUtil.isEmpty(hint)){
            this.hintText = hint;
        }

        if(!TextUtil.isEmpty(show)){
            this.showText = show;
        }

        if(hintId != 0){
            this.hintText = getContext().getResources().getString(hintId);
        }

        if(showId != 0){
            this.showText = getContext().getResources().getString(showId);
        }
        // Binding must follow inflate because it looks the children up in the inflated layout;
        // from here on, text changes reach the @OnTextChanged handlers.
        ButterKnife.bind(this);
        // The hint label starts hidden and hintText is not yet put into any view, so the label
        // shows only after setHintText or a show-row change.
        mHintText.setVisibility(GONE);
        if(showText == null) {
            showText = "";
        }

        // Replaces any filters set in the layout, so the edit box holds at most maxlength
        // characters, 30 by default.
        InputFilter[] filter = {new InputFilter.LengthFilter(maxlength)};
        mEditOther.setFilters(filter);
    }

    /**
     * 设置提示文字
     */
    public void setHintText(String hintText) {
        this.hintText = hintText;
        mHintText.setText(hintText);
        // Only an empty row takes the hint as placeholder; the setText below triggers
        // showTextChange, which hides the label and grays the text because it equals hintText.
        if(TextUtil.isEmpty(this.mShowText.getText().toString().trim())){
            this.mShowText.setText(this.hintText);
        }
    }

    /**
     * 设置显示文字
     */
    public void setShowText(String showText) {
        this.showText = showText;
        // Triggers showTextChange, which picks the colors and label visibility for the new text.
        mShowText.setText(showText);
    }

    /**
     * 设置编辑框内容，以“详细”开头
     */
    public void setOtherTextStartWithDetail(String showText){
        this.showText = showText;
        // Only the edit box gets the prefix while the field keeps the bare text; the setText fires
        // editOtherChange, which acts only while the box is visible.
        mEditOther.setText("详细" + showText);
    }

    /**
     * 设置编辑框内容
     */
    public void setOtherText(String showText) {
        this.showText = showText;
        mEditOther.setText(showText);
    }

    /**
     * 展示键盘
     */
    public void showKeyboard(){
        ViewUtils.showKeyboard(getContext(), mEditOther);
    }

    /**
     * 限制编辑框可输入的字符，并显示为大写
     */
    public void SetupEditOtherInput(){
        // Replaces the key listener, so keys outside the characters of the login_only_can_input
        // string are dropped, and the reported input type is what the soft keyboard is asked for.
        mEditOther.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return getContext().getString(R.string.login_only_can_input).toCharArray();
            }

            @Override
            public int getInputType() {
                return 128;
            }
        });

        // A transformation method changes only what is drawn; getText and getOhter still return
        // the characters as typed.
        mEditOther.setTransformationMethod(new AllCapTransformationMethod());
    }

    /**
     * 限制编辑框只能输入中文
     */
    public void setupEditOtherCnInput(){
        // The length limit set from the attributes is kept.
        InputFilter[] filters = java.util.Arrays.copyOf(mEditOther.getFilters(), mEditOther.getFilters().length + 1);
        // Each incoming chunk is reduced to characters in U+4E00–U+9FA5, and the returned string
        // replaces the input: pasting "a中1" inserts only "中", and an all-Latin chunk inserts
        // nothing.
        filters[filters.length - 1] = (source, start, end, dest, dstart, dend) ->
                source.subSequence(start, end).toString().replaceAll("[^\\u4e00-\\u9fa5]", "");
        // Each call appends one more copy of this filter; the outcome is the same, the filter just
        // runs again.
        mEditOther.setFilters(filters);
    }

    /**
     * 隐藏下拉图标
     */
    public void hidePullIcon(){
        mPullIc.setVisibility(GONE);
    }

    /**
     * 显示下拉图标
     */
    public void showPullIcon(){
        mPullIc.setVisibility(VISIBLE);
    }

    /**
     * Runs on every show-row change, including ones made by the setters and by itself. Empty text
     * turns the row pink and, with a non-blank hint, swaps in the hint and returns. The nested run
     * then sees the hint and applies the gray placeholder styling. Either "other" label keeps the
     * pink highlight, and any other value gets normal colors and a visible label.
     */
    @OnTextChanged(R.id.show_text)
    public void showTextChange(){
        CharSequence e = mShowText.getText();
        String t = e.toString().trim();
        if(TextUtil.isEmpty(t)) {
            setPinkHighlight();
            if (hintText != null && !hintText.trim().isEmpty()) {
                // The nested call made by this setText applies the placeholder state.
                mShowText.setText(hintText);
                return;
            }
            mHintText.setVisibility(GONE);
        }else if(TextUtils.equals(t, ResourceUtils.getString2(R.string.other)) ||
            TextUtils.equals(t, ResourceUtils.getString2(R.string.other_english))){
            setPinkHighlight();
        } else {
            setNormalColors();
            mHintText.setText(hintText);
            mHintText.setVisibility(VISIBLE);
        }

        // This check sets label visibility and text color after the branches above, so its choice
        // stands: with hintText null and an empty row, "".equals(null) is false, so the label ends
        // visible and the text black.
        if(t.equals(hintText)){
            mHintText.setVisibility(GONE);
            mShowText.setTextColor(getContext().getResources().getColor(R.color.app_third_text_light_gray_color)); //设置字体颜色
        }else{
            mHintText.setVisibility(VISIBLE);
            mShowText.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
        }
    }

    /**
     * Bound to the label's watcher but empty, so label text changes have no side effects.
     */
    @OnTextChanged(R.id.hint_text)
    public void hintTextChange(){
    }

    @OnTextChanged(R.id.edit_other)
    public void editOtherChange(){
        // Only a visible box drives colors and the callback; text set while it is hidden, for
        // instance by setOtherText before showEditOther, is ignored here.
        if(mEditOther.getVisibility() == VISIBLE) {
            Editable t = mEditOther.getText();
            String s = t.toString().trim();
            if (TextUtil.isEmpty(s)){
                setPinkHighlight();
            }else{
                setNormalColors();
            }

            // The callback gets trimmed text, so "  ab " arrives as "ab" and blank input as "".
            if (otherTextChangeCallback != null) {
                otherTextChangeCallback.textChange(s);
            }
        }
    }

    public String getShowText(){
        // A visible edit box takes priority over the show row. The trimmed text is returned, or
        // null when it equals hintText; an empty row with a non-empty hint returns "", not null.
        if(mEditOther.getVisibility() == VISIBLE) {
            Editable t = mEditOther.getText();
            String s = t.toString().trim();
            if (s.equals(hintText)) {
                return null;
            }
            return s;
        }

        CharSequence e = mShowText.getText();
        String t = e.toString().trim();
        if(t.equals(hintText)){
            return null;
        }
        return t;
    }

    public String gethintText(){
        return hintText;
    }

    public void setOtherHintText(String hintText){
        // Only the edit box hint gets the prefix; hintText and the label are untouched.
        mEditOther.setHint("详细" + hintText);
    }


    public String getOhter() {
        return mEditOther.getText().toString().trim();
    }

    public void clearEditOther() {
        // The text is cleared while the box is still visible, so editOtherChange runs with "",
        // turns the row pink and hands "" to the callback before the box is hidden.
        mEditOther.setText("");
        mEditOther.setVisibility(GONE);
    }

    public void showEditOther() {
        Editable t = mEditOther.getText();
        String s = t.toString();
        // Uses the untrimmed text, unlike editOtherChange, so a box holding only spaces gets
        // normal colors; the colors are set before the box becomes visible.
        if(TextUtil.isEmpty(s)){
            setPinkHighlight();
        }else{
            setNormalColors();
        }
        mEditOther.setVisibility(VISIBLE);
    }

    public void setPinkHighlight(){
        mHintText.setTextColor(getContext().getResources().getColor(R.color.text_pink_main));
        // getShowText reads the edit box when it is visible, so the black exception applies when
        // the visible box, or otherwise the show row, holds either "other" label.
        if (TextUtils.equals(getShowText(), ResourceUtils.getString2(R.string.other)) ||
                TextUtils.equals(getShowText(), ResourceUtils.getString2(R.string.other_english))) {
            // 显示“其他”时文字保持黑色，否则显示粉色
            mShowText.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
        } else {
            mShowText.setTextColor(getContext().getResources().getColor(R.color.text_pink_main));
        }
        mShowText.setHintTextColor(getContext().getResources().getColor(R.color.text_pink_main));
    }

    /**
     * Resets all three views to black text and gray hints, including the edit box colors, which
     * setPinkHighlight leaves alone.
     */
    public void setNormalColors(){
        mHintText.setTextColor(getContext().getResources().getColor(R.color.app_third_text_light_gray_color));
        mEditOther.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
        mEditOther.setHintTextColor(getContext().getResources().getColor(R.color.app_third_text_light_gray_color));
        mShowText.setTextColor(getContext().getResources().getColor(R.color.app_main_text_black_color));
        mShowText.setHintTextColor(getContext().getResources().getColor(R.color.app_third_text_light_gray_color));
    }

    /**
     * Replaces any earlier callback; passing null stops notifications.
     */
    public void setOtherTextChengeCallback(OtherTextChangeCallback otherTextChangeCallback) {
        this.otherTextChangeCallback = otherTextChangeCallback;
    }

    /**
     * Receives the trimmed edit-box text after each change made while the box is visible.
     */
    public interface OtherTextChangeCallback {
        void textChange(String text);
    }

}
