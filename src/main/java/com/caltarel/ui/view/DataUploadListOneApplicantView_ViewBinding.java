/*
 * Binds DataUploadListOneApplicantView's annotated fields to views found in source. Clicks on the
 * look-detail text and on the optional-section heading are routed to the view's two click methods
 * through debouncing listeners. The binder keeps those two clickable views so unbind can detach
 * their listeners. unbind clears its target first and then nulls every field, so a second call
 * throws IllegalStateException.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.dialog.circleprogress.DonutProgress;

public class DataUploadListOneApplicantView_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null target marks the bindings as already cleared.
   */
  private DataUploadListOneApplicantView target;

  private View lookDetailView;
  private View lookOptionalView;

  @UiThread
  public DataUploadListOneApplicantView_ViewBinding(DataUploadListOneApplicantView target,
                                                    View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing from source. The typed variants also
    // throw if the view has another class, and the quoted text names the field in that error.
    target.mDataUploadDetailProgress = Utils.findRequiredViewAsType(source, R.id.data_upload_detail_progress, "field 'mDataUploadDetailProgress'", DonutProgress.class);
    view = Utils.findRequiredView(source, R.id.look_detail, "field 'mLookDetail' and method 'looDetailClickListener'");
    target.mLookDetail = Utils.castView(view, R.id.look_detail, "field 'mLookDetail'", TextView.class);
    lookDetailView = view;
    // The target's click method takes no argument, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.looDetailClickListener();
      }
    });
    target.tvApplicantName = Utils.findRequiredViewAsType(source, R.id.tv_applicant_name, "field 'tvApplicantName'", TextView.class);
    target.mDataTypeDetailRequire = Utils.findRequiredViewAsType(source, R.id.data_type_detail_require, "field 'mDataTypeDetailRequire'", FrameLayout.class);
    // The optional heading is both a bound field and a click source, so it uses findRequiredView
    // plus castView instead of the single typed lookup.
    view = Utils.findRequiredView(source, R.id.data_type_detail_choosable_text, "field 'mDataTypeDetailOptionalText' and method 'lookOptionalClickListener'");
    target.mDataTypeDetailOptionalText = Utils.castView(view, R.id.data_type_detail_choosable_text, "field 'mDataTypeDetailOptionalText'", TextView.class);
    lookOptionalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookOptionalClickListener();
      }
    });
    target.mDataTypeDetailOptional = Utils.findRequiredViewAsType(source, R.id.data_type_detail_choosable, "field 'mDataTypeDetailOptional'", FrameLayout.class);
    target.mIdentityTv = Utils.findRequiredViewAsType(source, R.id.identity_tv, "field 'mIdentityTv'", TextView.class);
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mRequireDataTv = Utils.findRequiredViewAsType(source, R.id.require_data_tv, "field 'mRequireDataTv'", TextView.class);
    target.tvPostTip = Utils.findRequiredViewAsType(source, R.id.tv_post_tip, "field 'tvPostTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataUploadListOneApplicantView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDataUploadDetailProgress = null;
    target.mLookDetail = null;
    target.tvApplicantName = null;
    target.mDataTypeDetailRequire = null;
    target.mDataTypeDetailOptionalText = null;
    target.mDataTypeDetailOptional = null;
    target.mIdentityTv = null;
    target.mLine = null;
    target.mRequireDataTv = null;
    target.tvPostTip = null;

    // The anonymous listeners capture the target, so removing them stops the views from keeping it
    // reachable.
    lookDetailView.setOnClickListener(null);
    lookDetailView = null;
    lookOptionalView.setOnClickListener(null);
    lookOptionalView = null;
  }
}
