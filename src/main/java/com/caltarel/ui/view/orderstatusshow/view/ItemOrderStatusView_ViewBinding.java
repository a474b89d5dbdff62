/*
 * Links each bound field of ItemOrderStatusView to its child view, and later releases those links.
 * The constructor looks up every id in source and assigns the view to the matching field. unbind
 * clears the same fields and may run only once per binder.
 */
package com.caltarel.ui.view.orderstatusshow.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemOrderStatusView_ViewBinding implements Unbinder {
  private ItemOrderStatusView target;

  @UiThread
  public ItemOrderStatusView_ViewBinding(ItemOrderStatusView target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view is of another type. The quoted field
    // name goes into that error message.
    target.mItemOrderStatusText = Utils.findRequiredViewAsType(source, R.id.item_order_status_text, "field 'mItemOrderStatusText'", AppCompatTextView.class);
    target.mOrderStatusTimeTip = Utils.findRequiredViewAsType(source, R.id.item_order_status_time_tip, "field 'mOrderStatusTimeTip'", TextView.class);
    target.mOrderStatusLineContainer = Utils.findRequiredViewAsType(source, R.id.order_status_line_container, "field 'mOrderStatusLineContainer'", LinearLayoutCompat.class);
    target.mOrderStatusLeftGrayLine = Utils.findRequiredViewAsType(source, R.id.order_status_left_gray_line, "field 'mOrderStatusLeftGrayLine'", ImageView.class);
    target.mOrderStatusLeftDashLine = Utils.findRequiredViewAsType(source, R.id.order_status_left_dash_line, "field 'mOrderStatusLeftDashLine'", ImageView.class);
    target.mOrderStatusRightGrayLine = Utils.findRequiredViewAsType(source, R.id.order_status_right_gray_line, "field 'mOrderStatusRightGrayLine'", ImageView.class);
    target.mOrderStatusRightDashLine = Utils.findRequiredViewAsType(source, R.id.order_status_right_dash_line, "field 'mOrderStatusRightDashLine'", ImageView.class);
    target.mStatusImg = Utils.findRequiredViewAsType(source, R.id.status_img, "field 'mStatusImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemOrderStatusView target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in ItemOrderStatusView throws NullPointerException.
    target.mItemOrderStatusText = null;
    target.mOrderStatusTimeTip = null;
    target.mOrderStatusLineContainer = null;
    target.mOrderStatusLeftGrayLine = null;
    target.mOrderStatusLeftDashLine = null;
    target.mOrderStatusRightGrayLine = null;
    target.mOrderStatusRightDashLine = null;
    target.mStatusImg = null;
  }
}
