/*
 * The screens' title bar: a vertical LinearLayout that inflates its row from a layout resource and
 * keeps a reference to each part (status strip, left image, title, right area with its text and
 * image, and divider). The setters change those parts in place. The right-side setters also toggle
 * visibility, so an empty right text or a zero image resource hides that part. setStyle switches
 * between the default background with a divider and a transparent background without one. The bar
 * also carries an isModified flag and an interview-date listener that a screen can set and read
 * back.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.R;

/**
 * The screens' title bar: a back button on the left, a centred title, a right area (text, image or
 * views the screen adds) and a divider below.
 */
public class TitleBarView extends LinearLayout {

    /** Style with the white bar and its divider. */
    public static final int STYLE_NORMAL = 0;
    /** Style that lets the screen's header show through: transparent, no divider. */
    public static final int STYLE_TRANSPARENT = 4;

    private View statusView;
    private ImageView leftImage;
    private TextView viewTitleText;
    private ViewGroup rightArea;
    private TextView rightText;
    private ImageView rightImage;
    private View divider;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Checked before inflating so a background given in XML is kept. The default colour is
        // only applied when none was set.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.title_bar_bg));
        }
        // Inflates into this view, so the children found below belong to this bar.
        inflate(context, R.layout.view_title_bar, this);
        statusView = findViewById(R.id.tbv_status);
        leftImage = findViewById(R.id.tbv_left);
        viewTitleText = findViewById(R.id.tbv_title);
        rightArea = findViewById(R.id.tbv_right_area);
        rightText = findViewById(R.id.tbv_right_text);
        rightImage = findViewById(R.id.tbv_right_image);
        divider = findViewById(R.id.tbv_divider);
        // The title comes from android:text and the right text from tbv_rightText. setRightText is
        // used so that a right text given in XML is also made visible.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
            CharSequence title = a.getText(R.styleable.TitleBarView_android_text);
            if (title != null) {
                viewTitleText.setText(title);
            }
            CharSequence right = a.getText(R.styleable.TitleBarView_tbv_rightText);
            if (right != null) {
                setRightText(right);
            }
            // The typed array must be recycled once its values have been read.
            a.recycle();
        }
    }

    public TextView getViewTitleText() {
        return viewTitleText;
    }

    /** The back button on the left. */
    public View getButtonLeft() {
        return leftImage;
    }

    public ViewGroup getRightArea() {
        return rightArea;
    }

    public void setOnLeftButtonClickListener(OnClickListener listener) {
        leftImage.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(OnClickListener listener) {
        // The same listener goes on the text, the image and the area itself, so a tap on any of
        // them reaches it.
        rightText.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
        rightArea.setOnClickListener(listener);
    }

    public CharSequence getTitleText() {
        return viewTitleText.getText();
    }

    public void setTitleText(CharSequence title) {
        viewTitleText.setText(title);
    }

    public void setTitleText(@StringRes int title) {
        viewTitleText.setText(title);
    }

    public void setTitleTextSize(float sp) {
        viewTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleTextColor(@ColorInt int color) {
        viewTitleText.setTextColor(color);
    }

    public void setTitleBarBgColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public void setLeftImage(@DrawableRes int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift when
        // the button is hidden.
        leftImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
        // Null or empty text hides the view. For example, setRightText("") gives GONE and
        // setRightText("Save") gives VISIBLE.
        rightText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setRightText(@StringRes int text) {
        // getText keeps any styling spans from the string resource.
        setRightText(getContext().getText(text));
    }

    public void setRightTextColor(@ColorRes int colorRes) {
        ColorStateList colors = ContextCompat.getColorStateList(getContext(), colorRes);
        // If no colour list is found, the current text colour stays.
        if (colors != null) {
            rightText.setTextColor(colors);
        }
    }

    public void setRightImage(@DrawableRes int resId) {
        rightImage.setImageResource(resId);
        // A resource id of 0 clears the image and hides it.
        rightImage.setVisibility(resId == 0 ? GONE : VISIBLE);
        // its word: the share icon's (material list, application form), else the menu's
        rightImage.setContentDescription(getResources().getString(resId == R.drawable.icon_application_share ? R.string.browse_share : R.string.order_unpaid_menu));
    }

    public void setRightVisible(boolean visible) {
        // GONE takes the whole area out of the layout, including any views added to it.
        rightArea.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightEnabled(boolean enabled) {
        rightArea.setEnabled(enabled);
        // The children are changed one by one, because disabling the parent does not disable them.
        for (int i = 0; i < rightArea.getChildCount(); i++) {
            rightArea.getChildAt(i).setEnabled(enabled);
        }
    }

    /** Adds a view at the end of the right area (once: callers add it again on each reload); a tap on it reaches the right-button listener unless it has its own. */
    public void addRightView(View view) {
        // The view must not belong to some other parent, since addView fails for a child that
        // already has one.
        if (view.getParent() != rightArea) rightArea.addView(view);
        rightArea.setVisibility(VISIBLE);
    }

    /** Replaces the right area's content with the given view. */
    public void setRightView(View view) {
        // Every child of the area is removed, whatever it is, before the new view is added.
        rightArea.removeAllViews();
        addRightView(view);
    }

    /** Adds an action icon before the right text. */
    public void addActionView(ImageView view) {
        // Index 0 puts the icon first in the area, ahead of the views already there.
        rightArea.addView(view, 0);
        rightArea.setVisibility(VISIBLE);
    }

    public void setDividerVisible(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStatusVisibility(int visibility) {
        statusView.setVisibility(visibility);
    }

    public void setStyle(int style) {
        // Any other value, including STYLE_NORMAL, gives the default bar.
        if (style == STYLE_TRANSPARENT) {
            setBackgroundColor(Color.TRANSPARENT);
            setDividerVisible(false);
        } else {
            // Uses the same default colour as the constructor. Switching styles therefore also
            // replaces a background that was set in XML.
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.title_bar_bg));
            setDividerVisible(true);
        }
    }

    /** Set while the interview-date page holds unsaved choices; back then asks the listener first. */
    public boolean isModified;

    /**
     * This class only stores the listener and never calls it. Others reach it through
     * getOnInterviewDateListener.
     */
    private OnInterviewDateListener onInterviewDateListener;

    public interface OnInterviewDateListener {
        void interviewDateChange();
    }

    public void setOnInterviewDateListener(OnInterviewDateListener listener) {
        onInterviewDateListener = listener;
    }

    public OnInterviewDateListener getOnInterviewDateListener() {
        return onInterviewDateListener;
    }
}
