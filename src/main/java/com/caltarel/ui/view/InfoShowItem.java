/*
 * A labelled row whose name and content text come from XML attributes or setters, with an optional
 * child view placed in a frame. The constructor inflates the layout, binds the four child views,
 * then reads the styleable attributes, so every setter needs the inflated views. Setting content
 * through setInfoContent also measures the text. When it is wider than the content TextView, the
 * outer row's bottom padding drops to 0. If the view has not been measured yet, that check waits
 * for a global layout pass through a single pending listener.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.ResourceUtils;

public class InfoShowItem extends LinearLayout {
    @BindView(R.id.info_show_view)
    LinearLayout mInfoShowView;
    @BindView(R.id.info_name)
    TextView mInfoName;
    @BindView(R.id.info_content)
    TextView mInfoContent;
    @BindView(R.id.info_content_view)
    FrameLayout mInfoContentView;

    public InfoShowItem(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here. In the layout editor preview nothing is inflated or bound, so
     * the bound fields stay null and the setters must not be used there.
     */
    public InfoShowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initView(context);
            applyAttributes(attrs);
        }
    }

    /**
     * attrs is null when the view is built from code through the one-argument constructor; the
     * layout's default texts then stay. The TypedArray is recycled only after both readers are
     * done with it.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) return;
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.InfoShowItem);
        applyInfoName(array);
        applyInfoContent(array);
        array.recycle();
    }

    private void applyInfoName(TypedArray array) {
        // Index 1 of the InfoShowItem styleable is read both as a string and as a resource id. The
        // string is used unless TextUtil.isEmpty rejects it, then the id if it is non-zero; otherwise
        // the layout's own text stays.
        String name = array.getString(1);
        int nameLabelRes = array.getResourceId(1, 0);
        if (!TextUtil.isEmpty(name)) {
            mInfoName.setText(name);
        } else if (nameLabelRes != 0) {
            mInfoName.setText(nameLabelRes);
        }
    }

    /**
     * Same rule as applyInfoName, for index 0: a non-empty string wins, then a non-zero resource
     * id, else the content text from the layout stays. This path sets text without the padding
     * check that setInfoContent does.
     */
    private void applyInfoContent(TypedArray array) {
        String content = array.getString(0);
        int contentLabelRes = array.getResourceId(0, 0);
        if (!TextUtil.isEmpty(content)) {
            mInfoContent.setText(content);
        } else if (contentLabelRes != 0) {
            mInfoContent.setText(contentLabelRes);
        }
    }

    /**
     * Inflation must come before ButterKnife.bind, since binding looks up each bound id among the
     * views just added; a missing id makes bind throw.
     */
    private void initView(Context context) {
        inflate(context, R.layout.item_info_show, this);
        ButterKnife.bind(this);
    }

    public void setInfoName(@NonNull String name) {
        mInfoName.setText(name);
    }

    public void setInfoName(@StringRes int id) {
        mInfoName.setText(id);
    }

    /**
     * Created lazily by updateContentPadding and reused across calls. Its text size is reset from
     * the content view each time, but no typeface is set, so widths are those of the default
     * typeface.
     */
    Paint measurePaint;

    /**
     * Holds at most one listener registered on mInfoShowView's tree observer; null when nothing is
     * waiting.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mPendingLayoutListener;

    private void removePendingLayoutListener() {
        if (mPendingLayoutListener == null) return;
        // removeOnGlobalLayoutListener exists from API 16 on; older devices use the older name of
        // the same call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mInfoShowView.getViewTreeObserver().removeOnGlobalLayoutListener(mPendingLayoutListener);
        } else {
            mInfoShowView.getViewTreeObserver().removeGlobalOnLayoutListener(mPendingLayoutListener);
        }
        mPendingLayoutListener = null;
    }

    /**
     * Text is set before measuring, so the content view's current text size is the one used.
     */
    public void setInfoContent(@NonNull final String content) {
        mInfoContent.setText(content);
        updateContentPadding(content);
    }

    /**
     * Compares the text's drawn width with the content view's measured width. Example: text 300px
     * wide in a view measured at 250px sets the row's bottom padding to 0; at 350px nothing
     * changes. Nothing here puts the padding back, so after a wide text a later narrow one leaves
     * it at 0.
     */
    private void updateContentPadding(@NonNull String content) {
        if (measurePaint == null) {
            measurePaint = new Paint();
        }
        measurePaint.setTextSize(mInfoContent.getTextSize());
        final float textWidth = measurePaint.measureText(content);
        // A call replaces any listener still waiting from an earlier call.
        removePendingLayoutListener();
        // A measured width of 0 means the view has not been measured yet, so the comparison is
        // deferred to the next layout pass that gives it a width.
        if (mInfoContent.getMeasuredWidth() == 0) {
            mPendingLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass that gives the view a
                    // width.
                    if (mInfoContent.getMeasuredWidth() == 0) return;
                    removePendingLayoutListener();
                    // textWidth was captured when setInfoContent ran, but it is compared with the
                    // width from this later layout.
                    if (textWidth > mInfoContent.getMeasuredWidth()) {
                        mInfoShowView.setPadding(mInfoShowView.getPaddingLeft(), mInfoShowView.getPaddingTop(), mInfoShowView.getPaddingRight(),
                                0);
                    }
                }
            };
            mInfoShowView.getViewTreeObserver().addOnGlobalLayoutListener(mPendingLayoutListener);
        } else {
            if (textWidth > mInfoContent.getMeasuredWidth()) {
                mInfoShowView.setPadding(mInfoShowView.getPaddingLeft(), mInfoShowView.getPaddingTop(), mInfoShowView.getPaddingRight(), 0);
            }
        }
    }

    public void setInfoContentColorRes(@ColorRes int colorRes) {
        mInfoContent.setTextColor(ResourceUtils.getColor2(colorRes));
    }

    /**
     * Replaces whatever the frame held; passing null just empties it.
     */
    public void setInfoContentView(View contentView) {
        mInfoContentView.removeAllViews();
        if (contentView != null) {
            mInfoContentView.addView(contentView);
        }
    }
}
