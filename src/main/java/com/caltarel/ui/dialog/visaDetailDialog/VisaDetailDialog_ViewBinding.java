/*
 * Assigns the content and description text fields of a VisaDetailDialog from its inflated view and
 * nulls them on unbind; a missing id or a wrong view type makes findRequiredViewAsType throw.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class VisaDetailDialog_ViewBinding implements Unbinder {
  private VisaDetailDialog target;

  @UiThread
  public VisaDetailDialog_ViewBinding(VisaDetailDialog target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", AppCompatTextView.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.des, "field 'mDes'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaDetailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled makes a repeat unbind hit the exception above.
    this.target = null;

    target.mContent = null;
    target.mDes = null;
  }
}
