/*
 * Finds the pdv dialog's four text views under a root view, by default the dialog window's decor
 * view, and assigns them to its fields; unbind sets those fields to null and may run only once. No
 * click listeners are set here, because the dialog attaches its button listeners itself.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

/**
 * @类描述：PdvDialog ViewBinding 类
 */
public class PdvDialog_ViewBinding implements Unbinder {
  private PdvDialog target;

  @UiThread
  public PdvDialog_ViewBinding(PdvDialog target) {
    // The dialog's content view must be set first, or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PdvDialog_ViewBinding(PdvDialog target, View source) {
    this.target = target;

    target.mPdvDialogTitle = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_title, "field 'mPdvDialogTitle'", AppCompatTextView.class);
    target.mPdvDialogContent = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_content, "field 'mPdvDialogContent'", AppCompatTextView.class);
    target.mPdvDialogCancelBtn = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_cancel_btn, "field 'mPdvDialogCancelBtn'", AppCompatTextView.class);
    target.mPdvDialogConfirmBtn = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_confirm_btn, "field 'mPdvDialogConfirmBtn'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdvDialog target = this.target;
    // The target also serves as the bound marker, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdvDialogTitle = null;
    target.mPdvDialogContent = null;
    target.mPdvDialogCancelBtn = null;
    target.mPdvDialogConfirmBtn = null;
  }
}
