/*
 * Looks up the content text view and the scrolling list by id in the given view and assigns them
 * to a ManageDurationDialog's fields. unbind clears them once; calling it again throws. No
 * listeners are attached here, so unbinding only drops the field references.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ScrollListView;

public class ManageDurationDialog_ViewBinding implements Unbinder {
    private ManageDurationDialog target;

    @UiThread
    public ManageDurationDialog_ViewBinding(ManageDurationDialog target, View source) {
        this.target = target;

        // If either id is missing or has the wrong view type, the lookup throws an exception
        // naming the field.
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", AppCompatTextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ManageDurationDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContent = null;
        target.scrollView = null;
    }
}
