package com.caltarel.express;


import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.result.login.UserLogin;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.service.StartIntentService;
import com.caltarel.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.backend.BackendServer;
import stub.backend.OrderState;

/**
 * What the express tests start from: the backend replacement on this machine with the app's host
 * setting pointed at it, a user signed in (saved the way the app's own login saves it) and an order of theirs.
 */
final class ExpressFixture {
    static final String PHONE = "13700137000";
    final BackendServer backend = BackendServer.start(0);
    private String token = "";

    ExpressFixture() throws Exception {
        // the user agreed to the policy at the start, and the device runs the start service the app asks for then (it loads the region data)
        BaseApplication.getInstance().onPolicyAgreed();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start != null) Robolectric.buildIntentService(StartIntentService.class, start).create().handleIntent();
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        post("app/sys_verify_code_get", "{\"mobile_phone\":\"" + PHONE + "\",\"action\":4}");
        JsonObject login = post("app/user_account_verify_code_login",
                "{\"mobile_phone\":\"" + PHONE + "\",\"verify_code\":\"" + backend.verifyCode(PHONE) + "\"}");
        UserLogin userLogin = new Gson().fromJson(login, UserLogin.class);
        Model.getInstance().saveLogin(PHONE, userLogin);
        token = userLogin.getToken();
    }

    /** An order of product 1001 (with insurance and mailing) for one applicant, as the server answers it. */
    UserOrder order() throws Exception {
        return order(1001);
    }

    /** An order of the given product for one applicant (2001 needs an interview). */
    UserOrder order(int product) throws Exception {
        return new Gson().fromJson(post("app/user/order_add",
                "{\"visa_product_id\":" + product + ",\"applicant\":[{\"applicant_name\":\"张三\"}]}"), UserOrder.class);
    }

    /** The order as the server stores it. */
    JsonObject stored(int userOrderId) throws Exception {
        return post("app/user/order_query", "{\"user_order_id\":" + userOrderId + "}");
    }

    /** Sets what happened to the order outside the tested screens (earlier steps, time passing) in the server's stored order. */
    void state(int userOrderId, String json) {
        OrderState.set(backend, token, userOrderId, json);
    }

    /** A request as the app sends it; returns the answer's body and fails on an error answer. */
    JsonObject post(String path, String json) throws Exception {
        return AppHost.post(backend, token, path, json);
    }

    /** A plain screen to start the tested screen from, as the screens that open it do. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Taps the view with this id in the topmost window that has one (a dialog above the screen first). */
    static void click(int id) {
        List<View> windows = AppHost.windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            if (v != null && v.isShown()) {
                v.performClick();
                AppHost.idle(300);
                return;
            }
        }
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
    }

    static boolean shows(String text) {
        return AppHost.waitFor(() -> AppHost.texts().contains(text), 8000);
    }

    static boolean showsPart(String text) {
        return AppHost.waitFor(() -> AppHost.texts().stream().anyMatch(t -> t.contains(text)), 8000);
    }

    void stop() {
        backend.stop();
    }
}
