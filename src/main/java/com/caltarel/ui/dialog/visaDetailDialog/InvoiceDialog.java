/*
 * Collects an invoice request: header type (personal, or company with a taxpayer number), header
 * text, and form (electronic to an email when the switch is on, otherwise paper). The constructor
 * sets the listeners before the first setChecked calls so those calls run the refresh methods that
 * set the initial visibility. setData and setFirstApplicantName prefill the fields, and submit
 * validates the input, builds a new OrderInvoice, hands it to the listener and closes. onClick
 * routes cancel, save and the taxpayer tip by view id.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.bean.result.user.OrderInvoice;

/**
 * 补开发票: asks for an invoice's header (personal or company with its taxpayer number) and its form
 * (electronic to an email, or paper), and hands the filled OrderInvoice to the submit listener.
 */
public class InvoiceDialog extends Dialog {

    public interface OnSubmitListener {
        void onSubmit(OrderInvoice orderInvoice);
    }

    TextView tvCancel;
    TextView tvTitle;
    TextView tvSave;
    LinearLayout llOutInvoiceOrigin;
    LinearLayout llOutInvoiceAfter;
    /**
     * Checked means an electronic invoice: the email row shows and submit sends form 1 with the
     * email.
     */
    SwitchCompat switchCameras;
    LinearLayout llOutInvoice;
    LinearLayout llInvoiceType;
    RadioButton rbPersonal;
    RadioButton rbCompany;
    RadioGroup rgPersonalCompany;
    View viewInvoiceTypeLine;
    LinearLayout llInvoiceHeader;
    TextView tvInvoiceHeader;
    AppCompatAutoCompleteTextView invoiceHeaderView;
    View viewInvoiceHeaderLine;
    LinearLayout llEmail;
    TextView invoiceEmail;
    EditText edEmail;
    View viewEmailLine;
    TextView taxpayerIdentificationNumberText;
    EditText taxpayerIdentificationNumberEdittext;
    LinearLayout taxpayerIdentificationNumberContainer;
    View viewTaxpayer;
    TextView tvInvoiceTip;

    private OnSubmitListener onSubmitListener;
    /**
     * Header text used for personal invoices; null until setFirstApplicantName, so choosing
     * personal before then leaves the header empty.
     */
    private String firstApplicantName;

    public InvoiceDialog(Activity activity, String title) {
        super(activity);
        setContentView(R.layout.dialog_invoice);
        ButterKnife.bind(this);
        tvTitle.setText(title);
        // Registered before the setChecked calls below so those calls already go through the
        // refresh methods.
        rgPersonalCompany.setOnCheckedChangeListener((group, checkedId) -> refreshHeaderType());
        switchCameras.setOnCheckedChangeListener((buttonView, isChecked) -> refreshInvoiceForm());
        // Personal and electronic are the starting choices.
        rbPersonal.setChecked(true);
        switchCameras.setChecked(true);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.onSubmitListener = listener;
    }

    public void setTvInvoiceTip(String tip) {
        tvInvoiceTip.setText(tip);
    }

    public void setFirstApplicantName(String name) {
        this.firstApplicantName = name;
        // Prefills only for a personal header that is still empty, so a loaded or typed header is
        // kept.
        if (rbPersonal.isChecked() && TextUtils.isEmpty(invoiceHeaderView.getText())) {
            invoiceHeaderView.setText(name);
        }
    }

    /**
     * Fills the form from the order's invoice (type 2 is a company); without one, the email given.
     */
    public void setData(OrderInvoice orderInvoice, String email) {
        if (orderInvoice != null && !TextUtils.isEmpty(orderInvoice.getInvoiceHeader())) {
            (orderInvoice.getInvoiceType() == 2 ? rbCompany : rbPersonal).setChecked(true);
            invoiceHeaderView.setText(orderInvoice.getInvoiceHeader());
            taxpayerIdentificationNumberEdittext.setText(orderInvoice.getTaxerIdNum());
            // Form 1 turns the switch on for electronic, any other value means paper; an empty
            // stored email falls back to the one passed in.
            switchCameras.setChecked(orderInvoice.getInvoiceForm() == 1);
            edEmail.setText(TextUtils.isEmpty(orderInvoice.getEmail()) ? email : orderInvoice.getEmail());
        } else {
            // Without an invoice, or with an empty header, only the email is filled and the other
            // fields keep their defaults.
            edEmail.setText(email);
        }
    }

    private void refreshHeaderType() {
        boolean company = rbCompany.isChecked();
        taxpayerIdentificationNumberContainer.setVisibility(company ? View.VISIBLE : View.GONE);
        viewTaxpayer.setVisibility(company ? View.VISIBLE : View.GONE);
        // Any change of type replaces the header: company clears it, personal puts back
        // firstApplicantName, and text typed before is lost.
        invoiceHeaderView.setText(company ? "" : firstApplicantName);
    }

    private void refreshInvoiceForm() {
        boolean electronic = switchCameras.isChecked();
        llEmail.setVisibility(electronic ? View.VISIBLE : View.GONE);
        viewEmailLine.setVisibility(electronic ? View.VISIBLE : View.GONE);
    }

    /**
     * Dispatches by view id; ids not listed here do nothing.
     */
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_save:
                submit();
                break;
            case R.id.iv_taxpayer:
                ToastUtils.showShort(R.string.invoice_taxpayer_tip);
                break;
        }
    }

    private void submit() {
        // Values are trimmed, so text of only spaces counts as empty.
        String header = invoiceHeaderView.getText().toString().trim();
        String taxNumber = taxpayerIdentificationNumberEdittext.getText().toString().trim();
        String email = edEmail.getText().toString().trim();
        boolean company = rbCompany.isChecked();
        boolean electronic = switchCameras.isChecked();
        // Checked in order (header, taxpayer number only for company, email only for electronic);
        // the first gap shows a toast and the dialog stays open.
        if (TextUtils.isEmpty(header)) {
            ToastUtils.showShort(R.string.invoice_header_empty);
            return;
        }
        if (company && TextUtils.isEmpty(taxNumber)) {
            ToastUtils.showShort(R.string.invoice_taxpayer_empty);
            return;
        }
        if (electronic && TextUtils.isEmpty(email)) {
            ToastUtils.showShort(R.string.invoice_email_empty);
            return;
        }
        OrderInvoice orderInvoice = new OrderInvoice();
        // Type 2 is company and 1 personal; the taxpayer number and email are sent blank when they
        // do not apply, even if something was typed before switching.
        orderInvoice.setInvoiceType(company ? 2 : 1);
        orderInvoice.setInvoiceHeader(header);
        orderInvoice.setTaxerIdNum(company ? taxNumber : "");
        orderInvoice.setInvoiceForm(electronic ? 1 : 0);
        orderInvoice.setEmail(electronic ? email : "");
        if (onSubmitListener != null) {
            onSubmitListener.onSubmit(orderInvoice);
        }
        // Closes after the listener runs, and also when no listener is set.
        dismiss();
    }
}
