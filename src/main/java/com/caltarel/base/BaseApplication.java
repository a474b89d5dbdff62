package com.caltarel.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.baidu.mapapi.SDKInitializer;
import com.caltarel.R;
import com.caltarel.base.config.Constants;
import com.caltarel.bean.db.DaoMaster;
import com.caltarel.bean.db.DataCountryDao;
import com.caltarel.utils.AppManager;
import com.caltarel.utils.SPUtil;
import com.syrelia.mytel.OneKeyLoginHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's Application: application context, main-thread handler and thread id, the greenDAO
 * DAO of recently visited countries, and the SDK start-up that waits for the privacy policy.
 */
public class BaseApplication extends Application {

    /** The application context (also as appContext and getAppContext()). */
    public static Context context;
    public static Context appContext;
    public static Handler mainHandler;
    private static int mainThreadId;
    private static BaseApplication instance;
    public static DataCountryDao dataCountryDao;

    private boolean sdksStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        appContext = context;
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        AppManager.getInstance().track(this);
        dataCountryDao = new DaoMaster(new DaoMaster.DevOpenHelper(this, "caltarel.db", null)
                .getWritableDb()).newSession().getDataCountryDao();
        // The policy flag stays true until the user agrees (LauncherActivity, GuidePagerAct).
        if (!SPUtil.getInstance().getBooleanByResId(R.string.sp_policy_show, true)) {
            initSdks();
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static DataCountryDao getDataCountryDao() {
        return dataCountryDao;
    }

    /** Called once the privacy policy is agreed. */
    public void onPolicyAgreed() {
        initSdks();
    }

    /** Starts the third-party SDKs; runs once, and only after the privacy policy is agreed. */
    public void initSdks() {
        if (sdksStarted) {
            return;
        }
        sdksStarted = true;
        SDKInitializer.initialize(this);
        WXAPIFactory.createWXAPI(this, null).registerApp(Constants.ShareConstants.ShareWechat.appId);
        // The one-key login screen reads the helper's environment check.
        OneKeyLoginHelper.getInstance().init(this);
        // Region data, model reset and MobSDK start in the background.
        startService(new Intent(this, com.caltarel.service.StartIntentService.class));
    }
}
