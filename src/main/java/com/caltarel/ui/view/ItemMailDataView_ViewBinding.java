/*
 * Looks up ItemMailDataView's two labels by id in the source view and stores them in its fields,
 * typed as TextView. unbind nulls both fields and can run only once; a second call finds target
 * already null and throws IllegalStateException.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemMailDataView_ViewBinding implements Unbinder {
  private ItemMailDataView target;

  @UiThread
  public ItemMailDataView_ViewBinding(ItemMailDataView target, View source) {
    this.target = target;

    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mDataCount = Utils.findRequiredViewAsType(source, R.id.data_count, "field 'mDataCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemMailDataView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so any later unbind fails fast.
    this.target = null;

    target.mTextName = null;
    target.mDataCount = null;
  }
}
