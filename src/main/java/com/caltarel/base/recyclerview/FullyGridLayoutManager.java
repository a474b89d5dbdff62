package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * <功能描述>自己测量所有item的总宽高（网格），使RecyclerView能在ScrollView中包裹内容
 * GridLayoutManager measures a wrap-content RecyclerView by laying out its items (auto-measure), so the grid
 * takes the height of all its rows; taking item views from the recycler while it measures would unsettle the
 * views it shows (it showed none after a page was added).
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
