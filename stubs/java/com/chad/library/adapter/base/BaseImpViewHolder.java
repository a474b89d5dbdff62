// Stand-in for the BaseRecyclerViewAdapterHelper fork's BaseImpViewHolder (a holder that binds
// its own item): a BaseViewHolder with an abstract bindData.
package com.chad.library.adapter.base;

import android.view.View;

public abstract class BaseImpViewHolder<T> extends BaseViewHolder {

    public BaseImpViewHolder(View view) {
        super(view);
    }

    public abstract void bindData(T data);
}
