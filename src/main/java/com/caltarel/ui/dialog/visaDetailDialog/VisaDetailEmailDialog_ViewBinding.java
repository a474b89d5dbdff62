/*
 * Wires a VisaDetailEmailDialog to its inflated views. The constructor finds the identity list,
 * the email field and the send button under the source view and stores them on the dialog. It also
 * attaches a debounced click listener that calls the dialog's onViewClicked, and unbind reverses
 * all of this.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class VisaDetailEmailDialog_ViewBinding implements Unbinder {
  private VisaDetailEmailDialog target;

  private View sendMaterialDataToEmailView;

  @UiThread
  public VisaDetailEmailDialog_ViewBinding(VisaDetailEmailDialog target) {
    // Uses the dialog itself as the view root, so the dialog must already contain its inflated
    // layout when this runs.
    this(target, target);
  }

  @UiThread
  public VisaDetailEmailDialog_ViewBinding(final VisaDetailEmailDialog target, View source) {
    this.target = target;

    View view;
    target.rvIdentity = Utils.findRequiredViewAsType(source, R.id.rv_identity, "field 'rvIdentity'", RecyclerView.class);
    target.emailAddress = Utils.findRequiredViewAsType(source, R.id.email_address, "field 'emailAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_material_data_to_email, "field 'sendMaterialDataToEmail' and method 'onViewClicked'");
    target.sendMaterialDataToEmail = Utils.castView(view, R.id.send_material_data_to_email, "field 'sendMaterialDataToEmail'", AppCompatTextView.class);
    // Kept here so unbind can still remove the click listener after the dialog's own field has
    // been nulled.
    sendMaterialDataToEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaDetailEmailDialog target = this.target;
    // A second unbind throws because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvIdentity = null;
    target.emailAddress = null;
    target.sendMaterialDataToEmail = null;

    sendMaterialDataToEmailView.setOnClickListener(null);
    sendMaterialDataToEmailView = null;
  }
}
