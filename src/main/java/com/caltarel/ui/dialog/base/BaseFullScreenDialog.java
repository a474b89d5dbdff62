/*
 * Full-screen, title-less dialog with a transparent background and the shared window animation. It
 * also provides a touch listener that subclasses can attach to close the dialog on a tap. Window
 * sizing happens in afterInitView, after the subclass has set its content.
 */
package com.caltarel.ui.dialog.base;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.utils.ScreenUtil;

/**
 * 全屏对话框，不带标题的，点击非对话框区域消失
 */

public abstract class BaseFullScreenDialog extends BaseDialog {

	public BaseFullScreenDialog(Context context) {
		this(context, 0);
	}

	public BaseFullScreenDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void beforeInitView() {
		super.beforeInitView();
	}

	@Override
	protected void afterInitView() {
		super.afterInitView();

		Window window = getWindow();
		if (window == null)
			return;
		//设置动画
		window.setWindowAnimations(R.style.dialogWindowAnim);
		//设置背景
		window.setBackgroundDrawableResource(R.color.transparent);

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ScreenUtil.getInstance().getScreenWidth();
		layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
	}

	/**
	 * Assigned by a field initializer, so it is still null while the superclass constructor runs
	 * init and afterInitView and can only be attached after construction. It returns true for
	 * every event, consuming all of them.
	 */
	protected View.OnTouchListener touchListener = new View.OnTouchListener() {

		float mRawX = 0;
		float mRawY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mRawX = event.getRawX();
					mRawY = event.getRawY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					float currentRawX = event.getRawX();
					float currentRawY = event.getRawY();
					float xDelta = mRawX - currentRawX;
					float yDelta = mRawY - currentRawY;
					// A tap counts when the finger moved less than 10 pixels on both axes. For
					// example, down at (100,200) and up at (105,195) gives deltas of -5 and 5, so
					// the dialog dismisses; up at (100,230) gives a y delta of -30, so it stays.
					if (Math.abs(xDelta) < 0.01f * 1000 && Math.abs(yDelta) < 0.01f * 1000) {
						dismiss();
					}
					break;
			}
			LogUtils.d("dialog touch");
			return true;
		}
	};

}
