/*
 * A scrolling view that shows one applicant's material upload status and passes its logic to a
 * OneApplicantViewPresenter, which is given this view when created. Construction inflates the
 * layout, binds fields with ButterKnife and creates the presenter.
 * setOnApplicantViewDataAndRefresh then hands the presenter a UserOrder and asks it to build the
 * view. The remaining overrides are the contract's view callbacks, which fill the progress ring,
 * labels and the required and optional material sections, or open dialogs.
 */
package com.caltarel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltarel.R;
import com.caltarel.base.basevp.BaseUserOrderAct;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.order.beforesubmit.IOneApplicantContract;
import com.caltarel.mvp.presenter.OneApplicantViewPresenter;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.dialog.circleprogress.DonutProgress;
import com.caltarel.ui.dialog.visaDetailDialog.NewReferenceDetailDialog;
import com.caltarel.ui.view.gragwithflowlayout.FlowLayout;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataUploadListOneApplicantView extends ScrollView implements
    IOneApplicantContract.View {
  /**
   * Built on the first openApplicantPage call and reused after that.
   */
  private CustomContentDialog contentDialog;
  NewReferenceDetailDialog referenceDetailDialog;

  @BindView(R.id.data_upload_detail_progress)
  DonutProgress mDataUploadDetailProgress;
  @BindView(R.id.look_detail)
  TextView mLookDetail;
  @BindView(R.id.data_type_detail_require)
  FrameLayout mDataTypeDetailRequire;
  @BindView(R.id.data_type_detail_choosable_text)
  TextView mDataTypeDetailOptionalText;
  @BindView(R.id.data_type_detail_choosable)
  FrameLayout mDataTypeDetailOptional;
  @BindView(R.id.identity_tv)
  TextView mIdentityTv;
  @BindView(R.id.line)
  View mLine;
  @BindView(R.id.require_data_tv)
  TextView mRequireDataTv;
  @BindView(R.id.tv_post_tip)
  TextView tvPostTip;

  private OneApplicantViewPresenter presenter;
  @BindView(R.id.tv_applicant_name)
  TextView tvApplicantName;
  private NewReferenceDetailDialog.SendEmailCallback sendEmailCallback;

  public DataUploadListOneApplicantView(Context context) {
    this(context, null);
  }

  public DataUploadListOneApplicantView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout editor, inflation and presenter creation are skipped, so the bound fields and
    // the presenter stay null there.
    if (!isInEditMode()) {
      initView(context);
    }
  }

  /**
   * The layout must be inflated into this view before ButterKnife.bind can find the ids it binds.
   */
  private void initView(Context context) {
    inflate(context, R.layout.data_upload_list_view_one_applicant, this);
    ButterKnife.bind(this);
    presenter = new OneApplicantViewPresenter(this);
  }

  /**
   * Relies on the presenter created in initView, so it only works outside edit mode.
   */
  public void setOnApplicantViewDataAndRefresh(UserOrder userOrder) {
    presenter.setUserOrder(userOrder);
    presenter.initView(getContext());
  }

  /**
   * Read only when the detail dialog is first created, so it must be set before the first
   * openApplicantEditor call to reach the dialog.
   */
  @Nullable
  private VisaProduct visaProduct;

  public NewReferenceDetailDialog getNewReferenceDetailDialog() {
    return referenceDetailDialog;
  }

  @Override
  public void openApplicantEditor(Context context, Applicant applicant) {
    // The dialog is created once and reused. The context is cast to BaseUserOrderAct, so this view
    // must live in such an activity, or the cast throws ClassCastException.
    if (referenceDetailDialog == null) {
      referenceDetailDialog = new NewReferenceDetailDialog((BaseUserOrderAct) context);
      referenceDetailDialog.setData(visaProduct);
    }

    UserOrder userOrder = presenter.getUserOrder();
    // The email callback and product info are set on every open, so they follow the presenter's
    // current order and the latest callback.
    referenceDetailDialog.setSendEmailCallback(sendEmailCallback);
    referenceDetailDialog.setProductInfo(userOrder.getVisaProductName(),userOrder.getVisaProductId());
    referenceDetailDialog.setApplicant(applicant);
    referenceDetailDialog.show();

  }

  @Override
  public void openApplicantPage(Context context) {
    // The tip dialog is built once with its inflated layout and title, then shown again on each
    // call.
    if (contentDialog == null) {
      contentDialog = new CustomContentDialog(context,
          View.inflate(context, R.layout.dialog_chustom_tip, null));
      contentDialog.setCustomTitle(ResourceUtils.getString2(R.string.choose_data));
    }
    contentDialog.alertDialog();

  }

  @Override
  public void setViewsVisibility(@NotNull List<? extends View> requireDataDetailViewList,
      @NotNull List<? extends View> chooseDataDetailViewList) {

    // The casts let the wildcard lists be passed on; the views in them are only added to layouts.
    fillRequiredViews(getContext(), (List<View>) requireDataDetailViewList);
    fillOptionalViews(getContext(), (List<View>) chooseDataDetailViewList);
  }

  @Override
  public void bindApplicant(UserOrder userOrder, Applicant applicant) {
    // counts[0] is divided by counts[1] as a float, so the ratio is not truncated before scaling.
    // For example, counts {3, 4} gives 0.75 * 100 = 75, and the label shows 3/4 in brackets after
    // its fixed prefix.
    int[]          counts   = MaterialUtils.INSTANCE.getMaterialCounts(userOrder, applicant);
    int            progress = (int) (counts[0] * 1f / counts[1] * 100);
    mDataUploadDetailProgress.setProgress(progress);
    mRequireDataTv.setText("必备资料（" + counts[0] + "/" + counts[1] + "）");
  }

  @Override
  public void showErrorMessage(int i, String realName) {
    // The integer is mapped to a status name through the Model singleton for the identity label,
    // and realName fills the name label.
    mIdentityTv.setText(Model.getInstance().getJobStatusName(i));
    tvApplicantName.setText(realName);
  }


  public interface OnUploadSuccessListener {
    void onUploadSuccess();
  }

  /**
   * A null or empty list hides both the optional heading and its container. Otherwise old children
   * are removed first, so repeated calls replace the flow layout rather than stacking another one.
   */
  private void fillOptionalViews(Context context, List<View> uploadDataInputLists) {
    if (uploadDataInputLists != null && !uploadDataInputLists.isEmpty()) {
      showOptionalViews();
      mDataTypeDetailOptional.removeAllViews();
      FlowLayout mFlowLayout = new FlowLayout(context);
      for (int i = 0; i < uploadDataInputLists.size(); i++) {
        mFlowLayout.addView(uploadDataInputLists.get(i));
      }
      mDataTypeDetailOptional.addView(mFlowLayout);
    } else {
      hideOptionalViews();
    }
  }

  private void hideOptionalViews() {
    mDataTypeDetailOptionalText.setVisibility(GONE);
    mDataTypeDetailOptional.setVisibility(GONE);
  }

  private void showOptionalViews() {
    mDataTypeDetailOptionalText.setVisibility(VISIBLE);
    mDataTypeDetailOptional.setVisibility(VISIBLE);
  }

  public void setPostTipVisibility(int visibility) {
    tvPostTip.setVisibility(visibility);
  }

  /**
   * Unlike the optional section, the required section always stays visible and gets a FlowLayout
   * even when the list is empty.
   */
  private void fillRequiredViews(Context context, List<View> list) {
    mDataTypeDetailRequire.removeAllViews();

    FlowLayout mFlowLayout = new FlowLayout(context);
    for (int i = 0; i < list.size(); i++) {
      mFlowLayout.addView(list.get(i));
    }
    mDataTypeDetailRequire.addView(mFlowLayout);

  }

  @OnClick(R.id.look_detail)
  protected void looDetailClickListener() {
    presenter.goToNextPage(getContext());
  }

  /**
   * Clicking the optional-section heading calls the presenter's goBack.
   */
  @OnClick(R.id.data_type_detail_choosable_text)
  protected void lookOptionalClickListener() {
    presenter.goBack(getContext());
  }

  /**
   * 上传资料成功监听
   */
  public OnUploadSuccessListener uploadSuccessListener;

  public void setOnUploadSuccessListener(
      OnUploadSuccessListener uploadSuccessListener) {
    this.uploadSuccessListener = uploadSuccessListener;
  }

  public void setVisaProduct(@Nullable VisaProduct visaProduct) {
    this.visaProduct = visaProduct;
  }

  /**
   * The stored callback is handed to the detail dialog on every openApplicantEditor call, so a new
   * callback takes effect on the next open.
   */
  public void setSendEmailCallback(@NotNull NewReferenceDetailDialog.SendEmailCallback sendEmailCallback) {
    this.sendEmailCallback = sendEmailCallback;
  }
}
