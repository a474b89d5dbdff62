/*
 * Connects OrderDetailElecVisaModuleView's fields to views in its layout and routes taps on the
 * send button to the view's @OnClick method. The constructor looks up four views, one of them the
 * button, which also gets a click listener. unbind clears the fields and removes that listener,
 * and a second unbind throws.
 */
package com.caltarel.ui.view.orderdetail.elecvisamoudle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;
import com.caltarel.ui.view.LineTitle;

public class OrderDetailElecVisaModuleView_ViewBinding implements Unbinder {
  private OrderDetailElecVisaModuleView target;

  /**
   * Kept only so that unbind can remove the click listener it attached.
   */
  private View sendBtnView;

  @UiThread
  public OrderDetailElecVisaModuleView_ViewBinding(OrderDetailElecVisaModuleView target,
      View source) {
    this.target = target;

    target.mApplicantElecVisaContainer = Utils.findRequiredViewAsType(source, R.id.applicant_elec_visa_container, "field 'mApplicantElecVisaContainer'", RecyclerView.class);
    // The error text names both the field and the click method, since the button serves both.
    View sendBtn = Utils.findRequiredView(source, R.id.send_elec_visa_to_email_btn, "field 'mSendElecVisaToEmailBtn' and method 'setSendElecVisaToEmailBtnListener'");
    target.mSendElecVisaToEmailBtn = Utils.castView(sendBtn, R.id.send_elec_visa_to_email_btn, "field 'mSendElecVisaToEmailBtn'", TextView.class);
    sendBtnView = sendBtn;
    // DebouncingOnClickListener drops clicks that follow one another too closely, which keeps a
    // rapid double tap from opening the dialog twice.
    sendBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setSendElecVisaToEmailBtnListener();
      }
    });
    target.mElecModuleTitle = Utils.findRequiredViewAsType(source, R.id.elec_module_title, "field 'mElecModuleTitle'", LineTitle.class);
    target.mElecModuleContent = Utils.findRequiredViewAsType(source, R.id.elec_module_content, "field 'mElecModuleContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailElecVisaModuleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApplicantElecVisaContainer = null;
    target.mSendElecVisaToEmailBtn = null;
    target.mElecModuleTitle = null;
    target.mElecModuleContent = null;

    // Removing the listener releases the anonymous class that holds the target view.
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}
