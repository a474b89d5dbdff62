/*
 * Abstract adapter on BaseRecyclerViewAdapter that passes null for both base constructor
 * arguments.
 */
package com.caltarel.ui.view.addpicview.adpater;

import com.caltarel.base.recyclerview.BaseRecyclerViewAdapter;

public abstract class AddPicAdapter<T> extends BaseRecyclerViewAdapter {

    private static final String TAG = "AddPicAdapter";

    protected AddPicAdapter() {
        super(null, null);
    }

}
