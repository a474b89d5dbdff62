/*
 * Finds the floating dialog's title bar, content container and root layout under the given root
 * view and assigns them to its public fields; unbind sets them to null. Only the two-argument
 * constructor exists, so callers must pass the inflated frame view rather than a window.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;

/**
 * @类描述：PdvFloatingDialog ViewBinding 类
 */
public class PdvFloatingDialog_ViewBinding implements Unbinder {
  private PdvFloatingDialog target;

  @UiThread
  public PdvFloatingDialog_ViewBinding(PdvFloatingDialog target, View source) {
    this.target = target;

    target.mDialogTitle = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'mDialogTitle'", TitleBarView.class);
    target.mPdvFloatingContainer = Utils.findRequiredViewAsType(source, R.id.pdv_floating_container, "field 'mPdvFloatingContainer'", FrameLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdvFloatingDialog target = this.target;
    // The cleared target marks the binding as released, so a repeat call fails instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogTitle = null;
    target.mPdvFloatingContainer = null;
    target.mRootView = null;
  }
}
