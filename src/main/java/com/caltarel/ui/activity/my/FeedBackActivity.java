/*
 * Feedback screen where the user picks one of two feedback kinds, types the feedback and a phone
 * number, then submits. initListener binds the views, styles the status bar and title, and
 * pre-fills the phone when a user is logged in. A submit tap runs onClick, then validateAndSubmit,
 * then submitFeedback, which sends a FeedbackProtocol request. On success, closeAfterDelay shows a
 * toast and finishes the screen one second later. A back tap with non-blank feedback text asks for
 * confirmation instead of closing, and every Rx subscription is handed to addDisposable.
 */
package com.caltarel.ui.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.base.BasePresenterActivity;
import com.caltarel.bean.result.FeedbackResult;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.network.BaseResponse;
import com.caltarel.mvp.BaseView;
import com.caltarel.http.protocol.user.FeedbackProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.my.IFeedBackContract;
import com.caltarel.mvp.presenter.my.FeedBackPresenter;
import com.caltarel.rx.scheduler.ImpDisposableObserver;
import com.caltarel.ui.dialog.account.AccountDialogUtils;
import com.caltarel.utils.StatusBarUtils;
import com.caltarel.utils.keyboard.KeyBoardUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 意见反馈界面
 */

@SuppressLint("Registered")
public class FeedBackActivity extends BasePresenterActivity implements IFeedBackContract.View {
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.title)
    AppCompatTextView title;
    @BindView(R.id.iv_customer)
    ImageView ivCustomer;
    @BindView(R.id.iv_menu)
    ImageView ivMenu;
    @BindView(R.id.top_title_bg)
    FrameLayout topTitleBg;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.rb_1)
    RadioButton rb1;
    @BindView(R.id.rb_2)
    RadioButton rb2;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.feedback_info)
    EditText mFeedbackInfo;
    @BindView(R.id.user_phone)
    EditText mUserPhone;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the screen start from a Context that is not an Activity, such as
     * the application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @NotNull
    @Override
    public BasePresenter createPresenter() {
        // Delegates to createFeedBackPresenter, so each call builds a new FeedBackPresenter bound
        // to this view.
        return createFeedBackPresenter();
    }

    @NotNull
    public FeedBackPresenter createFeedBackPresenter() {
        return new FeedBackPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_feedback;
    }

    @Override
    public void initListener() {
        // Binding has to come first, because initTitle and initListeners use the bound fields
        // (title, ivCustomer, rg, mFeedbackInfo, mUserPhone).
        ButterKnife.bind(this);
        initStatusBar();
        initTitle();
        initListeners();
    }

    public void initStatusBar() {
        // The title bar is looked up by id into a local that shadows the bound topTitleBg field,
        // then passed to the status bar helper with a non-transparent bar and dark icons.
        FrameLayout topTitleBg = findViewById(R.id.top_title_bg);
        StatusBarUtils
                .with(this)
                .setTransparentStatusBar(false)
                .setDarkFont(true)
                .adjustTitleBar(topTitleBg)
                .apply();
    }

    public void initListeners(){
        // Passing null clears any editor-action listener, so the keyboard action key gets the
        // EditText's default handling.
        mFeedbackInfo.setOnEditorActionListener(null);
        mUserPhone.setOnEditorActionListener(null);
        rg.setOnCheckedChangeListener((radioGroup, i) -> onRadioChecked(radioGroup, i));
        // The phone field is pre-filled only for a logged-in user; otherwise it stays empty and
        // must be typed before submit can pass validation.
        if (Model.getInstance().isLoggedIn()) {
            mUserPhone.setText(Model.getInstance().getLoginPhone());
        }
    }

    @SensorsDataInstrumented
    private void onRadioChecked(RadioGroup radioGroup, int i) {
        // Only rb_1 and rb_2 change the hint; any other id leaves the current hint. The analytics
        // call below runs for every change.
        switch (i) {
            case R.id.rb_1:
                mFeedbackInfo.setHint("请输入使用产品过程中遇到的一些问题或建议，由衷感谢撒！（1-300个字）");
                break;
            case R.id.rb_2:
                mFeedbackInfo.setHint("请描述与客服沟通或签证办理流程中的不满意之处，我们会尽快排查处理！（1-300个字）");
                break;
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
    }

    public void initTitle() {
        title.setText("意见反馈");
        ivCustomer.setVisibility(View.INVISIBLE);
        ivMenu.setVisibility(View.INVISIBLE);
    }

    /**
     * 调用意见反馈接口
     */
    private void submitFeedback(String phone, String info) {
        // The kind sent to the server is derived from rb1 alone: 0 when rb1 is checked and 1
        // otherwise, which includes the case where neither button is checked.
        int platform = (!rb1.isChecked()) ? 1 : 0;
        FeedbackProtocol mProtocol = new FeedbackProtocol(platform, phone, info);
        Observable<BaseResponse<FeedbackResult>> mObservable = mProtocol.executeWithLifecycle();
        // The subscriber gets this activity as its view plus a progress message. On failure it
        // runs the base handling first, then shows the server's error message as a toast.
        CommonSubscriber<FeedbackResult> mSubscriber = new CommonSubscriber<FeedbackResult>((BaseView) this,
                getString(R.string.submit_feed_back_ing)) {
            @Override
            public void success(FeedbackResult model) {
                handleResult(model);
            }

            @Override
            public void failure(@NotNull ApiErrorModel errorModel) {
                super.failure(errorModel);
                showErrorToast(errorModel.getMessage());
            }

            public void handleResult(FeedbackResult model) {
                closeAfterDelay();
            }
        };
        // The request subscription is registered through addDisposable, like the delayed close
        // below.
        addDisposable(mObservable.subscribeWith(mSubscriber));
    }

    /**
     * 延迟关闭窗口
     */
    private void closeAfterDelay() {
        // A single 0L is emitted, so the success toast from doOnNext appears at once. The value
        // then waits 1000 ms before onNext finishes the activity, which keeps the toast visible
        // before the screen closes.
        addDisposable(Observable.just(0L)
                .doOnNext(this::showFeedbackSuccess)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeWith(new ImpDisposableObserver<Long>() {
                    @Override
                    public void onNext(Long value) {
                        // The emitted value is always 0L and is ignored; only its arrival matters.
                        closeOnDelay(value);
                    }

                    public void closeOnDelay(Long tick) {
                        finish();
                    }
                }));
    }

    /**
     * 显示反馈成功的提示
     */
    private void showFeedbackSuccess(Long value) {
        showSuccessToast(getString(R.string.feed_back_success));
    }

    @OnClick({R.id.back, R.id.submit})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                // The text is trimmed here, so whitespace-only feedback counts as empty and back
                // closes at once. Any other text opens the exit dialog instead.
                String value = mFeedbackInfo.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    finish();
                    break;
                }
                showExitDialog();
                break;
            case R.id.submit:
                validateAndSubmit();
                break;
            default:
                break;
        }
        // The click is tracked after handling for every id, including the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void showExitDialog() {
        // Titled confirmation with the same grey colour for both buttons. "Continue editing" only
        // records the click and keeps the screen open, while "abandon" goes to onAbandonClick.
        AccountDialogUtils.getInstance().createAccountDialogWithTitle(cnt, "温馨提示", "意见反馈尚未提交，返回将无法保存已填写的信息，是否继续编辑？", "继续编辑", "放弃填写", "#333333", "#333333", view -> onContinueEditClick(view), view -> FeedBackActivity.this.onAbandonClick(view), true).show();
    }

    @SensorsDataInstrumented
    private static void onContinueEditClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onAbandonClick(View view) {
        // Both keyboards are closed before finish so no soft keyboard is left open over the
        // previous screen.
        KeyBoardUtils.closeKeyboard(mFeedbackInfo, FeedBackActivity.this);
        KeyBoardUtils.closeKeyboard(mUserPhone, FeedBackActivity.this);
        FeedBackActivity.this.finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 验证表单
     */
    private void validateAndSubmit() {
        // Feedback is not trimmed here, unlike the back handler, so whitespace-only text passes
        // this check. The checks run in order, and the first failure shows a toast and stops.
        String feedbackInfo = mFeedbackInfo.getText().toString();
        if (TextUtil.isEmpty(feedbackInfo)) {
            showErrorToast(getString(R.string.feedbackInfoEmpty));
            return;
        }

        String userPhone = mUserPhone.getText().toString();
        // An empty phone and a malformed phone show the same message. For example, a value that
        // fails RegexUtils.isMobileSimple is rejected before any request is made.
        if (TextUtil.isEmpty(userPhone)) {
            showErrorToast(getString(R.string.input_right_phone_num));
            return;
        }
        if (!RegexUtils.isMobileSimple(userPhone)) {
            showErrorToast(getString(R.string.input_right_phone_num));
            return;
        }
        submitFeedback(userPhone, feedbackInfo);
    }
}
