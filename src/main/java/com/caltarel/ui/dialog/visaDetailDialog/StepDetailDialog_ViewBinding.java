/*
 * Assigns the title bar and step list fields of a StepDetailDialog from the inflated popup content
 * and nulls them on unbind.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.nestFullListView.NestFullListView;

public class StepDetailDialog_ViewBinding implements Unbinder {
  private StepDetailDialog target;

  @UiThread
  public StepDetailDialog_ViewBinding(StepDetailDialog target, View source) {
    this.target = target;

    target.mReferenceDetailDialogTitle = Utils.findRequiredViewAsType(source, R.id.reference_detail_dialog, "field 'mReferenceDetailDialogTitle'", TitleBarView.class);
    target.mProcessContainer = Utils.findRequiredViewAsType(source, R.id.process_container, "field 'mProcessContainer'", NestFullListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StepDetailDialog target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReferenceDetailDialogTitle = null;
    target.mProcessContainer = null;
  }
}
