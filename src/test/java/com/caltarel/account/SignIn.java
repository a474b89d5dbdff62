package com.caltarel.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.account.VerificationCodeActivity;
import com.caltarel.ui.widget.VerifyNewCodeView;
import com.caltarel.utils.SPUtil;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stub.backend.BackendServer;

/** Test start: the app pointed at the backend replacement, and a user logged in by SMS code on the app's own screen. */
final class SignIn {
    private SignIn() {
    }

    static BackendServer backend() {
        BackendServer backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        return backend;
    }

    /** What the launcher's "同意" (privacy policy) does at first start; then runs the services the app started, as the device would (StartIntentService loads the region list). */
    static void policyAgreed() throws Exception {
        SPUtil.getInstance().putBooleanByResId(R.string.sp_policy_show, false);
        BaseApplication.getInstance().onPolicyAgreed();
        AppHost.runStartedServices();
    }

    /** The main screen on its Mine tab ("我的" tapped), once the tab shows the logged-in user. */
    static Activity mine() {
        Activity caller = caller();
        MainActivity.Companion.start(caller, null);
        Activity main = AppHost.tap(AppHost.follow(caller), "我的");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains(DataManager.INSTANCE.getNickname()), 5000));
        return main;
    }

    /** Taps a view of the given screen by its id and follows the screen it opens. */
    static Activity open(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return AppHost.follow(screen);
    }

    /** A plain screen of the host that the app's screens are started from. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Fills the code screen's phone as the screen groups it ("138 0013 8000") and taps 获取验证码. */
    static void sendCode(Activity act, String phone) {
        ((EditText) act.findViewById(R.id.et_phone)).setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
        AppHost.idle(100); // the screen redraws what the typing showed
        AppHost.tap(act, "获取验证码");
    }

    /** What another device or an earlier step sends the server directly, e.g. an SMS code request. */
    static String post(BackendServer backend, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    static void asUser(BackendServer backend, String phone) {
        Activity caller = caller();
        VerificationCodeActivity.Companion.start(caller, "", "", "");
        Activity act = AppHost.follow(caller);
        sendCode(act, phone);
        assertTrue(AppHost.waitFor(() -> backend.verifyCode(phone) != null, 5000));
        ((VerifyNewCodeView) act.findViewById(R.id.verify_code_view)).setText(backend.verifyCode(phone));
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        AppHost.idle(600);
    }
}
