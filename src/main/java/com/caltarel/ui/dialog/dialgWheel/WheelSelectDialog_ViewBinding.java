/*
 * Binds a WheelSelectDialog's cancel and confirm buttons, wheel container and title into its
 * fields. Each view is looked up by id in a source view, and binding fails if a view is missing or
 * has the wrong type. The one-argument constructor uses the dialog window's decor view as that
 * source. A debounced click on cancel calls the dialog's cancelClick. unbind may run only once: it
 * nulls the four fields and detaches the cancel listener.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class WheelSelectDialog_ViewBinding implements Unbinder {
    private WheelSelectDialog target;
    private View cancelView;

    @UiThread
    public WheelSelectDialog_ViewBinding(WheelSelectDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WheelSelectDialog_ViewBinding(final WheelSelectDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancelClick'");
        target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", AppCompatButton.class);
        // The cancel view is kept here so unbind can still remove its listener after the dialog's
        // field has been nulled.
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelClick();
            }
        });
        target.mConfirm = Utils.findRequiredViewAsType(source, R.id.confrim, "field 'mConfirm'", AppCompatButton.class);
        target.mWheelContainer = Utils.findRequiredViewAsType(source, R.id.wheel_container, "field 'mWheelContainer'", FitWindowsLinearLayout.class);
        target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WheelSelectDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCancel = null;
        target.mConfirm = null;
        target.mWheelContainer = null;
        target.mDialogTitle = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
