/*
 * Binds the email dialog's input field and send button to the dialog's fields, and routes clicks
 * on the send button to the dialog's sendEmail method. The one-argument constructor searches the
 * dialog window's decor view. unbind clears the fields and the listener, and a second unbind
 * throws.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class SendDataToEmailDialog_ViewBinding implements Unbinder {
    private SendDataToEmailDialog target;

    /**
     * Kept only so unbind can detach the click listener from the send button.
     */
    private View sendEmailView;

    @UiThread
    public SendDataToEmailDialog_ViewBinding(SendDataToEmailDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendDataToEmailDialog_ViewBinding(final SendDataToEmailDialog target, View source) {
        this.target = target;

        View view;
        target.mEmailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'mEmailAddress'", AppCompatEditText.class);
        // Looked up once as a plain View so the same reference can be cast for the field and can
        // also receive the click listener.
        view = Utils.findRequiredView(source, R.id.send_email, "field 'mSendEmail' and method 'sendEmail'");
        target.mSendEmail = Utils.castView(view, R.id.send_email, "field 'mSendEmail'", AppCompatButton.class);
        sendEmailView = view;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does
        // not call sendEmail twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendEmail();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendDataToEmailDialog target = this.target;
        // target is cleared before the fields, so any later unbind fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEmailAddress = null;
        target.mSendEmail = null;

        sendEmailView.setOnClickListener(null);
        sendEmailView = null;
    }
}
