/*
 * Builds the visa product detail section: price and coupon line, summary facts, process steps,
 * basic info rows, per-identity material tabs, a sample visa image and review statistics.
 * bindProduct fills every part from one VisaProduct; most steps read the holder's mData rather
 * than the argument, so mData must already hold that product. Click handlers open dialogs and web
 * pages from the same mData. The selected identity is shared state: setIdentityItems or the
 * identity dialog's listener sets selectedIdentity and calls setMaterialTabs, which records
 * identityId and fills the tab maps. showInfoData and showReferenceDialog later read those values.
 */
package com.caltarel.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BaseHolder;
import com.caltarel.bean.param.VisaProductShareParam;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.bean.result.user.applicant.material.MaterialObj;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.bean.result.visainfo.BasicInfo;
import com.caltarel.bean.result.visainfo.CommonInfo;
import com.caltarel.bean.result.visainfo.CompanyCoupon;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.bean.result.visainfo.VisaProductShare;
import com.caltarel.bean.viewbean.Item;
import com.caltarel.bean.viewbean.OriginIdentityDataBean;
import com.caltarel.bean.viewbean.VisaDetailMaterialType;
import com.caltarel.http.network.ApiErrorModel;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.visa.VisaProductShareProtocol;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.imageshow.SingleBigImageActivity;
import com.caltarel.ui.activity.visacountryshow.evaluate.EvaluateActivity;
import com.caltarel.ui.activity.webview.BridgeWebViewActivity;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.dialog.FeeDetailDialog;
import com.caltarel.ui.dialog.visaDetailDialog.IdentityDetailDialog;
import com.caltarel.ui.dialog.visaDetailDialog.ManageDurationDialog;
import com.caltarel.ui.dialog.visaDetailDialog.NewReferenceDetailDialog;
import com.caltarel.ui.dialog.visaDetailDialog.ReminderDialog;
import com.caltarel.ui.view.visaDetail.CommonInfoView;
import com.caltarel.ui.view.visacountry.NewVisaAttrView;
import com.caltarel.utils.ArrayUtils;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.SensorsUtils;
import com.caltarel.utils.StringUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VisaDetailContentHolder extends BaseHolder {

    private static final String TAG = "VisaDetailContentHolder";

    @BindView(R.id.summary_info)
    CommonInfoView mSummaryInfo;
    @BindView(R.id.handle_process_container)
    View mHandleProcessContainer;

    //审核
    @BindView(R.id.tv_step_detail)
    TextView tvStepDetail;
    @BindView(R.id.tv_3)
    TextView tv3;
    @BindView(R.id.ll_4)
    LinearLayout ll4;
    @BindView(R.id.tv_info_data)
    TextView tvInfoData;
    @BindView(R.id.ll_all_info)
    LinearLayout llAllInfo;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.ll_data_container)
    LinearLayout llDataContainer;
    @BindView(R.id.tv_all_info)
    TextView tvAllInfo;
    @BindView(R.id.tv_deal_with_work)
    TextView tvDealWithWork;
    @BindView(R.id.tl_info_data)
    TabLayout tlInfoData;
    @BindView(R.id.ll_deal_with_work)
    LinearLayout llDealWithWork;
    @BindView(R.id.entry)
    ImageView entry;
    @BindView(R.id.iv_4)
    ImageView iv4;

    @BindView(R.id.fl_rating)
    FrameLayout flRating;

    @BindView(R.id.question_entry)
    ImageView questionEntry;
    @BindView(R.id.tv_coupon_des)
    TextView tvCouponDes;
    @BindView(R.id.tv_price_detail)
    TextView tvPriceDetail;
    @BindView(R.id.fl_identity)
    FrameLayout flIdentity;
    /**
     * Shows the selected identity's name followed by " 切换", and opens the identity dialog when its
     * container is tapped.
     */
    @BindView(2131298970)
    TextView tvIdentity;

    @BindView(R.id.tv_first_top)
    TextView tvFirstTop;
    @BindView(R.id.tv_first_bottom)
    TextView tvFirstBottom;
    @BindView(R.id.tv_second_top)
    TextView tvSecondTop;
    @BindView(R.id.tv_second_bottom)
    TextView tvSecondBottom;

    @BindView(R.id.score)
    RatingBar score;
    @BindView(R.id.evluate_num)
    AppCompatTextView evluateNum;
    /////////////////////////////////////////////////////////////////////////////
    //                        信息中心区域
    /////////////////////////////////////////////////////////////////////////////
    @BindView(R.id.need_data_container)
    View mNeedDataContainer;

    @BindView(R.id.need_data_text)
    TextView mNeedDataText;
    @BindView(R.id.visa_pic_image)
    ImageView mVisaPicImage;
    @BindView(R.id.visa_pic_example)
    LinearLayoutCompat mVisaPicExample;
    @BindView(R.id.base_info_container)
    LinearLayout mBaseInfoContainer;


    @BindView(R.id.tv_show_first_date)
    TextView tvShowFirstDate;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_original_price)
    TextView tvOriginalPrice;

    private boolean enabled = true;
    /**
     * Identity id whose materials are in the tabs. It starts at 0 and is changed only by
     * setMaterialTabs. setIdentityItems reads it for the checked flag, and findMaterialForIdentity
     * uses it to pick the material for the reference dialog.
     */
    private int identityId = 0;


    public VisaDetailContentHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderView() {
        View holderView = View.inflate(mContext, R.layout.content_visa_detail, null);
        ButterKnife.bind(this, holderView);
        return holderView;
    }

    /**
     * The data must be a VisaProduct; any other type fails the cast with a ClassCastException.
     */
    @Override
    public void refreshHolderView(Object data) {
        bindProduct((VisaProduct) data);
    }

    /**
     * The order matters: addPhotoMaterial changes the product's material lists before
     * setIdentityItems groups them into tabs, so the added photo entry appears there.
     * setIdentityItems also selects the first identity that has material and builds its tabs.
     */
    public void bindProduct(VisaProduct product) {
        // Must run before setIdentityItems, which reads the same Material objects.
        addPhotoMaterial();
        setPriceInfo(product);
        fillSummaryInfo();
        updateProcessLabel();
        fillBasicInfos();
        setIdentityItems(product.getMaterials());
        showVisaPage();
        setReviewInfo(product);
    }

    /**
     * Prices arrive in cents and are divided by 100 before formatting. A null product leaves the
     * price views and the price-detail click listener unchanged.
     */
    private void setPriceInfo(VisaProduct product) {
        if(product == null){
            return;
        }
        CompanyCoupon companyCoupon = product.getCompanyCoupon();
        int sellPrice = product.getSellPrice();

        // The coupon price is shown only to a logged-in user whose company coupon has a positive
        // price. The product's own sell price then appears struck through, together with the
        // coupon description.
        if(Model.getInstance().isLoggedIn() && companyCoupon != null && companyCoupon.getSellPrice() > 0){//显示企业余额的价格
            tvPrice.setText(ResourceUtils.getFormattedString(R.string.price_new_show, FloatUtils.format(companyCoupon.getSellPrice() / 100f)));
            // The value passed here is still in cents; showOriginalPrice divides it.
            showOriginalPrice((float)sellPrice);
            tvCouponDes.setVisibility(View.VISIBLE);
            tvCouponDes.setText(companyCoupon.getCouponDes());
        } else {//显示原始价格
            tvCouponDes.setVisibility(View.GONE);
            tvOriginalPrice.setVisibility(View.GONE);
            // For example, a sell price of 12900 becomes 129 before FloatUtils formats it.
            String price = "" + FloatUtils.format(sellPrice / 100f);
            tvPrice.setText(price);
        }

        List<BasicInfo> baseInfos = product.getBasicInfos();
        String feeIncludeDetail = null;
        if (baseInfos != null) {
            // There is no break, so if several entries have this title, the last one's content
            // wins. The same entry is left out of the rows built by fillBasicInfos.
            for (BasicInfo info : baseInfos) {
                if ("服务包含".equals(info.getTitle())) {
                    feeIncludeDetail = info.getContent();
                }
            }
        }
        // The lambda needs an effectively final copy because feeIncludeDetail is reassigned in the
        // loop.
        String finalFeeIncludeDetail = feeIncludeDetail;
        tvPriceDetail.setOnClickListener(view -> {
            SensorsUtils.trackResource(R.string.productdetail_pricedetail);
            showFeeDetail(
                    finalFeeIncludeDetail,
                    product.getPriceDetail(),
                    FloatUtils.format(product.getSellPrice() / 100f),
                    FloatUtils.format(product.getShowOriginalPrice() / 100f),
                    product.getCompanyCoupon());
        });
    }

    /**
     * Both dialogs are built on first use and kept for the holder's lifetime, so later clicks
     * reuse them and only refresh their content.
     */
    private CustomContentDialog customContentDialog;
    private FeeDetailDialog feeDetailDialog;

    /**
     * customContentDialog wraps feeDetailDialog and supplies the title. Each call pushes the new
     * fee text and totals into the inner dialog before showing the outer one.
     */
    private void showFeeDetail(String feeInclude, String feeDetail, String price, String originalPrice, CompanyCoupon companyCoupon) {
        if (feeDetailDialog == null) {
            feeDetailDialog = new FeeDetailDialog(mContext);
            feeDetailDialog.setOnRefundListener(this::openRefundNotice);
        }
        if (customContentDialog == null) {
            customContentDialog = new CustomContentDialog(mContext, feeDetailDialog);
            customContentDialog.setCustomTitle("价格明细");
        }
        feeDetailDialog.setFeeDetail(feeInclude);
        feeDetailDialog.setFeeTotal(price,originalPrice, companyCoupon);
        customContentDialog.alertDialog();
    }

    /**
     * The cast needs mContext to be an Activity; the refund explanation page opens from the bottom
     * through BridgeWebViewActivity.
     */
    private void openRefundNotice() {
        //点击展示拒签退款说明
        BridgeWebViewActivity.startFromBottom((Activity) mContext, DataManager.INSTANCE.getUrlManager().getRefundExplainUrl(), "拒签退全款说明", true, false);
    }

    /**
     * Takes a value in cents, formats it with the price_show string and strikes the text through.
     */
    private void showOriginalPrice(float sellPrice) {
        tvOriginalPrice.setVisibility(View.VISIBLE);
        tvOriginalPrice.setText(ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(sellPrice / 100f)));
        StringUtils.addStrikeThrough(tvOriginalPrice);
    }

    /**
     * Opens the review list only when the product has at least one review, matching setReviewInfo,
     * which hides the entry arrow when there are none.
     */
    @OnClick(R.id.fl_rating)
    protected void jumpComment() {
        if (((VisaProduct) mData).getReviews() > 0) {
            SensorsUtils.trackResourceWithProps(R.string.productdetail_rating, buildTrackProperties());

            EvaluateActivity.start(mContext, ((VisaProduct) mData).getVisaProductId());
        }
    }

    /**
     * Builds the property map sent with several tracking calls. Numeric ids are turned into
     * strings by concatenating them with "".
     */
    @NonNull
    private HashMap<String, String> buildTrackProperties() {
        HashMap<String, String> map = new HashMap<>();
        map.put("country", ((VisaProduct) mData).getCountry());
        map.put("user_account_id", DataManager.INSTANCE.getUserAccountId2() + "");
        String versionName = DataManager.INSTANCE.getAppVersion();
        map.put("product_name", ((VisaProduct) mData).getProductName());
        map.put("version", versionName);
        map.put("platform_type", DataManager.INSTANCE.getPlatformType() + "");
        map.put("visa_product_id", ((VisaProduct) mData).getVisaProductId() + "");
        map.put("visa_type", ((VisaProduct) mData).getVisaType());
        return map;
    }

    //展示办理天数说明
    private ManageDurationDialog durationDialog;

    /**
     * The dialog is created once and reused. Its text is rebuilt from mData on each tap, so it
     * reflects the product bound most recently.
     */
    @OnClick(R.id.ll_deal_with_work)
    protected void showManagerDurationDialog() {
        if (durationDialog == null) {
            durationDialog = new ManageDurationDialog(mContext);
        }
        durationDialog.setContent(buildNeedDaysText());
        durationDialog.setDes(((VisaProduct) mData).getNeedDaysDetail());
        durationDialog.show();

        SensorsUtils.trackResourceWithProps(R.string.productdetail_timedetail, buildTrackProperties());
    }


    /**
     * Picks the service page address from a string resource chosen by the URL manager's mode: 1
     * and 2 each have their own resource, and any other mode uses the default one.
     */
    @OnClick(2131297540)
    public void onClick() {
        String serviceBaseUrl = null;
        int serverType = DataManager.INSTANCE.getUrlManager().getMode();
        switch (serverType) {
            case 1:
                serviceBaseUrl = ResourceUtils.getString2(R.string.dev_panda_service);
                break;
            case 2:
                serviceBaseUrl = ResourceUtils.getString2(R.string.test_panda_service);
                break;
            default:
                serviceBaseUrl = ResourceUtils.getString2(R.string.panda_service);
                break;
        }
        BridgeWebViewActivity.startWithUrl(mContext, serviceBaseUrl);
    }

    /**
     * Chooses the process page base by the same mode rule as onClick and appends the product id to
     * it.
     */
    @OnClick(2131297098)
    protected void showStepDetail() {
        String productProcess = "";
        int serverType = DataManager.INSTANCE.getUrlManager().getMode();
        switch (serverType) {
            case 1:
                productProcess = ResourceUtils.getString2(R.string.dev_product_technological_process);
                break;
            case 2:
                productProcess = ResourceUtils.getString2(R.string.test_product_technological_process);
                break;
            default:
                productProcess = ResourceUtils.getString2(R.string.product_technological_process);
                break;
        }
        BridgeWebViewActivity.startWithUrl(mContext, productProcess + ((VisaProduct) mData).getVisaProductId());
    }

    /**
     * Shared with setIdentityItems, which may create it first; whichever creates it attaches
     * onSelectItemListener.
     */
    private IdentityDetailDialog identityDialog = null;

    @OnClick(R.id.fl_identity)
    protected void showIdentityDialog() {
        if (identityDialog == null) {
            identityDialog = new IdentityDetailDialog((Activity) mContext);
            identityDialog.setOnSelectItemListener(onSelectItemListener);
        }
        identityDialog.show();

        SensorsUtils.trackResourceWithProps(R.string.productdetail_identity, buildTrackProperties());
    }

    private ReminderDialog reminderDialog = null;

    /**
     * The entry is made visible only by fillBasicInfos, and only when the reminder text is
     * non-empty.
     */
    @OnClick(R.id.ll_all_info)
    protected void showAllInfoDialog() {
        SensorsUtils.trackResource(R.string.productdetail_infodetail);
        if (reminderDialog == null) {
            reminderDialog = new ReminderDialog((Activity) mContext);
        }
        // The reminder is split at newlines and empty pieces are dropped, so each remaining line
        // becomes one list entry.
        List<String> reminders = ArrayUtils.filterNonEmpty(((VisaProduct) mData).getReminder().split("\n"));
        reminderDialog.setReminderList(reminders);
        reminderDialog.show();
    }

    /**
     * Does nothing until an identity has been selected; material rows call this too when tapped.
     */
    @OnClick(R.id.tv_info_data)
    protected void showInfoData() {
        SensorsUtils.trackResource(R.string.productdetail_datadetail);
        if (selectedIdentity != null) {
            showReferenceDialog(selectedIdentity.getName());
        }
    }

    /**
     * Item whose materials are shown in the tabs, set by setIdentityItems or by a choice in the
     * identity dialog.
     */
    private Item selectedIdentity;
    /**
     * On a choice in the identity dialog, updates the identity label and rebuilds the material
     * tabs, which also changes identityId.
     */
    IdentityDetailDialog.OnSelectItemListener onSelectItemListener = new IdentityDetailDialog.OnSelectItemListener() {

        @Override
        public void onSelectItem(Item identity) {

            selectedIdentity = identity;
            //切换身份TextView
            tvIdentity.setText(selectedIdentity.getName() + " 切换");
            //刷新资料tab标签及资料mock
            setMaterialTabs(selectedIdentity.getMaterial());
        }
    };

    /**
     * Passed to the reference dialog; the email entered there is sent through sendProductEmail.
     */
    NewReferenceDetailDialog.SendEmailCallback sendEmailCallback = (email, identityIds, product_id) ->
            sendProductEmail(email, identityIds, product_id);

    /**
     * Rejects an invalid address with an error toast before any request is made. Otherwise it
     * shows a loading toast and sends the share request, bound to the caller's lifecycle. The
     * context must be a BaseActivity for the toast casts.
     */
    private void sendProductEmail(String email, ArrayList identityIds, int product_id) {
        if (!StringUtils.isEmail(email)) {
            ((BaseActivity) mContext).showErrorToast(ResourceUtils.getString2(R.string.please_input_right_email_addr));
            return;
        }
        ((BaseActivity) mContext).showLoadingToast(ResourceUtils.getString2(R.string.sending_text));
        VisaProductShareParam param = new VisaProductShareParam();
        param.setEmail(email);
        // The product id is taken from mData; the product_id argument is not read.
        param.setVisaProductId(((VisaProduct) mData).getVisaProductId());
        param.setIdentityIds(identityIds);
        new VisaProductShareProtocol(param).executeWithLifecycle().subscribe(new CommonSubscriber(mContext, false) {
            @Override
            public void success(Object bean) {
                showShareSuccess((VisaProductShare) bean);
            }


            public void showShareSuccess(VisaProductShare visaProductShare) {
                ((BaseActivity) VisaDetailContentHolder.this.mContext).showSuccessToast(ResourceUtils.getString2(R.string.send_success));
                // On success, only the email part of the reference dialog is dismissed, and only
                // if that dialog is still showing.
                if (referenceDialog != null && referenceDialog.isShowing()) {
                    referenceDialog.dismissEmailDialog();
                }
            }

            @Override
            public void failure(@NotNull ApiErrorModel error) {
                ((BaseActivity) VisaDetailContentHolder.this.mContext).showErrorToast(error.getMessage());
            }
        });
    }


    private NewReferenceDetailDialog referenceDialog;


    /**
     * The dialog is built once and reused; each call hands it the current product, the selected
     * tab position, the email callback and the material for identityId.
     */
    protected void showReferenceDialog(String identityName) {
        if (mData == null) {
            return;
        }
        // Uses identityId from the last setMaterialTabs call, so it matches the tabs on screen.
        Material mMaterial = findMaterialForIdentity();
        if (referenceDialog == null) {
            referenceDialog = new NewReferenceDetailDialog((Activity) mContext);
        }
        referenceDialog.setData((VisaProduct) mData);

        // The dialog opens on the same material tab that is selected in this view.
        referenceDialog.setCurrentTabSelectPosition(tlInfoData.getSelectedTabPosition());
        referenceDialog.setSendEmailCallback(sendEmailCallback);
        referenceDialog.setProductInfo(((VisaProduct) mData).getProductNameWithVisaTypeAndEntryCount() + " " + ((VisaProduct) mData).getProductSpecialDesc(),
                ((VisaProduct) mData).getVisaProductId());
        referenceDialog.isShowMarkedText(hasMarkedTemplate(mMaterial));
        referenceDialog.setMaterialContainer(mMaterial, identityName);
        referenceDialog.show();
    }

    /**
     * Gives "3-5" for 3 and 5 days, and "5" when both values are 5, since the range part is added
     * only when the longest value is greater.
     */
    @NonNull
    private String buildNeedDaysText() {
        StringBuilder builder = new StringBuilder();
        if (((VisaProduct) mData).getNeedDays() > 0) {
            builder.append(((VisaProduct) mData).getNeedDays());
        }
        if (((VisaProduct) mData).getNeedDaysLongest() > ((VisaProduct) mData).getNeedDays()) {
            builder.append("-");
            builder.append(((VisaProduct) mData).getNeedDaysLongest());
        }
        return builder.toString();
    }

    /**
     * 填充签证类型等概要信息
     */
    private void fillSummaryInfo() {
        // The product's own list is reversed in place, and a visa type entry is put at its head
        // before being handed to the summary view.
        List<CommonInfo> infos = ((VisaProduct) mData).getCommonInfos();
        Collections.reverse(infos);
        CommonInfo visaType = new CommonInfo();
        visaType.setType(1);
        visaType.setTitle("签证类型");
        visaType.setUnit(((VisaProduct) mData).getVisaType());
        infos.add(0, visaType);
        mSummaryInfo.setInfoList(infos, false);
    }

    /**
     * Process type 1 labels step three "审核预约" and shows step four and its image; any other type
     * labels it "审核办理" and hides both.
     */
    private void updateProcessLabel() {
        if (((VisaProduct) mData).getProcessType() == 1) {
            tv3.setText("审核预约");
            ll4.setVisibility(View.VISIBLE);
            iv4.setVisibility(View.VISIBLE);
        } else {
            tv3.setText("审核办理");
            ll4.setVisibility(View.GONE);
            iv4.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the container, then adds table-style rows before the plain rows.
     */
    private void fillBasicInfos() {
        List<BasicInfo> basicInfos = ((VisaProduct) mData).getBasicInfos();
        llInfo.removeAllViews();

        // 表格 数据源
        List<BasicInfo> tabularBasicInfos = ((VisaProduct) mData).getTabularBasicInfos();
        // Each tabular entry gets its own NewVisaAttrView.
        if (tabularBasicInfos != null) {
            for (BasicInfo tabularBasicInfo : tabularBasicInfos) {
                NewVisaAttrView tableView = new NewVisaAttrView(mContext);
                tableView.setData(tabularBasicInfo);
                llInfo.addView(tableView);
                Log.e("TableView::", tabularBasicInfo.getData().toString());
            }
        }
        if (basicInfos != null) {
            for (BasicInfo info : basicInfos) {
                // This visibility is checked once per basic info but depends only on the reminder,
                // so the result is the same on every pass.
                if (!TextUtils.isEmpty(((VisaProduct) mData).getReminder())) {
                    llAllInfo.setVisibility(View.VISIBLE);
                }
                String basicInfoTitle = info.getTitle();
                // Entries with empty content are skipped, and so is "服务包含", which appears in the
                // price detail dialog instead.
                if (!TextUtil.isEmpty(info.getContent()) && !"服务包含".equals(basicInfoTitle)) {
                    BaseInfoHolder baseInfoHolder = new BaseInfoHolder(mContext);
                    baseInfoHolder.setDataAndRefreshHolderView(info);
                    llInfo.addView(baseInfoHolder.mHolderView);
                }
            }
        }
    }


    /**
     * The list argument is not read. Days show as "a-b" when the two values differ and as a single
     * number when they are equal.
     */
    public void showNeedDays(ArrayList<String> list) {
        if (((VisaProduct) mData).getVisaForm() == 1) {
        } else if (((VisaProduct) mData).getVisaForm() == 2) {
        }
        String days = "";
        if (((VisaProduct) mData).getNeedDays() != ((VisaProduct) mData).getNeedDaysLongest()) {
            days = ((VisaProduct) mData).getNeedDays() + "-" + ((VisaProduct) mData).getNeedDaysLongest();
        } else {
            days = ((VisaProduct) mData).getNeedDays() + "";
        }
        tvDealWithWork.setText(days + "");
    }


    @BindView(R.id.product_info_anchor_tab_layout)
    TabLayout mProductInfoAnchorTabLayout;

    /**
     * Rebuilds the anchor tabs by copying only the text of each given tab onto new tabs that use
     * the shared icon selector and custom layout.
     */
    public void setAnchorTabs(ArrayList<TabLayout.Tab> list, TabLayout.OnTabSelectedListener onTabSelectListener) {
        mProductInfoAnchorTabLayout.removeAllTabs();
        // Detaching the listener before rebuilding keeps the add and scroll calls below from
        // firing it; it is attached again at the end.
        mProductInfoAnchorTabLayout.removeOnTabSelectedListener(onTabSelectListener);
        for (TabLayout.Tab tab : list) {
            TabLayout.Tab newTab = mProductInfoAnchorTabLayout.newTab().setText(tab.getText());
            newTab.setIcon(R.drawable.selector_l_visa_product_detail_tab);
            newTab.setCustomView(R.layout.item_visa_product_detail_tab);
            mProductInfoAnchorTabLayout.addTab(newTab);
        }
        // With the indicator at height 0, the custom tab layout alone shows the selected state.
        mProductInfoAnchorTabLayout.setSelectedTabIndicatorHeight(0);
        mProductInfoAnchorTabLayout.setScrollPosition(0, 0, true);
        mProductInfoAnchorTabLayout.addOnTabSelectedListener(onTabSelectListener);

    }

    /**
     * These positions are relative to the parent and read 0 until layout has run.
     */
    public int getNeedDataContainerTop() {
        return mNeedDataContainer.getTop();
    }

    public int getHandleProcessTop() {
        return mHandleProcessContainer.getTop();
    }

    public int getBaseInfoTop() {
        return mBaseInfoContainer.getTop();
    }

    public int getProductTabBottom() {
        return mProductInfoAnchorTabLayout.getBottom();
    }

    /**
     * Runs only when the product has a visa photo id. It puts an app-photo requirement at the head
     * of every identity's required list.
     */
    private void addPhotoMaterial() {
        List<Material> materialList = ((VisaProduct) mData).getMaterials();
        if (((VisaProduct) mData).getVisaPhotoId() != 0 && materialList != null) {
            // A list that is null, or whose first entry already has the app-photo name, is
            // skipped, so binding again does not add a second entry.
            for (Material identity : materialList) {
                //是否已经有了app拍照
                if (identity.getMaterialRequiredList() == null || (!identity.getMaterialRequiredList().isEmpty() && TextUtils.equals(identity.getMaterialRequiredList().get(0).getElecName(), ResourceUtils.getString2(R.string.photo_app_take)))) {
                    continue;
                }
                // The attribute is set to 0; setMaterialTabs groups materials by this attribute.
                MaterialRequired required = new MaterialRequired();
                required.setElecName(ResourceUtils.getString2(R.string.photo_app_take));
                required.setAttr(0);
                identity.getMaterialRequiredList().add(0, required);
            }
        }
    }

    /**
     * Without a visa page URL the whole example block is hidden.
     */
    private void showVisaPage() {
        if (!TextUtil.isEmpty(((VisaProduct) mData).getVisaPage())) {
            mVisaPicExample.setVisibility(View.VISIBLE);
            int[] wh = new int[2];
            // When the image size can be read from the URL, the height is fixed before loading.
            // The available width is the screen width minus SizeUtils.dp2px(40F), and the height keeps
            // the aspect ratio. For example, a width of 1000 and a 500x750 image give a height of
            // 1500.
            if (StringUtils.parseSizeFromUrl(((VisaProduct) mData).getVisaPage(), wh)) {
                ViewGroup.LayoutParams layoutParams = mVisaPicImage.getLayoutParams();
                layoutParams.height = (int) ((ScreenUtil.getInstance().getScreenWidth() - SizeUtils.dp2px(40F)) * 1f / wh[0] * wh[1]);
                mVisaPicImage.setLayoutParams(layoutParams);
                Glide.with(BaseApplication.getAppContext()).load(((VisaProduct) mData).getVisaPage()).asBitmap().into(mVisaPicImage);
            } else {
                // The image width is unknown until layout, so loading waits for the first global
                // layout; applyVisaPicBitmap then scales the height to the measured width.
                mVisaPicImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Glide.with(BaseApplication.getAppContext()).load(((VisaProduct) mData).getVisaPage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                int srcW = resource.getWidth();
                                int srcH = resource.getHeight();
                                if (srcW > 0 && srcH > 0) {
                                    applyVisaPicBitmap(resource, srcW, srcH);
                                }

                            }
                        });
                        // Removed after the first callback so the image loads only once. Before
                        // Jelly Bean the old method name is the only one available.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mVisaPicImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mVisaPicImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
            }
        } else {
            mVisaPicExample.setVisibility(View.GONE);
        }
    }

    /**
     * Passing 0 for both specs measures with MeasureSpec.UNSPECIFIED, so each view reports its
     * full content height, not the height limited by its parent.
     */
    public boolean isContentOverflowing() {
        mVisaPicExample.measure(0, 0);
        int picExampleH = mVisaPicExample.getMeasuredHeight();
        mBaseInfoContainer.measure(0, 0);
        int basicInfoH = mBaseInfoContainer.getMeasuredHeight();
        int screenH = getContext().getResources().getDisplayMetrics().heightPixels;
        // When the example image measures 0 high, only the base info counts. Otherwise the image
        // and the two SizeUtils.dp2px(55F) values are added as well. The raw 75 pixels are added in
        // both cases before comparing against the display height.
        int totalHeight = picExampleH == 0 ? basicInfoH : basicInfoH + picExampleH + SizeUtils.dp2px(55F) + SizeUtils.dp2px(55F);
        totalHeight += 75;
        return totalHeight > screenH;
    }


    /**
     * Fills the sales count, pass rate and review summary from the given product.
     */
    private void setReviewInfo(VisaProduct visaProduct) {
        if (visaProduct == null) {
            return;
        }
        tvFirstTop.setText(visaProduct.getSales() + "");
        tvFirstBottom.setText("已办理人数");
        setPassRate(visaProduct.getPassRate());
        tvSecondBottom.setText("出签率");
        int reviews = visaProduct.getReviews();
        // With no reviews the bar shows 5 stars, and the entry arrow is hidden but still takes up
        // space.
        if (reviews == 0) {
            evluateNum.setText("评价" + ResourceUtils.getFormattedString(R.string.evaluate_num_text, 0));

            score.setRating(5.0f);
            entry.setVisibility(View.INVISIBLE);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("评价");
            // Counts above 9999 are shown as "(9999+)" instead of the exact number.
            if (reviews > 9999) {
                sb.append("(9999+)");
            } else {
                sb.append(ResourceUtils.getFormattedString(R.string.evaluate_num_text, reviews));
            }
            sb.append("");
            evluateNum.setText(sb.toString());
            float sumScore = visaProduct.getSumScore();
            // The average score is the total divided by the count: a total of 46 over 10 reviews
            // gives 4.6 stars.
            float rate = 1f * sumScore / reviews;
            score.setRating(rate);
            entry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a pass rate stored as a whole number of hundredths into a percent string, both parts
     * at 16dp.
     */
    public void setPassRate(int passRate) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String percent = "";
        try {
            // The last character of the padded string is dropped before parsing. Any
            // NumberFormatException falls back to plain division.
            String str = FloatUtils.formatCentsPadded(String.valueOf(passRate));
            percent = FloatUtils.format(Float.valueOf(str.substring(0, str.length() - 1))) + "%";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Fallback example: 9850 gives "98.5%".
            percent = String.valueOf(passRate / 100f) + "%";
        }
        // end is the index of the "%" sign, so the two spans cover the number and the sign.
        int end = percent.length() - 1;
        sb.append(percent).setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(16F)), 0, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(SizeUtils.dp2px(16F)), end, percent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSecondTop.setText(sb);
    }

    /**
     * Keeps the bitmap's aspect ratio at the view's measured width: a width of 900 and a 600x400
     * bitmap give a height of 600.
     */
    private void applyVisaPicBitmap(Bitmap bitmap, int srcW, int srcH) {
        ViewGroup.LayoutParams layoutParams = mVisaPicImage.getLayoutParams();
        layoutParams.height = (int) (mVisaPicImage.getMeasuredWidth() * 1f / srcW * srcH);
        mVisaPicImage.setLayoutParams(layoutParams);
        mVisaPicImage.setImageBitmap(bitmap);
    }

    /**
     * Does nothing without a visa page URL. On Lollipop and later the view gets a transition name
     * so the large image can open as a shared element.
     */
    @OnClick(R.id.visa_pic_img)
    protected void visaPicImgClick(View view) {
        if (TextUtil.isEmpty(((VisaProduct) mData).getVisaPage())) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setTransitionName(ResourceUtils.getString2(R.string.share_element));
        }
        SingleBigImageActivity.openImage(mContext, ((VisaProduct) mData).getVisaPage(), view);
    }


    /**
     * Rebuilt by setMaterialTabs only when grouping gives at least one type; materialMap is keyed
     * by each tab's plain text.
     */
    private HashMap<String, Integer> iconResMap = null;
    private HashMap<String, List<MaterialObj>> materialMap = null;
    private List<String> tabTitles = null;

    /**
     * Builds one Item per identity type name, attaches each material to an item, then lists items
     * that have material first. The first of those becomes the selected identity.
     */
    private void setIdentityItems(List<Material> materialList) {
        List<Item> identityList = new ArrayList<Item>(5);
        String[] typeNames = OriginIdentityDataBean.identityTypeNames;
        String[] typeDetails = OriginIdentityDataBean.identityTypeDetails;
        for (int i = 0; i < typeNames.length; i++) {
            Item identityItem = new Item();
            identityItem.setName(typeNames[i]);
            identityItem.setHint(typeDetails[i]);
            identityList.add(identityItem);
        }
        // Ids 0 to 3 go to items at the same index; every other id goes to index 4. A later
        // material with the same bucket replaces the earlier one.
        for (Material m : materialList != null ? materialList : new ArrayList<Material>()) {
            int type = m.getIdentityId();
            Item item = null;
            if (m.getIdentityId() == 0) {
                item = identityList.get(0);
            } else if (m.getIdentityId() == 1) {
                item = identityList.get(1);
            } else if (m.getIdentityId() == 2) {
                item = identityList.get(2);
            } else if (m.getIdentityId() == 3) {
                item = identityList.get(3);
            } else {
                item = identityList.get(4);
            }
            item.setEnabled(true);
            item.setMaterial(m);
            item.setType(type);
            item.setIndex(getIdentityIcon(type));
            // Marked checked when the type equals identityId, which is still 0 or the id from the
            // previous bind.
            item.setChecked(type == identityId);
        }

        // Splits items into those with material and those without, keeping their order, then puts
        // the first group ahead of the second.
        List<Item> tmp1 = new ArrayList<Item>();
        List<Item> tmp2 = new ArrayList<Item>();
        for (int i = 0; i < identityList.size(); i++) {
            Item item = identityList.get(i);
            if (item.isEnabled()) {
                tmp1.add(item);
            } else {
                tmp2.add(item);
            }
        }
        tmp1.addAll(tmp1.size(), tmp2);

        // Created here too, because the dialog list must be set even if the user never opened it.
        if (identityDialog == null) {
            identityDialog = new IdentityDetailDialog((Activity) mContext);
            identityDialog.setOnSelectItemListener(onSelectItemListener);
        }
        identityDialog.setIdentityListByChange(tmp1, true);
        // If no item has material, the first item has none either, so nothing is selected and the
        // tabs keep their earlier content.
        if (identityList.size() > 0 && tmp1.get(0).getMaterial() != null) {
            selectedIdentity = tmp1.get(0);
            tvIdentity.setText(selectedIdentity.getName() + " 切换");
            setMaterialTabs(selectedIdentity.getMaterial());
        }
    }

    /**
     * Returns the first material whose identity id equals identityId, or null when there is none
     * or the list is null.
     */
    @Nullable
    private Material findMaterialForIdentity() {
        List<Material> materialList = ((VisaProduct) mData).getMaterials();
        if (materialList != null) {
            for (Material m : materialList) {
                if (m.getIdentityId() == identityId) {
                    return m;
                }
            }
        }
        return null;
    }

    /**
     * Replaces the material tabs with one tab per attribute group and shows the first tab's items.
     */
    private void setMaterialTabs(Material identity) {
        // Recorded first, so findMaterialForIdentity and the next setIdentityItems see this
        // identity.
        identityId = identity.getIdentityId();
        List<VisaDetailMaterialType> list = MaterialUtils.INSTANCE.groupMaterialsByAttr(identity);
        tlInfoData.removeAllTabs();
        // The icon table also fixes tabTitles' order; bindMaterialItem uses the first title
        // contained in a material's name, and "默认" is the fallback.
        if (list.size() > 0) {
            iconResMap = new HashMap<String, Integer>();
            tabTitles = new ArrayList<String>();
            materialMap = new HashMap<String, List<MaterialObj>>();
            iconResMap.put("护照", R.drawable.icon_visa_passport);
            tabTitles.add("护照");
            iconResMap.put("照片", R.drawable.icon_visa_picture);
            tabTitles.add("照片");
            iconResMap.put("户口本", R.drawable.icon_visa_registered_residence);
            tabTitles.add("户口本");
            iconResMap.put("身份证", R.drawable.icon_visa_identity);
            tabTitles.add("身份证");
            iconResMap.put("婚姻", R.drawable.icon_visa_marry);
            tabTitles.add("婚姻");
            iconResMap.put("居住证", R.drawable.icon_visa_residence_permit);
            tabTitles.add("居住证");
            iconResMap.put("行程单", R.drawable.icon_visa_travel_itinerary);
            tabTitles.add("行程单");
            iconResMap.put("辅助资产", R.drawable.icon_visa_asset);
            tabTitles.add("辅助资产");
            iconResMap.put("默认", R.drawable.icon_visa_option);
            tabTitles.add("默认");
        }
        // Group types 0, 1 and 2 become the three tab kinds. The map key is the tab text without
        // spans, for example "电子资料\n(手机拍摄上传)", and showMaterialItems looks it up the same way.
        for (VisaDetailMaterialType t : list) {
            TabLayout.Tab tab = null;
            String tabTitle;
            int type = t.getType();
            if (type == 0) {
                tabTitle = "电子资料";
                tab = createMaterialTab(tabTitle, "\n(手机拍摄上传)");
                materialMap.put(tab.getText().toString(), t.getMaterials());
            } else if (type == 1) {
                tabTitle = "邮寄资料";
                tab = createMaterialTab(tabTitle, "\n(需提供原件资料)");
                materialMap.put(tab.getText().toString(), t.getMaterials());
            } else if (type == 2) {
                tabTitle = "面签资料";
                tab = createMaterialTab(tabTitle, "\n(使领馆面签时携带)");

                materialMap.put(tab.getText().toString(), t.getMaterials());
            }
            tlInfoData.addTab(tab);
        }
        // 展示默认选中tab的资料
        showMaterialItems(tlInfoData.getTabAt(0), iconResMap, materialMap);
        // Switching tabs redraws the items from the current maps.
        tlInfoData.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showMaterialItems(tab, iconResMap, materialMap);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Returns early when there is no tab or the maps have not been built. Otherwise it lays out
     * the selected tab's materials in rows of three.
     */
    private void showMaterialItems(TabLayout.Tab selectedTab, HashMap<String, Integer> iconResMap, HashMap<String, List<MaterialObj>> materialMap) {
        if (selectedTab == null || iconResMap == null || materialMap == null) {
            return;
        }
        llDataContainer.removeAllViews();
        List<MaterialObj> mList = materialMap.get(selectedTab.getText().toString());
        if (mList != null && mList.size() > 0) {
            for (int i = 0; i < mList.size(); i++) {
                // A row is created only at indexes 0, 3, 6 and so on, and fills up to three cells.
                // With 5 items, the row at 3 shows items 3 and 4, and its third cell is hidden.
                if (i % 3 == 0) {
                    View itemView = View.inflate(getContext(), R.layout.item_visa_detail_info_data_content, null);
                    // Tapping any row opens the reference dialog for the selected identity.
                    itemView.setOnClickListener(view -> {
                        showInfoData();
                    });
                    TextView mOneTv = itemView.findViewById(R.id.tv_info_1);
                    TextView mTwoTv = itemView.findViewById(R.id.tv_info_2);
                    TextView mThreeTv = itemView.findViewById(R.id.tv_info_3);

                    bindMaterialItem(iconResMap, mList, i, mOneTv);
                    if (i + 1 <= mList.size() - 1) {
                        bindMaterialItem(iconResMap, mList, i + 1, mTwoTv);
                    } else {
                        // INVISIBLE keeps the empty cell's space, so the cells of a short row stay
                        // aligned with full rows.
                        mTwoTv.setVisibility(View.INVISIBLE);
                    }
                    if (i + 2 <= mList.size() - 1) {
                        bindMaterialItem(iconResMap, mList, i + 2, mThreeTv);
                    } else {
                        mThreeTv.setVisibility(View.INVISIBLE);
                    }
                    llDataContainer.addView(itemView);
                }
            }
        }
    }

    /**
     * Sets the icon above the text from the first title found in the material name; "护照首页" gets
     * the passport icon.
     */
    private void bindMaterialItem(HashMap<String, Integer> iconResMap, List<MaterialObj> mList, int index, TextView infoTextView) {
        MaterialObj materialObj = mList.get(index);
        String materialName = materialObj.getName();
        String foundTitle = "";
        // Titles are checked in the order setMaterialTabs added them, so the first one contained
        // in the name wins.
        for (int j = 0; j < tabTitles.size(); j++) {
            String tabTitle = tabTitles.get(j);
            if (materialName.contains(tabTitle)) {
                foundTitle = tabTitle;
                break;
            }
        }
        if (TextUtils.isEmpty(foundTitle)) {
            foundTitle = "默认";
        }
        // The map holds every title in tabTitles plus "默认", so the lookup is never null for a
        // title found here.
        int foundRes = iconResMap.get(foundTitle);
        Drawable infoDrawableTop = mContext.getResources().getDrawable(foundRes);
        infoTextView.setCompoundDrawablesWithIntrinsicBounds(null, infoDrawableTop, null, null);
        // Required materials get the marked label; optional ones show the plain name.
        if (materialObj instanceof MaterialRequired) {
            infoTextView.setText(buildRequiredLabel(materialName));
        } else {
            infoTextView.setText(materialName);
        }

    }

    /**
     * Prefixes "* " to the name and colors just those two characters.
     */
    private SpannableStringBuilder buildRequiredLabel(String materialName) {
        SpannableStringBuilder sb =new SpannableStringBuilder();
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#ff5a60"));
        AbsoluteSizeSpan sizeSpan =new AbsoluteSizeSpan(SizeUtils.dp2px(14F));
        int end = materialName.length();
        Spannable span = sb.append("* " + materialName);
        // The range 0 to 2 covers exactly the "* " prefix.
        span.setSpan(foregroundColorSpan1, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return sb;
    }


    /**
     * Span objects are created on first use and shared by every tab built by createMaterialTab.
     */
    SpannableStringBuilder spanBuilder =null;
    ForegroundColorSpan darkTextSpan =null;
    ForegroundColorSpan grayTextSpan =null;
    AbsoluteSizeSpan titleSizeSpan =null;
    AbsoluteSizeSpan subtitleSizeSpan =null;
    /**
     * Builds a two-line tab: a dark 14dp title and a gray 10dp subtitle.
     */
    private TabLayout.Tab createMaterialTab(String title, String subtitle) {
        TabLayout.Tab tab = tlInfoData.newTab();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if(darkTextSpan==null) {
            darkTextSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        }
        if(grayTextSpan ==null) {
            grayTextSpan = new ForegroundColorSpan(Color.parseColor("#999999"));
        }
        if(titleSizeSpan==null) {
            titleSizeSpan = new AbsoluteSizeSpan(SizeUtils.dp2px(14F));
        }
        if(subtitleSizeSpan==null) {
            subtitleSizeSpan = new AbsoluteSizeSpan(SizeUtils.dp2px(10F));
        }
        if ("电子资料".equals(title)) {
            // The ranges assume a four-character title. The subtitle spans start at 5, skipping
            // the newline at index 4, and end at 13 or 14 to fit the subtitle lengths passed by
            // setMaterialTabs, so changing any text means changing these indexes.
            builder.append(title).setSpan(darkTextSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(titleSizeSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(subtitle).setSpan(grayTextSpan, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(subtitleSizeSpan, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if ("邮寄资料".equals(title)) {
            builder.append(title).setSpan(darkTextSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(titleSizeSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(subtitle).setSpan(grayTextSpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(subtitleSizeSpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            builder.append(title).setSpan(darkTextSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(titleSizeSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(subtitle).setSpan(grayTextSpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(subtitleSizeSpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        tab.setText(builder);
        // The tab uses a custom layout, so the spanned text is shown through that layout.
        tab.setCustomView(R.layout.item_visa_detail_info_data_title);
        return tab;
    }

    /**
     * The method returns true as soon as any required or optional item has a template that
     * TextUtil.isEmpty rejects.
     */
    private boolean hasMarkedTemplate(Material mMaterial) {
        List<MaterialRequired> requiredList = mMaterial.getMaterialRequiredList();
        List<MaterialOptional> optionalList = mMaterial.getMaterialOptionalList();
        if (requiredList != null) {
            for (MaterialRequired r : requiredList) {
                String template = r.getTemplate();
                if (!TextUtil.isEmpty(template)) {
                    return true;
                }
            }
        }
        if (optionalList != null) {
            for (MaterialOptional o : optionalList) {
                String template = o.getTemplate();
                if (!TextUtil.isEmpty(template)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setShowFirstDate(String firstShowDate) {
        tvShowFirstDate.setText(firstShowDate);
    }

    //图标
    private int getIdentityIcon(int type) {
        // Types 0 to 4 map to selector drawables; any other type gives 0.
        int iconId = 0;
        switch (type) {
            case 0:
                iconId = R.drawable.selector_icon_identity_serving_officer;
                break;
            case 1:
                iconId = R.drawable.selector_icon_identity_professional;
                break;
            case 2:
                iconId = R.drawable.selector_icon_identity_retiree;
                break;
            case 3:
                iconId = R.drawable.selector_icon_identity_student;
                break;
            case 4:
                iconId = R.drawable.selector_icon_identity_chidren;
                break;
        }
        return iconId;
    }
}
