/*
 * Builds one RecyclerView row: the constructor asks the subclass for its view, tags that view with
 * the builder and wraps it in an inner Holder. Holder.bindData forwards to
 * setDataAndRefreshHolderView, which stores the item in mData before the subclass redraws, so each
 * builder owns one view, one holder and the current item.
 */
package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;

/**
 * RecyclerView holder的构造器
 */
public abstract class BaseRecycleHolderBuilder<HolderData> {
    public HolderData mData;
    public View mHolderView;
    private RecyclerView.ViewHolder mHolder;
    public Context mContext;

    private static final String TAG = "BaseRecycleHolderBuilder";

    public BaseRecycleHolderBuilder(Context context) {
        mContext = context;
        // initHolderView runs inside this superclass constructor, before a subclass's own field
        // initializers have run, so implementations must not rely on subclass instance fields.
        mHolderView = initHolderView();
        // The tag lets code that only has the view find its builder again.
        mHolderView.setTag(this);
        mHolder = new Holder(mHolderView);
    }

    public abstract View initHolderView();

    public void setDataAndRefreshHolderView(HolderData data) {
        mData = data;
        refreshHolderView(data);
    }

    public abstract void refreshHolderView(HolderData data);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public void bindData(HolderData data) {
            setDataAndRefreshHolderView(data);
        }
    }

    public void refresh() {

    }

    public RecyclerView.ViewHolder getRecyclerViewHolder() {
        if (mHolder == null) {
            LogUtils.e(TAG, "getRecyclerViewHolder: holder为 null 请确认数据");
        }
        return mHolder;
    }

    public Context getContext() {
        return mContext;
    }
}
