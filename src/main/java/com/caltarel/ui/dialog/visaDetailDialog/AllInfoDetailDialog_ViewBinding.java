/*
 * Assigns AllInfoDetailDialog's two @BindView fields by finding their ids in the inflated source
 * view. findRequiredViewAsType throws, naming the field, when an id is absent or has the wrong
 * type. unbind nulls both fields.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

public class AllInfoDetailDialog_ViewBinding implements Unbinder {
    private AllInfoDetailDialog target;

    @UiThread
    public AllInfoDetailDialog_ViewBinding(AllInfoDetailDialog target, View source) {
        this.target = target;

        target.mReferenceDetailDialogTitle = Utils.findRequiredViewAsType(source, R.id.reference_detail_dialog, "field 'mReferenceDetailDialogTitle'", TitleBarView.class);
        target.llAllInfo = Utils.findRequiredViewAsType(source, R.id.ll_all_info, "field 'llAllInfo'", LinearLayoutCompat.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AllInfoDetailDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind throw IllegalStateException
        // instead of running again.
        this.target = null;

        target.mReferenceDetailDialogTitle = null;
        target.llAllInfo = null;
    }
}
