/*
 * Connects the applicant row holder's six view fields to the views inside an inflated row, and
 * detaches them again on unbind. The constructor keeps the holder and looks up each view by id.
 * Each lookup fails if the view is missing or of the wrong class. unbind clears the stored holder
 * before nulling the fields, so a second call throws.
 */
package com.caltarel.ui.activity.order.orderdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ItemOrderDetailApplicantInfoAdapter$ItemOrderDetailApplicantInfoHolder_ViewBinding implements Unbinder {
  private ItemOrderDetailApplicantInfoAdapter.ItemOrderDetailApplicantInfoHolder target;

  @UiThread
  public ItemOrderDetailApplicantInfoAdapter$ItemOrderDetailApplicantInfoHolder_ViewBinding(ItemOrderDetailApplicantInfoAdapter.ItemOrderDetailApplicantInfoHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not the given
    // class; the quoted field name is used only in that error message.
    target.mApplicantInfoApplicantName = Utils.findRequiredViewAsType(source, R.id.applicant_info_applicantname, "field 'mApplicantInfoApplicantName'", TextView.class);
    target.mApplicantInfoApplicantStatus = Utils.findRequiredViewAsType(source, R.id.applicant_info_applicantstatus, "field 'mApplicantInfoApplicantStatus'", TextView.class);
    target.mApplicantInfoIdentity = Utils.findRequiredViewAsType(source, R.id.applicant_info_identity, "field 'mApplicantInfoIdentity'", TextView.class);
    target.mApplicantTipText = Utils.findRequiredViewAsType(source, R.id.applicant_tip_text, "field 'mApplicantTipText'", TextView.class);
    target.mRejectRefundIcon = Utils.findRequiredViewAsType(source, R.id.reject_refund_icon, "field 'mRejectRefundIcon'", ImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayoutCompat.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemOrderDetailApplicantInfoAdapter.ItemOrderDetailApplicantInfoHolder target = this.target;
    // Because target is nulled just below, a repeated unbind reaches this check and fails instead
    // of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantInfoApplicantName = null;
    target.mApplicantInfoApplicantStatus = null;
    target.mApplicantInfoIdentity = null;
    target.mApplicantTipText = null;
    target.mRejectRefundIcon = null;
    target.mContainer = null;
  }
}
