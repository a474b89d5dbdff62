/*
 * Binds the title, nested list and icon fields of a BaseInfoHolder to views found by id in the
 * inflated layout, and clears them on unbind.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.ScrollListView;

public class BaseInfoHolder_ViewBinding implements Unbinder {
  private BaseInfoHolder target;

  @UiThread
  public BaseInfoHolder_ViewBinding(BaseInfoHolder target, View source) {
    this.target = target;

    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'mTitleName'", TextView.class);
    // The list must be a ScrollListView; any other view under that id fails the typed lookup with
    // an error naming the field.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollListView.class);
    target.mBaseInfoIcon = Utils.findRequiredViewAsType(source, R.id.base_info_icon, "field 'mBaseInfoIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseInfoHolder target = this.target;
    // A repeated unbind throws once target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleName = null;
    target.mScrollView = null;
    target.mBaseInfoIcon = null;
  }
}
