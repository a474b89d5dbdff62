/*
 * Horizontal layout that inflates a left, centre and right image into itself and lets its owner
 * show or hide the two side images. IndicatorGroupView sizes and moves this view, and toggles the
 * arrows through the two setters.
 */
package com.caltarel.ui.view.visacountry;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltarel.R;

/**
 * 类功能描述：指示器左右箭头显示控制
 * <p>
 *
 */
public class IndicatorView extends LinearLayout {

    private ImageView ivLeft;
    /**
     * Looked up during inflation, but no method here changes it.
     */
    private ImageView ivCenter;
    private ImageView ivRight;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.indicator_view_layout, this);
        ivLeft = findViewById(R.id.iv_left);
        ivCenter = findViewById(R.id.iv_center);
        ivRight = findViewById(R.id.iv_right);
    }


    /**
     * Takes a View visibility constant: View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setIvLeftVisibility(int presentation) {
        ivLeft.setVisibility(presentation);
    }


    public void setIvRightVisibility(int presentation) {
        ivRight.setVisibility(presentation);
    }
}
