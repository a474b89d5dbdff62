/*
 * Binds SelectGenderDialog's cancel button, confirm button and wheel, and attaches debouncing
 * click listeners that call cancelClick and confirmClick. unbind clears the three fields and the
 * two listeners once. A second call throws IllegalStateException.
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

public class SelectGenderDialog_ViewBinding implements Unbinder {
  private SelectGenderDialog target;

  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public SelectGenderDialog_ViewBinding(SelectGenderDialog target) {
    // Searches the dialog window's decor view, so the dialog's content must already hold these
    // ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectGenderDialog_ViewBinding(final SelectGenderDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancelClick'");
    target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", Button.class);
    // Saved so unbind can remove the listener after target.mCancel has been nulled.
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
    // The wheel gets no listener here, so unbind only nulls this field and has nothing to detach
    // from it.
    target.mGender = Utils.findRequiredViewAsType(source, R.id.first_wheel, "field 'mGender'", WheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGenderDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a repeated unbind hits the check above.
    this.target = null;

    target.mCancel = null;
    target.mConfirm = null;
    target.mGender = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
