/*
 * Binds SelectProvinceDialog's cancel button, confirm button and wheel. It attaches debouncing
 * click listeners that call cancelClick and confirmClick. unbind runs once: it nulls the three
 * fields and removes both listeners. A repeat call throws IllegalStateException.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.widget.WheelView;

public class SelectProvinceDialog_ViewBinding implements Unbinder {
  private SelectProvinceDialog target;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public SelectProvinceDialog_ViewBinding(SelectProvinceDialog target) {
    // The decor view is the search root, so the dialog's content must already contain these ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectProvinceDialog_ViewBinding(final SelectProvinceDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancelClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", Button.class);
    // Kept so unbind can still reach the view after the dialog's field is nulled.
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'confirmClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick();
      }
    });
    // No listener is attached to the wheel, so unbind only clears the field.
    target.mProvince = Utils.findRequiredViewAsType(source, R.id.first_wheel, "field 'mProvince'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProvinceDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that any second unbind fails at the check above.
    this.target = null;

    target.mCancel = null;
    target.mConfirm = null;
    target.mProvince = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
