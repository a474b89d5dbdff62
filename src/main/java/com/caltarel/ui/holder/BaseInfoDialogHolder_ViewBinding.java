/*
 * Binds the title, icon, container and tip fields of a BaseInfoDialogHolder to views looked up by
 * id in the inflated layout, and clears them on unbind.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class BaseInfoDialogHolder_ViewBinding implements Unbinder {
  private BaseInfoDialogHolder target;

  @UiThread
  public BaseInfoDialogHolder_ViewBinding(BaseInfoDialogHolder target, View source) {
    this.target = target;

    // Each lookup is required and checked against the expected class, so a layout that lacks an id
    // or holds another view type throws, naming the field.
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'mTitleName'", TextView.class);
    target.mBaseInfoIcon = Utils.findRequiredViewAsType(source, R.id.base_info_icon, "field 'mBaseInfoIcon'", ImageView.class);
    target.llAllInfo = Utils.findRequiredViewAsType(source, R.id.ll_all_info, "field 'llAllInfo'", LinearLayoutCompat.class);
    target.tvAllInfoTip = Utils.findRequiredViewAsType(source, R.id.tv_all_info_tip, "field 'tvAllInfoTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseInfoDialogHolder target = this.target;
    // Unbinding twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleName = null;
    target.mBaseInfoIcon = null;
    target.llAllInfo = null;
    target.tvAllInfoTip = null;
  }
}
