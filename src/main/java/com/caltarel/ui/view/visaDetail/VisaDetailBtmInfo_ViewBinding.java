/*
 * Fills the four view fields of a VisaDetailBtmInfo from the source hierarchy and clears them
 * again on unbind. Each lookup is required, and all but one are typed. A missing id or a view of
 * the wrong type therefore fails in this constructor rather than later, when the views are used.
 */
package com.caltarel.ui.view.visaDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class VisaDetailBtmInfo_ViewBinding implements Unbinder {
  private VisaDetailBtmInfo target;

  @UiThread
  public VisaDetailBtmInfo_ViewBinding(VisaDetailBtmInfo target, View source) {
    this.target = target;

    // mDesBg is only shown or hidden, so it is kept as a plain View without a cast.
    target.mDesBg = Utils.findRequiredView(source, R.id.des_bg, "field 'mDesBg'");
    target.mIconContainer = Utils.findRequiredViewAsType(source, R.id.icon_container, "field 'mIconContainer'", LinearLayoutCompat.class);
    target.mWhiteKeepOut = Utils.findRequiredViewAsType(source, R.id.white_keep_out, "field 'mWhiteKeepOut'", ImageView.class);
    target.mHorizontalScrollview = Utils.findRequiredViewAsType(source, R.id.horizontal_scrollview, "field 'mHorizontalScrollview'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisaDetailBtmInfo target = this.target;
    // Each binding may be unbound once. target is set to null before the fields are cleared, so a
    // repeated call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesBg = null;
    target.mIconContainer = null;
    target.mWhiteKeepOut = null;
    target.mHorizontalScrollview = null;
  }
}
