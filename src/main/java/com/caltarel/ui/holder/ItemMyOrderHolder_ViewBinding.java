/*
 * Assigns the four row views of an ItemMyOrderHolder, found by id in source, and nulls them again
 * on unbind; a second unbind then throws.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemMyOrderHolder_ViewBinding implements Unbinder {
  private ItemMyOrderHolder target;

  @UiThread
  public ItemMyOrderHolder_ViewBinding(ItemMyOrderHolder target, View source) {
    this.target = target;

    target.mApplicantName = Utils.findRequiredViewAsType(source, R.id.applicant_name, "field 'mApplicantName'", TextView.class);
    target.mIdentityId = Utils.findRequiredViewAsType(source, R.id.identity_id, "field 'mIdentityId'", TextView.class);
    target.mApplicantStatus = Utils.findRequiredViewAsType(source, R.id.applicant_status, "field 'mApplicantStatus'", TextView.class);
    // The separator is bound as a plain View, with no type check.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemMyOrderHolder target = this.target;
    // The first unbind clears target, so this throw marks a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantName = null;
    target.mIdentityId = null;
    target.mApplicantStatus = null;
    target.mLine = null;
  }
}
