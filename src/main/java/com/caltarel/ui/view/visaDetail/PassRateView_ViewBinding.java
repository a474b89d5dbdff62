/*
 * Binds PassRateView's two text fields to children of source by id, and unbind clears them; a
 * second unbind throws because the first one nulls target.
 */
package com.caltarel.ui.view.visaDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PassRateView_ViewBinding implements Unbinder {
    private PassRateView target;

    @UiThread
    public PassRateView_ViewBinding(PassRateView target, View source) {
        this.target = target;

        // Either lookup throws if its id is missing from source or names a view of another type.
        target.mCheckOutText = Utils.findRequiredViewAsType(source, R.id.check_out_text, "field 'mCheckOutText'", AppCompatTextView.class);
        target.mPassRateNum = Utils.findRequiredViewAsType(source, R.id.pass_rate_num, "field 'mPassRateNum'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PassRateView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckOutText = null;
        target.mPassRateNum = null;
    }
}
