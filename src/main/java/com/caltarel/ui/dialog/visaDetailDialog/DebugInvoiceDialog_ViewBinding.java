/*
 * ButterKnife binding for DebugInvoiceDialog, an invoice form. The constructor looks up the form's
 * layouts, inputs, radio buttons and divider views by id and assigns each one to a package-visible
 * field on the dialog. Three views forward taps to target.onClick: cancel, save and the taxpayer
 * icon. The binding keeps its own references to those three so that unbind can detach their
 * listeners after nulling every field on the dialog. unbind may run only once.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class DebugInvoiceDialog_ViewBinding implements Unbinder {
    private DebugInvoiceDialog target;

    /**
     * The three clickable views, held here because the listeners must be removed from these exact
     * views during unbind.
     */
    private View viewCancel;
    private View viewSave;
    private View viewTaxpayerIcon;

    @UiThread
    public DebugInvoiceDialog_ViewBinding(final DebugInvoiceDialog target, View source) {
        this.target = target;

        // One local variable is reused for each clickable lookup; its value is copied into the
        // matching view field before it is reassigned.
        View view;
        // The description text goes into the exception message when the id is missing, naming both
        // the field and the click method that depend on it.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        this.viewCancel = view;
        // Each clickable view gets its own debounced listener, and every listener calls the same
        // target.onClick, which must tell views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Plain views are looked up with their expected class; a view of another class in the
        // layout throws IllegalStateException here instead of failing later.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        this.viewSave = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.llOutInvoiceOrigin = Utils.findRequiredViewAsType(source, R.id.ll_out_invoice_origin, "field 'llOutInvoiceOrigin'", LinearLayout.class);
        target.llOutInvoiceAfter = Utils.findRequiredViewAsType(source, R.id.ll_out_invoice_after, "field 'llOutInvoiceAfter'", LinearLayout.class);
        target.switchCameras = Utils.findRequiredViewAsType(source, R.id.switch_cameras, "field 'switchCameras'", SwitchCompat.class);
        target.llOutInvoice = Utils.findRequiredViewAsType(source, R.id.ll_out_invoice, "field 'llOutInvoice'", LinearLayout.class);
        target.llInvoiceType = Utils.findRequiredViewAsType(source, R.id.ll_invoice_type, "field 'llInvoiceType'", LinearLayout.class);
        target.rbPersonal = Utils.findRequiredViewAsType(source, R.id.rb_personal, "field 'rbPersonal'", RadioButton.class);
        target.rbCompany = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rbCompany'", RadioButton.class);
        target.rgPersonalCompany = Utils.findRequiredViewAsType(source, R.id.rg_personal_company, "field 'rgPersonalCompany'", RadioGroup.class);
        // The divider views are fetched as plain View, so no cast is checked for them.
        target.viewInvoiceTypeLine = Utils.findRequiredView(source, R.id.view_invoice_type_line, "field 'viewInvoiceTypeLine'");
        target.llInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.ll_invoice_header, "field 'llInvoiceHeader'", LinearLayout.class);
        target.tvInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.tv_invoice_header, "field 'tvInvoiceHeader'", TextView.class);
        target.invoiceHeaderView = Utils.findRequiredViewAsType(source, R.id.invoice_header_view, "field 'invoiceHeaderView'", EditText.class);
        target.viewInvoiceHeaderLine = Utils.findRequiredView(source, R.id.view_invoice_header_line, "field 'viewInvoiceHeaderLine'");
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
        // invoiceEmail is bound as a TextView and edEmail as an EditText, so the layout must use
        // those classes or a subclass.
        target.invoiceEmail = Utils.findRequiredViewAsType(source, R.id.invoice_email, "field 'invoiceEmail'", TextView.class);
        target.edEmail = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'edEmail'", EditText.class);
        target.viewEmailLine = Utils.findRequiredView(source, R.id.view_email_line, "field 'viewEmailLine'");
        target.taxpayerIdentificationNumberText = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_text, "field 'taxpayerIdentificationNumberText'", TextView.class);
        target.taxpayerIdentificationNumberEdittext = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_edittext, "field 'taxpayerIdentificationNumberEdittext'", EditText.class);
        target.taxpayerIdentificationNumberContainer = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_container, "field 'taxpayerIdentificationNumberContainer'", LinearLayout.class);
        target.viewTaxpayer = Utils.findRequiredView(source, R.id.view_taxpayer, "field 'viewTaxpayer'");
        target.tvInvoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_invoice_tip, "field 'tvInvoiceTip'", TextView.class);
        // The taxpayer icon has no field on the dialog, only a click route, so this binding holds
        // the only reference to it.
        view = Utils.findRequiredView(source, R.id.iv_taxpayer, "method 'onClick'");
        this.viewTaxpayerIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DebugInvoiceDialog target = this.target;
        // Called a second time, unbind finds target null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the dialog release the layout's views; the fields must match
        // those assigned in the constructor.
        target.tvCancel = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.llOutInvoiceOrigin = null;
        target.llOutInvoiceAfter = null;
        target.switchCameras = null;
        target.llOutInvoice = null;
        target.llInvoiceType = null;
        target.rbPersonal = null;
        target.rbCompany = null;
        target.rgPersonalCompany = null;
        target.viewInvoiceTypeLine = null;
        target.llInvoiceHeader = null;
        target.tvInvoiceHeader = null;
        target.invoiceHeaderView = null;
        target.viewInvoiceHeaderLine = null;
        target.llEmail = null;
        target.invoiceEmail = null;
        target.edEmail = null;
        target.viewEmailLine = null;
        target.taxpayerIdentificationNumberText = null;
        target.taxpayerIdentificationNumberEdittext = null;
        target.taxpayerIdentificationNumberContainer = null;
        target.viewTaxpayer = null;
        target.tvInvoiceTip = null;

        // Listeners are removed after the fields are nulled, using the references kept at bind
        // time, so the views stop holding the dialog.
        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewTaxpayerIcon.setOnClickListener(null);
        viewTaxpayerIcon = null;
    }
}
