package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.ui.activity.archives.DMArchivesListAct;
import com.caltarel.ui.dialog.datasteward.IdentityCheckDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

/** The identity check (no entry in the app) shows with the keyboard up, asks the backend and reports success to its caller; a number not on file or an empty one shows the message and keeps the dialog. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {
    private BackendServer backend;
    private IdentityCheckDialog dialog;
    private Activity list;
    private final Throwable[] crash = new Throwable[1];
    private Thread.UncaughtExceptionHandler crashHandler;
    private final boolean[] passed = new boolean[1];

    @Before
    public void setUp() throws Exception {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138104");
        // a saved applicant whose passport (read on another device) is on file
        int id = QaFixture.post(backend, "app/user/archives_add", "{\"applicant_name\":\"钱七\"}").get("id").getAsInt();
        QaFixture.post(backend, "oss/passport.jpg", "jpg");
        QaFixture.post(backend, "app/user/archives_passport_submit", "{\"archives_id\":" + id
                + ",\"passport_number\":\"E12345678\",\"url\":\"passport.jpg\",\"expire_date\":\"2035-01-01\"}");
        // nothing in the app opens the dialog; it is shown over the archives list it is meant to guard
        Activity caller = QaFixture.caller();
        DMArchivesListAct.start(caller);
        list = AppHost.follow(caller);
        dialog = new IdentityCheckDialog(list);
        dialog.setIdentityCheckCallback(d -> passed[0] = true);
        // an exception on any of the app's threads ends the app on a phone
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        dialog.show();
        // the dialog asks for the keyboard 100 ms after it shows, from another thread, before the screen's next pass
        Thread.sleep(300);
        AppHost.idle(300);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        backend.stop();
    }

    @Test
    public void aNumberIsCheckedByTheBackend() {
        // the dialog shows its field with the keyboard up, and its buttons
        InputMethodManager keyboard = (InputMethodManager) list.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(AppHost.waitFor(() -> shadowOf(keyboard).isSoftInputVisible(), 5000));
        assertEquals(null, crash[0]);
        EditText number = QaFixture.view(R.id.id_check_edittext);
        assertTrue(AppHost.texts().containsAll(java.util.List.of("[请输入护照号]", "取消", "确定")));
        number.setText("E12345678");
        AppHost.tap(list, "确定");
        assertTrue(AppHost.waitFor(() -> passed[0], 5000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNumberNotOnFileKeepsTheDialogWithTheBackendsMessage() {
        ((EditText) QaFixture.view(R.id.id_check_edittext)).setText("E87654321");
        AppHost.tap(list, "确定");
        assertTrue(AppHost.waitFor(() -> "护照号不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(dialog.isShowing());
        assertFalse(passed[0]);
    }

    @Test
    public void anEmptyNumberShowsTheDialogsMessage() {
        AppHost.tap(list, "确定");
        AppHost.idle(300);
        assertEquals("护照号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(passed[0]);
    }
}
