/*
 * Binds the six child views of SfTimeSelectItemView by id with required, typed lookups. It sets no
 * listeners, so unbind only clears the fields and the target, and it throws on a second call.
 */
package com.caltarel.ui.view.orderpickup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class SfTimeSelectItemView_ViewBinding implements Unbinder {
  private SfTimeSelectItemView target;

  @UiThread
  public SfTimeSelectItemView_ViewBinding(SfTimeSelectItemView target, View source) {
    // The target is kept so unbind can clear its fields later.
    this.target = target;

    target.mItemIconShow = Utils.findRequiredViewAsType(source, R.id.item_icon_show, "field 'mItemIconShow'", ImageView.class);
    target.mItemContent = Utils.findRequiredViewAsType(source, R.id.item_content, "field 'mItemContent'", AppCompatTextView.class);
    target.mItemAddText = Utils.findRequiredViewAsType(source, R.id.item_add_text, "field 'mItemAddText'", AppCompatTextView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'mContentContainer'", RelativeLayout.class);
    target.mShowEntry = Utils.findRequiredViewAsType(source, R.id.show_entry, "field 'mShowEntry'", AppCompatImageView.class);
    target.mItemBg = Utils.findRequiredViewAsType(source, R.id.item_bg, "field 'mItemBg'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SfTimeSelectItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind fails the check above instead of running
    // twice.
    this.target = null;

    target.mItemIconShow = null;
    target.mItemContent = null;
    target.mItemAddText = null;
    target.mContentContainer = null;
    target.mShowEntry = null;
    target.mItemBg = null;
  }
}
