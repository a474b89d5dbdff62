package com.caltarel.payment;

import android.app.Activity;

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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stub.backend.BackendServer;

/**
 * What the payment part's jobs start from: the backend replacement with the app's host setting pointed at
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
        return new Gson().fromJson(post("app/user/order_add",
                "{\"visa_product_id\":1001,\"applicant\":[{\"applicant_name\":\"张三\"}]}"), UserOrder.class);
    }

    /** The answer's ret for a request sent as the app sends it. */
    int ret(String path, String json) throws Exception {
        return answer(path, json).get("ret").getAsInt();
    }

    JsonObject post(String path, String json) throws Exception {
        JsonObject answer = answer(path, json);
        if (answer.get("ret").getAsInt() != 0) throw new AssertionError(path + ": " + answer);
        return answer.get("body").isJsonObject() ? answer.getAsJsonObject("body") : new JsonObject();
    }

    private JsonObject answer(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static boolean showsPart(String text) {
        return AppHost.waitFor(() -> AppHost.texts().stream().anyMatch(t -> t.contains(text)), 8000);
    }

    void stop() {
        backend.stop();
    }
}
