/*
 * Binds the mLookUpDetail field of a LookupDetailDialog to the ListView with id look_up_detail
 * found under a source view. unbind nulls that field again.
 */
package com.caltarel.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class LookupDetailDialog_ViewBinding implements Unbinder {
  private LookupDetailDialog target;

  @UiThread
  public LookupDetailDialog_ViewBinding(LookupDetailDialog target) {
    // With one argument, the target itself is the view tree searched for the list.
    this(target, target);
  }

  @UiThread
  public LookupDetailDialog_ViewBinding(LookupDetailDialog target, View source) {
    this.target = target;

    target.mLookUpDetail = Utils.findRequiredViewAsType(source, R.id.look_up_detail, "field 'mLookUpDetail'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookupDetailDialog target = this.target;
    // The first unbind nulls target, so any second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLookUpDetail = null;
  }
}
