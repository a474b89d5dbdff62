/*
 * Abstract BaseQuickAdapter base for items of type Data shown with BaseViewHolder, built with an
 * item layout resource id of 0.
 */
package com.caltarel.ui.view.nestFullListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class NestFullListViewAdapter2<Data> extends BaseQuickAdapter<Data, BaseViewHolder> {

    protected NestFullListViewAdapter2() {
        super(0);
    }

}
