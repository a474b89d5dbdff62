package com.caltarel.host;

import com.caltarel.base.BaseApplication;
import com.caltarel.factory.MainFragmentFactory;
import com.caltarel.http.network.LoginDialogUtils;
import com.caltarel.mvp.AddressModel;
import com.caltarel.mvp.AddressUpdateManager;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.PayModel;
import com.caltarel.rx.RxBus;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.utils.AppManager;
import com.caltarel.utils.SPUtil;
import com.caltarel.utils.ScreenUtil;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The app's own Application, started as a fresh process for each test (robolectric.properties names it).
 * Robolectric creates a new Application per test in one JVM, so the app's singletons would otherwise
 * keep the previous test's context, preferences, login, app info, fragments and event subscribers.
 */
public class FreshProcessApp extends BaseApplication {
    @Override
    public void onCreate() {
        for (Class<?> c : new Class<?>[]{SPUtil.class, Model.class, AppManager.class, PayModel.class, AddressModel.class,
                AddressUpdateManager.class, AccountDialogUtils.class, RxBus.class, ScreenUtil.class, MainFragmentFactory.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        for (String field : new String[]{"APP_VERSION", "oData", "_insuranceHint"}) {
            ReflectionHelpers.setStaticField(DataManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(LoginDialogUtils.class, "showing", false);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        super.onCreate();
    }
}
