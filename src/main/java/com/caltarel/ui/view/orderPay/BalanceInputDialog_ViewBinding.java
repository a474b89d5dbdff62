/*
 * Connects a BalanceInputDialog to its views. It finds each required id in the source view, casts
 * it to the field's type, and stores it in the target. The confirm button also gets a click
 * listener that calls useBalance. unbind clears those fields and the listener, and a second call
 * throws.
 */
package com.caltarel.ui.view.orderPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class BalanceInputDialog_ViewBinding implements Unbinder {
  private BalanceInputDialog target;

  private View viewUseBalanceConfirm;

  @UiThread
  public BalanceInputDialog_ViewBinding(final BalanceInputDialog target, View source) {
    this.target = target;

    View view;
    target.mBalanceUse = Utils.findRequiredViewAsType(source, R.id.balance_use, "field 'mBalanceUse'", EditText.class);
    target.mMaxUseBalance = Utils.findRequiredViewAsType(source, R.id.max_use_balance, "field 'mMaxUseBalance'", TextView.class);
    // The confirm view is looked up once and kept in a field so unbind can remove its click
    // listener later.
    view = Utils.findRequiredView(source, R.id.use_balance_confirm, "field 'mUseBalanceConfirm' and method 'useBalance'");
    target.mUseBalanceConfirm = Utils.castView(view, R.id.use_balance_confirm, "field 'mUseBalanceConfirm'", Button.class);
    viewUseBalanceConfirm = view;
    // DebouncingOnClickListener drops a click that arrives right after one it has just handled, so
    // a double tap calls useBalance only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.useBalance();
      }
    });
    target.mBalanceUseConatiner = Utils.findRequiredViewAsType(source, R.id.balance_use_conatiner, "field 'mBalanceUseConatiner'", LinearLayout.class);
    target.mUseBalanceBg = Utils.findRequiredViewAsType(source, R.id.use_balance_bg, "field 'mUseBalanceBg'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BalanceInputDialog target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBalanceUse = null;
    target.mMaxUseBalance = null;
    target.mUseBalanceConfirm = null;
    target.mBalanceUseConatiner = null;
    target.mUseBalanceBg = null;

    // Removing the listener drops its reference to the target, so the view no longer points back
    // at the cleared dialog.
    viewUseBalanceConfirm.setOnClickListener(null);
    viewUseBalanceConfirm = null;
  }
}
