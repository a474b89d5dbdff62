package com.caltarel.host;

import android.app.Activity;
import android.content.Intent;

import com.caltarel.R;
import com.caltarel.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stub.backend.BackendServer;

/**
 * The start: does the host's part and no more. Starts the backend replacement on this machine,
 * points the app's own host setting at it, launches the launcher activity in Robolectric, taps what
 * -Dtaps names (comma-separated texts, e.g. the privacy dialog's agree button), prints the texts of
 * the screen it reaches and writes target/start.png.
 * Run by the README's start command: mvn -q test -Dtest=StartApp -Dtaps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        try {
            // the app's own host setting (the one its debug settings write)
            SPUtil.getInstance().putStringByResId(R.string.sp_custom_host, backend.baseUrl().replaceAll("/$", ""));
            // as a device's launcher does: the MAIN/LAUNCHER activity the manifest names
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = AppHost.follow(Robolectric.buildActivity(launcher, launch).setup().get());
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (tap.trim().isEmpty()) continue;
                // the app's timers and requests run until the screen shows the text (the splash takes seconds)
                for (int i = 0; i < 100 && !AppHost.texts().contains(tap.trim()); i++) {
                    AppHost.idle(200);
                    Thread.sleep(20);
                    screen = AppHost.follow(screen);
                }
                screen = AppHost.tap(screen, tap.trim());
                AppHost.runStartedServices();
            }
            AppHost.idle(3000);
            screen = AppHost.follow(screen);
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppHost.texts()) System.out.println("  " + text);
            AppHost.writePng("target/start.png");
            System.out.println("Picture: target/start.png");
        } finally {
            backend.stop();
        }
    }
}
