/*
 * Connects NewItemAddressView's three text fields to the views with matching ids in the inflated
 * layout, and clears them again on unbind.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class NewItemAddressView_ViewBinding implements Unbinder {
  private NewItemAddressView target;

  @UiThread
  public NewItemAddressView_ViewBinding(NewItemAddressView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not an AppCompatTextView,
    // so a layout change fails at bind time rather than later.
    target.mUserMobilePhone = Utils.findRequiredViewAsType(source, R.id.user_mobile_phone, "field 'mUserMobilePhone'", AppCompatTextView.class);
    target.mUserAddress = Utils.findRequiredViewAsType(source, R.id.user_address, "field 'mUserAddress'", AppCompatTextView.class);
    target.mEamil = Utils.findRequiredViewAsType(source, R.id.eamil, "field 'mEamil'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewItemAddressView target = this.target;
    // unbind may run only once; a second call throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserMobilePhone = null;
    target.mUserAddress = null;
    target.mEamil = null;
  }
}
