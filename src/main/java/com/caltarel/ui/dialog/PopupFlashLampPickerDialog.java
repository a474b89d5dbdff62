/*
 * Shows a small, undimmed flash-mode menu with four options and reports the chosen option as a
 * FlashLampPicker value. Construction inflates and binds the layout and allows outside-touch
 * dismissal. initData then places the window and stores the callback. Taps only forward the
 * choice; they do not dismiss the dialog.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;

/**
 * des:摄像头闪光灯选择Dialog
 */
public class PopupFlashLampPickerDialog extends Dialog {
    public PopupFlashLampPickerDialog(Context context) {
        super(context);
        init(context);
    }

    public PopupFlashLampPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootFlashLampPickerLayout = View.inflate(context, R.layout.layout_flash_lamp_picker, null);
        ButterKnife.bind(this, rootFlashLampPickerLayout);
        setContentView(rootFlashLampPickerLayout);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Must be called before any option is tapped, because the click handlers call the stored
     * callback without a null check. The window is positioned from the top-left corner: x is the
     * caller's horizontal offset in pixels, y is the title bar height, the width comes from a
     * dimension resource, and dimming is turned off.
     */
    public void initData(int x, FlashLampPickerClick mFlashLampPickerClick) {
        Resources resources = getContext().getResources();
        Window window = getWindow();
        if (null != window) {
            window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0.0f;
            attributes.width = resources.getDimensionPixelSize(R.dimen.cameraFlashLampMenuWidth);
            attributes.y = resources.getDimensionPixelSize(R.dimen.titleBarHeight);
            attributes.x = x;
            window.setAttributes(attributes);
        }
        this.setFlashLampPickerClick(mFlashLampPickerClick);
    }

    @BindView(R.id.viewModeAuto)
    TextView mViewModeAuto;
    @BindView(R.id.viewModeOn)
    TextView mViewModeOn;
    @BindView(R.id.viewModeStayOn)
    TextView mViewModeStayOn;
    @BindView(R.id.viewModeOff)
    TextView mViewModeOff;

    private FlashLampPickerClick mFlashLampPickerClick;

    public interface FlashLampPickerClick {
        void pickerClick(FlashLampPicker flashLampPicker);
    }

    private void setFlashLampPickerClick(FlashLampPickerClick mFlashLampPickerClick) {
        this.mFlashLampPickerClick = mFlashLampPickerClick;
    }

    public enum FlashLampPicker {
        ViewModeAuto, ViewModeOn, ViewModeStayOn, ViewModeOff;
    }

    /**
     * Each of the four handlers passes its own mode to the callback.
     */
    @OnClick(R.id.viewModeAuto)
    protected void modeAuto() {
        mFlashLampPickerClick.pickerClick(FlashLampPicker.ViewModeAuto);
    }

    @OnClick(R.id.viewModeOn)
    protected void modeOn() {
        mFlashLampPickerClick.pickerClick(FlashLampPicker.ViewModeOn);
    }

    @OnClick(R.id.viewModeStayOn)
    protected void modeStayOn() {
        mFlashLampPickerClick.pickerClick(FlashLampPicker.ViewModeStayOn);
    }

    @OnClick(R.id.viewModeOff)
    protected void modeOff() {
        mFlashLampPickerClick.pickerClick(FlashLampPicker.ViewModeOff);
    }
}
