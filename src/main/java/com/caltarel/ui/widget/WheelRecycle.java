package com.caltarel.ui.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 * <p>
 */
public class WheelRecycle {
    // Cached items

    /**
     * 不使用的视图
     */
    private List<View> unusedViews;

    /**
     * 缓存的视图
     */
    private List<View> cachedViews;

    /**
     * Wheel view
     */
    private WheelView wheelView;

    /**
     * Constructor
     *
     * @param wheelView the wheel view
     */
    public WheelRecycle(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    /**
     * Recycles items from specified layout.
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     *
     * <p>
     *     recycles all items that is not listed as a parameter
     * </p>
     *
     * @param layout      the layout containing items to be cached
     * @param firstItem   the number of first item in layout
     * @param range       the range of items in layout
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;

        // i advances only when a child is kept, because removing a child shifts the next one into
        // slot i. index follows the item number of the child at slot i.
        for (int i = 0; i < layout.getChildCount(); ) {

            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);

                //The removed item is the first one, so increase the counter
                if (i == 0) {
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets item view
     *
     * @return the cahced view
     */
    public View getCachedView() {
        return pollView(cachedViews);
    }

    /**
     * Gets empty item view
     *
     * @return the empty view
     */
    public View getUnusedView() {
        return pollView(unusedViews);
    }

    /**
     * Clear all views
     */
    public void clearAll() {
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (unusedViews != null) {
            unusedViews.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> addToList(View view, List<View> cache) {
        // The lists are created lazily on the first add. clearAll empties them but keeps them.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (cahced or empty) automatically.
     *
     * @param view the view to be cached
     * @param index the index of view
     */
    private void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();

        // Items outside the adapter range on a non-cyclic wheel are blank placeholders and go to
        // unusedViews. All other items go to cachedViews.
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {

            //index out of range and wheel is not cyclic.
            //So all these views are empty
            unusedViews = addToList(view, unusedViews);
        } else {

            //otherwise, add view into cached views
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            cachedViews = addToList(view, cachedViews);
        }
    }

    /**
     * Gets view from specified cache.
     *
     * @param cache the cache
     * @return the first view from cache.
     */
    private View pollView(List<View> cache) {
        View view = null;
        // Views are returned in the order they were added. The result is null when the list is
        // empty or was never created.
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
