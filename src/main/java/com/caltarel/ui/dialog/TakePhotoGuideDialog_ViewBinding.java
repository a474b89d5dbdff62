/*
 * Wires the tv_know view so that clicks on it call dialogClose on the dialog. No fields are bound,
 * only this click handler. The one-argument constructor searches the dialog window's decor view.
 * unbind removes the listener and throws on a second call.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class TakePhotoGuideDialog_ViewBinding implements Unbinder {
  private TakePhotoGuideDialog target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View tvKnowView;

  @UiThread
  public TakePhotoGuideDialog_ViewBinding(TakePhotoGuideDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoGuideDialog_ViewBinding(final TakePhotoGuideDialog target, View source) {
    this.target = target;

    View view;
    // The view is required, so a layout without tv_know makes the constructor throw with the
    // method name in the message.
    view = Utils.findRequiredView(source, R.id.tv_know, "method 'dialogClose'");
    tvKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dialogClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared right after this check, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    tvKnowView.setOnClickListener(null);
    tvKnowView = null;
  }
}
