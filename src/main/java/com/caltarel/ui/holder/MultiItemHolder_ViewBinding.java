/*
 * Binds MultiItemHolder's camera button from the root view and nulls it on unbind.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.CameraButton;

public class MultiItemHolder_ViewBinding implements Unbinder {
  private MultiItemHolder target;

  @UiThread
  public MultiItemHolder_ViewBinding(MultiItemHolder target, View source) {
    this.target = target;

    // Throws at bind time if the layout has no camera_button of type CameraButton.
    target.mCameraButton = Utils.findRequiredViewAsType(source, R.id.camera_button, "field 'mCameraButton'", CameraButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiItemHolder target = this.target;
    // Unbinding twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraButton = null;
  }
}
