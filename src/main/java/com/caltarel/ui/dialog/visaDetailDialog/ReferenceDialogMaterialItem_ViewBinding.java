/*
 * Assigns the two bound view fields of a ReferenceDialogMaterialItem from its inflated children
 * and clears them again on unbind; ButterKnife.bind in the item's init reaches this class.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

public class ReferenceDialogMaterialItem_ViewBinding implements Unbinder {
  private ReferenceDialogMaterialItem target;

  @UiThread
  public ReferenceDialogMaterialItem_ViewBinding(ReferenceDialogMaterialItem target) {
    // The item is its own view root, so it serves as both the target and the source searched for
    // views.
    this(target, target);
  }

  @UiThread
  public ReferenceDialogMaterialItem_ViewBinding(ReferenceDialogMaterialItem target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in the message.
    target.mMaterialDataType = Utils.findRequiredViewAsType(source, R.id.material_data_type, "field 'mMaterialDataType'", SmartLeftTextView.class);
    target.mMaterialDataList = Utils.findRequiredViewAsType(source, R.id.material_data_list, "field 'mMaterialDataList'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferenceDialogMaterialItem target = this.target;
    // A second unbind throws instead of silently doing nothing, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaterialDataType = null;
    target.mMaterialDataList = null;
  }
}
