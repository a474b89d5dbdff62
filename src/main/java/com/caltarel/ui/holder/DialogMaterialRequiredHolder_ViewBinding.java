/*
 * Binds the title and content views of DialogMaterialRequiredHolder from the given source view,
 * using the same ids as the optional holder. unbind clears both views and may run only once.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.smartleft.SmartLeftTextView;

public class DialogMaterialRequiredHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind so that a repeated call can be detected.
   */
  private DialogMaterialRequiredHolder target;

  @UiThread
  public DialogMaterialRequiredHolder_ViewBinding(DialogMaterialRequiredHolder target,
      View source) {
    this.target = target;

    target.mDialogMaterialRequiredTitle = Utils.findRequiredViewAsType(source, R.id.dialog_material_info_title, "field 'mDialogMaterialRequiredTitle'", SmartLeftTextView.class);
    // Throws if dialog_material_info_content is missing or is not a ListView.
    target.mDialogMaterialRequiredContent = Utils.findRequiredViewAsType(source, R.id.dialog_material_info_content, "field 'mDialogMaterialRequiredContent'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMaterialRequiredHolder target = this.target;
    // Only the first unbind gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogMaterialRequiredTitle = null;
    target.mDialogMaterialRequiredContent = null;
  }
}
