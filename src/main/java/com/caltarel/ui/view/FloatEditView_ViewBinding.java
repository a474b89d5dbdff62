/*
 * Stores the required edit_text child in the view's field and clears it on unbind, which may run
 * only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class FloatEditView_ViewBinding implements Unbinder {
  private FloatEditView target;

  @UiThread
  public FloatEditView_ViewBinding(FloatEditView target, View source) {
    this.target = target;

    // Fails binding with the quoted description when edit_text is missing or is not an EditText.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FloatEditView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
  }
}
