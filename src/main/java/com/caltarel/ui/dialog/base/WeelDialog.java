/*
 * Screen-wide, title-less list dialog anchored to the bottom of the screen, with a transparent
 * background and the shared window animation. Every constructor runs preInit, init and afterInit
 * in that order. The init hook is empty here and is where subclasses set content, which must come
 * after the title request in preInit.
 */
package com.caltarel.ui.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.caltarel.R;
import com.caltarel.utils.ScreenUtil;

/**
 * 列表选择框
 *
 */

public class WeelDialog extends Dialog {

	public WeelDialog(Context context) {
		super(context);
		start();
	}

	public WeelDialog(Context context, int themeResId) {
		super(context, themeResId);
		start();
	}

	protected WeelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		start();
	}

	private void start(){
		preInit();
		init();
		afterInit();
	}

	protected void preInit(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void init(){
	}

	protected void afterInit(){
		Window window = getWindow();
		if(window!=null){
			//设置背景
			window.setBackgroundDrawableResource(R.color.transparent);
			//设置动画
			window.setWindowAnimations(R.style.dialogWindowAnim);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = ScreenUtil.getInstance().getScreenWidth();
			// Gravity BOTTOM pins the window to the lower screen edge; the height is not set, so
			// it keeps the window's default.
			layoutParams.gravity = Gravity.BOTTOM;
			window.setAttributes(layoutParams);
		}
	}
}
