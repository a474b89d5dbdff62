/*
 * Serves the elements of a fixed array as wheel rows.
 */
package com.caltarel.ui.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter over an array; each row shows the item's text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        // CharSequence items are returned as they are; others go through String.valueOf, so a null
        // element shows as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        // A null array counts as empty.
        return items == null ? 0 : items.length;
    }
}
