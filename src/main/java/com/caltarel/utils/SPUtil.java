/*
 * Wraps the private SharedPreferences file named common with put and get methods for booleans,
 * strings and ints, keyed either by a string or by a string resource whose text is the key.
 * getInstance lazily builds one shared instance on the application context. The public constructor
 * builds another over the same file, so values written through either are seen by both. Every put
 * commits at once on the calling thread.
 */
package com.caltarel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;

import com.caltarel.base.BaseApplication;

public class SPUtil {

    public SPUtil(Context context) {
        this.context = context;
        // The editor is created once and reused; each put below commits right away.
        preferences = this.context.getSharedPreferences("common", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private SPUtil() {
        preferences = BaseApplication.getAppContext().getSharedPreferences("common", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    private Context context;//上下文
    private SharedPreferences preferences;//preferences
    private SharedPreferences.Editor editor;//编辑器
    private static volatile SPUtil instance;

    public static SPUtil getInstance() {

        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under the lock stops two threads from each creating
        // one.
        if (instance == null) {

            synchronized (SPUtil.class) {
                if (instance == null) {
                    instance = new SPUtil();
                }
            }
        }
        return instance;
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putBooleanByResId(@StringRes int keyId, Boolean value) {
        // The key is the resource's string text, so it changes if that string is translated or
        // edited.
        editor.putBoolean(ResourceUtils.getString2(keyId), value);
        editor.commit();
    }
    public boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBooleanByResId(@StringRes int keyId, Boolean defaultValue) {
        return preferences.getBoolean(ResourceUtils.getString2(keyId), defaultValue);
    }

    public void putString(String key, String value) {
        // A null key returns without writing; putStringByResId likewise skips resource id 0, which
        // never names a real resource.
        if(key==null) return;
        editor.putString(key, value);
        editor.commit();
    }
    public void putStringByResId(@StringRes int keyId, String value) {
        if(keyId==0) return;
        editor.putString(ResourceUtils.getString2(keyId), value);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public String getStringByResId(@StringRes int keyId, String defaultValue) {
        return preferences.getString(ResourceUtils.getString2(keyId), defaultValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putIntByResId(@StringRes int keyId, int value) {
        editor.putInt(ResourceUtils.getString2(keyId), value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public int getIntByResId(@StringRes int keyId, int defaultValue) {
        return preferences.getInt(ResourceUtils.getString2(keyId), defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key,defaultValue);
    }

}
