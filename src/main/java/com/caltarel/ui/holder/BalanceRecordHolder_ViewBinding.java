/*
 * Binds the five view fields of a BalanceRecordHolder to views found by id in the inflated row,
 * and nulls them on unbind so the holder no longer keeps those views.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class BalanceRecordHolder_ViewBinding implements Unbinder {
  private BalanceRecordHolder target;

  @UiThread
  public BalanceRecordHolder_ViewBinding(BalanceRecordHolder target, View source) {
    this.target = target;

    // Each lookup is required and typed, so a missing id or a view of the wrong class throws with
    // the quoted field name in the message.
    target.mBalanceIcon = Utils.findRequiredViewAsType(source, R.id.balance_icon, "field 'mBalanceIcon'", ImageView.class);
    target.mGetBalanceDes = Utils.findRequiredViewAsType(source, R.id.get_balance_des, "field 'mGetBalanceDes'", TextView.class);
    target.mBalanceInfoContainer = Utils.findRequiredViewAsType(source, R.id.balance_info_container, "field 'mBalanceInfoContainer'", LinearLayout.class);
    target.mItemBalancePrice = Utils.findRequiredViewAsType(source, R.id.item_balance_price, "field 'mItemBalancePrice'", TextView.class);
    target.mBalanceRecordCreateTime = Utils.findRequiredViewAsType(source, R.id.balance_record_create_time, "field 'mBalanceRecordCreateTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceRecordHolder target = this.target;
    // Calling unbind twice throws, since the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceIcon = null;
    target.mGetBalanceDes = null;
    target.mBalanceInfoContainer = null;
    target.mItemBalancePrice = null;
    target.mBalanceRecordCreateTime = null;
  }
}
