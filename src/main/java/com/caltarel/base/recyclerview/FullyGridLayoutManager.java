package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * <功能描述>自己测量所有item的总宽高（网格），使RecyclerView能在ScrollView中包裹内容
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private final int[] tempSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int span = getSpanCount();
        for (int i = 0; i < getItemCount(); i++) {
            measureItem(recycler, i, tempSize);
            // One row (or column) per span items: its size is added once, at the row's first item.
            if (i % span == 0) {
                if (getOrientation() == HORIZONTAL) {
                    width += tempSize[0];
                    if (i == 0) height = tempSize[1] * span;
                } else {
                    height += tempSize[1];
                    if (i == 0) width = tempSize[0] * span;
                }
            }
        }
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int[] measuredSize) {
        if (recycler == null) {
            return;
        }
        try {
            View view = recycler.getViewForPosition(position);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(ViewGroup.getChildMeasureSpec(unspecified, getPaddingLeft() + getPaddingRight(), p.width),
                    ViewGroup.getChildMeasureSpec(unspecified, getPaddingTop() + getPaddingBottom(), p.height));
            measuredSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredSize[1] = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            recycler.recycleView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
