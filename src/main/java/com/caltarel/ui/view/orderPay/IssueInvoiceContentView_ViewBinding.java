/*
 * Looks up the invoice section's child views inside source, stores each one into the matching
 * field of the IssueInvoiceContentView, and wires nine clickable children to that view's handler
 * methods. The constructor does all the binding in one pass. unbind reverses it by nulling every
 * target field and then detaching the nine listeners. The view fields held here keep the clickable
 * children so unbind can still reach them after the target's own fields are cleared. unbind may
 * run only once; a second call throws.
 */
package com.caltarel.ui.view.orderPay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class IssueInvoiceContentView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind; a null value marks the bindings as already cleared.
   */
  private IssueInvoiceContentView target;

  /**
   * Each of these nine fields keeps a view that received a click listener, so unbind can remove
   * that listener later; children bound without a handler get no such field.
   */
  private View viewInvoiceTypePerson;

  private View viewInvoiceTypeCompany;

  private View viewInvoiceTypeOther;

  private View viewIssueInvoice;

  private View viewTaxpayerIdentificationNumberText;

  private View viewInvoiceHeaderClearBtn;

  private View viewInvoiceTypeElectronics;

  private View viewInvoiceTypePaperQuality;

  private View viewInvoiceOutType;

  /**
   * Must run on the UI thread. findRequiredView throws when the id is missing from source, and the
   * description string names the field and method involved. castView throws when the view is not
   * of the stated class. So a layout change that drops or retypes one of these ids fails here
   * rather than later as a null field.
   */
  @UiThread
  public IssueInvoiceContentView_ViewBinding(final IssueInvoiceContentView target, View source) {
    this.target = target;

    View view;
    // The three invoice-type radio buttons share one handler, radioCheckedChange, which receives
    // the clicked view so it can tell them apart.
    view = Utils.findRequiredView(source, R.id.invoice_type_person, "field 'mInvoiceTypePerson' and method 'radioCheckedChange'");
    target.mInvoiceTypePerson = Utils.castView(view, R.id.invoice_type_person, "field 'mInvoiceTypePerson'", RadioButton.class);
    viewInvoiceTypePerson = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous click has
    // been handled, which guards the handler against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioCheckedChange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_type_company, "field 'mInvoiceTypeCompany' and method 'radioCheckedChange'");
    target.mInvoiceTypeCompany = Utils.castView(view, R.id.invoice_type_company, "field 'mInvoiceTypeCompany'", RadioButton.class);
    viewInvoiceTypeCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioCheckedChange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_type_other, "field 'mInvoiceTypeOther' and method 'radioCheckedChange'");
    target.mInvoiceTypeOther = Utils.castView(view, R.id.invoice_type_other, "field 'mInvoiceTypeOther'", RadioButton.class);
    viewInvoiceTypeOther = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.radioCheckedChange(v);
      }
    });
    // The views bound from here up to the next listener are looked up by type with no click
    // handler, so unbind only needs to null their fields.
    target.mInvoiceType = Utils.findRequiredViewAsType(source, R.id.invoice_type, "field 'mInvoiceType'", RelativeLayout.class);
    target.mInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.invoice_header, "field 'mInvoiceHeader'", AppCompatAutoCompleteTextView.class);
    target.mIssueInvoiceContent = Utils.findRequiredViewAsType(source, R.id.issue_invoice_content_info, "field 'mIssueInvoiceContent'", LinearLayout.class);
    target.mIssueInvoiceText = Utils.findRequiredViewAsType(source, R.id.issue_invoice_text, "field 'mIssueInvoiceText'", AppCompatTextView.class);
    target.mIsNeedInvoice = Utils.findRequiredViewAsType(source, R.id.is_need_invoice, "field 'mIsNeedInvoice'", AppCompatCheckBox.class);
    // The whole issue_invoice row takes the click, not the checkbox bound just above. It calls
    // isNeedIssueInvoice without passing the clicked view.
    view = Utils.findRequiredView(source, R.id.issue_invoice, "field 'mIssueInvoice' and method 'isNeedIssueInvoice'");
    target.mIssueInvoice = Utils.castView(view, R.id.issue_invoice, "field 'mIssueInvoice'", RelativeLayout.class);
    viewIssueInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.isNeedIssueInvoice();
      }
    });
    target.mTaxpayerIdentificationNumberEditText = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_edittext, "field 'mTaxpayerIdentificationNumberEditText'", EditText.class);
    target.mTaxpayerIdentificationNumberContainer = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_container, "field 'mTaxpayerIdentificationNumberContainer'", LinearLayout.class);
    // Clicks on the taxpayer number label go to taxpayerTextClick; the edit text and container
    // bound just above get no listener.
    view = Utils.findRequiredView(source, R.id.taxpayer_identification_number_text, "field 'mTaxpayerIdentificationNumberText' and method 'taxpayerTextClick'");
    target.mTaxpayerIdentificationNumberText = Utils.castView(view, R.id.taxpayer_identification_number_text, "field 'mTaxpayerIdentificationNumberText'", TextView.class);
    viewTaxpayerIdentificationNumberText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.taxpayerTextClick();
      }
    });
    // mBtmLine is bound as a plain View, so no cast or type check is made for it.
    target.mBtmLine = Utils.findRequiredView(source, R.id.btm_line, "field 'mBtmLine'");
    target.mBtmInvoiceTipText = Utils.findRequiredViewAsType(source, R.id.btm_invoice_tip_text, "field 'mBtmInvoiceTipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.invoice_header_clear_btn, "field 'mInvoiceHeaderClearBtn' and method 'clearInvoiceHeader'");
    target.mInvoiceHeaderClearBtn = Utils.castView(view, R.id.invoice_header_clear_btn, "field 'mInvoiceHeaderClearBtn'", Button.class);
    viewInvoiceHeaderClearBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearInvoiceHeader();
      }
    });
    // invoiceTypeElectronics, invoiceTypePaperQuality and the invoiceOutType layout all call
    // invoiceFormChange with the clicked view. That handler therefore receives either one of two
    // radio buttons or a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.invoice_type_electronics, "field 'invoiceTypeElectronics' and method 'invoiceFormChange'");
    target.invoiceTypeElectronics = Utils.castView(view, R.id.invoice_type_electronics, "field 'invoiceTypeElectronics'", RadioButton.class);
    viewInvoiceTypeElectronics = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.invoiceFormChange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_type_paper_quality, "field 'invoiceTypePaperQuality' and method 'invoiceFormChange'");
    target.invoiceTypePaperQuality = Utils.castView(view, R.id.invoice_type_paper_quality, "field 'invoiceTypePaperQuality'", RadioButton.class);
    viewInvoiceTypePaperQuality = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.invoiceFormChange(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.invoice_out_type, "field 'invoiceOutType' and method 'invoiceFormChange'");
    target.invoiceOutType = Utils.castView(view, R.id.invoice_out_type, "field 'invoiceOutType'", RelativeLayout.class);
    viewInvoiceOutType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.invoiceFormChange(v);
      }
    });
    // The e-mail views and electronicsLine finish the binding with no listeners; electronicsLine,
    // like mBtmLine, stays an untyped View.
    target.invoiceEmail = Utils.findRequiredViewAsType(source, R.id.invoice_email, "field 'invoiceEmail'", TextView.class);
    target.edEmail = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'edEmail'", EditText.class);
    target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
    target.electronicsLine = Utils.findRequiredView(source, R.id.electronics_line, "field 'electronicsLine'");
  }

  /**
   * The first call sets target to null, so a second call throws IllegalStateException. The local
   * copy lets the method go on clearing fields after this.target is nulled.
   */
  @Override
  @CallSuper
  public void unbind() {
    IssueInvoiceContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes the target drop its references to its child views; all twenty-two
    // fields filled in the constructor are cleared here.
    target.mInvoiceTypePerson = null;
    target.mInvoiceTypeCompany = null;
    target.mInvoiceTypeOther = null;
    target.mInvoiceType = null;
    target.mInvoiceHeader = null;
    target.mIssueInvoiceContent = null;
    target.mIssueInvoiceText = null;
    target.mIsNeedInvoice = null;
    target.mIssueInvoice = null;
    target.mTaxpayerIdentificationNumberEditText = null;
    target.mTaxpayerIdentificationNumberContainer = null;
    target.mTaxpayerIdentificationNumberText = null;
    target.mBtmLine = null;
    target.mBtmInvoiceTipText = null;
    target.mInvoiceHeaderClearBtn = null;
    target.invoiceTypeElectronics = null;
    target.invoiceTypePaperQuality = null;
    target.invoiceOutType = null;
    target.invoiceEmail = null;
    target.edEmail = null;
    target.llEmail = null;
    target.electronicsLine = null;

    // Removing each listener also releases the anonymous listener object, which holds the target
    // captured in the constructor, so the clickable views stop keeping the target alive.
    viewInvoiceTypePerson.setOnClickListener(null);
    viewInvoiceTypePerson = null;
    viewInvoiceTypeCompany.setOnClickListener(null);
    viewInvoiceTypeCompany = null;
    viewInvoiceTypeOther.setOnClickListener(null);
    viewInvoiceTypeOther = null;
    viewIssueInvoice.setOnClickListener(null);
    viewIssueInvoice = null;
    viewTaxpayerIdentificationNumberText.setOnClickListener(null);
    viewTaxpayerIdentificationNumberText = null;
    viewInvoiceHeaderClearBtn.setOnClickListener(null);
    viewInvoiceHeaderClearBtn = null;
    viewInvoiceTypeElectronics.setOnClickListener(null);
    viewInvoiceTypeElectronics = null;
    viewInvoiceTypePaperQuality.setOnClickListener(null);
    viewInvoiceTypePaperQuality = null;
    viewInvoiceOutType.setOnClickListener(null);
    viewInvoiceOutType = null;
  }
}
