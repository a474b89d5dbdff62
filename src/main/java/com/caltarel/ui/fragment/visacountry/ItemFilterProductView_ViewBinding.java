/*
 * Binds an ItemFilterProductView's title, content and line fields to views found by id in a source
 * view, and clears them again on unbind.
 */
package com.caltarel.ui.fragment.visacountry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemFilterProductView_ViewBinding implements Unbinder {
  private ItemFilterProductView target;

  @UiThread
  public ItemFilterProductView_ViewBinding(ItemFilterProductView target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type throws, and the quoted
    // field name labels that error.
    target.filterTitleTv = Utils.findRequiredViewAsType(source, R.id.filter_title_tv, "field 'filterTitleTv'", TextView.class);
    target.filterContentTv = Utils.findRequiredViewAsType(source, R.id.filter_content_tv, "field 'filterContentTv'", TextView.class);
    target.filterLineView = Utils.findRequiredView(source, R.id.filter_line_view, "field 'filterLineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemFilterProductView target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterTitleTv = null;
    target.filterContentTv = null;
    target.filterLineView = null;
  }
}
