package com.caltarel.base;

import android.content.Context;

import com.caltarel.base.recyclerview.BaseRecycleHolderBuilder;

/**
 * Item-view holder of SuperBaseAdapter, NestFullListView and the dialogs: the same holder API as
 * BaseRecycleHolderBuilder (inflate in the constructor, refresh with data).
 */
public abstract class BaseHolder<T> extends BaseRecycleHolderBuilder<T> {

    public BaseHolder(Context context) {
        super(context);
    }

    /** The view type this holder shows (normal rows are 1); NestFullListView replaces it when the adapter's differs. */
    public int getViewItemType() {
        return 1;
    }
}
