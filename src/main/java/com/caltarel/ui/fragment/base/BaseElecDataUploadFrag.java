/*
 * Drives the electronic-material upload screen for one applicant of a user order. It inflates one
 * layout and fills it with required and optional material views built by the presenter. It also
 * shows a progress ring, a counts label, a marker, and the applicant's name and identity. All data
 * comes from the host activity when that activity is a BaseUserOrderAct; otherwise the dependent
 * steps skip their work or fall back to empty results. getLoadView rebuilds the screen on loadData
 * and on each onResume once views are bound. The details link asks the presenter for the visa
 * product, and showVisaProduct then opens a reference dialog whose email callback sends a share
 * request.
 */
package com.caltarel.ui.fragment.base;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.base.fragment.BaseMvpSuccessFragment;
import com.caltarel.bean.param.VisaProductShareParam;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.bean.result.visainfo.VisaProductShare;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.visa.VisaProductShareProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.order.IBaseElecDataUploadFragContract;
import com.caltarel.mvp.presenter.order.BaseElecDataUploadFragPresenter;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.dialog.circleprogress.DonutProgress;
import com.caltarel.ui.dialog.visaDetailDialog.NewReferenceDetailDialog;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.StringUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 模板控制类
 */
public class BaseElecDataUploadFrag extends BaseMvpSuccessFragment implements
        IBaseElecDataUploadFragContract.View {

    @BindView(R.id.data_marked_words_text)
    protected MarkedWordsView mDataMarkedWords;
    @BindView(R.id.data_upload_detail_progress)
    protected DonutProgress mDataUploadDetailProgress;
    @BindView(R.id.look_detail)
    protected TextView mLookDetail;
    @BindView(R.id.line)
    protected View mLine;
    @BindView(R.id.data_type_detail_require)
    protected FrameLayout mDataTypeDetailRequire;
    @BindView(R.id.data_type_detail_choosable_text)
    protected TextView mDataTypeDetailOptionalText;
    @BindView(R.id.data_type_detail_choosable)
    protected FrameLayout mDataTypeDetailOptional;
    @BindView(R.id.next)
    protected Button mNext;
    @BindView(R.id.next_container)
    protected FrameLayout mNextContainer;
    @BindView(R.id.require_data_tv)
    protected TextView mRequireDataTv;
    @BindView(R.id.identity_tv)
    protected TextView mIdentityTv;
    @BindView(R.id.top_container)
    protected RelativeLayout mTopContainer;

    /**
     * Built on the first showOptionalDialog call and reused on later calls.
     */
    protected CustomContentDialog optionalTipDialog;
    /**
     * Created on the first showReferenceDialog call and reused afterwards; a successful email
     * share closes its email dialog if it is still showing.
     */
    protected NewReferenceDetailDialog referenceDetailDialog;
    /**
     * Set only by showVisaProduct, which then opens the reference dialog, so sendProductEmail,
     * reached through that dialog, reads a product set just before.
     */
    private VisaProduct visaProduct;

    @BindView(R.id.tv_applicant_name)
    TextView tvApplicantName;

    /**
     * Inflated once in createContentView2 and kept, so later calls return the same view tree
     * instead of inflating a new one.
     */
    protected View rootView;

    /**
     * Both lists are filled by loadViewLists on every refresh; the list objects are reused and
     * cleared rather than replaced.
     */
    protected List<View> requiredViews;
    protected List<View> optionalViews;

    /**
     * Delegates to newPresenter so a subclass can supply its own presenter. Several methods cast
     * getPresenter() to BaseElecDataUploadFragPresenter, so an override must return that type or a
     * subclass of it.
     */
    @Override
    @NotNull
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Nullable
    protected BaseUserOrderAct getOrderActivity() {
        // Returns the host cast to BaseUserOrderAct, or null when there is no host or it is
        // another kind of activity; callers check for null before use.
        if (getActivity() != null && getActivity() instanceof BaseUserOrderAct) {
            return (BaseUserOrderAct) getActivity();
        }
        return null;
    }

    @Override
    public void onPrepareView() {
        // Binds only once the root view exists; before createContentView2 has run there is nothing
        // to bind to.
        if (rootView != null)
            ButterKnife.bind(this, rootView);
    }

    /**
     * 初始化View
     *
     * @return 根View
     */
    @NotNull
    @Override
    public View createContentView2() {
        // The first call inflates the layout; every call binds the fields again to the same root.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.frag_data_upload_detail, null);
        }
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * 加载数据
     */
    @Override
    public void loadData() {
        getLoadView();
    }

    @NotNull
    protected BaseElecDataUploadFragPresenter newPresenter() {
        return new BaseElecDataUploadFragPresenter(this);
    }

    @OnClick(R.id.look_detail)
    protected void lookDetailClick() {
        // With no order activity the click is ignored.
        BaseUserOrderAct orderActivity = getOrderActivity();
        if (orderActivity == null) {
            return;
        }
        // Asks the presenter for the product by the order's product id; showVisaProduct, the
        // contract's view callback, is where the product is stored and the dialog opened.
        UserOrder userOrder = orderActivity.getUserOrder();
        ((BaseElecDataUploadFragPresenter) getPresenter()).queryVisaProduct(userOrder.getVisaProductId());
    }

    @OnClick(R.id.data_type_detail_choosable_text)
    protected void showOptionalDialogClick() {
        showOptionalDialog();
    }

    /**
     * Advances through applyPendingState; the binding class attaches this method to the next
     * button's click listener.
     */
    @OnClick(2131297755)
    protected void nextBtnClick() {
        applyPendingState();
    }

    /**
     * 交由持有的Fragment进入下一步
     */
    protected void applyPendingState() {
        // Does nothing without an order activity; otherwise the activity's holder fragment decides
        // what the next step is.
        if (getOrderActivity() != null) {
            getOrderActivity().getHolderFragment().toNextStep();
        }
    }

    /**
     * 展示下一步骤按钮
     */
    protected void showNextContainer() {
        mNextContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Passed to the reference dialog each time it is shown, so the dialog's send-email action
     * lands in sendProductEmail.
     */
    NewReferenceDetailDialog.SendEmailCallback emailCallback
            = this::sendProductEmail;

    /**
     * 发送邮件到邮箱
     *
     * @param email       邮箱
     * @param identityIds 身份Id
     */
    private void sendProductEmail(String email, ArrayList identityIds, int type) {
        // An invalid address stops here with an error toast, before any loading toast or network
        // request.
        if (!StringUtils.isEmail(email)) {
            showErrorToast(ResourceUtils.getString2(R.string.please_input_right_email_addr));
            return;
        }
        showLoadingToast(ResourceUtils.getString2(R.string.sending_text));
        VisaProductShareParam productShareParam = new VisaProductShareParam();
        productShareParam.setEmail(email);
        productShareParam.setVisaProductId(visaProduct.getVisaProductId());
        productShareParam.setIdentityIds(identityIds);
        // The request runs through executeWithLifecycle. On success the payload is cast to
        // VisaProductShare and, if the reference dialog is still showing, only its email dialog is
        // dismissed; on failure the API error message is shown as a toast.
        new VisaProductShareProtocol(productShareParam).executeWithLifecycle().subscribe(new CommonSubscriber(getContext(), false) {
            @Override
            public void success(@Nullable Object data) {
                onShareSuccess((VisaProductShare) data);
            }

            public void onShareSuccess(@NotNull VisaProductShare data) {
                showSuccessToast(ResourceUtils.getString2(R.string.send_success));
                if (referenceDetailDialog != null && referenceDetailDialog.isShowing()) {
                    referenceDetailDialog.dismissEmailDialog();
                }
            }

            @Override
            public void failure(@NotNull ApiErrorModel apiErrorModel) {
                showErrorToast(apiErrorModel.getMessage());
            }
        });
    }

    private void showReferenceDialog() {
        // The dialog and its product data are set only on first use; later calls reuse the same
        // instance.
        if (referenceDetailDialog == null) {
            referenceDetailDialog = new NewReferenceDetailDialog(getActivity());
            referenceDetailDialog.setData(visaProduct);
        }
        // Callback, product name and id, and applicant are reapplied from the current order on
        // every call; without an order activity the dialog may be built but is not shown.
        if (getOrderActivity() != null) {
            UserOrder userOrder = getOrderActivity().getUserOrder();
            referenceDetailDialog.setSendEmailCallback(emailCallback);
            referenceDetailDialog.setProductInfo(userOrder.getVisaProductName(), userOrder.getVisaProductId());
            referenceDetailDialog.setApplicant(getOrderActivity().getApplicant());
            referenceDetailDialog.show();
        }
    }

    /**
     * 载入页面数据
     */
    protected void getLoadView() {
        // Rebuilds the material views first, then the progress ring and label, the marker, and the
        // applicant fields, and finally reveals the next-step container.
        refreshDataViews();
        updateProgress();
        updateMarkedWords();
        updateApplicantInfo();
        showNextContainer();
    }

    /**
     * 更新申请人信息
     */
    private void updateApplicantInfo() {
        if (getOrderActivity() != null) {
            Applicant applicant = getOrderActivity().getApplicant();
            // The identity label is the job-status name that Model looks up from the applicant's
            // identity id.
            mIdentityTv.setText(Model.getInstance().getJobStatusName(applicant.getApplicantIdentityId()));
            tvApplicantName.setText(applicant.getApplicantName());
        }
    }

    /**
     * 更新标记文字的显示
     */
    protected void updateMarkedWords() {
        if (getOrderActivity() != null) {
            // The marker is visible only when ApplicantUtils reports that the applicant has
            // selected material, and hidden otherwise.
            if (ApplicantUtils.INSTANCE.hasSelectedMaterial(getOrderActivity().getApplicant())) {
                mDataMarkedWords.setVisibility(View.VISIBLE);
            } else {
                mDataMarkedWords.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新进度数据
     */
    private void updateProgress() {
        int[] materialCounts = getProgressCounts();
        // getProgressCounts returns an empty array without an order activity; that skips the
        // update and leaves the previous ring and label as they were.
        if (materialCounts.length == 2) {
            // Multiplying by 1f forces float division. For example, counts {3, 5} give 3 / 5 =
            // 0.6, progress 60, and the label shows (3/5); plain int division would give 0. A
            // second count of 0 yields NaN or infinity instead of throwing.
            float ratio = materialCounts[0] * 1f / materialCounts[1];
            int progress = (int) (ratio * 100);
            mDataUploadDetailProgress.setProgress(progress);
            mRequireDataTv.setText("必备资料（" + materialCounts[0] + "/" + materialCounts[1] + "）");
        }
    }

    /**
     * 获取必备资料的进度计数
     */
    protected int[] getProgressCounts() {
        BaseUserOrderAct orderActivity = getOrderActivity();
        if (orderActivity != null) {
            // MaterialUtils computes the two counts from the order and applicant; updateProgress
            // reads index 0 over index 1.
            return MaterialUtils.INSTANCE.getMaterialCounts(orderActivity.getUserOrder(), orderActivity.getApplicant());
        }
        return new int[0];
    }

    /**
     * 加载资料ViewLists
     */
    protected void loadViewLists() {
        // Lists are created on first use and cleared afterwards, so each refresh holds only the
        // views just built.
        if (requiredViews == null) {
            requiredViews = new ArrayList<>();
        } else {
            requiredViews.clear();
        }
        if (optionalViews == null) {
            optionalViews = new ArrayList<>();
        } else {
            optionalViews.clear();
        }
        // Each builder returns an empty list when there is no order activity, so both lists can
        // end up empty.
        requiredViews.addAll(getRequiredViews());
        optionalViews.addAll(getOptionalViews());
    }

    /**
     * 生成必备资料Views
     */
    protected List<View> getRequiredViews() {
        if (getOrderActivity() != null) {
            // The presenter builds the ID-photo and required material views from the current order
            // and applicant.
            return ((BaseElecDataUploadFragPresenter) getPresenter()).buildIdPhotoAndRequiredViews(getContext(), getOrderActivity().getUserOrder(), getOrderActivity().getApplicant());
        }
        return new ArrayList<>();
    }

    /**
     * 生成选择资料Views
     */
    protected List<View> getOptionalViews() {
        if (getOrderActivity() != null) {
            return ((BaseElecDataUploadFragPresenter) getPresenter()).buildOptionalMaterialViews(getContext(), getOrderActivity().getUserOrder(), getOrderActivity().getApplicant());
        }
        return new ArrayList<>();
    }

    /**
     * 刷新资料Views
     */
    private void refreshDataViews() {
        // loadViewLists must run first, because the visibility check and both loops below read the
        // lists it fills.
        loadViewLists();
        updateOptionalVisibility(optionalViews);
        // Emptying the container before adding a new FlowLayout keeps repeated refreshes, such as
        // one per onResume, from stacking layouts.
        mDataTypeDetailRequire.removeAllViews();
        FlowLayout flowLayout = new FlowLayout(getContext());
        for (int i = 0; i < requiredViews.size(); i++) {
            flowLayout.addView(requiredViews.get(i));
        }
        mDataTypeDetailRequire.addView(flowLayout);
        mDataTypeDetailOptional.removeAllViews();
        FlowLayout flowLayoutChoosable = new FlowLayout(getContext());
        for (int i = 0; i < optionalViews.size(); i++) {
            flowLayoutChoosable.addView(optionalViews.get(i));
        }
        mDataTypeDetailOptional.addView(flowLayoutChoosable);
    }

    /**
     * 更新选填资料区的可见性
     *
     * @param viewGroups 选填资料分组下的View数组
     */
    private void updateOptionalVisibility(@Nullable List<View> viewGroups) {
        // A null or empty list hides both the optional area and its heading text; any entry shows
        // both.
        if (viewGroups == null || viewGroups.isEmpty()) {
            hideOptional();
        } else {
            showOptional();
        }
    }

    /**
     * 隐藏选填文件区和文字
     */
    protected void hideOptional() {
        mDataTypeDetailOptional.setVisibility(View.GONE);
        mDataTypeDetailOptionalText.setVisibility(View.GONE);
    }

    /**
     * 显示选填文件区和文字
     */
    protected void showOptional() {
        mDataTypeDetailOptional.setVisibility(View.VISIBLE);
        mDataTypeDetailOptionalText.setVisibility(View.VISIBLE);
    }

    /**
     * 展示选填提示弹框
     */
    public void showOptionalDialog() {
        // The tip view and dialog are built once; later calls only show the existing dialog again.
        if (optionalTipDialog == null) {
            View inflate = View.inflate(getContext(), R.layout.dialog_chustom_tip, null);
            TextView textView = (TextView) inflate.findViewById(R.id.content);
            textView.setText("此部分资料视个人实际情况提供，\n提供越多越有利于出签");
            optionalTipDialog = new CustomContentDialog(getContext(), inflate);
            optionalTipDialog.setCustomTitle(ResourceUtils.getString2(R.string.choose_data));
        }
        optionalTipDialog.alertDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume before the guards below, so it updates even when the
        // views are not yet bound.
        getFragHandler();
        // Bound fields stay null until ButterKnife has bound the root view; resuming before that
        // skips the reload.
        if (mDataTypeDetailRequire == null || mDataTypeDetailOptional == null) {
            return;
        }
        if (getOrderActivity() == null) {
            return;
        }
        getLoadView();
    }

    /**
     * 设置标题为申请人姓名
     */
    protected void getFragHandler() {
        if (getOrderActivity() != null) {
            // Uses the applicant's name as the title bar text.
            getOrderActivity().getTitleBar().setTitleText(getOrderActivity().getApplicant().getApplicantName());
        }
    }

    /**
     * 展示签证信息及邮件转载弹框
     */
    @Override
    public void showVisaProduct(VisaProduct visaProduct) {
        // Stored before the dialog opens, because sendProductEmail later reads the product id from
        // this field.
        this.visaProduct = visaProduct;
        showReferenceDialog();
    }
}
