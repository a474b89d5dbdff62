/*
 * Fills PdvPolicyDialog's four view fields from a view and clears them again. The one-argument
 * constructor searches the dialog's decor view. ButterKnife.bind(this, view) in the dialog uses
 * the two-argument form with the inflated layout instead. Each lookup is required, so a missing id
 * or a wrong view type fails at bind time. unbind() may run only once; a second call throws.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class PdvPolicyDialog_ViewBinding implements Unbinder {
  private PdvPolicyDialog target;

  @UiThread
  public PdvPolicyDialog_ViewBinding(PdvPolicyDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PdvPolicyDialog_ViewBinding(PdvPolicyDialog target, View source) {
    this.target = target;

    target.mPdvDialogTitle = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_title, "field 'mPdvDialogTitle'", AppCompatTextView.class);
    target.mPdvDialogContent = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_content, "field 'mPdvDialogContent'", AppCompatEditText.class);
    target.mPdvDialogCancelBtn = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_cancel_btn, "field 'mPdvDialogCancelBtn'", AppCompatTextView.class);
    target.mPdvDialogConfirmBtn = Utils.findRequiredViewAsType(source, R.id.pdv_dialog_confirm_btn, "field 'mPdvDialogConfirmBtn'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdvPolicyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPdvDialogTitle = null;
    target.mPdvDialogContent = null;
    target.mPdvDialogCancelBtn = null;
    target.mPdvDialogConfirmBtn = null;
  }
}
