/*
 * Adapter that makes every row through a new builder from getRecyclerViewHolderBuilder and binds
 * list items through that builder's Holder. Positions inside tList get their item, and positions
 * past its end, such as a footer added by a subclass's larger count, go to bindOtherViewHolder.
 */
package com.caltarel.base.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {
    public List<T> tList;

    protected Context mContext;
    private RecyclerView.ViewHolder mRecyclerViewHolder;
    private static final String TAG = BaseRecycleHolderBuilder.class.getSimpleName();

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        mContext = context;
        tList = list;
    }

    /**
     * Replaces the list reference rather than copying it, then asks RecyclerView to rebind every
     * row.
     */
    public void setDataAndRefresh(List<T> list) {
        tList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each call builds a new builder, so each holder gets its own view; the field only
        // remembers the most recent holder.
        mRecyclerViewHolder = getRecyclerViewHolderBuilder().getRecyclerViewHolder();
        return mRecyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        if (position < tList.size()) {
            if (holder instanceof BaseRecycleHolderBuilder.Holder) {
                Object o = tList.get(position);
                ((BaseRecycleHolderBuilder.Holder) holder).bindData((T) o);
            }
        } else {
            // A holder that is not a builder Holder fails this cast with a ClassCastException.
            bindOtherViewHolder((BaseRecycleHolderBuilder.Holder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called to index into it.
        if (tList == null) {
            return 0;
        }
        return tList.size();
    }

    public abstract BaseRecycleHolderBuilder<T> getRecyclerViewHolderBuilder();

    public List<T> getData() {
        return tList;
    }

    public void bindOtherViewHolder(BaseRecycleHolderBuilder.Holder holder, int position) {

    }
}
