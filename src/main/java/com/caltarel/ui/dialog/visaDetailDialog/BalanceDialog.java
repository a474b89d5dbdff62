/*
 * Presents a full-width Dialog where the user chooses between applying an account balance or not,
 * then reports the amount through OnBalanceSubmitListener. Callers construct it, call
 * setMaxUseBalance to fill the texts and checkboxes, then call show. The tv_balance and
 * tv_no_balance rows work as an exclusive pair: clicking one checks its own checkbox and unchecks
 * the other. Confirm reports mostUseBalance when the balance checkbox is checked and 0 otherwise,
 * then closes. A tap on the root view outside the clickable rows closes the dialog without
 * reporting.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ScreenUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 描述:余额弹框选择
 */
public class BalanceDialog {

    private static final String         TAG = "BalanceDialog";
    @BindView(R.id.tv_title)
    TextView                  tvTitle;
    @BindView(R.id.tv_balance)
    TextView                  tvBalance;
    @BindView(R.id.tv_balance_num)
    TextView                  tvBalanceNum;
    @BindView(R.id.cb_insurance)
    CheckBox                  cbInsurance;
    @BindView(R.id.tv_remind_balance)
    TextView                  tvRemindBalance;
    @BindView(R.id.tv_no_balance)
    TextView                  tvNoBalance;
    @BindView(R.id.cb_no_insurance)
    CheckBox                  cbNoInsurance;
    @BindView(R.id.tv_balance_tip)
    TextView                  tvBalanceTip;
    @BindView(R.id.tv_confirm)
    TextView                  tvConfirm;
    private   Activity                  mAct;
    private   Dialog                    dialog;
    private   String                    titleText;
    /**
     * The amount reported on confirm when the balance option is checked; only setMaxUseBalance
     * sets it, so it is 0 until that call.
     */
    private   int                       mostUseBalance;
    /**
     * May be null, in which case confirm only closes the dialog.
     */
    private   OnBalanceSubmitListener   listener;


    public BalanceDialog(Activity act, String titleText) {
        mAct = act;
        this.titleText = titleText;
        init(act, titleText);
    }

    public BalanceDialog(Activity act, String titleText, @Nullable OnBalanceSubmitListener listener) {
        mAct = act;
        this.listener = listener;
        init(act, titleText);
    }

    private void init(Context context, String titleText) {
        this.titleText = titleText;
        View view = View.inflate(context, R.layout.dialog_balance_layout, null);
        ButterKnife.bind(this, view);
        dialog = new Dialog(mAct, R.style.dialogWindowAnim);
        dialog.setContentView(view);
        // Only taps that reach the root view itself land here; the clickable child rows consume
        // their own clicks.
        view.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The full screen width plus MATCH_PARENT height makes the transparent window cover the
        // screen, leaving placement to the layout.
        lp.width = ScreenUtil.getInstance().getScreenWidth(); // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        initListener();
    }

    @UiThread
    public void show() {
        // The isShowing guard makes a repeated show a no-op; dismiss below uses the same guard the
        // other way.
        if (dialog != null &&
                !dialog.isShowing()) {
            dialog.show();
        }
    }

    @UiThread
    public void dismiss() {
        if (dialog != null &&
                dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnSubmitListener(OnBalanceSubmitListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    private void initListener() {
    }

    public void setData() {
    }

    @OnClick({R.id.tv_balance, R.id.tv_no_balance, R.id.tv_confirm, 2131297384})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Branches that change nothing return early but still record the click with the analytics
        // helper, just as the final call does for the other paths.
        switch (view.getId()) {
            case R.id.tv_no_balance:
                if (cbNoInsurance.isChecked()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The two checkboxes are always set opposite each other, so after any row click
                // exactly one option is checked.
                cbNoInsurance.setChecked(true);
                cbInsurance.setChecked(false);
                break;
            case R.id.tv_balance:
                if (cbInsurance.isChecked()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                cbInsurance.setChecked(true);
                cbNoInsurance.setChecked(false);
                break;
            case R.id.tv_confirm:
                // Example: with mostUseBalance 500 and the balance box checked, the listener
                // receives 500; with it unchecked, it receives 0.
                if (listener != null) listener.onBalanceSubmit(cbInsurance.isChecked() ? mostUseBalance : 0);
                // confirming also closes the dialog
            case 2131297384:
                dismiss();
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The case is picked from the two amounts. With balance 1200 and mostUseBalance 500, the
     * remainder text shows 700 formatted, 500 is displayed and the balance row is enabled. With
     * 1200 and 0, it shows 1200 as unusable and disables the row. With 0 and 0, it shows the
     * no-balance text. Any other pair, such as a negative balance with 0, leaves the previous
     * texts and enabled states in place. The checkboxes always follow selectYesInsurance,
     * whichever case applied.
     */
    public void setMaxUseBalance(int balance, int mostUseBalance, boolean selectYesInsurance) {
        this.mostUseBalance = mostUseBalance;
        if (mostUseBalance > 0) {
            // The int subtraction happens before the string concatenation, so the formatter
            // receives the remaining amount as text.
            tvRemindBalance.setText("使用后剩余¥ " + FloatUtils.formatCentsPadded(balance - mostUseBalance + ""));
            tvBalanceNum.setText(ResourceUtils.getFormattedString(R.string.price_text, FloatUtils.formatCentsPadded(mostUseBalance + "")));
            tvBalanceNum.setVisibility(View.VISIBLE);
            tvBalance.setEnabled(true);
            cbInsurance.setEnabled(true);
        } else if (balance > 0 && mostUseBalance == 0) {
            String balanceStr = FloatUtils.formatCentsPadded(balance + "");
            tvRemindBalance.setText("剩余余额¥ " + balanceStr + "，暂不可用");
            tvBalanceNum.setVisibility(View.GONE);
            tvBalance.setEnabled(false);
            cbInsurance.setEnabled(false);
        } else if (balance == 0 && mostUseBalance == 0) {
            tvRemindBalance.setText("暂无余额");
            tvBalanceNum.setVisibility(View.GONE);
            tvBalance.setEnabled(false);
            cbInsurance.setEnabled(false);
        }
        cbInsurance.setChecked(selectYesInsurance);
        cbNoInsurance.setChecked(!selectYesInsurance);
    }

    /**
     * Receives the amount to apply, which is either mostUseBalance or 0.
     */
    public interface OnBalanceSubmitListener {

        void onBalanceSubmit(int useBalance);

    }

}
