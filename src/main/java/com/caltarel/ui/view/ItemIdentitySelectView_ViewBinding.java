/*
 * Assigns the RadioButton and selection marker of an ItemIdentitySelectView from its inflated
 * layout, and fails at bind time if either id is missing or has another type. unbind() nulls both
 * fields once; a second call throws.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemIdentitySelectView_ViewBinding implements Unbinder {
  private ItemIdentitySelectView target;

  @UiThread
  public ItemIdentitySelectView_ViewBinding(ItemIdentitySelectView target, View source) {
    this.target = target;

    target.mIdentityIcon = Utils.findRequiredViewAsType(source, R.id.identity_icon, "field 'mIdentityIcon'", RadioButton.class);
    target.mIsSelected = Utils.findRequiredViewAsType(source, R.id.is_selected, "field 'mIsSelected'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemIdentitySelectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // There are no listeners to remove here, because the view sets its own click listener in
    // initView.
    target.mIdentityIcon = null;
    target.mIsSelected = null;
  }
}
