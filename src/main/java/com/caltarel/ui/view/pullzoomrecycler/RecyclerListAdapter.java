/*
 * Abstract RecyclerView adapter whose view holders are typed by the item type T, with two static
 * sentinel keys and two maps that pair classes with integer view types.
 */
package com.caltarel.ui.view.pullzoomrecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

public abstract class RecyclerListAdapter<T, VH extends RecyclerListAdapter.ViewHolder<T>> extends RecyclerView.Adapter<VH> {

    /**
     * Each key is an anonymous subclass of Object, so firstTypeClass and secondTypeClass below are
     * two distinct classes that can serve as map keys.
     */
    public static final Object firstTypeKey = new Object() {
    };
    public static final Object secondTypeKey = new Object() {
    };
    public static final Class<?> firstTypeClass = firstTypeKey.getClass();
    public static final Class<?> secondTypeClass = secondTypeKey.getClass();
    /**
     * Forward and reverse lookups between classes and view type integers; both start empty.
     */
    private HashMap< Class< ? >, Integer > classToViewType = new HashMap< Class< ? >, Integer >();
    private HashMap< Integer, Object > viewTypeToClass = new HashMap< Integer, Object >();

    /**
     * View holder for a list item.
     */
    public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

        protected ViewHolder(View itemView) {
            super(itemView);
        }

    }
}
