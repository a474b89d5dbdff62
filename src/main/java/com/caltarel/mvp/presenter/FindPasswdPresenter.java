/*
 * Runs the password-recovery requests: fetching a verification code for a mobile number and
 * resetting the password with it. Results go out as EventBus posts rather than view calls, so
 * screens subscribed to VerifyCode or UserPasswdReset react to them. Both subscriptions are
 * registered with addDisposable2, so the base presenter can dispose them.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.caltarel.bean.result.login.UserPasswdReset;
import com.caltarel.bean.result.login.VerifyCode;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.SysVerifyCodeGetProtocol;
import com.caltarel.http.protocol.account.UserPasswdResetProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.account.IFindPasswdContract;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class FindPasswdPresenter extends BasePresenter<IFindPasswdContract.View>{


    public FindPasswdPresenter(IFindPasswdContract.View rootView) {
        super(rootView);
    }

    /**
     * Requests a verification code for the number, passing ocrType to the protocol as given.
     */
    @SuppressWarnings("unchecked")
    public void sendVerifyCode(@NonNull Context context, @NonNull String mobilePhone, int ocrType) {
        addDisposable2(new SysVerifyCodeGetProtocol(mobilePhone, ocrType)
                .executeWithLifecycle()
                .subscribeWith(new CommonSubscriber<VerifyCode>(getRootView(), false){
                    @Override
                    public void success(VerifyCode data) {
                        handleVerifyCode(data);
                    }

                    public void handleVerifyCode(VerifyCode verifyCode){
                        // The register flag is set to false before posting, marking the code as
                        // requested from this reset flow.
                        verifyCode.setRegister(false);
                        EventBus.getDefault().post(verifyCode);
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel ex) {
                        // Failures show the server message on the view instead of posting an
                        // event.
                        getRootView().showErrorToast(ex.getMessage());
                    }
                }));
    }

    @SuppressWarnings("unchecked")
    public void resetPasswd(@NonNull Context context, @NonNull String mobilePhone, @NonNull String password, @NonNull String verifyCodeID) {
        // There is no failure override here, so errors are left to CommonSubscriber's own
        // handling.
        addDisposable2(new UserPasswdResetProtocol(mobilePhone, password, verifyCodeID)
                .executeWithLifecycle()
                .subscribeWith(new CommonSubscriber<UserPasswdReset>(getRootView()){
                    @Override
                    public void success(UserPasswdReset data) {
                        handleReset(data);
                    }

                    public void handleReset(UserPasswdReset result){
                        // The reset result is posted as it is, and the presenter takes no further
                        // action.
                        EventBus.getDefault().post(result);
                    }
                }));
    }

}
