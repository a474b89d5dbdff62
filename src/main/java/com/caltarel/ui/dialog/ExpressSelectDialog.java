/*
 * Shows a bottom-anchored dialog where the user picks one of nine fixed names on a wheel, and
 * passes that name to a callback when they confirm. Both constructors call init, which inflates
 * the layout, binds the buttons and the wheel, sizes the window, and connects the wheel. Each
 * wheel change updates currentExpressSelect, and confirmClick reads that field before dismissing.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.ui.widget.OnWheelChangedListener;
import com.caltarel.ui.widget.WheelView;
import com.caltarel.ui.widget.adapters.ArrayWheelAdapter;
import com.caltarel.utils.ScreenUtil;

public class ExpressSelectDialog extends Dialog implements DialogInterface.OnDismissListener, OnWheelChangedListener{
    @BindView(R.id.cancel)
    Button mCancel;
    @BindView(R.id.confirm)
    Button mConfirm;
    @BindView(R.id.express_select)
    WheelView mExpressSelect;
    private String [] expressArr={"顺丰速运","中国邮政EMS","申通快递","韵达快递","中通快递","圆通快递","百世汇通","宅急送","其他"};
    /**
     * Set to the first array entry in init, so a confirm before any onChanged call reports the
     * entry at index zero instead of null.
     */
    private String currentExpressSelect;

    private ExpressSelectCallback mExpressSelectCallback;
    public ExpressSelectDialog(Context context) {
        super(context);
        init();
    }

    public ExpressSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = View.inflate(getContext(), R.layout.dialog_express_select, null);
        // Binding must come before the lines below use mExpressSelect, which stays null until it
        // is bound.
        ButterKnife.bind(this,root);

        Window w = getWindow();
        w.setBackgroundDrawableResource(R.color.transparent);
        w.setContentView(root);
        w.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = w.getAttributes();
        // Full screen width together with bottom gravity turns the dialog into a strip along the
        // bottom edge, and the window animation plays as it appears.
        lp.width = ScreenUtil.getInstance().getScreenWidth();
        lp.gravity = Gravity.BOTTOM;
        w.setAttributes(lp);

        setOnDismissListener(this);
        mExpressSelect.addChangingListener(this);
        mExpressSelect.setViewAdapter(new ArrayWheelAdapter<>(getContext(), expressArr));
        mExpressSelect.setVisibleItems(7);
        currentExpressSelect = expressArr[0];
    }
    @OnClick(R.id.cancel)
    public void cancelClick() {
        dismiss();
    }
    @OnClick(R.id.confirm)
    public void confirmClick() {
        // The callback is optional; if none is set, confirm just closes the dialog.
        if (mExpressSelectCallback!=null){
            mExpressSelectCallback.express(currentExpressSelect);
        }
        dismiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // newValue is used directly as an index into expressArr, so the wheel adapter built from
        // that same array must keep the same length and order.
        currentExpressSelect = expressArr[newValue];
    }

    @Override
    public void onDismiss(DialogInterface dialog) {


    }

    public void setExpressSelectCallback(ExpressSelectCallback mSexSelectCallback) {
        this.mExpressSelectCallback = mSexSelectCallback;
    }

    public void setexpress(String sex){

    }


    public interface ExpressSelectCallback {
        void express(String express);
    }


}
