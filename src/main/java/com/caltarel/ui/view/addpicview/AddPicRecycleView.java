/*
 * Pads out a short list so that its last row fills the screen. After the first layout, a one-shot
 * global-layout listener checks two things: that item 0 is fully visible and that the last visible
 * row is an AddPicView. If both hold and the summed row heights fall short of the view's height,
 * the gap goes to that AddPicView through addExtraHeight. The listener then removes itself and
 * sets layoutReady, after which every onLayout repeats the check, taking the AddPicView from the
 * adapter's load-more holder. A LinearLayoutManager and a LoadMoreRecycleViewAdapter are required.
 */
package com.caltarel.ui.view.addpicview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.caltarel.base.recyclerview.LoadMoreRecycleViewAdapter;

/**
 * function:具有LoadMore的RecycleView
 * <p/>
 * 使用说明:
 * 在adapter中提前定义loadMore的Holder与ItemType
 */
public class AddPicRecycleView extends RecyclerView
{
    private static final String logTag = "AddPicRecycleView";
    /**
     * Stays false until the first global-layout pass has run, so onLayout does no padding before
     * then.
     */
    private boolean layoutReady = false;
    /**
     * Sum of the measured heights of rows 0..last from the first layout pass; it is reset to 0
     * before each sum.
     */
    private       int contentHeight;

    public AddPicRecycleView(Context context) {
        this(context, null);
    }

    public AddPicRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            observeFirstLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Nothing happens while the view has no height yet, or before the first-layout listener
        // has finished.
        if (getMeasuredHeight() > 0 && layoutReady) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            if (layoutManager == null) {
                return;
            }
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Padding applies only when the list starts at row 0 and the footer row is on screen,
            // meaning all the content fits.
            if (first == 0 && (layoutManager.findViewByPosition(last) instanceof AddPicView)) {
                int total = 0;
                for (int i = 0; i <= last; i++) {
                    total += layoutManager.findViewByPosition(i).getMeasuredHeight();
                }
                // Example: a view height of 1000 and rows summing to 700 give the footer 300 extra
                // height; at 1000 or more nothing changes.
                if (total < getMeasuredHeight()) {
                    // The cast requires the adapter to be a LoadMoreRecycleViewAdapter whose
                    // load-more holder view is an AddPicView.
                    AddPicView addPicView = (AddPicView) ((LoadMoreRecycleViewAdapter) getAdapter()).getLoadMoreHolder().mHolderView;
                    addPicView.addExtraHeight(getMeasuredHeight() - total);
                }
            }
        }
    }

    /**
     * 获取当前recycleView第一屏内容
     */
    private void observeFirstLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                // Uses the last completely visible row, unlike onLayout, which uses the last
                // partly visible one.
                int last = layoutManager.findLastCompletelyVisibleItemPosition();
                int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (first == 0) {
                    if (layoutManager.findViewByPosition(last) instanceof AddPicView) {
                        contentHeight = 0;
                        for (int i = 0; i <= last; i++) {
                            int pos = layoutManager.findViewByPosition(i).getMeasuredHeight();
                            contentHeight += pos;
                        }
                        if (contentHeight < getMeasuredHeight()) {
                            AddPicView addPicView = (AddPicView) layoutManager.findViewByPosition(last);
                            addPicView.addExtraHeight(getMeasuredHeight() - contentHeight);
                        }
                    }
                }
                // removeOnGlobalLayoutListener exists from API 16 on, and older releases only have
                // the deprecated name; removing the listener makes this block run once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // Set last, so that onLayout takes over the padding from the next layout on.
                layoutReady = true;
            }
        });
    }
}
