/*
 * Tests the one-key login screen, which has no entry in the app, by building it from its own
 * intent. setUp agrees to the policy so the SDKs start, then creates the screen with EXTRA_TYPE 3.
 * Without a carrier, the screen hands over to the login choice and finishes. Given a carrier token
 * from the backend, the presenter's loginWithToken logs in with the phone the token was made for.
 */
package com.caltarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.SelectLoginTypePresenter;
import com.caltarel.ui.activity.account.OneKeyLoginActivity;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** One-key carrier login (no entry in the app): the one-key login screen, opened by its own intent. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest {
    private BackendServer backend;
    private OneKeyLoginActivity act;

    @Before
    public void setUp() throws Exception {
        backend = SignIn.backend();
        SignIn.policyAgreed(); // starts the SDKs, the one-key helper's environment check among them
        Intent intent = new Intent(SignIn.caller(), OneKeyLoginActivity.class).putExtra("EXTRA_TYPE", 3);
        // setup() runs create, start and resume, so the environment check has already run before
        // any test body.
        act = Robolectric.buildActivity(OneKeyLoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void withoutCarrierItFallsBackToTheLoginChoice() {
        // the one-key SDK stand-in reports the environment unavailable
        assertTrue(AppHost.follow(act) instanceof SelectLoginTypeAct);
        assertTrue(act.isFinishing());
    }

    @Test
    public void aCarrierTokenLogsInWithItsPhone() {
        ((SelectLoginTypePresenter) act.getPresenter()).loginWithToken(act, backend.carrierToken("13800138010"));
        // Login is asynchronous, so wait for it, then check the stored phone is the one the
        // carrier token was made for.
        assertTrue(AppHost.waitFor(() -> Model.getInstance().isLoggedIn(), 5000));
        assertEquals("13800138010", DataManager.INSTANCE.getLoginPhone());
    }
}
