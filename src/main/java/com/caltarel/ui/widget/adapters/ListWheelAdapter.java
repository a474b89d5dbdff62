/*
 * Shows a list's items as wheel rows: the count treats a null list as empty, and getItemText
 * supplies each row's text.
 */
package com.caltarel.ui.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Wheel adapter over a list; each row shows the item's text.
 */
public class ListWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final List<T> items;

    public ListWheelAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items.get(index);
        // Text items are passed through unchanged; any other item goes through String.valueOf, so
        // a null item shows as "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }
}
