/*
 * Shows one applicant's materials within a user order so they can be sent for a new review. It
 * hosts a ResubmitHolderFrag in a container under a title bar whose right button runs the
 * submission checks. The order and applicant come from saved state or Intent extras and are kept
 * linked, so the order's applicant list holds the current applicant object; both are written back
 * to the bundle on save. initData must run before the layout is built because it creates the
 * presenter and computes the flags. The back key and the left button both go through refreshData,
 * and each onPause posts the order on EventBus.
 */
package com.caltarel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.fragment.HolderFragment;
import com.caltarel.bean.event.UserOrderEvent;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.factory.ReSubmitFragmentFactory;
import com.caltarel.mvp.contract.order.aftersubmit.IResubmitContract;
import com.caltarel.mvp.presenter.ResubmitPresenter;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.fragment.afterpay.ResubmitFrag;
import com.caltarel.ui.fragment.holderfrag.ManageInfoHolderFrag;
import com.caltarel.ui.fragment.holderfrag.ResubmitHolderFrag;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.data.ApplicantDataUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

@SuppressLint(value = {"Registered"})
public class ReSubmitActivity extends BaseUserOrderAct implements IResubmitContract.View {

    private static final String TAG = "ReSubmitActivity";

    TitleBarView titleBar;
    FrameLayout container;
    // Acts only on what == 908, which finishes the activity, and ignores every other message.
    // onDestroy clears its queue, so a pending 908 cannot arrive after destruction.
    private Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 908) {
                finish();
            }
        }
    };
    private UserOrder userOrder;
    private int step = 0;
    // materialReady, canResubmit and needsTransfer are computed once, in initFlags, from the
    // presenter.
    public boolean materialReady = false;
    public boolean canResubmit = false;
    public boolean needsTransfer = false;
    private int pagerType;
    private Applicant applicant;
    private PdvDialog pdvDialog;
    private ResubmitHolderFrag holderFrag;
    private ResubmitPresenter presenter;
    public int getPagerType() {
        return pagerType;
    }

    public void setPagerType(int pagerType) {
        this.pagerType = pagerType;
    }
    // A non-BaseActivity context, such as the application context, needs FLAG_ACTIVITY_NEW_TASK
    // for Android to start an activity from it. The slide transition is applied only when the
    // context is a BaseActivity. The order and applicant travel as Serializable extras and are
    // read back in initData.
    public static void start(Context context, int pagerType, UserOrder userOrder, Applicant applicant) {
        final Intent intent = new Intent(context, ReSubmitActivity.class);
        final boolean isInstance = (context instanceof BaseActivity);

        if (!(context instanceof BaseActivity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("pagerType", pagerType);
        intent.putExtra("extraUserOrder", userOrder);
        intent.putExtra("extraApplicant", applicant);
        context.startActivity(intent);

        if (isInstance) {
            ((BaseActivity) context).overridePendingTransition(R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out);
        }
    }

    // The presenter must exist before initFlags runs. The Intent extras are used only for an order
    // or applicant that onCreate's restore did not supply.
    public void initData() {
        // The presenter is created before anything else here because initFlags and every later
        // submit call depend on it.
        presenter=new ResubmitPresenter(this);
        presenter.setRootView(this);
        initPagerType();
        // The order is set before the applicant so that setApplicant, finding an order present,
        // swaps the applicant into the order's list.
        setUserOrder(userOrder != null ? userOrder : (UserOrder) getIntent().getSerializableExtra("extraUserOrder"));
        setApplicant(applicant != null ? applicant : (Applicant) getIntent().getSerializableExtra("extraApplicant"));

        initFlags();
    }

    // Reads applicant and userOrder without null checks, so both must already be set by restore or
    // by the extras.
    private void initFlags() {
        materialReady = presenter.hasSelectedMaterial(applicant.getMaterial());
        // enabled is inherited, and isDataLoaded and setBlocked read and write it.
        enabled = presenter.isNonZero(userOrder.getVisaApplicationId());
        canResubmit = presenter.isResubmitAllowed(getApplicant().getApplicantStatus(),userOrder.getCancelVisa(),userOrder.getOrderStatus());
        needsTransfer = presenter.canResubmit(userOrder,getApplicant());
    }

    private void initPagerType() {
        setPagerType(getIntent().getIntExtra("pagerType", 0));
    }

    public void initTitleBar() {
        titleBar.setOnLeftButtonClickListener(leftClickListener);
        // With no applicant the plain title is used; otherwise the applicant's name is prefixed to
        // it.
        if (applicant == null) {
            titleBar.setTitleText("申请资料");
        } else {
            titleBar.setTitleText(applicant.getApplicantName() + "申请资料");
        }
    }


    @SensorsDataInstrumented
    private void onLeftClick(View v) {
        refreshData();
        
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    View.OnClickListener leftClickListener = v -> onLeftClick(v);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only non-null saved values replace the fields. The local applicant shadows the field,
        // which is why this.applicant is used for the assignment.
        if (savedInstanceState != null) {
            // 读取Orders
            UserOrder userOrderSaved = (UserOrder) savedInstanceState.getSerializable("outstatus_userorder");
            if (userOrderSaved != null) {
                userOrder = userOrderSaved;
            }
            Applicant applicant = (Applicant) savedInstanceState.getSerializable("outstatus_applicant");
            if (applicant != null) {
                this.applicant = applicant;
            }

        }
        // Runs before setContentView because it needs no views, while initTitleBar and
        // initRightButton need the applicant it sets.
        initData();
        setContentView(R.layout.act_re_submit);
        titleBar = findViewById(R.id.re_submit_title);
        container = findViewById(R.id.re_submit_container);
        initTitleBar();
        // May call finish() when there is no applicant, but initFragment below still runs in that
        // case.
        initRightButton();
        initFragment(savedInstanceState);
    }

    public void initRightButton() {
        if (getApplicant() == null) {
            finish();
            return;
        }
        // Only applicant status 2 shows the right button, which is wired to submitCheck; for every
        // other status the button is hidden.
        if (getApplicant().getApplicantStatus() == 2) {
            titleBar.setRightText(getString(R.string.re_submit_and_tran));
            titleBar.setRightTextColor(R.color.app_main_color);
            titleBar.setOnRightButtonClickListener(rightClickListener);
        } else {
            titleBar.setRightVisible(false);
        }
    }

    // A fresh start adds a new holder under the ManageInfoHolderFrag tag. A restore looks the
    // holder up by the same tag, so both branches must use the same tag. If the lookup finds
    // nothing, the method calls itself with null to add a new holder. commitAllowingStateLoss
    // keeps a commit made after state saving from throwing.
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            holderFrag = new ResubmitHolderFrag();
            ft.add(R.id.re_submit_container, holderFrag, ManageInfoHolderFrag.class.getSimpleName());
            ft.commitAllowingStateLoss();
        } else {
            // Whatever fragment sits under this tag is cast to ResubmitHolderFrag.
            holderFrag = (ResubmitHolderFrag) getSupportFragmentManager().findFragmentByTag(ManageInfoHolderFrag.class.getSimpleName());
            if (holderFrag != null) {
                getSupportFragmentManager().beginTransaction().show(holderFrag).commitAllowingStateLoss();
            } else {
                initFragment(null);
            }
        }
    }


    @SensorsDataInstrumented
    private void onRightClick(View v) {
        submitCheck();
        
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    View.OnClickListener rightClickListener = v -> onRightClick(v);

    // Three gates run in order, and the first that fails shows a toast and stops. Only when all
    // pass is submitReverify called. Example: zero electronic errors, an application status other
    // than 3, and 2 paper errors with pickup status 1 produce the pickup-pending toast instead of
    // the generic one.
    private void submitCheck() {
        if (ApplicantDataUtils.INSTANCE.countElecErrors(getApplicant()) > 0) {
            showErrorToast("请修改所有不合格资料");
            return;
        }

        if (getApplicant().getApplication() != null && getApplicant().getApplication().getApplicationStatus() == 3) {
            showErrorToast("请修改所有不合格资料");
            return;
        }

        if (ApplicantDataUtils.INSTANCE.countPaperErrors(getApplicant()) > 0) {
            // The pickup toast appears only when the first such pickup exists and its status is 1;
            // otherwise the generic message is shown.
            if (getUserOrder().getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime() != null && getUserOrder().getFirstOrderPickupInWaitPickUpOrWaitSelectedPickupTime().getPickupStatus() == 1) {
                showErrorToast("邮寄资料尚未取件，请在快递员取件成功后提交重新审核");
            } else {
                showErrorToast("请修改所有不合格资料");
            }
            return;
        }

        presenter.submitReverify(this, getUserOrder(), getApplicant());
    }


    @Override
    public UserOrder getUserOrder() {
        return userOrder;
    }

    @Override
    public HolderFragment getHolderFragment() {
        return holderFrag;
    }

    @Override
    public TitleBarView getTitleBar() {
            return titleBar;
    }

    // Replacement happens only when the other half of the pair is already set, so either order of
    // the two setters ends with the applicant in the list.
    @Override
    public void setUserOrder(UserOrder userOrder) {
        this.userOrder = userOrder;
        if (this.applicant != null) {
            replaceApplicantInOrder(applicant);
        }
    }
    @Override
    public void setApplicant(Applicant applicant) {
        this.applicant = applicant;
        if (this.userOrder != null) {
            replaceApplicantInOrder(applicant);
        }
    }


    // Finds the first list entry with the same orderApplicantId and puts the given object at that
    // index, keeping the list's order. If nothing matches, the list is left unchanged. A null list
    // is only logged.
    private void replaceApplicantInOrder(Applicant applicant) {
        if (userOrder.getApplicantList() == null) {
            LogUtils.i(TAG, "replaceCurrentApplicantIntoUserOrder: mUserOrder.id" + userOrder.getUserOrderId() + "  applicantList为null");
            return;
        }
        int i = 0;
        for (; i < userOrder.getApplicantList().size(); i++) {
            if (applicant.getOrderApplicantId() == userOrder.getApplicantList().get(i).getOrderApplicantId()) {
                userOrder.getApplicantList().remove(i);
                userOrder.getApplicantList().add(i, applicant);
                return;
            }
        }
    }

    @Override
    public Applicant getApplicant() {
        return this.applicant;
    }

    // When the holder cannot go back, this calls super.onBackPressed rather than this class's
    // override, which itself calls refreshData and would loop. Otherwise, when an applicant
    // exists, it asks the presenter about resubmitting.
    @Override
    public void refreshData() {
        if (!getHolderFragment().canGoBack()) {
            super.onBackPressed();
        } else if (getApplicant() != null) {
            submitOrder();
        }
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public boolean isDataLoaded() {
        return enabled;
    }

    // Despite the parameter name, this writes the same enabled flag that isDataLoaded returns.
    public void setBlocked(boolean isBlocked) {
        this.enabled = isBlocked;
    }

    public void submitOrder() {
       presenter.canResubmitWithoutForce(getUserOrder(), getApplicant());
    }

    public void checkOrderState( boolean isShowOrderDialog) {
        presenter.checkAndShowResubmit(getUserOrder(), getApplicant(),isShowOrderDialog);

    }


    // The dialog is built on first use and reused afterwards. A tap outside it does not close it,
    // and confirming reruns submitCheck, so the same gates decide submission.
    @Override
    public void showResubmitForm() {
        if (pdvDialog == null) {
            pdvDialog = new PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.tip)
                    .content("资料都修改完啦，现在提交，签证专员可以尽快帮你重新审核哦")
                    .canOutSizeClickCancel(false)
                    .cancelClickListener("暂不提交")
                    .confirmClickListener("重新审核", dialog -> onDialogConfirm(dialog))
                    .create();
        }
        pdvDialog.show();
    }

    private void onDialogConfirm(PdvDialog dialog) {
        submitCheck();
    }

    @Override
    public void showOrderId(long userOrderId) {
        // Posts message 908 with the argument as the delay in milliseconds; finishHandler then
        // finishes the activity.
        finishHandler.sendEmptyMessageDelayed(908, userOrderId);
    }

    // This and the five methods below each forward one call to the holder's root ResubmitFrag and
    // skip it when the root is null. holderFrag must already be set by initFragment.
    public void refreshFragment() {
        ResubmitFrag resubmitFrag = (ResubmitFrag) holderFrag.getRootFragment();
        if (resubmitFrag != null) {
            resubmitFrag.updateApplicantFormCount();
        }
    }

    public void clearFragment() {
        ResubmitFrag resubmitFrag = (ResubmitFrag) holderFrag.getRootFragment();
        if (resubmitFrag != null) {
            resubmitFrag.updateElecDataCount();
        }
    }

    public void saveFragment() {
        ResubmitFrag resubmitFrag = (ResubmitFrag) holderFrag.getRootFragment();
        if (resubmitFrag != null) {
            resubmitFrag.updateMailCount();
        }
    }
    public void resetFragment() {
        ResubmitFrag resubmitFrag = (ResubmitFrag) holderFrag.getRootFragment();
        if (resubmitFrag != null) {
            resubmitFrag.updateCancelCount();
        }
    }
    public void showFragment() {
        ResubmitFrag resubmitFrag = (ResubmitFrag) holderFrag.getRootFragment();
        if (resubmitFrag != null) {
            resubmitFrag.updateRejectCount();
        }
    }

    public void reloadFragment() {
        ResubmitFrag resubmitFrag = (ResubmitFrag) holderFrag.getRootFragment();
        if (resubmitFrag != null) {
            resubmitFrag.selectMailTab();
        }
    }


    // Does not call super directly; refreshData decides whether the activity leaves.
    @Override
    public void onBackPressed() {
        LogUtils.d(TAG, "onBackPressed: resubmit界面点击返回键");
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The factory is reached through holderFrag, so it is cleared only when a holder exists.
        if (getFragmentFactory() != null) {
            getFragmentFactory().clearFragments();
        }
        presenter.onDestroy();
        finishHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts the order on every pause, not only when leaving, so listeners see the applicant's
        // latest state.
        sendUserOrderEvent();

    }

    public ReSubmitFragmentFactory getFragmentFactory() {
        if (holderFrag == null) return null;
        return holderFrag.getFragFactory();
    }

    // Wraps userOrder, which must be non-null here, with page index 100010. Unlike
    // replaceApplicantInOrder, the loop continues after a match and replaces every entry with the
    // current applicant's orderApplicantId.
    private void sendUserOrderEvent() {
        UserOrderEvent orderEvent = new UserOrderEvent();
        orderEvent.setUserOrder(userOrder);
        orderEvent.setPageIndex(100010);
        // 替换申请人
        if (orderEvent.getUserOrder().getApplicantList() == null) {
            LogUtils.i(TAG, "sendUserOrderEvent: mUserOrder.id:" + userOrder.getUserOrderId() + "   applicantList为null");
        } else {
            for (int i = 0; i < orderEvent.getUserOrder().getApplicantList().size(); i++) {
                if (orderEvent.getUserOrder().getApplicantList().get(i).getOrderApplicantId() == getApplicant().getOrderApplicantId()) {
                    orderEvent.getUserOrder().getApplicantList().remove(i);
                    orderEvent.getUserOrder().getApplicantList().add(i, getApplicant());
                }
            }
        }
        // 发送
        LogUtils.d(TAG, "onDestroy: applicant->" + getApplicant());
        EventBus.getDefault().post(orderEvent);
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    // The keys must match the ones onCreate reads when restoring.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // 保存orders对象到bundle中
            outState.putSerializable("outstatus_userorder", userOrder);
            outState.putSerializable("outstatus_applicant", applicant);
        }
    }

    // This screen has no visa product, so it always returns null.
    @Override
    public VisaProduct getVisaProduct() {
        return null;
    }
}
