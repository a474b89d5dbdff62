/*
 * Supplies the row labels for a wheel from a list of arbitrary items, choosing the text by item
 * type; ShareApplicantSelectDialog uses it to show applicants by name.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.content.Context;

import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.ui.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApplicantListWheelAdapter<T> extends AbstractWheelTextAdapter {
    private List<T> items;

    public ApplicantListWheelAdapter(Context context, ArrayList<T> items) {
        super(context);
        // The list is kept by reference, so later edits to it change what the wheel shows and
        // counts.
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0..size-1 yields null instead of throwing; for a 3-item list, index 3
        // returns null.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }

            if (item instanceof Applicant) {
                return ((Applicant) item).getApplicantName();
            } else {
                return item.toString();
            }
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
