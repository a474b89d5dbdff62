package com.caltarel.start;


import com.caltarel.host.AppHost;
import com.caltarel.bean.result.login.UserLogin;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.mvp.Model;
import com.google.gson.Gson;
import com.google.gson.JsonObject;


import stub.backend.BackendServer;

/** A user of the backend replacement, logged in on this device the way the app's login saves it, and the orders they place. */
final class Customer {
    static final String PHONE = "13700137000";
    private final BackendServer backend;
    private String token = "";

    Customer(BackendServer backend) throws Exception {
        this.backend = backend;
        post("app/sys_verify_code_get", "{\"mobile_phone\":\"" + PHONE + "\",\"action\":4}");
        UserLogin login = new Gson().fromJson(post("app/user_account_verify_code_login",
                "{\"mobile_phone\":\"" + PHONE + "\",\"verify_code\":\"" + backend.verifyCode(PHONE) + "\"}"), UserLogin.class);
        Model.getInstance().saveLogin(PHONE, login);
        token = login.getToken();
    }

    /** An order of product 1001 for one applicant, placed and not yet paid. */
    UserOrder order() throws Exception {
        return new Gson().fromJson(post("app/user/order_add",
                "{\"visa_product_id\":1001,\"applicant\":[{\"applicant_name\":\"张三\"}]}"), UserOrder.class);
    }

    /** Sets what happens to the order outside the app (paid, a price difference the visa office adds). */
    void state(int userOrderId, String json) {
        stub.backend.OrderState.set(backend, token, userOrderId, json);
    }

    /** A request as the app sends it; returns the answer's body and fails on an error answer. */
    JsonObject post(String path, String json) throws Exception {
        return AppHost.post(backend, token, path, json);
    }
}
