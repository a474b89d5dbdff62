/*
 * Binds the holder's camera button from the given root view and clears it again on unbind.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.CameraButton;

public class MultiDataUploadAddMoreHolder_ViewBinding implements Unbinder {
  private MultiDataUploadAddMoreHolder target;

  @UiThread
  public MultiDataUploadAddMoreHolder_ViewBinding(MultiDataUploadAddMoreHolder target,
      View source) {
    this.target = target;

    // Fails at bind time if the layout has no camera_button view of type CameraButton.
    target.mCameraButton = Utils.findRequiredViewAsType(source, R.id.camera_button, "field 'mCameraButton'", CameraButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiDataUploadAddMoreHolder target = this.target;
    // A second unbind throws instead of clearing fields on a holder that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraButton = null;
  }
}
