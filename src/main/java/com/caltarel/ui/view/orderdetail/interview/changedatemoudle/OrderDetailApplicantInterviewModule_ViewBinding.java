/*
 * Fills the four view fields of an OrderDetailApplicantInterviewModule by id and sends clicks on
 * the change-date button to changeInterviewDateBtnClick. unbind clears these fields and removes
 * that click listener. An instance can be unbound only once.
 */
package com.caltarel.ui.view.orderdetail.interview.changedatemoudle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class OrderDetailApplicantInterviewModule_ViewBinding implements Unbinder {
  private OrderDetailApplicantInterviewModule target;

  private View changeDateBtnView;

  @UiThread
  public OrderDetailApplicantInterviewModule_ViewBinding(final OrderDetailApplicantInterviewModule target, View source) {
    this.target = target;

    View view;
    target.mApplicantInterviewDateAndPlaceList = Utils.findRequiredViewAsType(source, R.id.applicant_interview_date_and_place_list, "field 'mApplicantInterviewDateAndPlaceList'", RecyclerView.class);
    target.mEmbassyAddressView = Utils.findRequiredViewAsType(source, R.id.embassy_address_view, "field 'mEmbassyAddressView'", EmbassyAddressView.class);
    // The button is found as a plain View first, so that the same reference can be cast into the
    // field and also kept for removing its listener later.
    view = Utils.findRequiredView(source, R.id.change_interview_date_btn, "field 'mChangeInterviewDateBtn' and method 'changeInterviewDateBtnClick'");
    target.mChangeInterviewDateBtn = Utils.castView(view, R.id.change_interview_date_btn, "field 'mChangeInterviewDateBtn'", TextView.class);
    // This reference is kept only so that unbind can clear the button's click listener.
    changeDateBtnView = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so one burst of taps
    // calls changeInterviewDateBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeInterviewDateBtnClick();
      }
    });
    // The divider field is a plain View, so no type check or cast is needed.
    target.mAddressTopLine = Utils.findRequiredView(source, R.id.address_top_line, "field 'mAddressTopLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailApplicantInterviewModule target = this.target;
    // Because target is cleared below, a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantInterviewDateAndPlaceList = null;
    target.mEmbassyAddressView = null;
    target.mChangeInterviewDateBtn = null;
    target.mAddressTopLine = null;

    // Removing the listener stops the button from calling back into a module whose fields are now
    // null.
    changeDateBtnView.setOnClickListener(null);
    changeDateBtnView = null;
  }
}
