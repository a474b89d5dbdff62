/*
 * Wires a DialogExpressInfoHolder to its inflated layout. The constructor finds each required view
 * under the given source view, casts it to the field's type and stores it on the holder. It also
 * attaches debounced click listeners that forward taps on the company-selection area, the submit
 * button and the scan icon to the matching holder methods. Those three clickable views are also
 * kept in this object's own fields, so that unbind can later detach their listeners. unbind works
 * once: it nulls every bound field on the holder and removes every listener, and a second call
 * throws.
 */
package com.caltarel.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltarel.R;

public class DialogExpressInfoHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled in here; unbind sets this to null, which is how a repeated
     * unbind is detected.
     */
    private DialogExpressInfoHolder target;

    /**
     * Kept only so unbind can remove the click listener set on this view; the next two fields
     * serve the same purpose for their views.
     */
    private View viewSelectExpressArea;

    private View viewSubmit;

    private View viewExpressScanIv;

    @UiThread
    public DialogExpressInfoHolder_ViewBinding(final DialogExpressInfoHolder target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredViewAsType throws when the id is absent from source or the view has
        // another type, and the quoted text names the field in that error.
        target.mExpressText = Utils.findRequiredViewAsType(source, R.id.express_text, "field 'mExpressText'", TextView.class);
        target.mCompanyDes = Utils.findRequiredViewAsType(source, R.id.company_des, "field 'mCompanyDes'", TextView.class);
        target.mTelNum = Utils.findRequiredViewAsType(source, R.id.tel_num, "field 'mTelNum'", TextView.class);
        target.mCompanyAddressDes = Utils.findRequiredViewAsType(source, R.id.company_address_des, "field 'mCompanyAddressDes'", TextView.class);
        target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.info_container, "field 'mInfoContainer'", RelativeLayout.class);
        target.mExpressCompanyName = Utils.findRequiredViewAsType(source, R.id.express_company_name, "field 'mExpressCompanyName'", TextView.class);
        // Found once as a plain View so the same reference serves both the typed field and the
        // listener; the description names both the field and the method for the error message.
        view = Utils.findRequiredView(source, R.id.select_express_area, "field 'mSelectExpressArea' and method 'selectExpressCompany'");
        target.mSelectExpressArea = Utils.castView(view, R.id.select_express_area, "field 'mSelectExpressArea'", LinearLayoutCompat.class);
        viewSelectExpressArea = view;
        // The debouncing listener drops a click that arrives while an earlier one is still being
        // dispatched, so a quick double tap calls selectExpressCompany only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectExpressCompany();
            }
        });
        // mLine is stored as a plain View, so no cast or type check is made for it.
        target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
        target.mOtherExpress = Utils.findRequiredViewAsType(source, R.id.other_express, "field 'mOtherExpress'", EditText.class);
        target.mSelectExpressCompany = Utils.findRequiredViewAsType(source, R.id.select_express_company, "field 'mSelectExpressCompany'", RelativeLayout.class);
        target.mExpressNumEdit = Utils.findRequiredViewAsType(source, R.id.express_num_edit, "field 'mExpressNumEdit'", EditText.class);
        // Same pattern as the selection area: one lookup gives the Button field and the view that
        // gets the submit listener.
        view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'submitExpressInfo'");
        target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", Button.class);
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submitExpressInfo();
            }
        });
        // The scan icon follows the same pattern and forwards taps to expressScanIv.
        view = Utils.findRequiredView(source, R.id.express_scan_iv, "field 'mExpressScanIv' and method 'expressScanIv'");
        target.mExpressScanIv = Utils.castView(view, R.id.express_scan_iv, "field 'mExpressScanIv'", ImageView.class);
        viewExpressScanIv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.expressScanIv();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before this.target is cleared, so the holder's fields can still be
        // reset below.
        DialogExpressInfoHolder target = this.target;
        // A second call lands here because the first call already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mExpressText = null;
        target.mCompanyDes = null;
        target.mTelNum = null;
        target.mCompanyAddressDes = null;
        target.mInfoContainer = null;
        target.mExpressCompanyName = null;
        target.mSelectExpressArea = null;
        target.mLine = null;
        target.mOtherExpress = null;
        target.mSelectExpressCompany = null;
        target.mExpressNumEdit = null;
        target.mSubmit = null;
        target.mExpressScanIv = null;

        // Each listener is removed before the reference is dropped, so the views stop holding the
        // anonymous listeners, which capture the holder.
        viewSelectExpressArea.setOnClickListener(null);
        viewSelectExpressArea = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewExpressScanIv.setOnClickListener(null);
        viewExpressScanIv = null;
    }
}
