package com.caltarel.payment;

import android.app.Activity;
import android.view.View;

import com.caltarel.R;
import com.caltarel.bean.result.login.UserLogin;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;


import stub.backend.BackendServer;
import stub.backend.OrderState;

/**
 * What the payment tests start from: the backend replacement with the app's host setting pointed at
 * it, a user signed in (saved the way the app's own login saves it) and an order of theirs.
 */
final class PaymentFixture {
    static final String PHONE = "13700137011";
    final BackendServer backend = BackendServer.start(0);
    private String token = "";

    PaymentFixture() throws Exception {
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        post("app/sys_verify_code_get", "{\"mobile_phone\":\"" + PHONE + "\",\"action\":4}");
        JsonObject login = post("app/user_account_verify_code_login",
                "{\"mobile_phone\":\"" + PHONE + "\",\"verify_code\":\"" + backend.verifyCode(PHONE) + "\"}");
        UserLogin userLogin = new Gson().fromJson(login, UserLogin.class);
        Model.getInstance().saveLogin(PHONE, userLogin);
        token = userLogin.getToken();
    }

    UserOrder order() throws Exception {
        return order(1001);
    }

    UserOrder order(int visaProductId) throws Exception {
        return new Gson().fromJson(post("app/user/order_add",
                "{\"visa_product_id\":" + visaProductId + ",\"applicant\":[{\"applicant_name\":\"张三\"}]}"), UserOrder.class);
    }

    /** A contact address with an e-mail, the user's first (default) one; its id. */
    int address() throws Exception {
        return post("app/user/user_address_add", "{\"addressee\":\"张三\",\"mobile_phone\":\"" + PHONE
                + "\",\"email\":\"zs@example.com\",\"detail_address\":\"北京市朝阳区建国路1号\"}").get("id").getAsInt();
    }

    /** The order submitted for payment (awaiting payment), as the confirm screen submits it. */
    UserOrder submitted() throws Exception {
        UserOrder o = order();
        post("app/user/order_submit", "{\"user_order_id\":" + o.getUserOrderId() + ",\"user_address_id\":" + address() + "}");
        return query(o.getUserOrderId());
    }

    /** What the fill-in wizard leaves behind (materials uploaded, photo taken, forms signed): the order ready to submit. */
    void ready(int userOrderId) throws Exception {
        JsonObject stored = stored(userOrderId);
        for (com.google.gson.JsonElement e : stored.getAsJsonArray("applicant")) {
            JsonObject a = e.getAsJsonObject();
            for (com.google.gson.JsonElement m : a.getAsJsonObject("material").getAsJsonArray("material_required"))
                m.getAsJsonObject().add("upload", JsonParser.parseString("[{\"special_code\":1}]"));
            a.getAsJsonObject("id_photo").addProperty("dest_photo", "photo");
            a.getAsJsonObject("id_photo").addProperty("id_photo_status", 2);
            a.getAsJsonObject("application").addProperty("application_status", 2);
        }
        state(userOrderId, "{\"applicant\":" + stored.get("applicant") + "}");
    }

    /** Sets what happens to the order outside the app (paid, lapsed, the visa office's progress). */
    void state(int userOrderId, String json) {
        OrderState.set(backend, token, userOrderId, json);
    }

    UserOrder query(int userOrderId) throws Exception {
        return new Gson().fromJson(post("app/user/order_query", "{\"user_order_id\":" + userOrderId + "}"), UserOrder.class);
    }

    JsonObject stored(int userOrderId) throws Exception {
        return post("app/user/order_query", "{\"user_order_id\":" + userOrderId + "}");
    }

    static boolean shows(int id) {
        for (View root : AppHost.windows()) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) return true;
        }
        return false;
    }

    /** The topmost view on screen with this id. */
    static View view(int id) {
        java.util.List<View> roots = AppHost.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
    }

    /** The answer's ret for a request sent as the app sends it. */
    int ret(String path, String json) throws Exception {
        return answer(path, json).get("ret").getAsInt();
    }

    JsonObject post(String path, String json) throws Exception {
        return AppHost.post(backend, token, path, json);
    }

    private JsonObject answer(String path, String json) throws Exception {
        return AppHost.request(backend, token, path, json);
    }

    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static boolean showsPart(String text) {
        return expect(() -> AppHost.texts().stream().anyMatch(t -> t.contains(text)), "\"" + text + "\" on screen");
    }

    /** The app says this, in a toast or a toast-like view on screen. */
    static void toast(String text) {
        expect(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) || AppHost.texts().contains(text), "the toast \"" + text + "\"");
    }

    /** Waits for the condition; if it never holds, fails saying what was on screen and the last toast. */
    static boolean expect(java.util.function.BooleanSupplier condition, String what) {
        if (AppHost.waitFor(condition, 8000)) return true;
        throw new AssertionError("expected " + what + "; on screen: " + AppHost.texts()
                + "; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    void stop() {
        backend.stop();
    }
}
