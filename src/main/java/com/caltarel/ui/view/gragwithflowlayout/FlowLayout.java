/*
 * onMeasure groups the visible children into rows that fit the available width and keeps them in
 * rows. onLayout then places only those rows, so it relies on the last measure pass. Each row is
 * vertically centred on its tallest child. Subclasses shift whole rows sideways through rowStart.
 * maxLines caps the row count, and children that do not fit within it get empty bounds.
 */
package com.caltarel.ui.view.gragwithflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, wrapping to a new row when a row is full.
 */
public class FlowLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * With maxLines 0 the first visible child already hits the cap, so nothing is shown.
     */
    private int maxLines = Integer.MAX_VALUE;
    /** Rows of the last measure: each row holds its children. */
    private final List<List<View>> rows = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpacing(int horizontal, int vertical) {
        horizontalSpacing = horizontal;
        verticalSpacing = vertical;
        requestLayout();
    }

    /**
     * Same as setSpacing.
     */
    public void setHorizontalSpaces(int horizontal, int vertical) {
        setSpacing(horizontal, vertical);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width means no wrapping: every visible child goes on one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        rows.clear();
        List<View> row = null;
        int rowWidth = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A row opens for the first visible child or when the next child would overflow. For
            // example, available 200, spacing 10, row 120 and child 80 give 210 > 200, so a new
            // row starts. A child wider than the available width still gets a row of its own.
            if (row == null || rowWidth + horizontalSpacing + w > available) {
                // Once maxLines rows exist the loop stops, so the remaining children are left out
                // of rows.
                if (rows.size() == maxLines) {
                    break;
                }
                row = new ArrayList<>();
                rows.add(row);
                rowWidth = w;
            } else {
                rowWidth += horizontalSpacing + w;
            }
            row.add(child);
            // The widest row gives the wrap-content width.
            widest = Math.max(widest, rowWidth);
        }
        int height = 0;
        for (int r = 0; r < rows.size(); r++) {
            // Spacing is counted only between rows, not above the first.
            height += rowHeight(rows.get(r)) + (r > 0 ? verticalSpacing : 0);
        }
        // EXACTLY takes the given width. Otherwise the width is the widest row plus padding,
        // capped to the given size under AT_MOST and left uncapped under UNSPECIFIED.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is first collapsed to empty bounds, so children dropped by maxLines do
            // not keep stale positions.
            getChildAt(i).layout(0, 0, 0, 0);
        }
        int top = getPaddingTop();
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        for (List<View> row : rows) {
            int left = getPaddingLeft() + rowStart(contentWidth, rowWidth(row));
            int height = rowHeight(row);
            for (View child : row) {
                // Centres the child vertically within the height of its row.
                int childTop = top + (height - child.getMeasuredHeight()) / 2;
                child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + horizontalSpacing;
            }
            top += height + verticalSpacing;
        }
    }

    /** Where a row of the given width starts inside the content width; rows start at the left. */
    protected int rowStart(int contentWidth, int rowWidth) {
        return 0;
    }

    private int rowWidth(List<View> row) {
        int width = 0;
        for (View child : row) {
            width += child.getMeasuredWidth();
        }
        // This counts one gap fewer than children. A row is never empty, since each one is created
        // just before a child is added to it.
        return width + horizontalSpacing * (row.size() - 1);
    }

    private static int rowHeight(List<View> row) {
        int height = 0;
        for (View child : row) {
            height = Math.max(height, child.getMeasuredHeight());
        }
        return height;
    }
}
