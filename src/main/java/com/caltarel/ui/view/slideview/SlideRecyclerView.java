/*
 * A RecyclerView that, once a scroll comes to rest, finds the visible item whose center lies
 * within half an item width of the screen center and eases that item toward a centered left
 * offset. onScrollStateChanged picks a helper by layout manager type. snapToCenter measures the
 * first visible item and searches the visible range for a match. scrollToCenter turns the item's
 * distance into a delay between steps. scheduleCenterScroll then reposts itself, halving the
 * remaining offset on each run. The target offset comes from the display width.
 */
package com.caltarel.ui.view.slideview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

@SuppressWarnings("unused")
public class SlideRecyclerView extends RecyclerView {
    public SlideRecyclerView(Context context) {
        super(context);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    private static final String TAG = "SlideRecyclerView";

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Item positions need both an adapter and a layout manager, so the scroll event is ignored
        // while either is missing.
        SlideRecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) return;
        LayoutManager manager = getLayoutManager();
        if (manager == null) return;
        if (manager instanceof LinearLayoutManager) {
            snapToCenter(state, adapter, (LinearLayoutManager) manager);
        } else if (manager instanceof GridLayoutManager) {
            snapGridToCenter(state, adapter, (GridLayoutManager) manager);
        }
    }

    private void snapGridToCenter(int state, SlideRecyclerView.Adapter adapter, GridLayoutManager manager) {

    }

    // 停止滚动时，把最靠近屏幕中心的条目滚动到居中位置
    private void snapToCenter(int state, SlideRecyclerView.Adapter adapter, LinearLayoutManager manager) {
        // Only the idle state leads to snapping, so drags and flings in progress are left alone.
        if (RecyclerView.SCROLL_STATE_IDLE == state) {
            int first = manager.findFirstVisibleItemPosition();
            int last = manager.findLastVisibleItemPosition();
            int lastComplete = manager.findLastCompletelyVisibleItemPosition();
            // When the last item is fully visible, the list is left where it is and no snap is
            // attempted.
            if (lastComplete == adapter.getItemCount() - 1) {
                return;
            }
            // The first visible item's width is used as the width of every item, both in the
            // search and for the centered offset.
            int targetW = 0;
            {
                View firstView = manager.findViewByPosition(first);
                int left = firstView.getLeft();
                int right = firstView.getRight();
                targetW = right - left;
            }
            int screenWidth;
            int rightMargin;
            {
                screenWidth = getScreenWidth();
                // rightMargin starts as the horizontal screen center, the point each item center
                // is compared against.
                rightMargin = screenWidth / 2;
            }
            for (int i = first; i <= last; i++) {
                View item = manager.findViewByPosition(i);
                int left = item.getLeft();
                int right = item.getRight();
                int itemCenter = (left + right) / 2;
                int spacing = rightMargin - itemCenter;
                // Example with a 1080px screen and 400px items: the center is 540, an item
                // spanning 300..700 has center 500, and 40 < 200, so it is chosen and the target
                // left becomes (1080-400)/2 = 340. Only the first match is used.
                if (Math.abs(spacing) < targetW / 2) {
                    rightMargin = (screenWidth - targetW) / 2;
                    scrollToCenter(manager, rightMargin, i, 100);
                    break;
                }
            }
        }
    }


    /**
     * Converts the distance between the item's center and this view's center into a per-step
     * delay, working in tenths of a pixel. For 250px the tenths are 25, giving a delay of 100/25 =
     * 4ms. Under 40px the delay equals the tenths, from 0 to 3. Any delay is capped at 8ms.
     */
    private void scrollToCenter(LinearLayoutManager manager, int rightMargin, int i, int duration) {
        View view = manager.findViewByPosition(i);
        int left = view.getLeft();
        int right = view.getRight();
        int spacing = (getRight() + getLeft()) / 2 - (right + left) / 2;
        int tempDuration = 0;
        spacing = Math.abs(spacing / 10);
        if (spacing > 3) {
            tempDuration = duration / spacing;
        }
        else {
            tempDuration = spacing;
        }
        if (tempDuration > 8) tempDuration = 8;
        scheduleCenterScroll(manager, i, rightMargin, tempDuration);
    }

    // 每次移动剩余距离的一半，直到条目接近目标偏移
    private void scheduleCenterScroll(final LinearLayoutManager manager, final int i,
            final int rightMargin, final int duration) {
        // Each run reads the item's current left edge and moves it halfway toward rightMargin
        // while the gap is over 10px. For example, left 100 with target 340 gives an offset of
        // 220, then 280. Within 10px it jumps straight to the target.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                View view = manager.findViewByPosition(i);
                // The item may have scrolled out of the layout between posts, which ends the
                // chain.
                if (view == null) return;
                int left = view.getLeft();
                if (rightMargin > left) {
                    if (rightMargin - left > 10) {
                        manager.scrollToPositionWithOffset(i, left + ((rightMargin - left) / 2));
                    }
                    else {
                        manager.scrollToPositionWithOffset(i, rightMargin);
                    }
                }
                else {
                    if (left - rightMargin > 10) {
                        manager.scrollToPositionWithOffset(i, left - ((left - rightMargin) / 2));
                    }
                    else {
                        manager.scrollToPositionWithOffset(i, rightMargin);
                    }
                }
                int realRightItem = manager.findLastCompletelyVisibleItemPosition();
                int realLeftItem = manager.findFirstCompletelyVisibleItemPosition();
                // Another step is posted only while neither the first nor the last item is fully
                // visible and this run's starting gap was at least 10px. Because left is read
                // before this run's move, the chain ends on the run that begins within 10px.
                if (realLeftItem != 0 && realRightItem != getAdapter().getItemCount() - 1) {
                    if (Math.abs(left - rightMargin) >= 10) {
                        scheduleCenterScroll(manager, i, rightMargin, duration);
                    }
                }
            }
        }, duration);
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度
     */
    @SuppressWarnings("WeakerAccess")
    public int getScreenWidth() {
        // Uses the full display width in pixels from resource metrics, regardless of this view's
        // own width or position.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
