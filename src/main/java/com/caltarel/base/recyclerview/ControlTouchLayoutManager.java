/*
 * Linear layout manager with a switch for vertical scrolling and a height computed as the first
 * item's measured height times the number of attached children.
 */
package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * <功能描述>可控制是否允许竖向滑动
 *
 */
public class ControlTouchLayoutManager extends LinearLayoutManager {

    /**
     * 滑动开关
     */
    private boolean scrollEnabled = true;

    public ControlTouchLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * 设置是否允许滑动
     */
    public void setScrollEnabled(boolean flag){
        this.scrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // A horizontal list never reports vertical scrolling, whatever the flag says.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                          int heightSpec) {
        // No attached children yet means the standard measurement is used.
        if(getChildCount()>0)
        {
            try {
                View view = recycler.getViewForPosition(0);
                measureChild(view, widthSpec, heightSpec);
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                // Counts attached children, not adapter items; for example, a first item of 48px
                // with 4 attached children gives 192px.
                int measuredHeight = view.getMeasuredHeight() * getChildCount();
                setMeasuredDimension(measuredWidth, measuredHeight);
            }catch (Exception e)
            {//异常捕获,回退到默认测量

                e.printStackTrace();
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }else
            super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}
