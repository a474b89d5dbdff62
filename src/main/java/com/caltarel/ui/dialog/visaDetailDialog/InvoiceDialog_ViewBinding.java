/*
 * Connects an InvoiceDialog to the widgets of an inflated view tree, and sends clicks on three
 * views (cancel, save and the taxpayer icon) to the dialog's single onClick method. The
 * constructor finds each id in source, casts the view to the expected widget type and stores it on
 * a field of target. It also keeps the three clickable views in its own fields so that unbind can
 * remove their listeners later. unbind reverses both steps, and it may run once only, because a
 * second call throws.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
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

public class InvoiceDialog_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared first thing in unbind; a null value is how unbind detects
     * that bindings were already cleared.
     */
    private InvoiceDialog target;
    /**
     * Held only so unbind can detach the cancel listener; the dialog's own tvCancel field is
     * cleared separately.
     */
    private View cancelClickView;
    private View saveClickView;

    /**
     * A missing id, or a view of the wrong type, makes the Utils lookup throw an exception whose
     * message names the field or method from the description string; binding stops there, so later
     * fields stay unset.
     */
    @UiThread
    public InvoiceDialog_ViewBinding(InvoiceDialog target, View source) {
        this.target = target;
        // The view is fetched once with a plain lookup and then cast, because the same instance
        // serves both as the tvCancel field and as the view that gets the click listener.
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
        target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelClickView = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
        // itself on a later main-thread pass, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All three listeners call the same target.onClick with the clicked view, so
                // onClick has to tell cancel, save and the taxpayer icon apart by that view.
                target.onClick(p0);
            }
        });

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
        target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
        saveClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.llOutInvoiceOrigin = Utils.findRequiredViewAsType(source, R.id.ll_out_invoice_origin, "field 'llOutInvoiceOrigin'", LinearLayout.class);
        target.llOutInvoiceAfter = Utils.findRequiredViewAsType(source, R.id.ll_out_invoice_after, "field 'llOutInvoiceAfter'", LinearLayout.class);
        target.switchCameras = Utils.findRequiredViewAsType(source, R.id.switch_out_invoice, "field 'switchCameras'", SwitchCompat.class);
        target.llOutInvoice = Utils.findRequiredViewAsType(source, R.id.ll_out_invoice, "field 'llOutInvoice'", LinearLayout.class);
        target.llInvoiceType = Utils.findRequiredViewAsType(source, R.id.ll_invoice_type, "field 'llInvoiceType'", LinearLayout.class);
        target.rbPersonal = Utils.findRequiredViewAsType(source, R.id.rb_personal, "field 'rbPersonal'", RadioButton.class);
        target.rbCompany = Utils.findRequiredViewAsType(source, R.id.rb_company, "field 'rbCompany'", RadioButton.class);
        target.rgPersonalCompany = Utils.findRequiredViewAsType(source, R.id.rg_personal_company, "field 'rgPersonalCompany'", RadioGroup.class);
        // Divider views are bound as plain View with no cast, since only View methods are needed
        // on them.
        target.viewInvoiceTypeLine = Utils.findRequiredView(source, R.id.view_invoice_type_line, "field 'viewInvoiceTypeLine'");
        target.llInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.ll_invoice_header, "field 'llInvoiceHeader'", LinearLayout.class);
        target.tvInvoiceHeader = Utils.findRequiredViewAsType(source, R.id.tv_invoice_header, "field 'tvInvoiceHeader'", TextView.class);
        target.invoiceHeaderView = Utils.findRequiredViewAsType(source, R.id.invoice_header_view, "field 'invoiceHeaderView'", AppCompatAutoCompleteTextView.class);
        target.viewInvoiceHeaderLine = Utils.findRequiredView(source, R.id.view_invoice_header_line, "field 'viewInvoiceHeaderLine'");
        target.llEmail = Utils.findRequiredViewAsType(source, R.id.ll_email, "field 'llEmail'", LinearLayout.class);
        target.invoiceEmail = Utils.findRequiredViewAsType(source, R.id.invoice_email, "field 'invoiceEmail'", TextView.class);
        target.edEmail = Utils.findRequiredViewAsType(source, R.id.ed_email, "field 'edEmail'", EditText.class);
        target.viewEmailLine = Utils.findRequiredView(source, R.id.view_email_line, "field 'viewEmailLine'");
        target.taxpayerIdentificationNumberText = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_text, "field 'taxpayerIdentificationNumberText'", TextView.class);
        target.taxpayerIdentificationNumberEdittext = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_edittext, "field 'taxpayerIdentificationNumberEdittext'", EditText.class);
        target.taxpayerIdentificationNumberContainer = Utils.findRequiredViewAsType(source, R.id.taxpayer_identification_number_container, "field 'taxpayerIdentificationNumberContainer'", LinearLayout.class);
        target.viewTaxpayer = Utils.findRequiredView(source, R.id.view_taxpayer, "field 'viewTaxpayer'");
        target.tvInvoiceTip = Utils.findRequiredViewAsType(source, R.id.tv_invoice_tip, "field 'tvInvoiceTip'", TextView.class);
        // The taxpayer icon gets a listener but no field on the dialog, so taxpayerClickView is
        // the only reference the binder keeps to it.
        view = Utils.findRequiredView(source, R.id.iv_taxpayer, "method 'onClick'");
        taxpayerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }
    /**
     * Declared after the constructor but used the same way as the other click-view fields: the
     * constructor sets it and unbind clears it.
     */
    private View taxpayerClickView;

    @Override
    @CallSuper
    public void unbind() {
        InvoiceDialog target = this.target;
        // Guards against a second unbind, which would otherwise call setOnClickListener on the
        // already-nulled click views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before releasing the views makes any later unbind fail fast.
        this.target = null;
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

        // The anonymous listeners capture the dialog, so they are removed before the references
        // are dropped; after that, the views no longer reach the dialog through them.
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        saveClickView.setOnClickListener(null);
        saveClickView = null;
        taxpayerClickView.setOnClickListener(null);
        taxpayerClickView = null;
    }
}
