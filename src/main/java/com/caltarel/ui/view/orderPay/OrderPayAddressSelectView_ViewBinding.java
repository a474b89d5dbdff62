/*
 * Connects OrderPayAddressSelectView's fields and click methods to the views inside source. The
 * constructor fills five fields and gives four views debounced click listeners. unbind nulls the
 * fields, removes the listeners, and may be called only once.
 */
package com.caltarel.ui.view.orderPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.NewItemAddressView;

public class OrderPayAddressSelectView_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; while it is non-null the bindings are live.
   */
  private OrderPayAddressSelectView target;

  /**
   * These four views are kept only so unbind can remove the listeners set on them.
   */
  private View viewReeditAddress;

  private View viewOrderPayAddress;

  private View viewContactInformation;

  private View viewAddAddress;

  /**
   * Runs on the UI thread. A missing id or a view of the wrong class makes the Utils lookups
   * throw, and the message names the field or method involved.
   */
  @UiThread
  public OrderPayAddressSelectView_ViewBinding(final OrderPayAddressSelectView target,
      View source) {
    this.target = target;

    View view;
    target.addressLine = Utils.findRequiredView(source, R.id.address_line, "field 'addressLine'");
    target.mLlAddAddress = Utils.findRequiredViewAsType(source, R.id.ll_add_address, "field 'mLlAddAddress'", LinearLayout.class);
    // ll_reedit_address and order_pay_address both call changeAddressClick with the clicked view.
    view = Utils.findRequiredView(source, R.id.ll_reedit_address, "field 'llReeditAddress' and method 'changeAddressClick'");
    target.llReeditAddress = Utils.castView(view, R.id.ll_reedit_address, "field 'llReeditAddress'", LinearLayout.class);
    viewReeditAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAddressClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_pay_address, "field 'mOrderPayAddress' and method 'changeAddressClick'");
    target.mOrderPayAddress = Utils.castView(view, R.id.order_pay_address, "field 'mOrderPayAddress'", NewItemAddressView.class);
    viewOrderPayAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeAddressClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact_information, "field 'tvContactInformation' and method 'showContactInformation'");
    target.tvContactInformation = Utils.castView(view, R.id.tv_contact_information, "field 'tvContactInformation'", TextView.class);
    viewContactInformation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showContactInformation();
      }
    });
    // add_address has no field on the target. It is found as a plain View only so that
    // addAddressClick can be attached to it.
    view = Utils.findRequiredView(source, R.id.add_address, "method 'addAddressClick'");
    viewAddAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAddressClick();
      }
    });
  }

  /**
   * The first call nulls target, so a second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderPayAddressSelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressLine = null;
    target.mLlAddAddress = null;
    target.llReeditAddress = null;
    target.mOrderPayAddress = null;
    target.tvContactInformation = null;

    // Dropping each listener releases the anonymous object that holds the captured target.
    viewReeditAddress.setOnClickListener(null);
    viewReeditAddress = null;
    viewOrderPayAddress.setOnClickListener(null);
    viewOrderPayAddress = null;
    viewContactInformation.setOnClickListener(null);
    viewContactInformation = null;
    viewAddAddress.setOnClickListener(null);
    viewAddAddress = null;
  }
}
