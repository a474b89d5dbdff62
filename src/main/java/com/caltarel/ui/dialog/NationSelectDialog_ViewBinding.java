/*
 * Binds the cancel button, confirm button and wheel of NationSelectDialog, and wires the two
 * buttons to cancelClick and confirmClick through debounced listeners. unbind clears the fields
 * and detaches both listeners, and may run only once.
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

public class NationSelectDialog_ViewBinding implements Unbinder {
  private NationSelectDialog target;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public NationSelectDialog_ViewBinding(NationSelectDialog target) {
    // This form searches the window's decor view; ButterKnife.bind(dialog, view) as called in init
    // goes through the two-argument constructor with the inflated root instead.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NationSelectDialog_ViewBinding(final NationSelectDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancelClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'confirmClick'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.confirmClick();
      }
    });
    // The wheel gets no listener here; its changes reach the dialog through addChangingListener in
    // init.
    target.mNation = Utils.findRequiredViewAsType(source, R.id.first_wheel, "field 'mNation'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NationSelectDialog target = this.target;
    // Calling unbind twice throws, since target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancel = null;
    target.mConfirm = null;
    target.mNation = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
