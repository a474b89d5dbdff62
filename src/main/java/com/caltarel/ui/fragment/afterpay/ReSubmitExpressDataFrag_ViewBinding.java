/*
 * ButterKnife binding for ReSubmitExpressDataFrag. The constructor looks up two required views in
 * the inflated layout and sends their clicks to the fragment's backToMail and sfServiceBtnClick
 * methods. Unbind detaches both listeners and drops every reference, so the fragment and its views
 * can be released.
 */
package com.caltarel.ui.fragment.afterpay;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public final class ReSubmitExpressDataFrag_ViewBinding implements Unbinder {
    private ReSubmitExpressDataFrag target;

    private View backToMailView;

    private View sfServiceBtnView;

    @UiThread
    public ReSubmitExpressDataFrag_ViewBinding(final ReSubmitExpressDataFrag target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the quoted text names the
        // method for that error message.
        view = Utils.findRequiredView(source, R.id.back_to_mail, "method 'backToMail'");
        backToMailView = view;
        // The debouncing listener ignores repeat taps that arrive before the current click has
        // been handled, so a quick double tap reaches the target once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.backToMail();
            }
        });
        view = Utils.findRequiredView(source, R.id.sf_service_btn, "method 'sfServiceBtnClick'");
        sfServiceBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.sfServiceBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws because the target is already cleared, so each binding must be
        // unbound exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        backToMailView.setOnClickListener(null);
        backToMailView = null;
        sfServiceBtnView.setOnClickListener(null);
        sfServiceBtnView = null;
    }
}
