/*
 * Grid layout manager whose vertical scrolling can be switched off and which, once it has attached
 * children, sizes its height from the first item's height times the number of rows. The scroll
 * flag and the measurement are independent: setScrollEnabled only changes what canScrollVertically
 * reports.
 */
package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

@SuppressWarnings("unused")
public class ControlTouchGridLayoutManager extends GridLayoutManager {

    /**
     * 滑动开关
     */
    private boolean scrollEnabled = true;

    public ControlTouchGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public ControlTouchGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置是否允许滑动
     */
    public void setScrollEnabled(boolean flag){
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base class must agree, so a horizontal grid never reports vertical
        // scrolling regardless of the flag.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        // With no attached children, as on the first measure pass, the default measuring is used.
        if(getChildCount()>0)
        {
            try {
                // Only position 0 is measured, so the height assumes every row is as tall as the
                // first item.
                View view = recycler.getViewForPosition(0);
                measureChild(view, widthSpec, heightSpec);
                // The width is taken straight from the spec size, whatever the spec mode is.
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                // Takes the height of the view at position 0 times the number of rows the children
                // fill at the span count. For example, 48px × 6 children at span 3 = 96px.
                int measuredHeight = view.getMeasuredHeight() * ((getChildCount() + getSpanCount() - 1) / getSpanCount());
                setMeasuredDimension(measuredWidth, measuredHeight);
            }catch (Exception e)
            {//异常捕获,回退到默认测量

                e.printStackTrace();
                // Any failure while fetching or measuring position 0 falls back to the standard
                // grid measurement.
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }else
            super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
