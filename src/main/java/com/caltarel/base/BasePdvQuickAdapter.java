/*
 * Routes every view-holder creation in the quick adapter through createPdvViewHolder to the
 * abstract buildPdvViewHolder. Each row therefore gets the subclass's own holder type V instead of
 * one the base adapter builds itself.
 */
package com.caltarel.base;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BasePdvQuickAdapter<T,V extends BasePdvImpViewHolder<T>> extends BaseQuickAdapter<T, V> {


    @Override
    protected V createBaseViewHolder(View view) {

        return createPdvViewHolder(view);
    }

    public BasePdvQuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    protected V createPdvViewHolder(View view){
        V holder=buildPdvViewHolder(view);

        return holder;
    }

    /**
     * Must return a holder wrapping the given view, because the adapter uses it directly for that
     * row.
     */
    public abstract V buildPdvViewHolder(View view);

}
