/*
 * Linear layout manager that measures itself to the combined size of every adapter item. For each
 * position, measureItem fetches the view from the recycler, measures it against padding-adjusted
 * specs, writes width and height including margins into the shared tempSize array and recycles the
 * view. Horizontally the widths add up and the first item sets the height; vertically the heights
 * add up and the first item sets the width. An EXACTLY spec on either axis replaces the computed
 * value with the given size.
 */
package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * <功能描述>自己测量所有item的总宽高
 *
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    private final static String TAG = "FullyLinearLayoutManager";
    /**
     * Reused for every item; when measureItem returns early or throws, the array keeps the
     * previous item's values and those are counted again.
     */
    private int[] tempSize = new int[2];

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // 所有view的宽度
        int width = 0;
        // 所有view的高度
        int height = 0;
        // These two hold the spec modes, not sizes.
        int measuredWidth = View.MeasureSpec.getMode(widthSpec);
        int measuredHeight = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        for (int i = 0; i < getItemCount(); i++) {
            // 测量子Item的宽高
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), tempSize);
            if (getOrientation() == OrientationHelper.HORIZONTAL) {
                width = width + tempSize[0];
                if (i == 0) {
                    height = tempSize[1];
                }
            } else {
                height = height + tempSize[1];
                if (i == 0) {
                    width = tempSize[0];
                }
            }
        }
        // 保存计算结果
        setMeasuredDimension(measuredWidth == View.MeasureSpec.EXACTLY ? widthSize : width, measuredHeight == View.MeasureSpec.EXACTLY ? heightSize : height);
    }

    /**
     * 测量子Item的宽高(含外边距),结果写入measuredSize
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredSize) {
        // A null recycler leaves measuredSize untouched.
        if (recycler==null){
            return;
        }
        try {
            View view = recycler.getViewForPosition(position);// 取指定位置的view
            if (view != null) {
                // 获得子view的Layout参数
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                // getChildMeasureSpec combines the parent spec, minus the padding, with the
                // child's own LayoutParams width or height.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredSize[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredSize[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // The measured view goes back to the recycler so the following layout pass can
                // reuse it.
                recycler.recycleView(view);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
