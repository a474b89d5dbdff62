/*
 * Sets and clears PictureCheckingDialog's two view fields. The dialog binds with its inflated
 * layout rather than the decor view. Both lookups are required, so a missing id or a wrong type
 * fails when binding. unbind() works once and throws on a second call.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.DefineProgressView;

public class PictureCheckingDialog_ViewBinding implements Unbinder {
  private PictureCheckingDialog target;

  @UiThread
  public PictureCheckingDialog_ViewBinding(PictureCheckingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureCheckingDialog_ViewBinding(PictureCheckingDialog target, View source) {
    this.target = target;

    target.dev = Utils.findRequiredViewAsType(source, R.id.dev, "field 'dev'", DefineProgressView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureCheckingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dev = null;
    target.tvTip = null;
  }
}
