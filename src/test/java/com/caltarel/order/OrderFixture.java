package com.caltarel.order;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.caltarel.R;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.login.UserLogin;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.caltarel.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import me.lorsavia.base.CalendarDay;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import stub.backend.BackendServer;
import stub.backend.OrderState;

/**
 * What the order tests start from: the backend replacement on this machine with the app's host
 * setting pointed at it, a user signed in (saved the way the app's own login saves it) and an unpaid
 * order of theirs for one applicant.
 */
public final class OrderFixture {
    static final String PHONE = "13600136000";
    public final BackendServer backend = BackendServer.start(0);
    private String token = "";

    public OrderFixture() throws Exception {
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        post("app/sys_verify_code_get", "{\"mobile_phone\":\"" + PHONE + "\",\"action\":4}");
        JsonObject login = post("app/user_account_verify_code_login",
                "{\"mobile_phone\":\"" + PHONE + "\",\"verify_code\":\"" + backend.verifyCode(PHONE) + "\"}");
        UserLogin userLogin = new Gson().fromJson(login, UserLogin.class);
        Model.getInstance().saveLogin(PHONE, userLogin);
        token = userLogin.getToken();
    }

    /** An unpaid order of product 1001 (or the given one) for one applicant kept in the user's archives, as the server answers it. */
    public UserOrder order() throws Exception {
        return order(1001);
    }

    UserOrder order(int visaProductId) throws Exception {
        int archivesId = post("app/user/archives_add", "{\"applicant_name\":\"张三\"}").get("id").getAsInt();
        return new Gson().fromJson(post("app/user/order_add", "{\"visa_product_id\":" + visaProductId + ",\"applicant\":[{\"applicant_name\":\"张三\",\"identity_id\":0,\"archives_id\":"
                + archivesId + "}]}"), UserOrder.class);
    }

    UserOrder query(int userOrderId) throws Exception {
        return new Gson().fromJson(post("app/user/order_query", "{\"user_order_id\":" + userOrderId + "}"), UserOrder.class);
    }

    public VisaProduct product(int visaProductId) throws Exception {
        return new Gson().fromJson(post("app/visa_product_query", "{\"visa_product_id\":" + visaProductId + "}"), VisaProduct.class);
    }

    /** A request as the app sends it; returns the answer's body and fails on an error answer. */
    JsonObject post(String path, String json) throws Exception {
        return AppHost.post(backend, token, path, json);
    }

    /** Sets what happened to the order outside the tested screens (earlier steps) in the server's stored order. */
    void state(int userOrderId, String json) {
        OrderState.set(backend, token, userOrderId, json);
    }

    /** An archive's detail screen, opened as the archive list opens it. */
    Activity archiveDetail(String archive) throws Exception {
        Activity caller = caller();
        DMApplicantArchivesDetailAct.Companion.start(caller, new Gson().fromJson(post("app/user/archives_query", archive), DMArchives.class));
        return AppHost.follow(caller);
    }

    /** A plain screen to start the tested screen from, as the screens that open it do. */
    public static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The unpaid order's screen, opened as the Orders tab opens it, once its applicants' steps show. */
    public static Activity detail(UserOrder order) {
        Activity caller = caller();
        BeforeOrderDetailActivity.start(caller, order.getUserOrderId(), 0);
        Activity detail = AppHost.follow(caller);
        assertTrue(shows("去上传"));
        return detail;
    }

    /** Opens the order's fill-in wizard on its checklist through its applicant's 去上传 on the unpaid order's screen. */
    public Activity checklist(UserOrder order) {
        return AppHost.tap(detail(order), "去上传");
    }

    /** Taps the icon whose label (content description) says these words, then follows any screen it opens. */
    public static Activity tapIcon(Activity current, String words) {
        pressIcon(words);
        return AppHost.follow(current);
    }

