/*
 * Wires ModifyItemApplicantInfoView's annotated fields and click handlers when ButterKnife.bind is
 * called on it. The constructor finds each required child view by id, casts it to the field's type
 * and attaches debounced click listeners to the delete button and the identity container. unbind
 * reverses this and can run only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ModifyItemApplicantInfoView_ViewBinding implements Unbinder {
  private ModifyItemApplicantInfoView target;

  private View deleteView;

  private View identityView;

  @UiThread
  public ModifyItemApplicantInfoView_ViewBinding(final ModifyItemApplicantInfoView target,
      View source) {
    this.target = target;

    View view;
    target.ivNewApplicant = Utils.findRequiredViewAsType(source, R.id.iv_new_applicant, "field 'ivNewApplicant'", ImageView.class);
    // The description names both the field and the method, so the exception for a missing view
    // says which member needed it.
    view = Utils.findRequiredView(source, R.id.item_applicant_info_delete, "field 'mItemApplicantInfoDelete' and method 'delete'");
    target.mItemApplicantInfoDelete = Utils.castView(view, R.id.item_applicant_info_delete, "field 'mItemApplicantInfoDelete'", ImageView.class);
    deleteView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so a fast
    // double tap does not call delete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    target.tvApplicantName = Utils.findRequiredViewAsType(source, R.id.tv_applicant_name, "field 'tvApplicantName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_identity, "field 'flIdentity' and method 'alertUserIdentityDialog'");
    target.flIdentity = Utils.castView(view, R.id.fl_identity, "field 'flIdentity'", FrameLayout.class);
    identityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.alertUserIdentityDialog();
      }
    });
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    target.tvUnIdentity = Utils.findRequiredViewAsType(source, R.id.tv_un_identity, "field 'tvUnIdentity'", TextView.class);
    // lineView is looked up without a cast because its field is a plain View.
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyItemApplicantInfoView target = this.target;
    // A second unbind throws IllegalStateException because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivNewApplicant = null;
    target.mItemApplicantInfoDelete = null;
    target.tvApplicantName = null;
    target.flIdentity = null;
    target.tvIdentity = null;
    target.tvUnIdentity = null;
    target.lineView = null;

    // The saved views have their listeners removed so they no longer refer to the row.
    deleteView.setOnClickListener(null);
    deleteView = null;
    identityView.setOnClickListener(null);
    identityView = null;
  }
}
