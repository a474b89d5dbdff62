/*
 * Two Robolectric tests of InvoiceDialog, each opened by showDialog over a bare Activity with an
 * applicant name and an e-mail preset and a listener that collects every submitted OrderInvoice.
 * One test saves the untouched form and checks the invoice the listener receives. The other
 * switches to a company invoice and checks that each missing field, taken one at a time, shows its
 * toast and submits nothing.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.bean.result.user.OrderInvoice;
import com.caltarel.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Requesting an invoice after payment: a complete form reaches the listener, a gap shows its message. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceDialogTest {

    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in both
     * tests, which the final isEmpty check relies on.
     */
    private final List<OrderInvoice> submitted = new ArrayList<>();

    private InvoiceDialog showDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InvoiceDialog dialog = new InvoiceDialog(activity, "补开发票");
        // Every invoice the dialog submits is appended here, so the list's size counts
        // submissions.
        dialog.setOnSubmitListener(submitted::add);
        dialog.setFirstApplicantName("张三");
        dialog.setData(null, "zhang@example.com");
        dialog.show();
        AppHost.idle(100);
        return dialog;
    }

    @Test
    public void personalElectronicInvoiceIsSubmitted() {
        InvoiceDialog dialog = showDialog();
        // Nothing on the form is touched, so the invoice comes from the dialog's defaults plus the
        // name and e-mail preset in showDialog.
        dialog.findViewById(R.id.tv_save).performClick();
        AppHost.idle(100);

        assertEquals(1, submitted.size());
        OrderInvoice invoice = submitted.get(0);
        // With no type radio clicked the type is 1, the personal case by this test's name.
        assertEquals(1, invoice.getInvoiceType());
        assertEquals("张三", invoice.getInvoiceHeader());
        assertEquals(1, invoice.getInvoiceForm()); // 1: electronic, as the detail reads it
        assertEquals("zhang@example.com", invoice.getEmail());
    }

    @Test
    public void companyWithoutTaxpayerNumberOrEmailIsRefused() {
        InvoiceDialog dialog = showDialog();
        dialog.findViewById(R.id.rb_company).performClick();
        ((EditText) dialog.findViewById(R.id.invoice_header_view)).setText("某某公司");
        dialog.findViewById(R.id.tv_save).performClick();
        AppHost.idle(100);
        // The e-mail is still filled at this point, so this toast can only come from the empty
        // taxpayer number.
        assertEquals("请填写纳税人识别号", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.taxpayer_identification_number_edittext)).setText("91310000");
        ((EditText) dialog.findViewById(R.id.ed_email)).setText("");
        // Now the taxpayer number is filled and the e-mail is emptied, so the newest toast must
        // name the e-mail instead.
        dialog.findViewById(R.id.tv_save).performClick();
        AppHost.idle(100);
        assertEquals("请填写接收电子发票的邮箱", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the listener.
        assertTrue(submitted.isEmpty());
    }
}
