/*
 * Connects ItemUploadDataHolder's four display views and attaches both a tap and a long-press
 * handler to the row background. Taps go through a debouncing listener. The long press passes on
 * the holder's boolean result, which tells Android whether the press was consumed. unbind nulls
 * the fields and removes both listeners, once.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.dialog.circleprogress.DonutProgress;

public class ItemUploadDataHolder_ViewBinding implements Unbinder {
  private ItemUploadDataHolder target;

  /**
   * The row background has no field on the holder, so this reference is how unbind reaches it.
   */
  private View uploadItemView;

  @UiThread
  public ItemUploadDataHolder_ViewBinding(final ItemUploadDataHolder target, View source) {
    this.target = target;

    View view;
    target.mDataUploadProgress = Utils.findRequiredViewAsType(source, R.id.data_upload_detail_progress, "field 'mDataUploadProgress'", DonutProgress.class);
    target.mApplicantName = Utils.findRequiredViewAsType(source, R.id.applicant_name, "field 'mApplicantName'", TextView.class);
    target.mOrderApplicantId = Utils.findRequiredViewAsType(source, R.id.order_applicant_id, "field 'mOrderApplicantId'", TextView.class);
    target.mApplicantStatus = Utils.findRequiredViewAsType(source, R.id.applicant_status, "field 'mApplicantStatus'", TextView.class);
    // One lookup serves both handlers, as the description string names both methods.
    view = Utils.findRequiredView(source, R.id.item_upload_data_bg, "method 'uploadDataItemClick' and method 'longItemUploadDataClick'");
    uploadItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadDataItemClick();
      }
    });
    // Not debounced; the returned value decides whether the long press counts as handled.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.longItemUploadDataClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemUploadDataHolder target = this.target;
    // A second unbind fails rather than touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataUploadProgress = null;
    target.mApplicantName = null;
    target.mOrderApplicantId = null;
    target.mApplicantStatus = null;

    uploadItemView.setOnClickListener(null);
    uploadItemView.setOnLongClickListener(null);
    uploadItemView = null;
  }
}
