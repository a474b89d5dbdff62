/*
 * Attaches the title, content and status image of a WarmingStrHolder, found under source, and
 * detaches them again in unbind; no listeners are involved.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class WarmingStrHolder_ViewBinding implements Unbinder {
  private WarmingStrHolder target;

  @UiThread
  public WarmingStrHolder_ViewBinding(WarmingStrHolder target, View source) {
    this.target = target;

    // Throws IllegalStateException with the quoted field name when an id is missing or belongs to
    // a view of a different class.
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextContent = Utils.findRequiredViewAsType(source, R.id.text_content, "field 'mTextContent'", TextView.class);
    target.mPhotoEnvirmentCheckStatus = Utils.findRequiredViewAsType(source, R.id.photo_envirment_check_status, "field 'mPhotoEnvirmentCheckStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarmingStrHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so any later unbind hits the check above and throws.
    this.target = null;

    target.mTextTitle = null;
    target.mTextContent = null;
    target.mPhotoEnvirmentCheckStatus = null;
  }
}
