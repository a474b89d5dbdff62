/*
 * Connects an InvoiceTipDialogView to its views. It finds both required ids in the source view,
 * casts them, and stores them in the target's fields. unbind sets those fields to null and throws
 * if it is called twice.
 */
package com.caltarel.ui.view.orderPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.MarkedWordsView;

public class InvoiceTipDialogView_ViewBinding implements Unbinder {
  private InvoiceTipDialogView target;

  @UiThread
  public InvoiceTipDialogView_ViewBinding(InvoiceTipDialogView target, View source) {
    this.target = target;

    target.mInvoiceTipView = Utils.findRequiredViewAsType(source, R.id.invoice_tip_view, "field 'mInvoiceTipView'", MarkedWordsView.class);
    target.mTipContainer = Utils.findRequiredViewAsType(source, R.id.tip_container, "field 'mTipContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceTipDialogView target = this.target;
    // A null target means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInvoiceTipView = null;
    target.mTipContainer = null;
  }
}
