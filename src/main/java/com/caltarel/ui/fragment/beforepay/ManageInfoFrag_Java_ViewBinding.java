/*
 * ButterKnife view binding for ManageInfoFrag_Java: the constructor finds the required view pager
 * by id and assigns it to the fragment's field, and unbind clears the field. A second unbind
 * throws, because the target reference is cleared on the first call.
 */
package com.caltarel.ui.fragment.beforepay;

import android.view.View;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.NoScrollLazyViewPager;

public class ManageInfoFrag_Java_ViewBinding implements Unbinder {
  private ManageInfoFrag_Java target;

  @UiThread
  public ManageInfoFrag_Java_ViewBinding(ManageInfoFrag_Java target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view is not a
    // NoScrollLazyViewPager.
    target.mManageInfoVp = Utils.findRequiredViewAsType(source, R.id.manage_info_vp, "field 'mManageInfoVp'", NoScrollLazyViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageInfoFrag_Java target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mManageInfoVp = null;
  }
}
