/*
 * Binds the title and content views of DialogMaterialOptionalHolder to the given source view, and
 * clears them again on unbind, which may run only once.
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

public class DialogMaterialOptionalHolder_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which lets a second call be detected.
   */
  private DialogMaterialOptionalHolder target;

  @UiThread
  public DialogMaterialOptionalHolder_ViewBinding(DialogMaterialOptionalHolder target,
      View source) {
    this.target = target;

    // Throws if dialog_material_info_title is missing from source or is not a SmartLeftTextView.
    target.mDialogMaterialInfoTitle = Utils.findRequiredViewAsType(source, R.id.dialog_material_info_title, "field 'mDialogMaterialInfoTitle'", SmartLeftTextView.class);
    target.mDialogMaterialInfoContent = Utils.findRequiredViewAsType(source, R.id.dialog_material_info_content, "field 'mDialogMaterialInfoContent'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogMaterialOptionalHolder target = this.target;
    // Thrown on every unbind after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogMaterialInfoTitle = null;
    target.mDialogMaterialInfoContent = null;
  }
}
