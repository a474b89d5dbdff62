/*
 * ButterKnife binder for AddImage. The constructor finds the image and text children in the source
 * view and assigns them to the target's fields, and unbind clears those fields. unbind works once;
 * a second call throws IllegalStateException because the target reference was already cleared.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class AddImage_ViewBinding implements Unbinder {
  private AddImage target;

  @UiThread
  public AddImage_ViewBinding(AddImage target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is of another type, naming the field in the message.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddImage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mText = null;
  }
}
