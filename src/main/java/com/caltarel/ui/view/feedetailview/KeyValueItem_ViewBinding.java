/*
 * Connects a KeyValueItem to the key label, value label and container inside its layout, found by
 * id under source. findRequiredViewAsType throws, naming the field, if a view is absent or not of
 * the expected class. unbind nulls the fields, and a second call throws.
 */
package com.caltarel.ui.view.feedetailview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class KeyValueItem_ViewBinding implements Unbinder {
  private KeyValueItem target;

  @UiThread
  public KeyValueItem_ViewBinding(KeyValueItem target, View source) {
    this.target = target;

    target.mkeyTv = Utils.findRequiredViewAsType(source, R.id.item_key, "field 'mkeyTv'", AppCompatTextView.class);
    target.mValueTv = Utils.findRequiredViewAsType(source, R.id.item_value, "field 'mValueTv'", AppCompatTextView.class);
    target.mKeyValueContainer = Utils.findRequiredViewAsType(source, R.id.key_value_container, "field 'mKeyValueContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyValueItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields means a later unbind finds no target and throws.
    this.target = null;

    target.mkeyTv = null;
    target.mValueTv = null;
    target.mKeyValueContainer = null;
  }
}
