/*
 * ButterKnife binding for DateOfDepartureDialog. The constructor looks up five TextViews in the
 * inflated layout, assigns them to the dialog's package-visible fields, and routes reselect and
 * confirm taps to the dialog's onClick. unbind reverses this by nulling the fields and detaching
 * both listeners, and it may run only once.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class DateOfDepartureDialog_ViewBinding implements Unbinder {
    private DateOfDepartureDialog target;

    /**
     * Kept so unbind can detach the listeners after the dialog's fields have been nulled.
     */
    private View viewReselect;
    private View viewOk;

    @UiThread
    public DateOfDepartureDialog_ViewBinding(final DateOfDepartureDialog target, View source) {
        this.target = target;

        // Each required lookup throws IllegalStateException, naming the field, when the id is
        // absent or the view has another class, so the layout must contain every id.
        target.tvSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_select_date, "field 'tvSelectDate'", TextView.class);
        target.tvSelectDateStatus = Utils.findRequiredViewAsType(source, R.id.tv_select_date_status, "field 'tvSelectDateStatus'", TextView.class);
        target.tvDateTip = Utils.findRequiredViewAsType(source, R.id.tv_date_tip, "field 'tvDateTip'", TextView.class);
        viewReselect = Utils.findRequiredView(source, R.id.tv_reselect, "field 'tvReselect' and method 'onClick'");
        target.tvReselect = Utils.castView(viewReselect, R.id.tv_reselect, "field 'tvReselect'", TextView.class);
        // DebouncingOnClickListener ignores further taps on debounced views until the main thread
        // has run once more, so a quick double tap reaches onClick only once.
        viewReselect.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        viewOk = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClick'");
        target.tvOk = Utils.castView(viewOk, R.id.tv_ok, "field 'tvOk'", TextView.class);
        viewOk.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DateOfDepartureDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSelectDate = null;
        target.tvSelectDateStatus = null;
        target.tvDateTip = null;
        target.tvReselect = null;
        target.tvOk = null;

        // Clearing the listeners drops the views' references to the dialog.
        viewReselect.setOnClickListener(null);
        viewReselect = null;
        viewOk.setOnClickListener(null);
        viewOk = null;
    }
}
