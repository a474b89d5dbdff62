/*
 * Screen for binding a phone number to the account named by the open_id intent extra. The user
 * enters a number, requests a verification code, types the code and confirms. Validation and the
 * send and bind requests are delegated to BandPhonePresenter. The presenter gets this activity as
 * its IBandPhoneContract.View, and its callbacks startCountdown, onBindSuccess and
 * showPhoneBoundDialog update the screen. A main-thread Handler drives the resend countdown and
 * the delayed finish, and its queue is cleared in onDestroy.
 */
package com.caltarel.ui.activity.account;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.account.IBandPhoneContract;
import com.caltarel.mvp.presenter.BandPhonePresenter;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.TitleBarView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.act_banding_phone)
public class BindPhoneAct extends BaseTranActivity implements IBandPhoneContract.View {
    @ViewById(R.id.bind_phone_title)
    TitleBarView titleBar;
    @ViewById(R.id.bind_input_phone)
    AppCompatEditText phoneEdit;
    @ViewById(R.id.iv_clear_phone)
    AppCompatImageView clearPhoneButton;
    @ViewById(R.id.bind_get_code)
    AppCompatButton getCodeButton;
    @ViewById(R.id.bind_input_code)
    AppCompatEditText codeEdit;
    @ViewById(R.id.iv_clear_code)
    AppCompatImageView clearCodeButton;
    @ViewById(R.id.confirm_bind_phone)
    AppCompatButton confirmButton;
    /**
     * Seconds left on the resend countdown. It is reset to 60 when it reaches zero, so the next
     * request starts from the full count.
     */
    private int countdown = 60;
    /**
     * Message 345 is one countdown tick and 109 closes the screen. The first tick arrives at once
     * and drops 60 to 59. Each later tick is re-posted after 1000 ms, so the button reads 59, 58
     * and so on. When it reaches 0, about 59 seconds later, the button is re-enabled with the
     * get_code label.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 345:
                    countdown--;
                    getCodeButton.setText(countdown+getString(R.string.re_get));
                    if(countdown>0){
                        handler.sendEmptyMessageDelayed(345,1000);
                    }else{
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(R.string.get_code);
                        countdown = 60;
                    }
                    break;
                case 109:
                    finish();
                    break;
            }
        }
    };
    private PdvDialog phoneBoundDialog;

    private BandPhonePresenter presenter;

    @AfterInject
    protected void initPresenter(){
        presenter = new BandPhonePresenter(this);
    }

    @AfterViews
    protected void initTitleBar(){
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    /**
     * Sets the confirm button's first state once the views are bound. Later changes come from
     * onInputTextChanged.
     */
    @AfterViews
    protected void updateConfirmEnabled(){
        boolean formValid = presenter.isFormValid();
        confirmButton.setEnabled(formValid);
    }

    @TextChange({R.id.bind_input_phone, R.id.bind_input_code})
    protected void onInputTextChanged() {
        // Each clear icon shows only while its field has text. INVISIBLE keeps the icon's layout
        // space, so the field does not shift.
        if (TextUtil.isEmpty(getPhoneNumber())) {
            clearPhoneButton.setVisibility(View.INVISIBLE);
        } else {
            clearPhoneButton.setVisibility(View.VISIBLE);
        }
        if (TextUtil.isEmpty(getVerificationCode())) {
            clearCodeButton.setVisibility(View.INVISIBLE);
        } else {
            clearCodeButton.setVisibility(View.VISIBLE);
        }
        boolean formValid = presenter.isFormValid();
        confirmButton.setEnabled(formValid);
    }

    @Click(R.id.iv_clear_phone)
    protected void onClearPhoneClick() {
        phoneEdit.setText("");
    }

    @Click(R.id.iv_clear_code)
    protected void onClearCodeClick() {
        codeEdit.setText("");
    }

    @Click(R.id.bind_get_code)
    protected void onGetCodeClick() {
        // An invalid number only shows a toast and sends no request.
        if (presenter.isPhoneValid()) {
            presenter.sendVerifyCode(cnt, getPhoneNumber());
        } else {
            showErrorToast(R.string.input_right_phone);
        }
    }

    @Click(R.id.confirm_bind_phone)
    protected void onConfirmClick() {
        presenter.bindWechatPhone(cnt,getPhoneNumber(),getVerificationCode(),getOpenId());
    }

    @NonNull
    @Override
    public String getPhoneNumber() {
        return phoneEdit.getText().toString();
    }

    @NonNull
    @Override
    public String getVerificationCode() {
        return codeEdit.getText().toString();
    }

    @Override
    public void startCountdown() {
        // Disabling the button blocks repeat code requests while the countdown runs. The immediate
        // first tick replaces this label at once.
        getCodeButton.setText(R.string.regain_vertify_code);
        getCodeButton.setEnabled(false);
        handler.sendEmptyMessage(345);
    }

    @NonNull
    public String getOpenId() {
        // Read from the launching intent on every call, not cached.
        return getIntent().getStringExtra("open_id");
    }

    @Override
    public void onBindSuccess() {
        // Posts message 109, so the activity finishes about one second later instead of right
        // away.
        handler.sendEmptyMessageDelayed(109,1000);
    }

    @Override
    public void showPhoneBoundDialog() {
        // The dialog is built once and reused on later calls. With outside taps and the cancel
        // button turned off, only its confirm button closes it.
        if (phoneBoundDialog == null) {
            phoneBoundDialog = new PdvDialog.PdvDialogBuilder(this)
                    .title(R.string.tip)
                    .content(R.string.phone_binded_ohter_wx_tip)
                    .canOutSizeClickCancel(false)
                    .showCancelBtn(false)
                    .confirmClickListener(R.string.know_text, new PdvDialog.OnPdvDialogClickListener() {
                        @Override
                        public void click(PdvDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
        phoneBoundDialog.show();
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all queued messages stops pending countdown ticks and a delayed finish from
        // running after destruction. The presenter is then told to shut down.
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroy();
    }
}
