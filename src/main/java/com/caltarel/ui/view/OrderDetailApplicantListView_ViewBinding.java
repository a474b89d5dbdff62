/*
 * Looks up the applicant row's name, status, icon and divider views by id in the inflated layout
 * and assigns them to the row's fields; unbind clears those fields.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class OrderDetailApplicantListView_ViewBinding implements Unbinder {
  private OrderDetailApplicantListView target;

  @UiThread
  public OrderDetailApplicantListView_ViewBinding(OrderDetailApplicantListView target,
      View source) {
    this.target = target;

    target.mApplicantName = Utils.findRequiredViewAsType(source, R.id.applicant_name, "field 'mApplicantName'", AppCompatTextView.class);
    target.mApplicantShowStatus = Utils.findRequiredViewAsType(source, R.id.applicant_show_status, "field 'mApplicantShowStatus'", AppCompatTextView.class);
    target.mEntryIc = Utils.findRequiredViewAsType(source, R.id.entry_ic, "field 'mEntryIc'", ImageView.class);
    // The divider is fetched as a plain View with no type check, but like the others it must exist
    // or binding throws.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailApplicantListView target = this.target;
    // A second unbind throws, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantName = null;
    target.mApplicantShowStatus = null;
    target.mEntryIc = null;
    target.mLine = null;
  }
}
