/*
 * Fills the five view fields of an EmbassyAddressView by id from a source view, and clears them
 * again on unbind. It holds its target only until unbind runs.
 */
package com.caltarel.ui.view.orderdetail.interview.changedatemoudle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class EmbassyAddressView_ViewBinding implements Unbinder {
  private EmbassyAddressView target;

  @UiThread
  public EmbassyAddressView_ViewBinding(EmbassyAddressView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted description names the field in that error.
    target.mEmbassyName = Utils.findRequiredViewAsType(source, R.id.embassy_name, "field 'mEmbassyName'", TextView.class);
    target.mEmbassyAddrDetail = Utils.findRequiredViewAsType(source, R.id.embassy_addr_detail, "field 'mEmbassyAddrDetail'", TextView.class);
    target.mEmbassyAddressIc = Utils.findRequiredViewAsType(source, R.id.embassy_address_ic, "field 'mEmbassyAddressIc'", ImageView.class);
    target.mEmbassyAddressEntryIc = Utils.findRequiredViewAsType(source, R.id.embassy_address_entry_ic, "field 'mEmbassyAddressEntryIc'", ImageView.class);
    target.mContainerShell = Utils.findRequiredViewAsType(source, R.id.container_shell, "field 'mContainerShell'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmbassyAddressView target = this.target;
    // Because target is cleared below, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmbassyName = null;
    target.mEmbassyAddrDetail = null;
    target.mEmbassyAddressIc = null;
    target.mEmbassyAddressEntryIc = null;
    target.mContainerShell = null;
  }
}
