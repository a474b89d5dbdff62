/*
 * Validates a phone-binding form and runs its two requests: sending a verification code, and
 * binding an account identified by a unionid to the phone. The view supplies the form input and
 * receives the countdown, toast and dialog calls. A successful bind stores the login through
 * Model, broadcasts a RegisterResultEvent and tells the view it is done.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.blankj.utilcode.util.RegexUtils;
import com.caltarel.R;
import com.caltarel.bean.event.RegisterResultEvent;
import com.caltarel.bean.result.login.UserLogin;
import com.caltarel.bean.result.login.VerifyCode;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.SysVerifyCodeGetProtocol;
import com.caltarel.http.protocol.account.UserAccountWxBindProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.account.IBandPhoneContract;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class BandPhonePresenter extends BasePresenter<IBandPhoneContract.View> {

    public BandPhonePresenter(IBandPhoneContract.View rootView) {
        super(rootView);
    }

    /**
     * Applies blankj RegexUtils' simple mobile pattern to the view's current phone text.
     */
    public boolean isPhoneValid() {
        return RegexUtils.isMobileSimple(getRootView().getPhoneNumber());
    }

    /**
     * Only the length is checked, so any four characters pass: "12a4" is valid, while "123" and
     * "12345" are not.
     */
    public boolean isVerifyCodeValid() {
        return getRootView().getVerificationCode().length() == 4;
    }

    public boolean isFormValid() {
        return isPhoneValid() && isVerifyCodeValid();
    }

    /**
     * Shows loading, then requests a code for mobilePhone with request type 2. Success starts the
     * view's countdown and shows a success toast.
     */
    public void sendVerifyCode(Context context, String mobilePhone) {
        getRootView().showLoadingToast(com.caltarel.R.string.loadingCN);
        SysVerifyCodeGetProtocol protocol = new SysVerifyCodeGetProtocol(mobilePhone, 2);
        CommonSubscriber<VerifyCode> subscriber = new CommonSubscriber<VerifyCode>(getRootView(), false) {
            @Override
            public void success(VerifyCode verifyCode) {
                onCodeSent(verifyCode);
            }

            public void onCodeSent(VerifyCode verifyCode) {
                getRootView().startCountdown();
                getRootView().showSuccessToast(R.string.get_verify_code_success);
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                // A server error with code -2 (the phone is bound to another WeChat) hides loading
                // and tells so in a dialog. Every other failure shows its message.
                if (errorModel.getErrorType() == ApiErrorModel.ErrorType.SERVER_ERROR && errorModel.getCode() == -2) {
                    getRootView().hideLoading();
                    getRootView().showPhoneBoundDialog();
                } else {
                    getRootView().showErrorToast(errorModel.getMessage());
                }
            }
        };
        addDisposable2(protocol.executeWithLifecycle().subscribeWith(subscriber));
    }

    /**
     * Sends the phone, the code and the unionid, followed by three empty strings. On success the
     * login is saved under the phone before the RegisterResultEvent with result 1 is posted and
     * before onBindSuccess is called. This subscriber is built from the context rather than the
     * view, and failures take CommonSubscriber's own failure handling.
     */
    public void bindWechatPhone(@NonNull final Context context, @NonNull final String mobilePhone, @NonNull String verifyCode, @NonNull String unionid) {
        UserAccountWxBindProtocol protocol = new UserAccountWxBindProtocol(mobilePhone, verifyCode, unionid, "", "", "");
        CommonSubscriber<UserLogin> subscriber = new CommonSubscriber<UserLogin>(context) {
            @Override
            public void success(UserLogin userLogin) {
                handleLogin(userLogin);
            }

            public void handleLogin(UserLogin userLogin) {
                Model.getInstance().saveLogin(mobilePhone, userLogin);
                getRootView().showSuccessToast("手机号绑定成功");
                RegisterResultEvent event = new RegisterResultEvent();
                event.result = 1;
                EventBus.getDefault().post(event);
                getRootView().onBindSuccess();
            }
        };
        addDisposable2(protocol.executeWithLifecycle().subscribeWith(subscriber));
    }
}
