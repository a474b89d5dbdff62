package com.caltarel.qa;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.account.VerificationCodeActivity;
import com.caltarel.ui.widget.VerifyNewCodeView;
import com.caltarel.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stub.backend.BackendServer;

/** Test start for the archives and Q&A screens: the app pointed at the backend replacement, a user logged in on the app's own code screen. */
final class QaFixture {
    private QaFixture() {
    }

    static BackendServer backend() {
        BackendServer backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        return backend;
    }

    /** A plain screen of the host that the app's screens are started from. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static void asUser(BackendServer backend, String phone) {
        Activity caller = caller();
        VerificationCodeActivity.Companion.start(caller, "", "", "");
        Activity act = AppHost.follow(caller);
        ((EditText) act.findViewById(R.id.et_phone)).setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7));
        act.findViewById(R.id.send_msg).performClick();
        assertTrue(AppHost.waitFor(() -> backend.verifyCode(phone) != null, 5000));
        ((VerifyNewCodeView) act.findViewById(R.id.verify_code_view)).setText(backend.verifyCode(phone));
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        AppHost.idle(600);
    }

    /** The app's main screen, on its "我的" (Mine) tab as the user opens it. */
    static ActivityController<MainActivity> mine() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.tap(main.get(), "我的");
        assertTrue(AppHost.waitFor(() -> shows("资料管理"), 5000));
        return main;
    }

    /** The view with this id in the topmost window that shows one. */
    @SuppressWarnings("unchecked")
    static <T extends View> T view(int id) {
        List<View> roots = AppHost.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return (T) v;
        }
        throw new AssertionError("no view " + id + " on screen: " + AppHost.texts());
    }

    /** The first hot question of the backend's catalogue (id, text), read as the app's Q&A page reads it. */
    static JsonObject firstQuestion(BackendServer backend) throws Exception {
        return post(backend, "app/qa_hot_question_brief_query", "{\"page\":1}")
                .getAsJsonArray("qa").get(0).getAsJsonObject().getAsJsonObject("qa_question");
    }

    /** What an earlier step or another device sends the server directly, as the logged-in user; returns the answer's body. */
    static JsonObject post(BackendServer backend, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(path.startsWith("oss/") ? "PUT" : "POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", SPUtil.getInstance().getStringByResId(R.string.sp_token, ""));
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return answer.isEmpty() ? null : JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("body");
    }

    static boolean shows(String text) {
        return AppHost.texts().contains(text);
    }

    /** Whether this screen itself (not a screen under or over it) shows the text. */
    static boolean shows(Activity screen, String text) {
        View v = screen.getWindow().getDecorView();
        return v.isShown() && shown(v, text);
    }

    private static boolean shown(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shown(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
