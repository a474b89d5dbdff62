/*
 * Binds SelectProvincePinyinDialog's cancel button, confirm button and wheel, and sets debouncing
 * click listeners that call cancelClick and confirmClick. unbind reverses this once, clearing the
 * fields and detaching the listeners. A repeat call throws IllegalStateException.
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

public class SelectProvincePinyinDialog_ViewBinding implements Unbinder {
  private SelectProvincePinyinDialog target;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public SelectProvincePinyinDialog_ViewBinding(SelectProvincePinyinDialog target) {
    // Looks under the window's decor view, so the content with these ids must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectProvincePinyinDialog_ViewBinding(final SelectProvincePinyinDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancelClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'confirmClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    // The saved view lets unbind remove this listener after the dialog's field is gone.
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmClick();
      }
    });
    // The wheel needs no click listener, so unbind just nulls it.
    target.mProvince = Utils.findRequiredViewAsType(source, R.id.first_wheel, "field 'mProvince'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectProvincePinyinDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null first so a second unbind is caught by the check above.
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
