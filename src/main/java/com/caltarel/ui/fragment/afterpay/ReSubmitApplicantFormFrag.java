/*
 * Shows an applicant's application form in a bridged WebView so it can be corrected and
 * resubmitted from ReSubmitActivity, with memo notes listed above it. loadData binds the views,
 * fills the notes and registers the JavaScript handlers, and attachActivity then sets the web
 * client and loads the form URL once. The page's userSignature call opens a confirm dialog,
 * confirming calls the page's submitForm, and the page's submitAction call with status 2 updates
 * the applicant and submits the order. modifySign opens HandSignActivity with request code 333,
 * and the returned sign_url is stored as the applicant's signature.
 */
package com.caltarel.ui.fragment.afterpay;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.caltarel.R;
import com.caltarel.base.basevp.BaseVpAct;
import com.caltarel.base.fragment.BaseMvpSuccessFragment;
import com.caltarel.bean.fragbean.FragmentResult;
import com.caltarel.bean.param.GeneralUploadRequestParam;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.http.webview.PdvBridgeWebView;
import com.caltarel.http.webview.PdvBridgeWebViewClient;
import com.caltarel.http.webview.handler.UserOrderAuthHandler;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.aftersubmit.IReSubmitApplicantFormFragContract;
import com.caltarel.mvp.presenter.order.ReSubmitApplicantFormFragPresenter;
import com.caltarel.ui.activity.ReSubmitActivity;
import com.caltarel.ui.activity.application.HandSignActivity;
import com.caltarel.ui.adapter.AttentionAdapter;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.ScrollListView;
import com.caltarel.utils.ArrayUtils;
import com.caltarel.utils.ThreadUtils;
import com.caltarel.utils.keyboard.KeyBoardListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class ReSubmitApplicantFormFrag extends BaseMvpSuccessFragment implements IReSubmitApplicantFormFragContract.View {

    private static final String TAG = "ReSubmitApplicantFormFrag";
    @BindView(R.id.attention_warm_list)
    ScrollListView mAttentionWarmList;
    @BindView(R.id.attention_warm_container)
    LinearLayout mAttentionWarmContainer;
    @BindView(R.id.web_applicant_form)
    PdvBridgeWebView mWebApplicantForm;
    private KeyBoardListener keyBoardListener;
    /**
     * Stays true until attachActivity has set the web client and loaded the form, so that setup
     * runs only once.
     */
    private boolean webClientPending = true;
    /**
     * Host activity reference set by onAttach or attachActivity and cleared in onDetach;
     * getLoadView reads it.
     */
    private Activity hostActivity2;
    private View rootView;

    @Override
    @NotNull
    protected BasePresenter createPresenter() {
        return getFragHandler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity2 = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        hostActivity2 = null;
    }

    /**
     * 获取加载视图
     *
     * @return ReSubmitActivity
     */
    @Nullable
    private ReSubmitActivity getLoadView() {
        // Returns null when the fragment is detached or hosted by another activity; callers check
        // for null before touching the applicant or the order.
        if (hostActivity2 != null && hostActivity2 instanceof ReSubmitActivity) {
            return (ReSubmitActivity) hostActivity2;
        } else {
            return null;
        }
    }

    @Override
    @NotNull
    public View createContentView2() {
        // The inflated root is cached, so repeated calls return the same view together with its
        // bound children.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_re_submit_applicant_form, null);
        }
        return rootView;
    }


    private void applyPendingState() {
        // Binding is skipped until createContentView2 has inflated the root, and the bound fields
        // stay null until then.
        if (rootView != null) {
            ButterKnife.bind(this, rootView);
        }
    }

    @Override
    public void loadData() {
        // Runs first because updateAttentionWarm and initWebView read the bound fields.
        applyPendingState();
        updateAttentionWarm();
        initWebView();//设置Web

        getLoadPager().setNoStatusLayoutShow(true);
    }

    public void attachActivity(FragmentActivity fragmentActivity) {

        // Uses the web view, so it must be called after loadData has bound it; once
        // webClientPending is false, later calls do nothing.
        if (fragmentActivity != null && fragmentActivity instanceof ReSubmitActivity && webClientPending) {
            this.hostActivity2 = fragmentActivity;
            ReSubmitActivity loadView = ((ReSubmitActivity) fragmentActivity);
            getWebApplicantForm().setWebViewClient(new PdvBridgeWebViewClient(getWebApplicantForm(), loadView.getApplicant().getApplication().getApplicationUrl()));
            loadApplicantForm(loadView);
            webClientPending = false;
        }

    }

    private PdvBridgeWebView getWebApplicantForm() {
        return mWebApplicantForm;
    }

    @NotNull
    protected ReSubmitApplicantFormFragPresenter getFragHandler() {
        return new ReSubmitApplicantFormFragPresenter(this);
    }


    /**
     * 更新提示信息
     */
    private void updateAttentionWarm() {

        if (getLoadView() == null) {
            return;
        }

        // Notes are shown only for application status 3 with a non-empty memo. The memo is split
        // on newlines, so a memo of two lines gives two entries before ArrayUtils.filterNonEmpty
        // runs.
        if (getLoadView().getApplicant().getApplication().getApplicationStatus() != 3) {
            mAttentionWarmContainer.setVisibility(View.GONE);
        } else {
            mAttentionWarmContainer.setVisibility(View.VISIBLE);
            if (!TextUtil.isEmpty(getLoadView().getApplicant().getApplication().getMemo())) {

                AttentionAdapter adapter = new AttentionAdapter(ArrayUtils.filterNonEmpty(getLoadView().getApplicant().getApplication().getMemo().split("\n")), getContext());
                mAttentionWarmList.setAdapter(adapter);
            } else {
                mAttentionWarmContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 加载申请表
     */
    public void loadApplicantForm(ReSubmitActivity loadView) {
        // The suffix starts with &, so the application URL is expected to carry a query string
        // already.
        getWebApplicantForm().loadUrl(loadView.getApplicant().getApplication().getApplicationUrl() + "&navType=pdv-app-android");
    }


    /**
     * 申请表h5交互
     */
    @JavascriptInterface
    private void initWebView() {
        // getAuth is registered only when the host is a ReSubmitActivity, because it needs the
        // order and applicant ids; the other three handlers are registered either way.
        if (getLoadView() != null) {
            getWebApplicantForm().registerHandler("getAuth", new UserOrderAuthHandler(getLoadView().getUserOrder().getUserOrderId(), getLoadView().getApplicant().getOrderApplicantId()));
        }
        getWebApplicantForm().registerHandler("submitAction", submitActionHandler);
        getWebApplicantForm().registerHandler("userSignature", userSignatureHandler);
        getWebApplicantForm().registerHandler("modifySign", modifySignHandler);
    }


    /**
     * 提交Dialog
     */
    private void showSubmitConfirmDialog(String data, CallBackFunction function) {
        LogUtils.d(TAG, "调用了签名的方法");
        // The dialog appears only for applicant status 2 with a ReSubmitActivity host; otherwise
        // nothing is shown.
        if (getLoadView() != null && getLoadView().getApplicant().getApplicantStatus() == 2) {
            new PdvDialog.PdvDialogBuilder(getContext())
                    .title(R.string.tip)
                    .content(getString(R.string.application_submit_tip))
                    .showCancelBtn(true)
                    .cancelClickListener(getString(R.string.re_check),  ReSubmitApplicantFormFrag::onCancelClicked)
                    .confirmClickListener(R.string.confirm, this::onConfirmSubmit)
                    .show();
        }
    }


    /**
     * 点击了提交按钮
     */
    private void onConfirmSubmit(PdvDialog dialog) {
        // Calls the page's submitForm handler with "2", the same code that onSubmitResult treats
        // as a submit; the direct reply is ignored.
        getWebApplicantForm().callHandler("submitForm", "2", ReSubmitApplicantFormFrag::onSubmitFormCallback);
    }

    private static void onSubmitFormCallback(String data) {
    }


    /**
     * 提交或者保存申请表
     */
    BridgeHandler submitActionHandler = (data, function) -> onSubmitResult(data, function);

    private void onSubmitResult(String data, CallBackFunction function) {
        // data must be a decimal integer string, and anything else throws NumberFormatException.
        // Only 2 leads to onSubmitSuccess; any other value is only logged.
        int status = Integer.valueOf(data);
        LogUtils.d(TAG, "提交或者保存成功:" + status);
        if (status == 2) {
            // Posted to the UI thread because onSubmitSuccess updates views and starts the order
            // submission.
            ThreadUtils.runOnUiThread(this::onSubmitSuccess);
        }
    }

    /**
     * 提交申请表成功
     */
    private void onSubmitSuccess() {

        if (getLoadView() != null) {
            // Status 1 and an empty memo make the later updateAttentionWarm call hide the notes
            // container.
            getLoadView().getApplicant().getApplication().setApplicationStatus(1);
            getLoadView().getApplicant().getApplication().setMemo("");

            //刷新Order
            for (int i = 0; i < getLoadView().getUserOrder().getApplicantList().size(); i++) {
                // The entry with the same orderApplicantId is replaced in place by the current
                // applicant object, so its index in the order's list stays the same.
                if (getLoadView().getUserOrder().getApplicantList().get(i).getOrderApplicantId() == getLoadView().getApplicant().getOrderApplicantId()) {
                    getLoadView().getUserOrder().getApplicantList().remove(i);
                    getLoadView().getUserOrder().getApplicantList().add(i, getLoadView().getApplicant());
                }

                getLoadView().clearFragment();
            }

            updateAttentionWarm();

            if (getLoadView().getApplicant() != null) {
                getLoadView().submitOrder();
            }

        }
    }


    /**
     * 修改签字
     */
    private BridgeHandler modifySignHandler = (data, function) -> onModifySign(data, function);

    private void onModifySign(String data, CallBackFunction function) {
        startHandSignActivity();
    }

    private void startHandSignActivity() {

        if (getLoadView() != null) {
            UserOrder order = getLoadView().getUserOrder();
            Applicant applicant = getLoadView().getApplicant();

            GeneralUploadRequestParam param = new GeneralUploadRequestParam();
            param.setMUiType(BaseVpAct.UiType.uiTypeUserOrder);
            // The param carries the order and applicant ids and an action name to HandSignActivity
            // under PARAM, and the current signature is passed under signPath.
            param.setAction("applicant_application_signature_add");
            param.setUserOrderId(order.getUserOrderId());
            param.setOrderApplicantId(applicant.getOrderApplicantId());

            Intent intent = new Intent(getContext(), HandSignActivity.class)
                    .putExtra("signPath", applicant.getApplication().getSignature())
                    .putExtra("PARAM", param);
            Fragment fragment = getRootFragment();
            LogUtils.d(new Object[]{"----------1>>>" + fragment});
            if (fragment != null) {
                // Started from the topmost fragment, so the result goes to that fragment's
                // onActivityResult. Request code 333 must match the checks in
                // subscribeFragmentResult and onActivityResult.
                fragment.startActivityForResult(intent, 333);
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void subscribeFragmentResult(FragmentResult result) {
        if (getLoadView() == null) {
            return;
        }
        // Handles the same result as onActivityResult, here arriving as a FragmentResult event on
        // the main thread; both store sign_url as the signature.
        if (result.requestCode == 333 && result.resultCode == Activity.RESULT_OK) {
            Intent intent = result.intent;
            getLoadView().getApplicant().getApplication().setSignature(intent.getStringExtra("sign_url"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getLoadView() == null) {
            return;
        }

        if (requestCode == 333 && resultCode == Activity.RESULT_OK) {
            getLoadView().getApplicant().getApplication().setSignature(data.getStringExtra("sign_url"));
        }

    }

    private Fragment getRootFragment() {
        Fragment fragment = getParentFragment();
        // Walks up to the outermost parent: if this sits inside B and B inside A, A is returned,
        // and with no parent at all it returns this.
        while (fragment != null && fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }

        return fragment == null ? this : fragment;
    }


    /**
     * 获取用户签名
     */
    BridgeHandler userSignatureHandler = (data, function) -> showSubmitConfirmDialog(data, function);


    private static void onCancelClicked(PdvDialog dialog) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard listener is created once and reused; it is attached on each resume and
        // detached in onPause, so attach and detach calls stay paired.
        startKeyboardListener();
    }

    private void startKeyboardListener() {
        if (keyBoardListener == null) {
            keyBoardListener = KeyBoardListener.newInstance(getActivity());
        }
        keyBoardListener.attach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (keyBoardListener != null) {
            keyBoardListener.detach();
        }
    }

}
