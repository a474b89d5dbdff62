package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that wraps all its rows inside a ScrollView: GridLayoutManager measures a wrap-content RecyclerView by
 * laying out its items (auto-measure). Taking item views from the recycler while it measures unsettled the views
 * it shows (none showed after a page was added).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
