package com.caltarel.ui.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a {@link com.caltarel.ui.widget.WheelView}.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    /** The row view for index, reusing convertView when it is not null. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** A blank row shown above the first and below the last item of a wheel that does not cycle. */
    View getEmptyItem(View convertView, ViewGroup parent);
}
