/*
 * Binds ItemView's nine fields by id from the source view. Fields declared as ImageView, TextView
 * or RelativeLayout are type-checked, while mLine and mTipDot are taken as plain views. unbind
 * nulls every one of those nine fields and may run only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemView_ViewBinding implements Unbinder {
  private ItemView target;

  @UiThread
  public ItemView_ViewBinding(ItemView target, View source) {
    this.target = target;

    target.mItemIconShow = Utils.findRequiredViewAsType(source, R.id.item_icon_show, "field 'mItemIconShow'", ImageView.class);
    target.mItemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'mItemContent'", TextView.class);
    target.mShowEntry = Utils.findRequiredViewAsType(source, R.id.show_entry, "field 'mShowEntry'", ImageView.class);
    target.mAddition = Utils.findRequiredViewAsType(source, R.id.addition, "field 'mAddition'", TextView.class);
    target.mShowText = Utils.findRequiredViewAsType(source, R.id.show_text, "field 'mShowText'", TextView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", RelativeLayout.class);
    // These two fields are declared as View, so the lookup needs no cast.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mItemBg = Utils.findRequiredViewAsType(source, R.id.item_bg, "field 'mItemBg'", RelativeLayout.class);
    target.mTipDot = Utils.findRequiredView(source, R.id.tip_dot, "field 'mTipDot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemView target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a concurrent or repeated unbind fails fast.
    this.target = null;

    target.mItemIconShow = null;
    target.mItemContent = null;
    target.mShowEntry = null;
    target.mAddition = null;
    target.mShowText = null;
    target.mContentContainer = null;
    target.mLine = null;
    target.mItemBg = null;
    target.mTipDot = null;
  }
}
