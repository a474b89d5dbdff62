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

/** J79 (no entry): the identity check asks the backend and reports success to its caller; an empty number shows the dialog's message. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCheckTest {
    private BackendServer backend;
    private IdentityCheckDialog dialog;
    private final boolean[] passed = new boolean[1];

    @Before
    public void setUp() {
        backend = QaFixture.backend();
        QaFixture.asUser(backend, "13800138104");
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
    public void anEmptyNumberShowsTheDialogsMessage() {
        QaFixture.view(R.id.id_check_comfrim_btn).performClick();
        AppHost.idle(300);
        assertEquals("护照号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(passed[0]);
    }
}
