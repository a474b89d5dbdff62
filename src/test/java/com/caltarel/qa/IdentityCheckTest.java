package com.caltarel.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

/** J79 (no entry): the identity check asks the backend and reports success to its caller; a number not on file or an empty one shows the message and keeps the dialog. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {
    private BackendServer backend;
    private IdentityCheckDialog dialog;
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
        dialog = new IdentityCheckDialog(AppHost.follow(caller));
        dialog.setIdentityCheckCallback(d -> passed[0] = true);
        dialog.show();
        AppHost.idle(300);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aNumberIsCheckedByTheBackend() {
        ((EditText) QaFixture.view(R.id.id_check_edittext)).setText("E12345678");
        QaFixture.view(R.id.id_check_comfrim_btn).performClick();
        assertTrue(AppHost.waitFor(() -> passed[0], 5000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNumberNotOnFileKeepsTheDialogWithTheBackendsMessage() {
        ((EditText) QaFixture.view(R.id.id_check_edittext)).setText("E87654321");
        QaFixture.view(R.id.id_check_comfrim_btn).performClick();
        assertTrue(AppHost.waitFor(() -> "护照号不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(dialog.isShowing());
        assertFalse(passed[0]);
    }

    @Test
    public void anEmptyNumberShowsTheDialogsMessage() {
        QaFixture.view(R.id.id_check_comfrim_btn).performClick();
        AppHost.idle(300);
        assertEquals("护照号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(passed[0]);
    }
}
