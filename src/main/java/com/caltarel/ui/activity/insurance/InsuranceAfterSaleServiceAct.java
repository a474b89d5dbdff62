/*
 * Shows the after-sale screen for one insured order: product name and claim amount, the applicant
 * list, the insurer, and entries to change the cover dates, surrender, or open the claim process.
 * start posts the order as a sticky EventBus event and launches the generated subclass.
 * Registering in registerEventBus delivers that event to subscribeAfterSaleServiceActParam, which
 * builds the presenter around the UserOrder before the views are bound. Every binding method reads
 * the order back through presenter.getUserOrder(), and populateViews binds nothing if no presenter
 * exists. The presenter calls back through showServiceStatus and showCountdown, and a date-change
 * success event reruns the same bindings.
 */
package com.caltarel.ui.activity.insurance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.result.insurance.OrderInsurance;
import com.caltarel.bean.result.insurance.RecommendProductInsurance;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.contract.order.insurance.IInsuranceAfterSaleServiceContract;
import com.caltarel.mvp.presenter.InsuranceAfterSaleServicePresenter;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity;
import com.caltarel.ui.dialog.PdvDialog;
import com.caltarel.ui.view.ItemView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.ui.view.insurance.AfterSaleInsuranceOrderList;
import com.caltarel.ui.view.insurance.InsuranceSaleServiceProductNameView;
import com.caltarel.utils.DateUtils;
import com.caltarel.utils.ResourceUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>保险售后页面</p>
 */
@SuppressLint("Registered")
@EActivity(R.layout.act_insurance_after_sale_service)
public class InsuranceAfterSaleServiceAct extends BaseTranActivity implements IInsuranceAfterSaleServiceContract.IInsuranceAfterSaleServiceView {
    @ViewById(R.id.after_sale_titlebar)
    TitleBarView titleBar;
    @ViewById(R.id.insurance_product_title)
    InsuranceSaleServiceProductNameView productNameView;
    @ViewById(R.id.after_sale_insurance_order_list)
    AfterSaleInsuranceOrderList orderListView;
    @ViewById(R.id.change_insurance_date_tv)
    ItemView changeDateItem;
    @ViewById(R.id.surrender_my_insurance_tv)
    ItemView surrenderItem;
    @ViewById(R.id.insurance_claim_flow_tv)
    ItemView claimFlowItem;
    @ViewById(R.id.insurance_support_logo_imgview)
    ImageView supportLogoView;
    @ViewById(R.id.insurance_support_text)
    TextView supportTextView;
    @ViewById(R.id.insurance_support_layout)
    View supportLayout;
    /**
     * Created once from the sticky parameter and holds the UserOrder. It stays null if no
     * parameter arrives; populateViews checks for that, but the click handlers, showServiceStatus
     * and the date-change subscriber use it directly.
     */
    private InsuranceAfterSaleServicePresenter presenter;

    /**
     * The parameter is posted before the activity starts, so it is already waiting as a sticky
     * event when the new activity registers; the intent itself carries no extras.
     */
    public static void start(Context context, AfterSaleServiceActParam param) {
        Intent intent = new Intent(context, InsuranceAfterSaleServiceAct_.class);
        EventBus.getDefault().postSticky(param);
        context.startActivity(intent);
    }

    /**
     * 注册EventBus监听
     */
    @AfterInject
    protected void registerEventBus() {
        // Guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void subscribeAfterSaleServiceActParam(AfterSaleServiceActParam param) {
        // Only the first delivery builds the presenter, so a later sticky delivery leaves the
        // existing order in place.
        if (presenter == null) {
            presenter = new InsuranceAfterSaleServicePresenter(this, param.userOrder);
        }
    }

