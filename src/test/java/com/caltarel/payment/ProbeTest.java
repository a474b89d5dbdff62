package com.caltarel.payment;

import android.app.Activity;

import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.order.*;
import com.caltarel.ui.activity.document.elecvisa.*;
import com.caltarel.ui.activity.sharesignout.*;
import com.caltarel.ui.activity.cancelvisa.*;
import com.caltarel.ui.activity.submitrefusalvisaproof.*;
import com.caltarel.ui.activity.order.orderdetail.OrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    interface Open { void open(Activity caller, UserOrder o) throws Exception; }

    private void probe(String name, int applicantStatus, Open open) throws Exception {
        PaymentFixture f = new PaymentFixture();
        try {
            UserOrder o = f.submitted();
            JsonObject stored = f.stored(o.getUserOrderId());
            stored.getAsJsonArray("applicant").get(0).getAsJsonObject().addProperty("applicant_status", applicantStatus);
            f.state(o.getUserOrderId(), "{\"order_status\":8,\"pay_info\":{\"pay_status\":1},\"applicant\":" + stored.get("applicant") + "}");
            o = f.query(o.getUserOrderId());
            Activity caller = PaymentFixture.caller();
            open.open(caller, o);
            AppHost.follow(caller);
            AppHost.waitFor(() -> false, 3000);
            System.out.println("PROBE " + name + " OK: " + AppHost.texts());
        } catch (Throwable t) {
            Throwable c = t; while (c.getCause() != null) c = c.getCause();
            System.out.println("PROBE " + name + " FAIL: " + t + " ROOT " + c);
            for (StackTraceElement e : c.getStackTrace()) if (e.getClassName().startsWith("com.caltarel")) { System.out.println("PROBE   at " + e); }
        } finally {
            f.stop();
        }
    }

    @Test public void detail5() throws Exception { probe("Detail5", 5, (c, o) -> OrderDetailActivity.start(c, o.getUserOrderId())); }
    @Test public void share() throws Exception { probe("Share", 5, (c, o) -> ShareSignOutAct.Companion.start(c, o, 0)); }
    @Test public void elecVisa() throws Exception { probe("ElecVisa", 5, (c, o) -> ElecVisaPdfAct.start(c, o.getUserOrderId(), "张三", "日本", "")); }
    @Test public void cancelVisa() throws Exception { probe("VisaCancel", 5, (c, o) -> VisaCancellationAct.start("", c, o)); }
    @Test public void refusal() throws Exception { probe("Refusal", 6, (c, o) -> SubmitRefusalVisaProofAct.start(c, o)); }
    @Test public void changeNoPass() throws Exception { probe("ChangeNoPass", 3, (c, o) -> ChangeNoPassDataApplicantListAct.start(c, o)); }
}
