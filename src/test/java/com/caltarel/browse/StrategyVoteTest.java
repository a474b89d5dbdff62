/*
 * Checks the guide tab of a country page for a user who is signed in before the page opens. Setup
 * points the app at a fresh BackendServer, asks it for a verify code, logs in with the code the
 * server reports for that phone and saves the answer through Model.saveLogin. The test then opens
 * country 101 through ProductDetailTest.openCountry, votes and follows the suggestion link.
 */
package com.caltarel.browse;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltarel.R;
import com.caltarel.bean.result.login.UserLogin;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.Model;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity;
import com.caltarel.utils.SPUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

/** A signed-in user opens a country's guide tab, votes the guide helpful, and opens the guide's web page. */
@RunWith(RobolectricTestRunner.class)
public class StrategyVoteTest {
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
        String phone = "13500135000";
        // The code request comes before the login, whose body carries the code that
        // backend.verifyCode reports for this phone.
        ProductDetailTest.post(backend, "app/sys_verify_code_get", "{\"mobile_phone\":\"" + phone + "\",\"action\":4}", "");
        // saved the way the app's own login saves it
        Model.getInstance().saveLogin(phone, new Gson().fromJson(ProductDetailTest.post(backend, "app/user_account_verify_code_login",
                "{\"mobile_phone\":\"" + phone + "\",\"verify_code\":\"" + backend.verifyCode(phone) + "\"}", ""), UserLogin.class));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theGuideIsVotedHelpfulAndOpens() {
        Activity page = ProductDetailTest.openCountry(101);
        // The tab label appears only once the page has loaded, so the test waits for it before
        // tapping.
        assertTrue(AppHost.waitFor(() -> AppHost.find("签证攻略") != null, 5000));
        AppHost.tap(page, "签证攻略");
        // the guide (visa_strategy_brief_query) on its tab, its vote bar under it
        assertTrue(AppHost.waitFor(() -> AppHost.texts().containsAll(java.util.List.of("签证属性", "0人 觉得有用")), 5000));
        AppHost.tap(page, "0人 觉得有用");
        // A single tap is expected to raise the count from 0 to 1, which changes the label text.
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("1人 觉得有用"), 5000));

        // AppHost.tap returns the activity that the tap opened, here the page behind 建议.
        Activity web = AppHost.tap(page, "建议");
        assertTrue(web instanceof BridgeWebViewActivity);
    }
}
