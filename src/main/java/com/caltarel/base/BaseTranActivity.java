/*
 * Base activity that styles the status bar when its window attaches: dark status-bar text and a
 * title bar adjusted around the view the subclass returns. Subclasses may turn this off through
 * isHandleStatusBar or switch the title colouring with setActionBarOtherColor.
 */
package com.caltarel.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.caltarel.utils.StatusBarUtils;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseTranActivity extends BaseActivity {

    private static final String TAG="BaseTranActivity";
    private boolean mIsActionBarOtherColor=false;
    /**
     * Subclasses set this to false before the window attaches to leave the status bar untouched.
     */
    protected boolean isHandleStatusBar=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs at window attach, after onCreate has set the content, so titleBarTran can return a
        // view that already exists.
        initStatusBar();
    }

    /**
     * 由逻辑处理页面设置标题字体颜色及状态栏颜色
     */
    protected void setActionBarOtherColor(boolean mIsActionBarOtherColor) {
        this.mIsActionBarOtherColor = mIsActionBarOtherColor;
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar() {
        // Any exception from status-bar styling is printed and swallowed, so the activity keeps
        // running with the default bar.
        try {
            if(isHandleStatusBar) {
                StatusBarUtils.with(this)
                        .setMeizuDarkFont(true)
                        .adjustTitleBar(titleBarTran())
                        .setMiuiDarkFont(true)
                        .setActionBarOtherColor(mIsActionBarOtherColor)
                        .isKitKatOrBelow();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * May return null when the screen has no title bar to adjust.
     */
    @Nullable
    protected abstract View titleBarTran();

}
