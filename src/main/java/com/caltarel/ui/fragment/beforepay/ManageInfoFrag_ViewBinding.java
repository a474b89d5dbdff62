/*
 * ButterKnife view binding for ManageInfoFrag: the constructor assigns the required view pager
 * found by id to the target's mManageInfoVp, and unbind sets it back to null. Calling unbind a
 * second time throws, since the first call drops the target reference.
 */
package com.caltarel.ui.fragment.beforepay;

import android.view.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.NoScrollLazyViewPager;

public class ManageInfoFrag_ViewBinding implements Unbinder {
  private ManageInfoFrag target;

  @UiThread
  public ManageInfoFrag_ViewBinding(ManageInfoFrag target, View source) {
    this.target = target;

    target.mManageInfoVp = Utils.findRequiredViewAsType(source, R.id.manage_info_vp, "field 'mManageInfoVp'", NoScrollLazyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageInfoFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mManageInfoVp = null;
  }
}
