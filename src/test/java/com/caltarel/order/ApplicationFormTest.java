package com.caltarel.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.caltarel.R;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.ui.activity.application.HandSignActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


/**
 * Step 2 of the wizard opens an applicant's online form; the form page (outside, not run here) calls the
 * app's bridge handlers as it would: its signature request opens the signing screen, the drawn signature is
 * uploaded and the application submitted, and the list then shows the form as done.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationFormTest {
    private OrderFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new OrderFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private static PdvBridgeWebView webView(View v) {
        if (v instanceof PdvBridgeWebView && v.isShown()) return (PdvBridgeWebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                PdvBridgeWebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** A call of the page's script into the app, through the bridge's JavaScript interface. */
    private static void pageCalls(PdvBridgeWebView form, String handler, String data) throws Exception {
        Object nativeSide = Shadows.shadowOf(form).getJavascriptInterface("__nativeBridge");
        java.lang.reflect.Method send = nativeSide.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(nativeSide, handler, data, "js_1");
        AppHost.idle(100);
    }

    @Test
    public void signsAndSubmitsTheApplicantsForm() throws Exception {
        UserOrder order = fixture.order();
        Activity wizard = AppHost.tap(OrderFixture.detail(order), "去填写");
        assertTrue(OrderFixture.shows("张三"));
        AppHost.tap(wizard, "张三");
        PdvBridgeWebView[] form = new PdvBridgeWebView[1];
        assertTrue(AppHost.waitFor(() -> (form[0] = webView(wizard.getWindow().getDecorView())) != null, 8000));
        // the applicant's form page, on the service's web host
        assertTrue(Shadows.shadowOf(form[0]).getLastLoadedUrl(), Shadows.shadowOf(form[0]).getLastLoadedUrl().startsWith("https://m.service.example/application_form?"));

        // the page asks for the order's credentials, then for the applicant's signature
        pageCalls(form[0], "getAuth", "");
        assertTrue(Shadows.shadowOf(form[0]).getLastEvaluatedJavascript().contains("user_order_id"));
        pageCalls(form[0], "userSignature", "");
        Activity sign = AppHost.follow(wizard);
        assertTrue(sign instanceof HandSignActivity);
        // a stroke drawn on the pad, then saved: uploaded, and the application submitted with it
        View pad = sign.findViewById(R.id.signature_pad);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        for (int i = 1; i <= 10; i++) pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 170, 100, 0));
        AppHost.tap(sign, "保存");
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("保存成功"), 8000));
        AppHost.idle(1100);
        OrderFixture.returnResult(sign, wizard);
        AppHost.idle(600);

        assertTrue(Shadows.shadowOf(form[0]).getLastEvaluatedJavascript().contains("submitForm"));
        // the page submits the form it was told to, then tells the app and goes back to the list
        pageCalls(form[0], "submitAction", "2");
        pageCalls(form[0], "popBack", "");
        assertTrue(OrderFixture.shows("修改申请表"));
        JsonObject applicant = fixture.post("app/user/order_query", "{\"user_order_id\":" + order.getUserOrderId() + "}").getAsJsonArray("applicant").get(0).getAsJsonObject();
        assertEquals(2, applicant.getAsJsonObject("application").get("application_status").getAsInt());
    }
}
