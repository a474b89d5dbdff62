/*
 * Binder for ManagerInfoView. It looks up each required child by id, stores it in the target's
 * field after a type check, and attaches debounced click listeners to the four step containers.
 * Those listeners forward to the matching click methods, which apply the enabled checks. The
 * containers are also kept in private fields so unbind can detach their listeners after it nulls
 * the target's fields. unbind may run only once.
 */
package com.caltarel.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class ManagerInfoView_ViewBinding implements Unbinder {
  private ManagerInfoView target;

  private View dataUploadView;

  private View applicantFormView;

  private View orderPayView;

  private View selectInterviewDateView;

  @UiThread
  public ManagerInfoView_ViewBinding(ManagerInfoView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a RadioButton; the
    // quoted text names the field in the message.
    target.mIconDataUpload = Utils.findRequiredViewAsType(source, R.id.icon_data_upload, "field 'mIconDataUpload'", RadioButton.class);
    target.mDetailDataUpload = Utils.findRequiredViewAsType(source, R.id.detail_data_upload, "field 'mDetailDataUpload'", RadioButton.class);
    target.mIconFillInApplication = Utils.findRequiredViewAsType(source, R.id.icon_fill_in_application, "field 'mIconFillInApplication'", RadioButton.class);
    target.mDetailFillInApplication = Utils.findRequiredViewAsType(source, R.id.detail_fill_in_application, "field 'mDetailFillInApplication'", RadioButton.class);
    target.mIconOrderPay = Utils.findRequiredViewAsType(source, R.id.icon_order_pay, "field 'mIconOrderPay'", RadioButton.class);
    target.mDetailOrderPay = Utils.findRequiredViewAsType(source, R.id.detail_order_pay, "field 'mDetailOrderPay'", RadioButton.class);
    // The inline assignment to view keeps the raw container, so the listener and the private field
    // below use the same instance that was stored in the target.
    target.mDataUpload = Utils.castView(view = Utils.findRequiredView(source, R.id.data_upload, "field 'mDataUpload' and method 'dataUploadClick'"), R.id.data_upload, "field 'mDataUpload'", LinearLayout.class);
    dataUploadView = view;
    // A debounced click that follows another before the next main-loop pass is dropped. Taps that
    // get through still pass the enabled check in dataUploadClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.dataUploadClick();
      }
    });
    // Stored as a plain View with no cast, since the target field's type is View.
    target.mDataUploadLine = Utils.findRequiredView(source, R.id.data_upload_line, "field 'mDataUploadLine'");
    target.mApplicantForm = Utils.castView(view = Utils.findRequiredView(source, R.id.applicant_form, "field 'mApplicantForm' and method 'applicantFormClick'"), R.id.applicant_form, "field 'mApplicantForm'", LinearLayout.class);
    applicantFormView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.applicantFormClick();
      }
    });
    // Like the data upload line, a plain View; setApplicantFormVisibility hides it together with
    // the form step.
    target.mApplicantFormLine = Utils.findRequiredView(source, R.id.applicant_form_line, "field 'mApplicantFormLine'");
    // Order pay's container gets a listener even while its buttons are disabled; orderPayClick is
    // what discards those taps.
    target.mOrderPay = Utils.castView(view = Utils.findRequiredView(source, R.id.order_pay, "field 'mOrderPay' and method 'orderPayClick'"), R.id.order_pay, "field 'mOrderPay'", LinearLayout.class);
    orderPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.orderPayClick();
      }
    });
    // These two buttons carry step 3's enabled and checked state, which selectInterviewDateClick
    // and setCurrentSelect read and write.
    target.mIconSelectInterviewDate = Utils.findRequiredViewAsType(source, R.id.icon_select_interview_date, "field 'mIconSelectInterviewDate'", RadioButton.class);
    target.mDetailSelectInterviewDate = Utils.findRequiredViewAsType(source, R.id.detail_select_interview_date, "field 'mDetailSelectInterviewDate'", RadioButton.class);
    target.mSelectInterviewDate = Utils.castView(view = Utils.findRequiredView(source, R.id.select_interview_date, "field 'mSelectInterviewDate' and method 'selectInterviewDateClick'"), R.id.select_interview_date, "field 'mSelectInterviewDate'", LinearLayout.class);
    selectInterviewDateView = view;
    // Forwards to selectInterviewDateClick, which drops the tap while steps 1 or 2 are selected,
    // because setCurrentSelect disables this step then.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.selectInterviewDateClick();
      }
    });
    // Cast to ImageView to match the target field; setInterviewDateVisibility hides it together
    // with its step.
    target.mSelectInterviewDateLine = Utils.findRequiredViewAsType(source, R.id.select_interview_date_line, "field 'mSelectInterviewDateLine'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerInfoView target = this.target;
    // A repeated unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, calling any target method that uses these fields throws a NullPointerException,
    // so unbind must follow the view's last use.
    target.mIconDataUpload = null;
    target.mDetailDataUpload = null;
    target.mIconFillInApplication = null;
    target.mDetailFillInApplication = null;
    target.mIconOrderPay = null;
    target.mDetailOrderPay = null;
    target.mDataUpload = null;
    target.mDataUploadLine = null;
    target.mApplicantForm = null;
    target.mApplicantFormLine = null;
    target.mOrderPay = null;
    target.mIconSelectInterviewDate = null;
    target.mDetailSelectInterviewDate = null;
    target.mSelectInterviewDate = null;
    target.mSelectInterviewDateLine = null;

    // Detaching the listeners stops containers that are still attached from calling click methods
    // on the cleared target.
    dataUploadView.setOnClickListener(null);
    dataUploadView = null;
    applicantFormView.setOnClickListener(null);
    applicantFormView = null;
    orderPayView.setOnClickListener(null);
    orderPayView = null;
    selectInterviewDateView.setOnClickListener(null);
    selectInterviewDateView = null;
  }
}
