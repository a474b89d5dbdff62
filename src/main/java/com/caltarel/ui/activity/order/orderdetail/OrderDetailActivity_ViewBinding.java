/*
 * Connects the order fee payable button in OrderDetailActivity to its orderFeePayableBtnClick
 * handler, and removes that connection on unbind. The button view is kept in a field so that
 * unbind can clear its listener. A second unbind throws.
 */
package com.caltarel.ui.activity.order.orderdetail;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public final class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  private View orderFeePayableView;

  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.order_fee_payable_btn, "method 'orderFeePayableBtnClick'");
    orderFeePayableView = view;
    // DebouncingOnClickListener ignores clicks that follow one it has just handled, so a rapid
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.orderFeePayableBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    OrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    orderFeePayableView.setOnClickListener(null);
    orderFeePayableView = null;
  }
}
