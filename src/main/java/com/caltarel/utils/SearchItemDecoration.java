/*
 * Draws a divider under each visible item of a RecyclerView and reserves matching space below it,
 * but only when decorationType is 1; other types leave items undecorated. Title and header view
 * types from HomePageSearchMultiItem use the drawable under key 0 of the map, and all other types
 * use the one under key 1. getItemOffsets and drawDivider pick the drawable the same way, so the
 * reserved gap equals the drawn height. Both use currentDrawable as a scratch field.
 */
package com.caltarel.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.caltarel.bean.result.multiadpter.HomePageSearchMultiItem;

import java.util.HashMap;

/**
 * 自定义item分割
 */
public class SearchItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable currentDrawable;
    private HashMap<Integer,Drawable> drawables;

    private Context context;
    private int decorationType;

    public SearchItemDecoration(Context context, HashMap<Integer,Drawable> drawables, int decorationType) {
        this.context = context;
        this.drawables = drawables;
        this.decorationType = decorationType;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        if (decorationType == 1) {
            drawDivider(c, parent, state);
        }

    }

    /**
     * Draws after the items, across the parent's width minus its left and right padding. For a
     * child whose bottom is 300, with a bottom margin of 10 and a 2 px drawable, the divider
     * covers 310 to 312, which is the gap getItemOffsets reserved.
     */
    private void drawDivider(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth()-parent.getPaddingRight();

        int childCount = parent.getChildCount();
        Log.d("SearchItemDecoration",String.format("childCount -> %d",childCount));

        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            int itemViewType = parent.getAdapter().getItemViewType(childAdapterPosition);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = child.getBottom() + layoutParams.bottomMargin;
            if (itemViewType == HomePageSearchMultiItem.Companion.getTitleType() || itemViewType==HomePageSearchMultiItem.Companion.getHeaderType())
            {
                // The map must hold entries for keys 0 and 1: a missing one yields null, and the
                // getIntrinsicHeight call below throws.
                currentDrawable = drawables.get(0);
            } else{
                currentDrawable= drawables.get(1);
            }
            int bottom = top + currentDrawable.getIntrinsicHeight();

            currentDrawable.setBounds(left, top, right, bottom);
            currentDrawable.draw(c);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        int itemViewType = parent.getAdapter().getItemViewType(childAdapterPosition);
        if (decorationType == 1) {
            if (itemViewType == HomePageSearchMultiItem.Companion.getTitleType() || itemViewType==HomePageSearchMultiItem.Companion.getHeaderType())
            {
                currentDrawable = drawables.get(0);
            } else{
                currentDrawable= drawables.get(1);
            }
            outRect.set(0, 0,0, currentDrawable.getIntrinsicHeight());
        }
    }
}
