/*
 * Base bottom dialog for the wheel pickers. It inflates a shared layout with a title, an empty
 * wheel container and cancel and confirm buttons, then places the window at the bottom at full
 * screen width. Subclasses add their wheels to mWheelContainer and handle the confirm button,
 * while cancel only dismisses.
 */
package com.caltarel.ui.dialog.dialgWheel;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.FitWindowsLinearLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.utils.ScreenUtil;

public class WheelSelectDialog extends Dialog {
    @BindView(R.id.dialog_title)
    AppCompatTextView mDialogTitle;
    @BindView(R.id.wheel_container)
    FitWindowsLinearLayout mWheelContainer;
    @BindView(R.id.cancel)
    AppCompatButton mCancel;
    @BindView(R.id.confrim)
    AppCompatButton mConfirm;

    public WheelSelectDialog(Context context) {
        super(context);
        init();
    }

    public WheelSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        View rootView = View.inflate(getContext(), R.layout.dialog_wheel, null);
        // ButterKnife.bind picks the binding for the runtime class, so a subclass's confirm
        // handler is wired here as well, before the subclass constructor body runs.
        ButterKnife.bind(this, rootView);
        Window window = getWindow();
        // If no window is available, the views are bound but never set as the dialog's content.
        if (null != window) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setContentView(rootView);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ScreenUtil.getInstance().getScreenWidth();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public void setWheelDialogTitle(CharSequence title) {
        mDialogTitle.setText(title);
    }

    /**
     * 用户关闭按钮
     */
    @OnClick(R.id.cancel)
    protected void cancelClick() {
        dismiss();
    }
}
