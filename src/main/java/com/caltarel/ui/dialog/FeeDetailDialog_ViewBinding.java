/*
 * Connects a FeeDetailDialog to the views inflated into it. Four views are stored by type, and the
 * refund text view is also wired so a click calls showRefund. unbind clears every bound field and
 * that click listener, and it may run only once.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ScrollListView;

public class FeeDetailDialog_ViewBinding implements Unbinder {
  private FeeDetailDialog target;

  private View view7f090ad7;

  @UiThread
  public FeeDetailDialog_ViewBinding(FeeDetailDialog target) {
    // The panel itself is the source, because init inflates the layout into it as the parent.
    this(target, target);
  }

  @UiThread
  public FeeDetailDialog_ViewBinding(final FeeDetailDialog target, View source) {
    this.target = target;

    View view;
    target.mFeeTotal = Utils.findRequiredViewAsType(source, R.id.amount_payable, "field 'mFeeTotal'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollListView.class);
    target.mOriginalPrice = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'mOriginalPrice'", TextView.class);
    // tv_refund is looked up once and used both for the tvFund field and for the click handler.
    view = Utils.findRequiredView(source, R.id.tv_refund, "field 'tvFund' and method 'showRefund'");
    target.tvFund = Utils.castView(view, R.id.tv_refund, "field 'tvFund'", TextView.class);
    view7f090ad7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRefund();
      }
    });
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'sv'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeeDetailDialog target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeeTotal = null;
    target.scrollView = null;
    target.mOriginalPrice = null;
    target.tvFund = null;
    target.sv = null;

    // Clearing the click listener removes the anonymous class's reference to target, which remains
    // after the fields are cleared.
    view7f090ad7.setOnClickListener(null);
    view7f090ad7 = null;
  }
}
