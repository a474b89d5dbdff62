/*
 * Connects ItemSelectAddressHolder's row views to its fields and sends taps on the edit icon,
 * through a debouncing listener, to entryEditAddress. The edit view is also kept on its own, so
 * unbind can remove that listener after the target fields are nulled. A second unbind throws
 * IllegalStateException.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemSelectAddressHolder_ViewBinding implements Unbinder {
  private ItemSelectAddressHolder target;

  private View editAddressView;

  @UiThread
  public ItemSelectAddressHolder_ViewBinding(final ItemSelectAddressHolder target, View source) {
    this.target = target;

    View view;
    target.mAddressName = Utils.findRequiredViewAsType(source, R.id.address_name, "field 'mAddressName'", TextView.class);
    target.mUserPhone = Utils.findRequiredViewAsType(source, R.id.user_phone, "field 'mUserPhone'", TextView.class);
    target.mIsSelected = Utils.findRequiredViewAsType(source, R.id.is_selected, "field 'mIsSelected'", TextView.class);
    target.mAddressDetail = Utils.findRequiredViewAsType(source, R.id.address_detail, "field 'mAddressDetail'", TextView.class);
    // Looked up once because the same view backs both the mEditAddress field and the click method.
    view = Utils.findRequiredView(source, R.id.edit_address, "field 'mEditAddress' and method 'entryEditAddress'");
    target.mEditAddress = Utils.castView(view, R.id.edit_address, "field 'mEditAddress'", ImageView.class);
    editAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.entryEditAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemSelectAddressHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressName = null;
    target.mUserPhone = null;
    target.mIsSelected = null;
    target.mAddressDetail = null;
    target.mEditAddress = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    editAddressView.setOnClickListener(null);
    editAddressView = null;
  }
}
