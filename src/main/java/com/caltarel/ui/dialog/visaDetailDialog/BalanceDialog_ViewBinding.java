/*
 * Wires BalanceDialog's @BindView fields and its @OnClick method. Each required view is found in
 * the source view by id and cast to the field's type, and a missing id throws with the field's
 * name. The three clickable text views and the view with the numeric id each get a
 * DebouncingOnClickListener that forwards to target.onClick, which suppresses rapid repeated taps.
 * onClick's switch on the view id then decides the outcome. The clicked views are kept in fields
 * so unbind can detach their listeners.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class BalanceDialog_ViewBinding implements Unbinder {
    private BalanceDialog target;

    /**
     * These four view references exist only so unbind can remove the listeners it attached.
     */
    private View tvBalanceView;
    private View tvNoBalanceView;
    private View tvConfirmView;
    private View dismissView;

    @UiThread
    public BalanceDialog_ViewBinding(BalanceDialog target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        View view;
        // The lookup and the type check are done separately so the same view can serve as both the
        // field value and the listener host.
        view = Utils.findRequiredView(source, R.id.tv_balance, "field 'tvBalance' and method 'onClick'");
        target.tvBalance = Utils.castView(view, R.id.tv_balance, "field 'tvBalance'", TextView.class);
        tvBalanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvBalanceNum = Utils.findRequiredViewAsType(source, R.id.tv_balance_num, "field 'tvBalanceNum'", TextView.class);
        target.cbInsurance = Utils.findRequiredViewAsType(source, R.id.cb_insurance, "field 'cbInsurance'", CheckBox.class);
        target.tvRemindBalance = Utils.findRequiredViewAsType(source, R.id.tv_remind_balance, "field 'tvRemindBalance'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_no_balance, "field 'tvNoBalance' and method 'onClick'");
        target.tvNoBalance = Utils.castView(view, R.id.tv_no_balance, "field 'tvNoBalance'", TextView.class);
        tvNoBalanceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.cbNoInsurance = Utils.findRequiredViewAsType(source, R.id.cb_no_insurance, "field 'cbNoInsurance'", CheckBox.class);
        target.tvBalanceTip = Utils.findRequiredViewAsType(source, R.id.tv_balance_tip, "field 'tvBalanceTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        tvConfirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This view has no field; it is looked up only to attach click forwarding, and onClick
        // treats its id as a plain dismiss.
        view = Utils.findRequiredView(source, 2131297384, "method 'onClick'");
        dismissView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying target locally lets the field be cleared first, so a second unbind throws
        // instead of clearing twice.
        BalanceDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
        target.tvBalance = null;
        target.tvBalanceNum = null;
        target.cbInsurance = null;
        target.tvRemindBalance = null;
        target.tvNoBalance = null;
        target.cbNoInsurance = null;
        target.tvBalanceTip = null;
        target.tvConfirm = null;

        // Removing each listener drops the anonymous listeners' reference to target, so the views
        // no longer keep the dialog reachable.
        tvBalanceView.setOnClickListener(null);
        tvBalanceView = null;
        tvNoBalanceView.setOnClickListener(null);
        tvNoBalanceView = null;
        tvConfirmView.setOnClickListener(null);
        tvConfirmView = null;
        dismissView.setOnClickListener(null);
        dismissView = null;
    }
}