    /**
     * 初始化TitleBar
     */
    @AfterViews
    protected void setupTitleBar() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
    }

    @AfterViews
    protected void populateViews() {
        // Without a presenter there is no order to show, so the views keep their layout defaults.
        if (presenter != null) {
            //绑定产品名称及点击事件
            bindProductName();
            //绑定订单信息
            updateApplicantList();
            //修改item view样式
            updateItemViews();
            showInsuranceCompany();
        }
    }

    private void showInsuranceCompany() {
        // If the order has no insurance or product data, the support layout keeps whatever
        // visibility the layout gave it; visibility is set only once the product is known.
        if (presenter.getUserOrder().getOrderInsurance() != null && presenter.getUserOrder().getOrderInsurance().getRecommendProductInsurance() != null) {
            if (!TextUtil.isEmpty(presenter.getUserOrder().getOrderInsurance().getRecommendProductInsurance().getCompanyName())) {
                supportLayout.setVisibility(View.VISIBLE);
                supportTextView.setText("该保险由" + presenter.getUserOrder().getOrderInsurance().getRecommendProductInsurance().getCompanyName() + "提供");
                // The company name alone decides visibility; a missing logo URL just leaves the
                // image view empty.
                if (!TextUtil.isEmpty(presenter.getUserOrder().getOrderInsurance().getRecommendProductInsurance().getCompanyLogo())) {
                    Glide.with(BaseApplication.getAppContext()).load(presenter.getUserOrder().getOrderInsurance().getRecommendProductInsurance().getCompanyLogo()).into(supportLogoView);
                }
            } else {
                supportLayout.setVisibility(View.GONE);
            }
        }
    }

    private void updateItemViews() {
        changeDateItem.setAddtionTextSize(13.0F);
        changeDateItem.setTextAdditionTextColor(R.color.app_third_text_light_gray_color);
        surrenderItem.setTextAdditionTextColor(R.color.app_third_text_light_gray_color);
        claimFlowItem.setTextAdditionTextColor(R.color.app_third_text_light_gray_color);
        OrderInsurance orderInsurance = presenter.getUserOrder().getOrderInsurance();
        if (orderInsurance != null) {
            // Type 2 hides both the date-change and surrender entries, and any other type shows
            // them and fills in the cover period. With no insurance object, both entries keep
            // their current visibility.
            if (orderInsurance.getInsuranceType() == 2) {
                changeDateItem.setVisibility(View.GONE);
                surrenderItem.setVisibility(View.GONE);
            } else {
                changeDateItem.setVisibility(View.VISIBLE);
                surrenderItem.setVisibility(View.VISIBLE);
                updateInsuranceDate();
            }
        }
    }

    private void updateInsuranceDate() {
        OrderInsurance orderInsurance = presenter.getUserOrder().getOrderInsurance();
        if (orderInsurance != null) {
            // Both ends are reformatted from yyyy-MM-dd to yyyy年MM月dd日 and joined with 至, so the
            // item reads start至end.
            String startDateStr = DateUtils.convertDateFormat(orderInsurance.getStartDate(), "yyyy-MM-dd", "yyyy年MM月dd日");
            String endDateStr = DateUtils.convertDateFormat(orderInsurance.getEndDate(), "yyyy-MM-dd", "yyyy年MM月dd日");
            changeDateItem.setTextAddition(startDateStr + "至" + endDateStr);
        }
    }

    /**
     * 更新订单状态
     */
    @Override
    public void showServiceStatus() {
        //绑定产品名称及点击事件
        bindProductName();
        //绑定订单信息
        updateApplicantList();
        //修改item view样式
        updateItemViews();
    }

    /**
     * 绑定订单信息
     */
    private void updateApplicantList() {
        // Both the order's applicant list and the presenter's on-resume list must be non-null;
        // otherwise the list view keeps what it last showed.
        ArrayList<Applicant> list2 = presenter.getOnResumeCallbackList2();
        if (presenter.getUserOrder().getApplicantList() != null && list2 != null) {
            orderListView.showInsuranceOrders(presenter.getUserOrder(), list2);
        }
    }

    /**
     * 绑定产品名称
     */
    private void bindProductName() {
        // The click listener captures this orderInsurance. After a date change, showServiceStatus
        // calls this method again, which replaces the listener with one that holds the new
        // insurance object.
        UserOrder userOrder = presenter.getUserOrder();
        OrderInsurance orderInsurance = userOrder.getOrderInsurance();
        if (userOrder != null) {
            if (orderInsurance != null && orderInsurance.getRecommendProductInsurance() != null) {
                productNameView.setInsuranceProductName(orderInsurance.getRecommendProductInsurance().getInsuranceName());
                productNameView.setClaimAmountPrice(orderInsurance.getRecommendProductInsurance().getMaxClaimShow());
                productNameView.setOnClickListener(view -> openInsuranceDetail(orderInsurance, view));
            }
        }
    }

    @SensorsDataInstrumented
    private void openInsuranceDetail(OrderInsurance orderInsurance, View view) {
        // The detail page opens only for a non-empty URL, but the click is tracked either way.
        String insuranceDetailUrl = orderInsurance.getRecommendProductInsurance().getInsuranceDetailUrl();
        if (!TextUtil.isEmpty(insuranceDetailUrl)) {
            BridgeWebViewActivity.startWithUrlAndTitle(cnt, insuranceDetailUrl, ResourceUtils.getString2(R.string.insurance_detail));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 修改保险保期
     */
    @Click(R.id.change_insurance_date_tv)
    protected void onChangeDateClick() {
        // The same presenter check gates both date change and surrender. When it fails, a tip
        // dialog is shown instead of opening the change screen.
        if (presenter.hasSurrenderableApplicant()) {
            ChangeInsuranceDateAct.ChangeInsuranceDateParam param = new ChangeInsuranceDateAct.ChangeInsuranceDateParam(presenter.getUserOrder());
            ChangeInsuranceDateAct.start(getContext(), param);
        } else {
            showTipDialog("该保险已经生效，不支持修改保期，请您谅解");
        }
    }

    private void showTipDialog(String content) {
        // Single-button tip: the confirm button is given no listener and the cancel button is
        // hidden.
        new PdvDialog.PdvDialogBuilder(cnt)
                .title(R.string.tip)
                .content(content)
                .confirmClickListener(R.string.know_text, null)
                .showCancelBtn(false)
                .show();
    }


    /**
     * 退保
     */
    @Click(R.id.surrender_my_insurance_tv)
    protected void onSurrenderClick() {
        if (presenter.hasSurrenderableApplicant()) {
            // This pause list supplies the names shown in the prompt.
            ArrayList<Applicant> pauseList = presenter.getOnPauseCallbackList2();
            String applicantName = "";
            // Names are joined with 、 and no trailing separator. For applicants A, B and C, the
            // index test adds a separator after A and B only, giving A、B、C.
            for (int i = 0; i < pauseList.size(); i++) {
                applicantName += pauseList.get(i).getApplicantName();
                if (i < pauseList.size() - 1) {
                    applicantName += "、";
                }
            }
            new PdvDialog.PdvDialogBuilder(cnt)
                    .title(R.string.tip)
                    .content("退保之后旅途漫漫毫无保障，确定要为" + applicantName + "退保？")
                    .cancelClickListener(R.string.think_again, null)
                    .confirmClickListener("确定退保", dialog -> {
                        // confirmSurrender reads the pause list again rather than reusing the one
                        // named in the prompt.
                        confirmSurrender(dialog);
                    })
                    .show();
        } else {
            showTipDialog("该保险已经生效，不支持退保，请您谅解");
        }
    }

    private void confirmSurrender(PdvDialog dialog) {
        ArrayList<Applicant> pauseList = presenter.getOnPauseCallbackList2();
        // A null or empty list sends no surrender request.
        if (pauseList != null && !pauseList.isEmpty()) {
            presenter.surrenderInsurance(pauseList);
        }
    }

    /**
     * 理赔流程
     */
    @Click(R.id.insurance_claim_flow_tv)
    protected void onClaimFlowClick() {
        // Any level of the order may be missing; a null at any step, or an empty claim URL, makes
        // the click do nothing.
        OrderInsurance orderInsurance = presenter.getUserOrder().getOrderInsurance();
        if (orderInsurance != null) {
            RecommendProductInsurance recommendProductInsurance = orderInsurance.getRecommendProductInsurance();
            if (recommendProductInsurance != null) {
                String url = recommendProductInsurance.getClaimUrl();
                if (!TextUtil.isEmpty(url)) {
                    BridgeWebViewActivity.startWithUrlAndTitle(cnt, url, "理赔流程");
                }
            }
        }
    }

    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops sticky and date-change events from reaching a destroyed activity.
        // The presenter is then released if it was ever created.
        super.onDestroy();
        // 反注册EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void showCountdown(long countdownSecond) {
        // The value goes straight to postDelayed, which counts milliseconds. Posting on the title
        // bar runs closeActivity on the main thread once the delay passes.
        titleBar.postDelayed(() -> closeActivity(), countdownSecond);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gainChangeInsuranceDateSuccessEvent(ChangeInsuranceDateAct.ChangeInsuranceDateSuccessEvent event) {
        // Events for other orders are ignored. For a match, only the insurance part of the held
        // order is replaced, and the bindings are rebuilt through showServiceStatus, which leaves
        // the insurer block unchanged.
        if (event.userOrder.getUserOrderId() == presenter.getUserOrder().getUserOrderId()) {
            presenter.getUserOrder().setOrderInsurance(event.userOrder.getOrderInsurance());
            showServiceStatus();
        }
    }

    /**
     * Sticky EventBus payload that carries the order from start to
     * subscribeAfterSaleServiceActParam.
     */
    public static class AfterSaleServiceActParam {
        public UserOrder userOrder;

        public AfterSaleServiceActParam(@NonNull UserOrder userOrder) {
            this.userOrder = userOrder;
        }
    }
}
