/*
 * Attaches a debounced click listener to the data_type view of an ItemDataTypeView that calls its
 * clickDataType(); no fields are assigned. unbind() removes the listener and marks the binding as
 * cleared.
 */
package com.caltarel.ui.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public final class ItemDataTypeView_ViewBinding implements Unbinder {
  /**
   * Used after construction only to detect and clear the binding in unbind().
   */
  private ItemDataTypeView target;

  private View viewDataType;

  @UiThread
  public ItemDataTypeView_ViewBinding(final ItemDataTypeView target, View source) {
    this.target = target;

    View view;
    // The view is kept only in viewDataType, because the target has no field for it.
    view = Utils.findRequiredView(source, R.id.data_type, "method 'clickDataType'");
    viewDataType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickDataType();
      }
    });
  }

  @Override
  public void unbind() {
    ItemDataTypeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    viewDataType.setOnClickListener(null);
    viewDataType = null;
  }
}
