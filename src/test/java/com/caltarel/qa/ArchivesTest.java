package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.order.OrderFixture;
import com.caltarel.ui.activity.MainActivity;
import com.caltarel.ui.activity.archives.DMApplicantArchivesDetailAct;
import com.caltarel.ui.activity.archives.DMArchivesListAct;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import stub.backend.BackendServer;
import stub.backend.OrderState;

/** Saved applicants from Mine → 资料管理 (add, list, delete), one applicant's documents and the expiry mark, on the backend replacement; an empty name shows the code's message. */
@RunWith(RobolectricTestRunner.class)
public class ArchivesTest {
    private BackendServer backend;
    private ActivityController<MainActivity> main;
    private Activity list;

    @Before
    public void setUp() {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138101");
        main = QaFixture.mine();
        list = AppHost.tap(main.get(), "资料管理");
        assertTrue(list instanceof DMArchivesListAct);
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("添加申请人"), 5000));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void add(String name) {
        AppHost.tap(list, "添加申请人");
        ((EditText) QaFixture.view(R.id.archives_name_edittext)).setText(name);
        AppHost.tap(list, "确定");
    }

    @Test
    public void addsListsAndDeletesAnApplicant() {
        add("李四");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(list, "李四"), 5000));
        assertTrue(AppHost.waitFor(() -> "申请人信息添加成功".equals(ShadowToast.getTextOfLatestToast()), 5000));

        View row = AppHost.find("李四");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        assertTrue(AppHost.waitFor(() -> AppHost.find("删除") != null, 3000));
        AppHost.tap(list, "删除");
        AppHost.tap(list, "确定");
        assertTrue(AppHost.waitFor(() -> !QaFixture.shows(list, "李四"), 5000));
    }

    /** An applicant's item opens its documents page, which lists the documents to fill; a document opens its upload page; back returns to the list, a second back leaves. */
    @Test
    public void anApplicantOpensItsDocuments() {
        add("王五");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(list, "王五"), 5000));
        Activity detail = AppHost.tap(list, "王五");
        assertTrue(detail instanceof DMApplicantArchivesDetailAct);
        assertEquals("王五", ((DMApplicantArchivesDetailAct) detail).getArchives().getFullName());
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("护照首页") && QaFixture.shows("身份证"), 5000));
        AppHost.tap(detail, "护照首页");
        assertTrue(AppHost.waitFor(() -> detail.findViewById(R.id.takePassportBtn) != null && detail.findViewById(R.id.takePassportBtn).isShown(), 5000));
        OrderFixture.pressIcon("返回");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("护照首页") && QaFixture.shows("身份证"), 5000));
        AppHost.tap(detail, "身份证");
        assertTrue(AppHost.waitFor(() -> !QaFixture.shows("护照首页"), 5000));
        detail.onBackPressed();
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("护照首页"), 5000));
        assertTrue(!detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** An archive that the service gave an application form's address opens its documents as well. */
    @Test
    public void anArchiveWithAnApplicationFormOpensItsDocuments() throws Exception {
        int id = QaFixture.post(backend, "app/user/archives_add", "{\"applicant_name\":\"钱八\"}").get("id").getAsInt();
        OrderState.setArchive(backend, SPUtil.getInstance().getStringByResId(R.string.sp_token, ""), id,
                "{\"application_url\":\"https://m.service.example/application_form?archives_id=" + id + "\"}");
        list.finish();
        list = AppHost.tap(main.get(), "资料管理");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(list, "钱八"), 5000));
        AppHost.tap(list, "钱八");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("护照首页") && QaFixture.shows("身份证"), 5000));
    }

    /** On an archive, the marriage proof uploaded shows as its picture, and tapping it opens that picture, not the sample. */
    @Test
    public void anArchivesMarriageProofOpensTheUploadedPicture() throws Exception {
        add("赵七");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows(list, "赵七"), 5000));
        Activity detail = AppHost.tap(list, "赵七");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("婚姻证明"), 5000));
        AppHost.tap(detail, "婚姻证明");
        assertTrue(OrderFixture.shows("已婚"));
        AppHost.tap(detail, "已婚");
        Activity camera = OrderFixture.tapIcon(detail, "拍照上传");
        OrderFixture.save(OrderFixture.pickFromGallery(camera, OrderFixture.picture("proof.png", 800, 600)), camera);
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("提交成功"), 8000));

        AppHost.tap(detail, "婚姻证明");
        OrderFixture.pressIcon("查看照片");
        Intent big = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(big.getComponent().getClassName().startsWith(SingleBigImageActivity.class.getName()));
        assertTrue(big.getStringExtra("PATH_STR"), big.getStringExtra("PATH_STR").endsWith(".jpg"));
    }

    /** On resume the main screen asks whether a saved document is expiring and marks "Mine" and its data entry, also when Mine is first shown after the answer; a renewed passport clears both. */
    @Test
    public void anExpiringPassportMarksMineOnResume() throws Exception {
        View dot = main.get().findViewById(R.id.tip_dot3);
        View entryDot = main.get().findViewById(R.id.iv_applicant_tip);
        assertTrue(dot.getVisibility() != View.VISIBLE && entryDot.getVisibility() != View.VISIBLE);

        // the passport page read on another device: it runs out in two months
        int id = QaFixture.post(backend, "app/user/archives_add", "{\"applicant_name\":\"赵六\"}").get("id").getAsInt();
        QaFixture.post(backend, "oss/passport.jpg", "jpg");
        QaFixture.post(backend, "app/user/archives_passport_submit", "{\"archives_id\":" + id + ",\"passport_number\":\"E12345678\",\"url\":\"passport.jpg\",\"expire_date\":\""
                + LocalDate.now().plusMonths(2) + "\"}");
        main.pause().resume();
        assertTrue(AppHost.waitFor(() -> dot.getVisibility() == View.VISIBLE && entryDot.getVisibility() == View.VISIBLE, 5000));

        // the next start: the status has come back before Mine is first shown, and its data entry shows the dot at once
        list.finish();
        main.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppHost.waitFor(() -> main.get().findViewById(R.id.tip_dot3).getVisibility() == View.VISIBLE, 5000));
        AppHost.tap(main.get(), "我的");
        assertTrue(AppHost.waitFor(() -> QaFixture.shows("资料管理"), 5000));
        View shownDot = main.get().findViewById(R.id.iv_applicant_tip);
        assertTrue(shownDot.isShown());

        // renewed beyond six months: both dots go on the next resume
        QaFixture.post(backend, "app/user/archives_passport_submit", "{\"archives_id\":" + id + ",\"passport_number\":\"E12345678\",\"url\":\"passport.jpg\",\"expire_date\":\""
                + LocalDate.now().plusYears(5) + "\"}");
        main.pause().resume();
        assertTrue(AppHost.waitFor(() -> main.get().findViewById(R.id.tip_dot3).getVisibility() != View.VISIBLE && !shownDot.isShown(), 5000));
    }

    @Test
    public void anEmptyNameShowsTheCodesMessage() {
        add("");
        AppHost.idle(300);
        assertEquals("请输入申请人姓名", ShadowToast.getTextOfLatestToast());
    }
}
