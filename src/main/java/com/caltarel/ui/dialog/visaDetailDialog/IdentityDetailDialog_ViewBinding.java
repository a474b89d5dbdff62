/*
 * ButterKnife binding for IdentityDetailDialog. It looks up the title bar and the RecyclerView in
 * the inflated layout and assigns them to the dialog's fields, throwing IllegalStateException if
 * either id is missing or has another class. It registers no listeners, so unbind only nulls the
 * two fields, and a second unbind throws.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

public class IdentityDetailDialog_ViewBinding implements Unbinder {
    private IdentityDetailDialog target;

    @UiThread
    public IdentityDetailDialog_ViewBinding(IdentityDetailDialog target, View source) {
        this.target = target;

        target.mReferenceDetailDialogTitle = Utils.findRequiredViewAsType(source, R.id.reference_detail_dialog, "field 'mReferenceDetailDialogTitle'", TitleBarView.class);
        target.rvIdentity = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rvIdentity'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdentityDetailDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReferenceDetailDialogTitle = null;
        target.rvIdentity = null;
    }
}
