/*
 * Base activity that only logs, in onCreate, the title bar view its subclass supplies.
 * getTitleBarView is called right after super.onCreate, so an implementation must not depend on
 * views the subclass creates later.
 */
package com.caltarel.base;

import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseTranTitleActivity extends BaseActivity {
    private static final String TAG=BaseTranTitleActivity.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, new Object[]{"onCreate: titleBarTran ()->"+getTitleBarView()});
    }

    protected abstract TitleBarView getTitleBarView();

}
