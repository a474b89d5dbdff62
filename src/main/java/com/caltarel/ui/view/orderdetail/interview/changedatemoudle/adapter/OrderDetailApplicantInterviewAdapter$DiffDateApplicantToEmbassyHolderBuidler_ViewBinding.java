/*
 * Fills the view fields of a DiffDateApplicantToEmbassyHolderBuidler from an already inflated row
 * and later empties them. The constructor performs every lookup at once and keeps the holder so
 * that unbind can null the same six fields, and unbind works once per binding.
 */
package com.caltarel.ui.view.orderdetail.interview.changedatemoudle.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltarel.R;

public class OrderDetailApplicantInterviewAdapter$DiffDateApplicantToEmbassyHolderBuidler_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is the signal used to reject a second unbind.
   */
  private OrderDetailApplicantInterviewAdapter.DiffDateApplicantToEmbassyHolderBuidler target;

  @UiThread
  public OrderDetailApplicantInterviewAdapter$DiffDateApplicantToEmbassyHolderBuidler_ViewBinding(OrderDetailApplicantInterviewAdapter.DiffDateApplicantToEmbassyHolderBuidler target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing from source or the view has another type,
    // with the quoted field name in the error, so a layout change breaks at bind time instead of
    // later.
    target.mIconCalendar = Utils.findRequiredViewAsType(source, R.id.icon_calendar, "field 'mIconCalendar'", ImageView.class);
    target.mApplicantNameListTextview = Utils.findRequiredViewAsType(source, R.id.applicant_name_list_textview, "field 'mApplicantNameListTextview'", TextView.class);
    target.mApplicantInterviewDateTextview = Utils.findRequiredViewAsType(source, R.id.applicant_interview_date_textview, "field 'mApplicantInterviewDateTextview'", TextView.class);
    target.mEntryIc = Utils.findRequiredViewAsType(source, R.id.entry_ic, "field 'mEntryIc'", ImageView.class);
    target.mTopLine = Utils.findRequiredView(source, R.id.top_line, "field 'mTopLine'");
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailApplicantInterviewAdapter.DiffDateApplicantToEmbassyHolderBuidler target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the stored holder before its fields means any later unbind call fails at the check
    // above instead of touching the holder again.
    this.target = null;

    target.mIconCalendar = null;
    target.mApplicantNameListTextview = null;
    target.mApplicantInterviewDateTextview = null;
    target.mEntryIc = null;
    target.mTopLine = null;
    target.mContainer = null;
  }
}
