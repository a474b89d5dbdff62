/*
 * Draws a vertical picker from a LinearLayout of rows that is never attached. It holds the
 * adapter's rows for a window of item numbers around currentItem and is drawn translated so the
 * current row sits in the middle band, moved by scrollingOffset. Touches go to a GestureDetector:
 * drags call doScroll directly, while flings start the Scroller, whose positions scrollStep feeds
 * to doScroll on each animation frame. doScroll turns the offset into item changes through
 * setCurrentItem, which notifies the listeners. Once the finger is up and no scroll is running,
 * settle animates the leftover offset back to zero. onMeasure and onDraw rebuild the rows through
 * WheelRecycle as the window moves and take itemHeight from the first row.
 */
package com.caltarel.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.caltarel.ui.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. The item in the middle is the current one; dragging or flinging turns
 * the wheel, which settles on the nearest item and reports each change of the current item to its
 * changing listeners.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    /**
     * The fades run in this order from each outer edge toward the middle band.
     */
    private static final int[] SHADOW_COLORS = {0xEEFFFFFF, 0xAAFFFFFF, 0x00FFFFFF};

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic;
    /**
     * This is the first row's measured height. While it is 0, scrolling and drawing do nothing.
     */
    private int itemHeight;

    /** The rows around the current item, laid out one below the other; drawn, never attached. */
    private LinearLayout itemsLayout;
    /** The item number of itemsLayout's first row. */
    private int firstItem;
    /** How far the rows are moved from the rest position, in pixels (positive: moved down). */
    private int scrollingOffset;
    /**
     * It is true between ACTION_DOWN and ACTION_UP or CANCEL, which stops scrollStep from settling
     * the wheel under the finger.
     */
    private boolean touching;

    private final WheelRecycle recycle = new WheelRecycle(this);
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    /**
     * This is the Scroller's position at the previous step, used to turn absolute positions into
     * deltas. Flings and settles both start from 0, so it is reset to 0 before each one.
     */
    private int lastScrollerY;
    private final Paint linePaint = new Paint();
    private final GradientDrawable topShadow =
            new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
    private final GradientDrawable bottomShadow =
            new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);

    /**
     * Each step passes the change in scroller position to doScroll: a move from 40 to 65 gives
     * doScroll(25). When the scroll ends, the wheel settles unless a finger is down. A finished
     * settle comes back here too, and settle then returns at once because the offset is 0.
     */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (!touching) {
                settle();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running fling or settle so the finger takes over.
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated: dragging down
                // moves the rows down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollerY = 0;
                // The fling may travel at most the height of all items either way. For example, 10
                // items of 40 px give ±400 px. The max with 1 keeps the range nonzero.
                int range = itemHeight * Math.max(getItemsCount(), 1);
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                postOnAnimation(scrollStep);
                return true;
            }
        });
        // Long press is off so that a finger held still and then dragged still produces onScroll
        // calls.
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(LINE_COLOR);
        // The lines are one density-independent pixel thick.
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * Clamps currentItem into the new count, giving 0 for an empty adapter. All rows are dropped
     * so they are rebuilt from the new adapter.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(count - 1, 0);
        }
        scrollingOffset = 0;
        resetItems();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item and tells the changing listeners when it changed. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range indexes are ignored unless the wheel is cyclic, where they wrap: with count
        // 5, -1 becomes 4 and 7 becomes 2.
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // The offset is cleared even when the item does not change.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Iterates a copy, so a listener may add listeners while being called.
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Same as addChangingListener.
     */
    public void addOnWheelChangedListener(OnWheelChangedListener listener) {
        addChangingListener(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void resetItems() {
        recycle.clearAll();
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        firstItem = 0;
    }

    // Rows

    /** Item numbers that need a row: the visible ones plus the ones a scroll can bring in. */
    private ItemsRange getItemsRange() {
        // With 5 visible items, half is 4 and the range runs from currentItem-4 to currentItem+4,
        // 9 items. That gives two spare rows beyond the visible ones on each side for partly
        // scrolled positions. The range may hold negative numbers or numbers past the end, which
        // getRowView resolves.
        int half = visibleItems / 2 + 2;
        return new ItemsRange(currentItem - half, 2 * half + 1);
    }

    /** Brings itemsLayout's rows to the current range; true when rows were added or dropped. */
    private boolean rebuildItems() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
        int oldFirst = firstItem;
        int oldCount = itemsLayout.getChildCount();
        ItemsRange range = getItemsRange();
        // recycleItems gets the current rows, the old first item number and the wanted range, and
        // its result becomes the new first item number.
        firstItem = recycle.recycleItems(itemsLayout, firstItem, range);
        if (itemsLayout.getChildCount() == 0) {
            firstItem = range.getFirst();
            for (int i = range.getFirst(); i <= range.getLast(); i++) {
                addRow(i, false);
            }
        } else {
            // Missing rows above are inserted at index 0, nearest first, and firstItem follows
            // each one so it keeps naming row 0.
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                addRow(i, true);
                firstItem = i;
            }
            // The item after the last row is firstItem plus the row count, and rows are appended
            // from there to the end of the range.
            for (int i = firstItem + itemsLayout.getChildCount(); i <= range.getLast(); i++) {
                addRow(i, false);
            }
        }
        return firstItem != oldFirst || itemsLayout.getChildCount() != oldCount;
    }

    private void addRow(int index, boolean atStart) {
        View view = getRowView(index);
        if (view != null) {
            itemsLayout.addView(view, atStart ? 0 : itemsLayout.getChildCount());
        }
    }

    /**
     * In-range numbers get the adapter's item, and cyclic wheels wrap the others into range. A
     * non-cyclic wheel gets blank rows beyond its ends, so the first and last items can still
     * reach the middle. An empty adapter gives null, and no row is added.
     */
    private View getRowView(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index >= 0 && index < count) {
            return viewAdapter.getItem(index, recycle.getCachedView(), itemsLayout);
        }
        if (cyclic) {
            return viewAdapter.getItem(((index % count) + count) % count, recycle.getCachedView(), itemsLayout);
        }
        return viewAdapter.getEmptyItem(recycle.getUnusedView(), itemsLayout);
    }

    /**
     * Lays the rows out at the given width with unlimited height, from the origin. Taking
     * itemHeight from row 0 assumes all rows are the same height.
     */
    private void layoutItems(int width) {
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
    }

    // Measuring and drawing

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are built first so that a non-exact width can come from their natural content
        // width.
        rebuildItems();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }
        layoutItems(width);
        // The height is visibleItems rows tall: 5 rows of 40 px ask for 200 px.
        int height = resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0) {
            return;
        }
        // The rows may be stale when the current item has moved since the last measure, so they
        // are re-laid out.
        if (rebuildItems() || itemHeight == 0) {
            layoutItems(getWidth());
        }
        if (itemHeight == 0) {
            return;
        }
        // This is the top of the middle band: height 200 and rows of 40 put it at 80.
        int centerTop = (getHeight() - itemHeight) / 2;
        canvas.save();
        // The current row sits (currentItem - firstItem) rows down the layout. With current 10 and
        // first 6 that is 160, so translating by 80 - 160 plus the offset puts it at the band's
        // top.
        canvas.translate(0, centerTop - (currentItem - firstItem) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();

        // The shadows cover everything above and below the band, and the two lines mark the band's
        // edges.
        int shadowHeight = centerTop;
        topShadow.setBounds(0, 0, getWidth(), shadowHeight);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    // Scrolling

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel still consumes its touches.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (getParent() != null) {
                    // Keeps a parent, such as a scrolling container, from taking over the vertical
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            default:
                break;
        }
        boolean flung = gestureDetector.onTouchEvent(event);
        // Settles once the finger is up and no scroll is running. An UP that started a fling is
        // skipped, because scrollStep settles when the fling ends.
        if (!touching && scroller.isFinished() && !(flung && event.getAction() == MotionEvent.ACTION_UP)) {
            settle();
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels. Each time they pass half a row the current item changes
     * (and listeners hear of it), and the offset is taken back by the rows passed.
     */
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        int count = getItemsCount();
        scrollingOffset += delta;
        // The offset becomes whole rows passed, rounded to the nearest row. With itemHeight 40, an
        // offset of 25 has rest 25 > 20 and counts as 1 row, while 50 gives 1 row with rest 10. A
        // positive offset shows earlier items, so the target goes down.
        int passed = scrollingOffset / itemHeight;
        int rest = scrollingOffset - passed * itemHeight;
        if (Math.abs(rest) > itemHeight / 2) {
            passed += rest > 0 ? 1 : -1;
        }
        int target = currentItem - passed;
        if (cyclic) {
            target = ((target % count) + count) % count;
        } else if (target < 0) {
            // Without wrapping, passed is limited to the rows actually available, so the rest
            // stays in the offset as overscroll. That overscroll is then capped to one row: at
            // item 0, an offset of 100 with 40 px rows ends at 40.
            passed = currentItem;
            target = 0;
        } else if (target >= count) {
            passed = currentItem - (count - 1);
            target = count - 1;
        }
        int offset = scrollingOffset - passed * itemHeight;
        if (!cyclic) {
            // Past the first or last item the wheel gives at most one row of slack.
            if (target == 0 && offset > itemHeight) {
                offset = itemHeight;
            } else if (target == count - 1 && offset < -itemHeight) {
                offset = -itemHeight;
            }
        }
        setCurrentItem(target);
        // setCurrentItem clears scrollingOffset, so the leftover offset is put back after it.
        scrollingOffset = offset;
        invalidate();
    }

    /** Animates the rows back to the rest position of the current item. */
    private void settle() {
        if (scrollingOffset == 0) {
            return;
        }
        scroller.forceFinished(true);
        lastScrollerY = 0;
        // Scrolls from 0 by minus the offset, so the deltas fed to doScroll bring the offset back
        // to 0. An offset of 15 runs the scroller from 0 to -15 over 200 ms.
        scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
        postOnAnimation(scrollStep);
    }
}
