/*
 * Checks the settings screen's update check against the stub backend. The installed version name
 * is overwritten in Robolectric's package manager, the app's version info is reloaded, and check
 * update is tapped. An older version gets an update dialog whose button downloads the package and
 * starts the installer. The current version gets a toast instead.
 */
package com.caltarel.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.host.AppHost;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.my.SettingActivity;
import com.caltarel.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import stub.backend.BackendServer;

/** Settings' "check update": an older app downloads the latest package and opens the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateTest {
    private BackendServer backend;

    @Before
    public void startBackend() {
        backend = StartChainTest.backend();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Changes the installed version name first; initAppInfo must follow the change, since that is
     * where the app reads the version it compares with the server's.
     */
    private static Activity settingsOfAppVersion(String versionName) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = versionName;
        DataManager.INSTANCE.initAppInfo(); // as the splash does at each start of the app
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.start(caller);
        // Returns whatever the tap leads to; the tests read the outcome from texts, toasts and
        // started intents instead.
        return AppHost.tap(AppHost.follow(caller), "检查更新");
    }

    @Test
    public void olderAppDownloadsTheLatestPackageAndOpensTheInstaller() throws Exception {
        // Content of the package the backend will serve, compared byte for byte with the
        // downloaded file at the end.
        byte[] apk = {'P', 'K', 3, 4, 1};
        // The package is uploaded to the backend with an HTTP PUT under the 1.0.0 file name, and
        // the 200 confirms the upload before the check runs.
        HttpURLConnection put = (HttpURLConnection) new URL(backend.baseUrl() + "files/app-1.0.0.apk").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(apk);
        }
        assertEquals(200, put.getResponseCode());
        // Storage permissions are granted up front so no permission prompt stands between the tap
        // and the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        // 0.9.0 is older than the 1.0.0 the backend offers, so the dialog shows V1.0.0.
        settingsOfAppVersion("0.9.0");
        assertTrue(AppHost.waitFor(() -> AppHost.texts().contains("V1.0.0"), 5000));
        AppHost.find("立即更新").performClick();
        Intent[] installer = {null};
        assertTrue(AppHost.waitFor(() -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        // The installer intent carries the APK MIME type and a file URI whose path is read back
        // from disk below.
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(installer[0].getData().getPath()).toPath()));
    }

    @Test
    public void latestAppIsToldItIsUpToDate() {
        // With the same version as the backend's, the only outcome is a toast.
        settingsOfAppVersion("1.0.0");
        assertTrue(AppHost.waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
