/*
 * Fills the seven view fields of an ItemExpressInfoHolder from a root view and clears them on
 * unbind. The constructor looks up each id in source. unbind nulls the same seven fields and
 * forgets the holder, so a second call throws.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemExpressInfoHolder_ViewBinding implements Unbinder {
  private ItemExpressInfoHolder target;

  @UiThread
  public ItemExpressInfoHolder_ViewBinding(ItemExpressInfoHolder target, View source) {
    this.target = target;

    // The two line fields are plain View, so they use the untyped lookup. The rest are cast to
    // ImageView, TextView or LinearLayout, and the lookup throws if the class differs.
    target.mNoTopLine = Utils.findRequiredView(source, R.id.no_top_line, "field 'mNoTopLine'");
    target.mTopLine = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.mTopDot = Utils.findRequiredViewAsType(source, R.id.top_dot, "field 'mTopDot'", ImageView.class);
    target.mExpressDes = Utils.findRequiredViewAsType(source, R.id.express_des, "field 'mExpressDes'", TextView.class);
    target.mExpressChangeTime = Utils.findRequiredViewAsType(source, R.id.express_change_time, "field 'mExpressChangeTime'", TextView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", LinearLayout.class);
    target.mNoTopDot = Utils.findRequiredViewAsType(source, R.id.no_top_dot, "field 'mNoTopDot'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemExpressInfoHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above catches any later call.
    this.target = null;

    target.mNoTopLine = null;
    target.mTopLine = null;
    target.mTopDot = null;
    target.mExpressDes = null;
    target.mExpressChangeTime = null;
    target.mContentContainer = null;
    target.mNoTopDot = null;
  }
}
