/*
 * Looks up the description text and status icon of an ItemAssessmentDetailView by id and assigns
 * them to its fields. unbind() nulls both fields and can succeed only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemAssessmentDetailView_ViewBinding implements Unbinder {
  private ItemAssessmentDetailView target;

  @UiThread
  public ItemAssessmentDetailView_ViewBinding(ItemAssessmentDetailView target, View source) {
    this.target = target;

    // Both lookups are required, so the layout must declare these ids with these types.
    target.mItemAssessmentDetailDes = Utils.findRequiredViewAsType(source, R.id.item_assessment_detail_des, "field 'mItemAssessmentDetailDes'", TextView.class);
    target.mItemAssessmentDetailStatus = Utils.findRequiredViewAsType(source, R.id.item_assessment_detail_status, "field 'mItemAssessmentDetailStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemAssessmentDetailView target = this.target;
    // A second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemAssessmentDetailDes = null;
    target.mItemAssessmentDetailStatus = null;
  }
}
