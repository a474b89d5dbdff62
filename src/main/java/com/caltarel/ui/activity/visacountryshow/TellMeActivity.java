/*
 * A form that collects where the user wants to go, the destination and a phone number, and submits
 * them through VisaQuestionnaireProtocol. The title bar's right button is enabled only while the
 * phone field and at least one place field are non-empty, tracked by three flags that the
 * text-change handlers update. On submit the input is checked for length and phone format. On
 * success a toast is shown and the handler closes the screen 1000 ms later. The screen opens with
 * dialog_enter and closes with dialog_exit.
 */
package com.caltarel.ui.activity.visacountryshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.param.VisaQuestionnaireParam;
import com.caltarel.bean.result.VisaQuestionnaire;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.visa.VisaQuestionnaireProtocol;
import com.caltarel.mvp.Model;
import com.caltarel.ui.view.TitleBarView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import org.jetbrains.annotations.NotNull;

@SuppressLint("Registered")
@EActivity(R.layout.act_tell_me)
public class TellMeActivity extends BaseTranActivity {
    @ViewById(R.id.where_we_will_go)
    EditText destPlaceInput;
    @ViewById(R.id.where_we_want_go)
    EditText wantPlaceInput;
    @ViewById(R.id.phone_num)
    EditText phoneInput;
    @ViewById(R.id.tell_me_title)
    TitleBarView titleBar;

    private boolean hasWantPlace = false;
    private boolean hasDestPlace = false;
    private boolean hasPhone = false;
    /**
     * Closes the screen only for message code 188, which handleSubmitSuccess posts. Any other code
     * is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 188) {
                finish();
            }
        }
    };

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TellMeActivity_.class);
        activity.startActivity(intent);
        // Plays dialog_enter for the opening screen and no exit animation for the caller.
        activity.overridePendingTransition(R.anim.dialog_enter, 0);
    }

    @AfterViews
    public void initKeyboard() {
        setClickHideKeyBoard(false);
    }


    @AfterViews
    public void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        // The right button is the submit action; the left one just finishes.
        titleBar.setOnRightButtonClickListener(view -> submitForm(view));
    }

    /**
     * Checks run in order: either place longer than 100 trimmed characters, then an empty phone,
     * then RegexUtils.isMobileSimple. The first check that fails shows its toast and returns
     * before any request. For example, a 101-character wantPlace gives the length error even when
     * the phone is also wrong. Every return path still records the click.
     */
    @SensorsDataInstrumented
    private void submitForm(View view) {
        String wantPlace = wantPlaceInput.getText()
                .toString()
                .trim();
        String destPlace = destPlaceInput.getText()
                .toString()
                .trim();
        String phone = phoneInput.getText()
                .toString()
                .trim();
        if (wantPlace.length() > 100 || destPlace.length() > 100) {
            showErrorToast(getString(R.string.most_length_100));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (TextUtil.isEmpty(phone)) {
            showErrorToast(getString(R.string.phone_num_cannot_empty));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // When RegexUtils.isMobileSimple rejects the number, focus moves to the phone field and the soft
        // keyboard is shown so it can be corrected.
        if (!RegexUtils.isMobileSimple(phone)) {
            phoneInput.requestFocus();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(phoneInput, 0);
            showErrorToast(getString(R.string.please_input_right_phone));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        VisaQuestionnaireParam visaQuestionnaireParam = new VisaQuestionnaireParam();
        visaQuestionnaireParam.setDestPlace(destPlace);
        visaQuestionnaireParam.setWantPlace(wantPlace);
        visaQuestionnaireParam.setMobilePhone(phone);
        // The loading toast is shown before the request starts. Success or failure replaces it
        // with its own toast.
        showLoadingToast(R.string.loadingCN);
        new VisaQuestionnaireProtocol(visaQuestionnaireParam).executeWithLifecycle()
                .subscribe(new CommonSubscriber((Context) cnt, false) {
                    @Override
                    public void success(Object result) {
                        VisaQuestionnaire visaQuestionnaire = (VisaQuestionnaire) result;
                        handleSubmitSuccess(visaQuestionnaire);
                    }

                    public void handleSubmitSuccess(VisaQuestionnaire visaQuestionnaire) {
                        showSuccessToast(getString(R.string.submit_success));
                        // Posting the 188 message with a 1000 ms delay keeps the success toast on
                        // screen before the handler calls finish.
                        handler.sendEmptyMessageDelayed(188, 1000);
                    }

                    @Override
                    public void failure(@NotNull ApiErrorModel apiErrorModel) {
                        showErrorToast(apiErrorModel.getMessage());
                    }
                });
        // Recorded once the request has been started, not when it completes.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @TextChange(R.id.where_we_want_go)
    public void onWantPlaceChanged() {
        hasWantPlace = !TextUtil.isEmpty(wantPlaceInput.getText()
                .toString()
                .trim());
        updateRightButton();
    }

    @TextChange(R.id.where_we_will_go)
    public void onDestPlaceChanged() {
        hasDestPlace = !TextUtil.isEmpty(destPlaceInput.getText()
                .toString()
                .trim());
        updateRightButton();
    }

    @TextChange(R.id.phone_num)
    public void onPhoneChanged() {
        hasPhone = !TextUtil.isEmpty(phoneInput.getText()
                .toString()
                .trim());
        updateRightButton();
    }

    /**
     * When a user is logged in, their phone fills the field. The explicit updateRightButton call
     * sets the starting button state even when nothing is filled, for example a logged-out user
     * gets a disabled button.
     */
    @AfterViews
    public void initPhone() {
        if (Model.getInstance()
                .isLoggedIn()) {
            String phone = Model.getInstance()
                    .getLoginPhone();
            phoneInput.setText(phone);
        }
        updateRightButton();
    }

    private void updateRightButton() {
        // For example, a phone plus only a destination enables the button, while a phone with both
        // place fields blank disables it.
        titleBar.setRightEnabled(hasPhone && (hasWantPlace || hasDestPlace));
    }

    /**
     * Covers every way out, including the title bar's left button and the delayed close after
     * success, so dialog_exit always plays when this screen finishes.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.dialog_exit);
    }
}