    /** Presses that icon without following the screen it opens. */
    public static void pressIcon(String words) {
        shown(v -> words.equals(String.valueOf(v.getContentDescription()))).performClick();
    }

    /** Types into the field on screen whose hint says this. */
    public static void type(String hint, String text) {
        ((EditText) shown(v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())))).setText(text);
    }

    /** The first view a user sees that matches (visible, with a size, in shown parents), top window first; waits up to 5 s for it. */
    private static View shown(Predicate<View> which) {
        View[] found = {null};
        AppHost.waitFor(() -> {
            List<View> roots = AppHost.windows();
            for (int i = roots.size() - 1; i >= 0 && found[0] == null; i--) found[0] = shown(roots.get(i), which);
            return found[0] != null;
        }, 5000);
        if (found[0] == null) throw new AssertionError("nothing on screen matches; on screen: " + AppHost.texts());
        return found[0];
    }

    private static View shown(View v, Predicate<View> which) {
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) return null;
        if (which.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), which);
                if (f != null) return f;
            }
        return null;
    }

    /** On the product detail's order panel: a new applicant added by name and chosen (添加申请人 → 确认添加 → 确认选择). */
    public static void addApplicant(Activity detail, String name) {
        AppHost.tap(detail, "添加申请人");
        assertTrue(shows("确认添加"));
        type("请输入申请人姓名", name);
        AppHost.tap(detail, "确认添加");
        assertTrue(shows("（已选 1 人）"));
        AppHost.tap(detail, "确认选择");
    }

    /** Taps the day this many days ahead on the app's date screen, as a finger on its calendar does. */
    public static void pickDay(Activity dateScreen, int daysAhead) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        RecyclerView.Adapter<?> months = ((RecyclerView) dateScreen.findViewById(R.id.day_pick_view)).getAdapter();
        for (Method onDayClick : months.getClass().getMethods())
            if (onDayClick.getName().equals("onDayClick"))
                onDayClick.invoke(months, null, new CalendarDay(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)));
        AppHost.idle(300);
    }

    /** The screen of this type, waiting for the app to start it after a request of its own. */
    public static Activity next(Activity current, Class<? extends Activity> type) {
        if (type.isInstance(current)) return current;
        AppHost.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
        return AppHost.follow(current);
    }

    /** A picture file of this size, as a phone's gallery holds it. */
    public static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** On the app's camera screen, takes the album button and hands back this picture as the phone's picker does. */
    public static Activity pickFromGallery(Activity camera, File picture) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.idle(100);
        pressIcon("相册");
        Intent picker = Shadows.shadowOf(camera).getNextStartedActivityForResult().intent;
        app.getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        Shadows.shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        return AppHost.follow(camera);
    }

    /** On the app's picture screen (rotate, crop, save), confirms the crop frame if it is shown, saves the picture and hands it back to the camera screen. */
    public static void save(Activity handle, Activity camera) {
        boolean shown = AppHost.waitFor(() -> ((ImageView) handle.findViewById(R.id.image_handled)).getDrawable() != null, 8000);
        assertTrue("the picture shows; toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ", on screen " + AppHost.texts(), shown);
        // a page (any picture but an ID photo) goes on to its crop frame once it shows
        if (!"PHOTO".equals(String.valueOf(handle.getIntent().getSerializableExtra("type")))) AppHost.tap(handle, "确认裁剪");
        assertTrue(shows("保存"));
        AppHost.tap(handle, "保存");
        returnResult(handle, camera);
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    static void returnResult(Activity finished, Activity caller) {
        assertTrue(AppHost.waitFor(finished::isFinishing, 8000));
        Shadows.shadowOf(caller).receiveResult(Shadows.shadowOf(caller).getNextStartedActivityForResult().intent,
                Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
        AppHost.idle(100);
    }

    public static boolean shows(String text) {
        return AppHost.waitFor(() -> AppHost.texts().contains(text), 8000);
    }

    public void stop() {
        backend.stop();
    }
}
