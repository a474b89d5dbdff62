/*
 * Binds the single date text view of OrderPayCalendarView and clears it again in unbind. No click
 * listener is attached here because the view registers itself as its own listener in initView.
 */
package com.caltarel.ui.view.orderPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class OrderPayCalendarView_ViewBinding implements Unbinder {
  private OrderPayCalendarView target;

  @UiThread
  public OrderPayCalendarView_ViewBinding(OrderPayCalendarView target, View source) {
    this.target = target;

    target.mSelectDepartDate = Utils.findRequiredViewAsType(source, R.id.select_depart_date, "field 'mSelectDepartDate'", AppCompatTextView.class);
  }

  /**
   * The first call nulls target, so a second unbind throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderPayCalendarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectDepartDate = null;
  }
}
