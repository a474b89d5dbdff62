/*
 * Shows one visa product's detail screen: a pull-to-zoom scroll view with a header from
 * VisaDetailHeaderHolder and a body from VisaDetailContentHolder, a floating anchor tab row, a
 * title bar that fades in as the page scrolls, and a bottom button that opens the trip-info
 * dialog. The product comes in as a serialized intent extra, or from saved state, and initListener
 * passes it to showProductDetail. That method asks the presenter for the earliest departure date,
 * then builds the title, buy button, tabs, header and body in that order. VisaDetailPresenter does
 * the loading, ordering and sharing work and reports back through the IView methods here. EventBus
 * events from login, payment, date and applicant screens are sent on to the presenter or close the
 * activity. Scroll heights reported by the zoom view set the title's scale, alpha and position,
 * the status bar font and the highlighted anchor tab, using the mHeaderHeight measured by the
 * header layout listener.
 */
package com.caltarel.ui.activity.visacountryshow;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.bumptech.glide.Glide;
import com.ecloud.pulltozoomview.PullToZoomBase;
import com.ecloud.pulltozoomview.PullToZoomRelativeScrollViewEx;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.base.BaseApplication;
import com.caltarel.base.BasePresenterActivity;
import com.caltarel.bean.event.PayEvent;
import com.caltarel.bean.event.ResultEvent;
import com.caltarel.bean.event.SingleDateSelectEvent;
import com.caltarel.bean.result.archives.DMArchives;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.VisaProductEarliestDate;
import com.caltarel.bean.result.user.order.VisaProductOrderQuery;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.contract.product.IVisaProductDetailContract;
import com.caltarel.mvp.presenter.VisaDetailPresenter;
import com.caltarel.mvp.presenter.tripinfo.SelectOrAddApplicantPresenter;
import com.caltarel.ui.activity.QiyuActivity;
import com.caltarel.ui.activity.account.SelectLoginTypeAct;
import com.caltarel.ui.activity.calendar.SelectDateAct;
import com.caltarel.ui.activity.order.orderdetail.BeforeOrderDetailActivity;
import com.caltarel.ui.adapter.visacountryshow.FilterItem;
import com.caltarel.ui.dialog.CallPhoneDialog;
import com.caltarel.ui.dialog.ShareDialog;
import com.caltarel.ui.dialog.TripInfoDialog;
import com.caltarel.ui.dialog.transactionorderdialog.TransactionOrderDialog;
import com.caltarel.ui.holder.VisaDetailContentHolder;
import com.caltarel.ui.holder.VisaDetailHeaderHolder;
import com.caltarel.utils.FileUtils;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.SensorsUtils;
import com.caltarel.utils.StatusBarUtils;
import com.qiyukf.unicorn.api.Unicorn;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class VisaDetailActivity extends BasePresenterActivity implements IVisaProductDetailContract.IView {
    private static final String TAB_BASIC_INFO = ResourceUtils.getString2(R.string.visa_detail_basic_info);
    private static final String TAB_NECESSARY_DATA = ResourceUtils.getString2(R.string.visa_detail_necessary_data);
    private static final String TAB_PROCESS_LIST = ResourceUtils.getString2(R.string.visa_detail_process_list);
    PullToZoomRelativeScrollViewEx mPullToZoomView;
    TextView mStartTransactionButton;
    ImageView mBackButton;
    FrameLayout mTitleBarBg;
    TextView mTitleView;
    ImageView mShareIcon;
    ImageView mServiceIcon;
    TripInfoDialog mTripInfoDialog;
    View mBottomButton;
    TabLayout mProductTabLayout;
    /**
     * Holds the status bar font mode last applied, so restoreStatusBar can apply it again after
     * the share dialog closes.
     */
    private boolean mStatusBarDark = false;
    /**
     * True until the header's first global layout pass, which builds the zoom image; later passes
     * only resize the header.
     */
    private boolean mFirstLayout = true;
    private VisaProduct mVisaProduct;
    private VisaProductEarliestDate mEarliestDate;
    private VisaDetailContentHolder mContentHolder;
    private VisaDetailHeaderHolder mHeaderHolder;
    private ShareDialog mShareDialog;
    private ArrayList<TabLayout.Tab> mTabs;
    private TabLayout.OnTabSelectedListener mTabSelectedListener;
    private TransactionOrderDialog mTransactionOrderDialog;
    private String mNationalFlagImg;
    /**
     * Header height in pixels without the status bar; scroll offsets for tabs and anchors are
     * computed from it.
     */
    private int mHeaderHeight;
    /**
     * Copied from the product in beforePresenterInit and read by getHeaderBackgroundRes.
     */
    private int mContinents;
    /**
     * Set back to -1 whenever the tab row is hidden.
     */
    int mCurrentTabIndex = -1;
    // Sizes the zoom view once the header has been laid out.
    ViewTreeObserver.OnGlobalLayoutListener mHeaderLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        @TargetApi(16)
        public void onGlobalLayout() {
            // The first pass takes the measured header height, falling back to 330dp when layout
            // reports zero or less. It loads the background drawable into a new center-cropped
            // ImageView sized to screen width by that height, and makes the header that height
            // plus the status bar. A later pass subtracts the status bar again, because the header
            // was already given that extra height. For example, a measured 1062px with a 72px
            // status bar gives mHeaderHeight 990 and a header of 1062.
            View headerView = VisaDetailActivity.this.mPullToZoomView.getHeaderView();
            if(VisaDetailActivity.this.mFirstLayout) {
                VisaDetailActivity.this.mHeaderHeight = headerView.getMeasuredHeight();
                ImageView zoomView = new ImageView(VisaDetailActivity.this.cnt);
                zoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(VisaDetailActivity.this.mHeaderHeight <= 0) {
                    VisaDetailActivity.this.mHeaderHeight = SizeUtils.dp2px(330.0F);
                }

                Glide.with(BaseApplication.getAppContext()).load(Integer.valueOf(VisaDetailActivity.this.getHeaderBackgroundRes())).override(ScreenUtil.getInstance().getScreenWidth(), VisaDetailActivity.this.mHeaderHeight).into(zoomView);
                VisaDetailActivity.this.mPullToZoomView.setZoomView(zoomView);
                VisaDetailActivity.this.mPullToZoomView.setHeaderLayoutParams(ScreenUtil.getInstance().getScreenWidth(), VisaDetailActivity.this.mHeaderHeight + StatusBarUtils.getStatusBarHeight(VisaDetailActivity.this));
                VisaDetailActivity.this.mFirstLayout = false;
            } else {
                VisaDetailActivity.this.mHeaderHeight = headerView.getMeasuredHeight() - StatusBarUtils.getStatusBarHeight(VisaDetailActivity.this);
                VisaDetailActivity.this.mPullToZoomView.setHeaderLayoutParams(ScreenUtil.getInstance().getScreenWidth(), VisaDetailActivity.this.mHeaderHeight + StatusBarUtils.getStatusBarHeight(VisaDetailActivity.this));
            }

            // The listener is removed from the same tv_product_id observer it was added to in
            // setupHeaderHolder, so each registration handles one layout pass.
            // removeOnGlobalLayoutListener exists only from API 16, hence the version check and
            // the older method name.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                headerView.findViewById(R.id.tv_product_id).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            } else {
                headerView.findViewById(R.id.tv_product_id).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }

        }
    };
    /**
     * Forwards the trip-info dialog's confirmed order type, departure date and applicants to the
     * presenter, together with the current product and its visa country id.
     */
    TripInfoDialog.AddOrderClickListener mAddOrderClickListener = new TripInfoDialog.AddOrderClickListener() {
        @Override
        public void click(int orderType, String departDate, List<DMArchives> applicants) {
            ((VisaDetailPresenter)VisaDetailActivity.this.getPresenter()).createOrder(VisaDetailActivity.this.mVisaProduct, VisaDetailActivity.this.mVisaProduct.getVisaCountryId(), orderType, departDate, applicants);
        }
    };

    /**
     * Every getPresenter() result in this class is cast to VisaDetailPresenter, which holds
     * because this returns createDetailPresenter's instance.
     */
    @Override
    @NotNull
    public BasePresenter createPresenter() {
        return this.createDetailPresenter();
    }

    /**
     * Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
     * activity; here the flag is added for any context that is not a BaseActivity.
     */
    public static void start(Context context, VisaProduct product) {
        Intent intent = new Intent(context, VisaDetailActivity.class);
        if(!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("visaProduct", product);
        context.startActivity(intent);
    }

    /**
     * Same as start, and also passes filter items when they are given; beforePresenterInit hands
     * them to the presenter.
     */
    public static void startWithFilter(Context context, VisaProduct product, ArrayList<FilterItem> filterItems) {
        Intent intent = new Intent(context, VisaDetailActivity.class);
        if(!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("visaProduct", product);
        if(filterItems != null) {
            intent.putExtra("filterItemList", filterItems);
        }

        context.startActivity(intent);
    }

    /**
     * Same as start with a boolean extra under "transactionOrderDialog"; nothing in this class
     * reads that extra back.
     */
    public static void startWithTransactionDialog(Context context, VisaProduct product, boolean showTransactionDialog) {
        Intent intent = new Intent(context, VisaDetailActivity.class);
        if(!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("visaProduct", product);
        intent.putExtra("transactionOrderDialog", showTransactionDialog);
        context.startActivity(intent);
    }

    @NotNull
    public VisaDetailPresenter createDetailPresenter() {
        return new VisaDetailPresenter(this);
    }

    /**
     * Binds the views by id; the service icon gets its listener here, the share and transaction
     * buttons in initView.
     */
    @Override
    public void afterSetContentView() {
        super.afterSetContentView();
        this.mPullToZoomView = (PullToZoomRelativeScrollViewEx)this.findViewById(R.id.visa_detail);
        this.mStartTransactionButton = (TextView)this.findViewById(R.id.start_transaction);
        this.mBackButton = (ImageView)this.findViewById(R.id.back);
        this.mTitleBarBg = (FrameLayout)this.findViewById(R.id.title_bar_bg);
        this.mTitleView = (TextView)this.findViewById(R.id.title);
        this.mServiceIcon = (ImageView)this.findViewById(R.id.visa_detail_service_icon);
        this.mShareIcon = (ImageView)this.findViewById(R.id.visa_detail_share_icon);
        this.mTripInfoDialog = (TripInfoDialog)this.findViewById(R.id.trip_info_dialog);
        this.mBottomButton = this.findViewById(R.id.bottom_button);
        this.mProductTabLayout = (TabLayout)this.findViewById(R.id.product_info_anchor_float_tab_layout);
        this.mServiceIcon.setOnClickListener(this::onServiceIconClick);
    }

    /**
     * The click opens customer service first, then reports the click to Sensors Data
     * auto-tracking.
     */
    @SensorsDataInstrumented
    private void onServiceIconClick(View view) {
        this.openCustomerService();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void beforePresenterInit() {
        // ADJUST_PAN keeps the layout from resizing when the keyboard opens. EventBus throws if
        // the same subscriber registers twice, so the check guards repeated calls; onDestroy
        // unregisters.
        super.beforePresenterInit();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The product and optional filter list are read from the intent before the views use them;
        // a missing product leaves mContinents and mNationalFlagImg unset.
        this.mVisaProduct = (VisaProduct)this.getIntent().getSerializableExtra("visaProduct");
        Serializable filterItems = this.getIntent().getSerializableExtra("filterItemList");
        if(filterItems != null && filterItems instanceof ArrayList) {
            ((VisaDetailPresenter)this.getPresenter()).setFilterItems((ArrayList)filterItems);
        }

        VisaProduct product = this.mVisaProduct;
        if(product != null) {
            this.mContinents = product.getContinents();
            this.mNationalFlagImg = this.mVisaProduct.getNationalFlagImg();
        }

    }

    @Override
    public void initView() {
        super.initView();
        this.mShareIcon.setOnClickListener(this::onShareIconClick);
        this.mStartTransactionButton.setOnClickListener(this::onStartTransactionClick);
        this.mTripInfoDialog.setAddOrderClickListener(this.mAddOrderClickListener);
    }

    @SensorsDataInstrumented
    private void onShareIconClick(View view) {
        this.showShareDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onStartTransactionClick(View view) {
        this.loadTripInfo();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void initListener() {
        // Sends the JPush registration id to Sensors Data as the push id, then runs setup in
        // order: status bar, title, scroll focus, zoom diff, height callback, and last
        // showProductDetail, which needs mVisaProduct to be non-null.
        String registrationId = JPushInterface.getRegistrationID(BaseApplication.appContext);
        SensorsDataAPI.sharedInstance().profilePushId("jgId", registrationId);
        this.initStatusBar();
        this.initTitle();
        this.initScrollView();
        this.initZoomDiff();
        this.initHeightCallback();
        this.showProductDetail(this.mVisaProduct);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        this.requestStoragePermission();
    }

    /**
     * Storage read and write are requested together whenever either one is missing, and only on
     * API 17 or higher; on lower versions nothing is requested.
     */
    private void requestStoragePermission() {
        boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if(!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            PermissionGen.with(this).addRequestCode(100).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request();
        }

    }

    protected void initStatusBar() {
        this.mStatusBarDark = false;
        StatusBarUtils.with(this).setDarkFont(this.mStatusBarDark).setTransparentStatusBar(true).adjustTitleBar(this.mTitleBarBg).apply();
    }

    /**
     * Records the start action for analytics, then has the presenter check for existing orders for
     * this product, its visa country and its needed days, with the trip-info dialog to fill.
     */
    public void loadTripInfo() {
        SensorsUtils.trackProductDetailStart(this.mVisaProduct);
        ((VisaDetailPresenter)this.getPresenter()).checkExistingOrders(this.mVisaProduct, this.mTripInfoDialog, this.mVisaProduct.getVisaCountryId(), this.mVisaProduct, this.mVisaProduct.getNeedDays());
    }

    /**
     * Three outcomes: a logged-out user goes to login, a logged-in user goes to a phone-call
     * dialog when the Unicorn service is unavailable, and otherwise to the chat screen with this
     * product.
     */
    public void openCustomerService() {
        Model model = Model.getInstance();
        if(!model.isLoggedIn()) {
            SelectLoginTypeAct.startDefault(this.cnt);
        } else if(!Unicorn.isServiceAvailable()) {
            CallPhoneDialog.alertCallPhoneDialog(this);
        } else {
            QiyuActivity.startWithProduct(this.cnt, this.mVisaProduct);
        }

    }

    /**
     * The dialog and its listeners are built once and reused. Three share callbacks each pass the
     * product to a different presenter share method; the weibo callback has an empty body.
     */
    protected void showShareDialog() {
        if(this.mShareDialog == null) {
            this.mShareDialog = new ShareDialog(this);
            this.mShareDialog.setData(false, true);
            this.mShareDialog.setShareClickListener(new ShareDialog.ShareClickListener() {
                @Override
                public void friend() {
                    ((VisaDetailPresenter)VisaDetailActivity.this.getPresenter()).shareWechatLink(VisaDetailActivity.this.mVisaProduct);
                }

                @Override
                public void timeLine() {
                    ((VisaDetailPresenter)VisaDetailActivity.this.getPresenter()).shareToPlatform(VisaDetailActivity.this.mVisaProduct);
                }

                @Override
                public void qq() {
                    ((VisaDetailPresenter)VisaDetailActivity.this.getPresenter()).shareProduct(VisaDetailActivity.this.mVisaProduct);
                }

                @Override
                public void weibo() {
                }
            });
            // Showing the dialog may change the status bar, so dismissal applies the remembered
            // font mode again.
            this.mShareDialog.setDismissCallback(() -> {
                this.restoreStatusBar();
            });
        }

        this.mShareDialog.show();
    }

    private void restoreStatusBar() {
        StatusBarUtils.with(this).setDarkFont(this.mStatusBarDark).setTransparentStatusBar(true).apply();
    }

    /**
     * Draws the scroll content into a bitmap as wide as the zoom view and 45dp taller than wide.
     * The top 45dp strip is clipped out and then cropped away, which leaves a square image of the
     * content starting 45dp down. For example, a width of 1080 at 3x density gives 1080x1215,
     * cropped to 1080x1080. RGB_565 stores no alpha and uses two bytes per pixel.
     */
    @Override
    @NonNull
    public String createShareImage() {
        Bitmap bitmap = Bitmap.createBitmap(this.mPullToZoomView.getWidth(), this.mPullToZoomView.getWidth() + SizeUtils.dp2px(45.0F), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, SizeUtils.dp2px(45.0F), bitmap.getWidth(), bitmap.getHeight());
        this.mPullToZoomView.getPullRootView().draw(canvas);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap = Bitmap.createBitmap(bitmap, 0, SizeUtils.dp2px(45.0F), width, height - SizeUtils.dp2px(45.0F), null, false);
        // The cache file name joins country and product id, so sharing the same product again
        // writes to the same path.
        String path = FileUtils.getDefaultCacheDirectory() + "/share/" + this.mVisaProduct.getCountry() + this.mVisaProduct.getVisaProductId() + ".jpg";
        ImageUtils.saveBitmapAndReload(bitmap, path, 100);
        return path;
    }

    /**
     * Result 4 reloads the product detail and checks for orders again; result 28 closes the
     * screen; other results are ignored here.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void gainLoginResult(ResultEvent event) {
        if(event.result == 4) {
            ((VisaDetailPresenter)this.getPresenter()).loadProductDetail(this.cnt, this.mVisaProduct);
            ((VisaDetailPresenter)this.getPresenter()).checkExistingOrders(this.mVisaProduct, this.mTripInfoDialog, this.mVisaProduct.getVisaCountryId(), this.mVisaProduct, this.mVisaProduct.getNeedDays());
        } else if(event.result == 28) {
            this.finish();
        }

    }

    /**
     * Closes the detail page only for event code 97 together with the pay-for-order function.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void subscribePayEvent(PayEvent<PayEvent.PayFunc> event) {
        if(event.event == 97 && event.mT == PayEvent.PayFunc.sPayForOrder) {
            this.finish();
        }

    }

    /**
     * Only date events carrying request code 56 go to the presenter with the trip-info dialog;
     * subscribeSelectDateNoHandleEvent filters on the same code.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void subscribeTripInfoDateSelect(SingleDateSelectEvent event) {
        if(event.getRequestCode() == 56) {
            ((VisaDetailPresenter)this.getPresenter()).onDateSelected(this.mTripInfoDialog, event.getYear(), event.getCalendarMonth(), event.getDay());
        }

    }

    /**
     * Every applicant selection event is passed to the presenter, with no request-code filter.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void subscribeSelectApplicantInfoEvent(SelectOrAddApplicantPresenter.ApplicantInfoEvent event) {
        ((VisaDetailPresenter)this.getPresenter()).setApplicants(this.mTripInfoDialog, event.applicants);
    }

    /**
     * Also receives ResultEvent posts; only result 6 asks the presenter to remove a trip item,
     * passing the whole event.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void subscribeAinmResult(ResultEvent<Integer> event) {
        if(event.result == 6) {
            ((VisaDetailPresenter)this.getPresenter()).removeTripItem(this.mTripInfoDialog, event);
        }

    }

    /**
     * When the date screen reports code 56 without handling a date, the trip-info dialog is
     * closed.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void subscribeSelectDateNoHandleEvent(SelectDateAct.NoHandleVisaEvent event) {
        if(event.getRequestCode2() == 56) {
            this.mTripInfoDialog.dismiss();
        }

    }

    /**
     * Makes the scroll root and the zoom view focusable, including in touch mode, and gives the
     * root focus at start; the pull-zoom callbacks do nothing.
     */
    private void initScrollView() {
        this.mPullToZoomView.getPullRootView().setFocusable(true);
        this.mPullToZoomView.getPullRootView().setFocusableInTouchMode(true);
        this.mPullToZoomView.setFocusable(true);
        this.mPullToZoomView.setFocusableInTouchMode(true);
        this.mPullToZoomView.getPullRootView().requestFocus();
        this.mPullToZoomView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int scrollValue) {
            }

            @Override
            public void onPullZoomEnd() {
            }
        });
    }

    /**
     * The 135dp diff is subtracted from the header height in getTabScrollOffset and
     * updateTabByScroll.
     */
    private void initZoomDiff() {
        this.mPullToZoomView.setDiff(SizeUtils.dp2px(135.0F));
    }

    /**
     * buildTabs removes the shared selection listener before rebuilding, so adding it back here
     * keeps exactly one copy registered. Tab mode 1 is TabLayout's fixed mode. The indicator has
     * zero height, so the selected tab is shown only by updateTabStyle's text style.
     */
    private void setupTabs() {
        this.buildTabs();
        this.mProductTabLayout.setTabMode(1);
        this.mProductTabLayout.setSelectedTabIndicatorHeight(SizeUtils.dp2px(0.0F));
        this.mProductTabLayout.setScrollPosition(0, 0.0F, true);
        this.mProductTabLayout.addOnTabSelectedListener(this.getTabSelectedListener());
    }

    /**
     * Built once and shared with the content holder through setAnchorTabs, so both add and remove
     * the same instance. For the tab whose text matches the literal buildTabs adds for basic
     * infos, scrolling and restyling happen only when the content holder reports its content
     * overflowing; other tabs always scroll and restyle. Selection is reported to analytics either
     * way.
     */
    @NonNull
    private TabLayout.OnTabSelectedListener getTabSelectedListener() {
        if(this.mTabSelectedListener == null) {
            this.mTabSelectedListener = new TabLayout.OnTabSelectedListener() {
                @Override
                @SensorsDataInstrumented
                public void onTabSelected(TabLayout.Tab tab) {
                    if("\u987b\u77e5".equals(tab.getText().toString())) {
                        if(VisaDetailActivity.this.mContentHolder.isContentOverflowing()) {
                            VisaDetailActivity.this.scrollToTab(tab);
                            VisaDetailActivity.this.updateTabStyle(tab, true);
                        }
                    } else {
                        VisaDetailActivity.this.scrollToTab(tab);
                        VisaDetailActivity.this.updateTabStyle(tab, true);
                    }

                    SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    if("\u987b\u77e5".equals(tab.getText().toString())) {
                        if(VisaDetailActivity.this.mContentHolder.isContentOverflowing()) {
                            VisaDetailActivity.this.updateTabStyle(tab, false);
                        }
                    } else {
                        VisaDetailActivity.this.updateTabStyle(tab, false);
                    }

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    if("\u987b\u77e5".equals(tab.getText().toString())) {
                        if(VisaDetailActivity.this.mContentHolder.isContentOverflowing()) {
                            VisaDetailActivity.this.scrollToTab(tab);
                            VisaDetailActivity.this.updateTabStyle(tab, true);
                        }
                    } else {
                        VisaDetailActivity.this.scrollToTab(tab);
                        VisaDetailActivity.this.updateTabStyle(tab, true);
                    }

                }
            };
        }

        return this.mTabSelectedListener;
    }

    /**
     * Needs a tab whose custom view has an android.R.id.text1 TextView, as the
     * item_visa_product_detail_short_tab layout is expected to provide. Selected tabs get 16sp
     * bold text and others 14sp normal, with the label copied from the tab.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        TextView textView;
        if(selected) {
            textView = (TextView)customView.findViewById(android.R.id.text1);
            textView.setTextSize(16.0F);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setText(tab.getText());
        } else {
            textView = (TextView)customView.findViewById(android.R.id.text1);
            textView.setTextSize(14.0F);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setText(tab.getText());
        }

    }

    /**
     * Starts a smooth scroll to the anchor, then 250ms later jumps straight to the same offset, so
     * the page ends there wherever the animation stopped.
     */
    private void scrollToTab(TabLayout.Tab tab) {
        final int offset = this.getTabScrollOffset(tab);
        this.mPullToZoomView.getPullRootView().setSmoothScrollingEnabled(true);
        this.mPullToZoomView.getPullRootView().smoothScrollTo(0, offset);
        this.mPullToZoomView.postDelayed(() -> {
            VisaDetailActivity.this.scrollToY(offset);
        }, 250L);
    }

    private void scrollToY(int y) {
        this.mPullToZoomView.getPullRootView().scrollTo(0, y);
    }

    /**
     * The tab with the product literal scrolls to the zoom view's top. Other tabs take their
     * section's top from the content holder (0 for an unknown label), add the header height minus
     * the zoom diff, subtract the tab row's bottom and the status bar, then add 20dp. For example,
     * section 800, header 990, diff 405, tab bottom 300, status bar 72 and 20dp of 60 give 1073.
     */
    private int getTabScrollOffset(TabLayout.Tab tab) {
        if(TextUtil.equals(tab.getText(), "\u5546\u54c1")) {
            return this.mPullToZoomView.getTop();
        }

        int offset = 0;
        if(TextUtil.equals(tab.getText(), "\u6d41\u7a0b")) {
            offset = this.mContentHolder.getHandleProcessTop();
        } else if(TextUtil.equals(tab.getText(), "\u987b\u77e5")) {
            offset = this.mContentHolder.getBaseInfoTop();
        } else if(TextUtil.equals(tab.getText(), "\u8d44\u6599")) {
            offset = this.mContentHolder.getNeedDataContainerTop();
        }

        offset += this.mHeaderHeight - this.mPullToZoomView.getDiff();
        return offset - this.mProductTabLayout.getBottom() - StatusBarUtils.getStatusBarHeight(this.cnt) + SizeUtils.dp2px(20.0F);
    }

    /**
     * Tabs are rebuilt in a fixed order: product, process list, materials, basic infos, each
     * section only when its list is non-empty. mTabs therefore lists the tabs at the same
     * positions as the TabLayout, which updateTabByScroll relies on. The product tab is added only
     * when a product is set and starts styled as selected.
     */
    private void buildTabs() {
        if(this.mTabs == null) {
            this.mTabs = new ArrayList<>();
        }

        this.mTabs.clear();
        this.mProductTabLayout.removeOnTabSelectedListener(this.getTabSelectedListener());
        this.mProductTabLayout.removeAllTabs();
        if(this.mVisaProduct != null) {
            TabLayout.Tab tab = this.mProductTabLayout.newTab().setText("\u5546\u54c1");
            tab.setCustomView(R.layout.item_visa_product_detail_short_tab);
            this.updateTabStyle(tab, true);
            this.mTabs.add(tab);
        }

        if(this.mVisaProduct.getProcessList() != null && !this.mVisaProduct.getProcessList().isEmpty()) {
            TabLayout.Tab tab = this.mProductTabLayout.newTab().setText("\u6d41\u7a0b");
            tab.setCustomView(R.layout.item_visa_product_detail_short_tab);
            this.mTabs.add(tab);
        }

        if(this.mVisaProduct.getMaterials() != null && !this.mVisaProduct.getMaterials().isEmpty()) {
            TabLayout.Tab tab = this.mProductTabLayout.newTab().setText("\u8d44\u6599");
            tab.setCustomView(R.layout.item_visa_product_detail_short_tab);
            this.mTabs.add(tab);
        }

        if(this.mVisaProduct.getBasicInfos() != null && !this.mVisaProduct.getBasicInfos().isEmpty()) {
            TabLayout.Tab tab = this.mProductTabLayout.newTab().setText("\u987b\u77e5");
            tab.setCustomView(R.layout.item_visa_product_detail_short_tab);
            this.mTabs.add(tab);
        }

        for(TabLayout.Tab tab : this.mTabs) {
            tab.setIcon(R.drawable.selector_l_visa_product_detail_short_tab);
            this.mProductTabLayout.addTab(tab);
        }

    }

    /**
     * A shelf value of 1 marks the product unavailable: grey background, sold-out text and a
     * disabled button. Any other value enables the button with the start text.
     */
    private void updateBuyButton() {
        if(this.mVisaProduct.getShelfGoods() == 1) {
            this.mStartTransactionButton.setBackgroundResource(R.drawable.selector_rec_3conner_cfcfcf_bg);
            this.mStartTransactionButton.setText(R.string.this_product_is_sold_out);
            this.mStartTransactionButton.setEnabled(false);
        } else {
            this.mStartTransactionButton.setText(R.string.start_handle);
            this.mStartTransactionButton.setEnabled(true);
        }

    }

    /**
     * 8 and 0 are View.GONE and View.VISIBLE, so sharing is hidden for the same shelf value that
     * disables the buy button.
     */
    private void updateShareVisibility() {
        this.mShareIcon.setVisibility(this.mVisaProduct.getShelfGoods() == 1?8:0);
    }

    /**
     * The title starts GONE; the scroll transition is what makes it visible.
     */
    private void initTitle() {
        this.mTitleView.setVisibility(View.GONE);
        this.mBackButton.setOnClickListener(new FinishActClickListener(this));
        if(this.mVisaProduct != null) {
            this.mTitleView.setText(this.mVisaProduct.getCountry() + " " + this.mVisaProduct.getProductNameWithVisaTypeAndEntryCount() + " " + this.mVisaProduct.getProductSpecialDesc());
        }

    }

    /**
     * setupTabs runs before setupContentHolder because the content holder is given mTabs and the
     * shared listener. The earliest-date request starts first; its result lands in
     * showEarliestDate.
     */
    @Override
    public void showProductDetail(@NonNull VisaProduct product) {
        this.mVisaProduct = product;
        ((VisaDetailPresenter)this.getPresenter()).loadEarliestDate(this.mVisaProduct.getVisaProductId());
        this.updateTitle();
        this.updateBuyButton();
        this.setupTabs();
        this.updateShareVisibility();
        this.setupHeaderHolder();
        this.setupContentHolder();
    }

    private void updateTitle() {
        this.mTitleView.setText(this.mVisaProduct.getCountry() + " " + this.mVisaProduct.getProductNameWithVisaTypeAndEntryCount() + " " + this.mVisaProduct.getProductSpecialDesc());
    }

    /**
     * Does nothing when the query has no orders. The dialog and its click listener are created on
     * the first call only; later calls reuse that listener and just swap in the new order list.
     */
    @Override
    public void showOrderDialog(@NonNull VisaProductOrderQuery query, @NonNull TransactionOrderDialog.TransactionOrderDialogClickListener listener) {
        if(query.getUserOrderList() != null && !query.getUserOrderList().isEmpty()) {
            if(this.mTransactionOrderDialog == null) {
                this.mTransactionOrderDialog = new TransactionOrderDialog(this.cnt);
                this.mTransactionOrderDialog.setTransactionOrderDialogClickListener(listener);
            }

            this.mTransactionOrderDialog.setData(query.getUserOrderList());
            this.mTransactionOrderDialog.show();
        }

    }

    public void loadVisaCountryData() {
        ((VisaDetailPresenter)this.getPresenter()).loadHolidays(this.mVisaProduct.getVisaCountryId());
    }

    /**
     * The holder, its data and the scroll content view are set only on the first call; every call
     * then asks the presenter for holidays of the product's visa country.
     */
    public void setupContentHolder() {
        if(this.mContentHolder == null) {
            this.mContentHolder = new VisaDetailContentHolder(this);
            this.mContentHolder.setDataAndRefreshHolderView(this.mVisaProduct);
            this.mContentHolder.setAnchorTabs(this.mTabs, this.getTabSelectedListener());
            this.mPullToZoomView.setScrollContentView(this.mContentHolder.mHolderView);
        }

        this.loadVisaCountryData();
    }

    /**
     * Builds the content holder the same way as setupContentHolder if it is still missing, then
     * passes the list to showNeedDays.
     */
    @Override
    public void showProductImages(ArrayList<String> list) {
        if(this.mContentHolder == null) {
            this.mContentHolder = new VisaDetailContentHolder(this);
            this.mContentHolder.setDataAndRefreshHolderView(this.mVisaProduct);
            this.mContentHolder.setAnchorTabs(this.mTabs, this.getTabSelectedListener());
            this.mPullToZoomView.setScrollContentView(this.mContentHolder.mHolderView);
        }

        this.mContentHolder.showNeedDays(list);
    }

    /**
     * On the first call with a product, the header holder is created, filled, given the layout
     * listener and set as the zoom view's header. Later calls add the listener again before
     * refilling, so the header is measured again after its content changes.
     */
    public void setupHeaderHolder() {
        if(this.mHeaderHolder == null && this.mVisaProduct != null) {
            this.mHeaderHolder = new VisaDetailHeaderHolder(this, this.mVisaProduct.getContinents());
            this.mHeaderHolder.setDataAndRefreshHolderView(this.mVisaProduct);
            this.mHeaderHolder.mHolderView.findViewById(R.id.tv_product_id).getViewTreeObserver().addOnGlobalLayoutListener(this.mHeaderLayoutListener);
            this.mPullToZoomView.setHeaderView(this.mHeaderHolder.mHolderView);
        } else {
            this.mHeaderHolder.mHolderView.findViewById(R.id.tv_product_id).getViewTreeObserver().addOnGlobalLayoutListener(this.mHeaderLayoutListener);
            this.mHeaderHolder.setDataAndRefreshHolderView(this.mVisaProduct);
        }

    }

    /**
     * The zoom view reports its scroll height, and each report runs updateTitleByScroll.
     */
    public void initHeightCallback() {
        this.mPullToZoomView.setHeightCallback((height) -> {
            this.updateTitleByScroll(height);
        });
    }

    /**
     * Measures the header's product-id view (moved up by the status bar height) against the title
     * view. centerOffset, the gap between their vertical centers, is the scroll distance over
     * which the title moves into the bar. Any positive scroll runs the transition and tab sync;
     * zero or less resets the bar to its transparent state.
     */
    private void updateTitleByScroll(float scrollY) {
        TextView productIdView = (TextView)this.mPullToZoomView.getHeaderView().findViewById(R.id.tv_product_id);
        int top = productIdView.getTop() - StatusBarUtils.getStatusBarHeight(this);
        int bottom = productIdView.getBottom() - StatusBarUtils.getStatusBarHeight(this);
        int left = productIdView.getLeft();
        int right = productIdView.getRight();
        int centerY = (top + bottom) / 2;
        int height = bottom - top;
        int width = right - left;
        int titleTop = this.mTitleView.getTop();
        int titleBottom = this.mTitleView.getBottom();
        int titleLeft = this.mTitleView.getLeft();
        int titleRight = this.mTitleView.getRight();
        int titleCenterY = (titleTop + titleBottom) / 2;
        int titleHeight = titleBottom - titleTop;
        int titleWidth = titleRight - titleLeft;
        int centerOffset = centerY - titleCenterY;
        if(scrollY > 0.0F) {
            this.applyTitleTransition(scrollY, height, width, titleHeight, titleWidth, centerOffset);
            this.updateTabByScroll(scrollY);
        } else {
            this.applyTitleTransparent(height, width, titleHeight, titleWidth);
        }

    }

    /**
     * baseOffset uses the same formula as getTabScrollOffset without a section top. Within the
     * product area only the first tab is selected; sections are checked from the last one up, each
     * 10dp before its anchor, and a top of 0 skips that section. When no section matches, the
     * empty label matches no tab and nothing changes.
     */
    private void updateTabByScroll(float scrollY) {
        int baseOffset = this.mHeaderHeight - this.mPullToZoomView.getDiff() - this.mProductTabLayout.getBottom() - StatusBarUtils.getStatusBarHeight(this.cnt) + SizeUtils.dp2px(20.0F);
        int productTabBottom = this.mContentHolder.getProductTabBottom();
        int processTop = this.mContentHolder.getHandleProcessTop();
        int baseInfoTop = this.mContentHolder.getBaseInfoTop();
        int needDataTop = this.mContentHolder.getNeedDataContainerTop();
        if(scrollY <= (float)(productTabBottom + baseOffset)) {
            this.mProductTabLayout.setScrollPosition(0, 0.0F, true);
        } else {
            int processOffset = processTop + baseOffset;
            int needDataOffset = baseOffset + needDataTop;
            String tabText = "";
            if(baseInfoTop > 0 && scrollY >= (float)(baseInfoTop + baseOffset - SizeUtils.dp2px(10.0F))) {
                tabText = "\u987b\u77e5";
            } else if(needDataTop > 0 && scrollY >= (float)(needDataOffset - SizeUtils.dp2px(10.0F))) {
                tabText = "\u8d44\u6599";
            } else if(processTop > 0 && scrollY >= (float)(processOffset - SizeUtils.dp2px(10.0F))) {
                tabText = "\u6d41\u7a0b";
            }

            for(int index = 0; index < this.mTabs.size(); ++index) {
                if(TextUtil.equals(this.mTabs.get(index).getText(), tabText)) {
                    this.mProductTabLayout.setScrollPosition(index, 0.0F, true);

                    // Restyles every tab so only the one matching the scroll position shows the
                    // selected style.
                    for(int tabIndex = 0; tabIndex < this.mProductTabLayout.getTabCount(); ++tabIndex) {
                        this.updateTabStyle(this.mProductTabLayout.getTabAt(tabIndex), tabIndex == index);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Hiding the tab row also makes the first tab look selected again and resets mCurrentTabIndex,
     * so the row reappears in its initial state.
     */
    private void setTabLayoutVisible(boolean visible) {
        if(visible) {
            this.mProductTabLayout.setVisibility(View.VISIBLE);
        } else {
            this.mProductTabLayout.setVisibility(View.GONE);

            for(int index = 0; index < this.mProductTabLayout.getTabCount(); ++index) {
                this.updateTabStyle(this.mProductTabLayout.getTabAt(index), index == 0);
            }

            this.mCurrentTabIndex = -1;
        }

    }

    /**
     * Scales the title to the product-id view's size, capped at 3.25 per axis, and leaves it
     * invisible and fully transparent. The bar is cleared, white icons are set, the tab row is
     * hidden and the status bar font goes light.
     */
    private void applyTitleTransparent(int height, int width, int titleHeight, int titleWidth) {
        float scale = (float)width * 1.0F / (float)titleWidth;
        this.mTitleView.setScaleX(scale > 3.25F?3.25F:scale);
        scale = (float)height * 1.0F / (float)titleHeight;
        this.mTitleView.setScaleY(scale > 3.25F?3.25F:scale);
        this.mTitleBarBg.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent));
        this.mBackButton.setImageResource(R.mipmap.nav_back_white);
        this.mShareIcon.setImageResource(R.drawable.visa_product_detail_white_share);
        this.mServiceIcon.setImageResource(R.drawable.visa_product_detail_white_customer_service);
        this.mTitleView.setTranslationY(0.0F);
        this.mTitleView.setAlpha(0.0F);
        this.setTabLayoutVisible(false);
        this.mTitleView.setVisibility(View.INVISIBLE);
        this.mStatusBarDark = false;
        StatusBarUtils.with(this).setDarkFont(this.mStatusBarDark).setTransparentStatusBar(true).apply();
    }

    /**
     * Bar alpha is 2.5 times the scroll plus 0.5, capped at 255: a scroll of 40 gives 100 and full
     * opacity comes at about 102. The tab row shows only after the scroll passes centerOffset and
     * the title is fully opaque.
     */
    private void applyTitleTransition(float scrollY, int height, int width, int titleHeight, int titleWidth, int centerOffset) {
        int alpha = (int)(2.5F * scrollY + 0.5F);
        if(alpha > 255) {
            alpha = 255;
        }

        int doubledAlpha = alpha * 2;
        this.mTitleBarBg.setBackgroundColor(ResourceUtils.getColor2(R.color.visa_product_detail_title_color));
        this.mBackButton.setImageResource(R.mipmap.nav_back_white);
        this.mTitleView.setVisibility(View.VISIBLE);
        float offset = (float)centerOffset;
        if(scrollY > offset) {
            this.setTabLayoutVisible(true);
            this.mTitleView.setTranslationY(0.0F);
            this.mTitleView.setScaleX(1.0F);
            this.mTitleView.setScaleY(1.0F);
        } else {
            this.setTabLayoutVisible(false);
            // Divides by offset only here, where the scroll is positive and at most offset, so
            // offset is positive. For example, width 300, titleWidth 100, offset 200 and scroll
            // 100 give progress 0.5, scaleX 2, scaleY 1.0625 and a translation of 100.
            float progress = 1.0F - 1.0F * scrollY / offset;
            float scale = (1.0F * (float)width / (float)titleWidth - 1.0F) * progress + 1.0F;
            this.mTitleView.setScaleX(scale > 3.25F?3.25F:scale);
            scale = 1.0F + 0.125F * progress;
            this.mTitleView.setScaleY(scale > 3.25F?3.25F:scale);
            this.mTitleView.setTranslationY(offset - scrollY);
        }

        this.mStatusBarDark = true;
        StatusBarUtils.with(this).setDarkFont(this.mStatusBarDark).setTransparentStatusBar(true).apply();
        this.mTitleView.setAlpha((float)alpha / 255.0F);
        if(this.mTitleView.getAlpha() != 1.0F) {
            this.setTabLayoutVisible(false);
        }

    }

    /**
     * An open trip-info dialog is closed first; only when it is closed does Back leave the screen.
     */
    @Override
    public void onBackPressed() {
        if(this.mTripInfoDialog.isShow()) {
            this.mTripInfoDialog.dismiss();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Saves the product so onCreate can restore it when the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(outState != null) {
            outState.putSerializable("OUT_STATE_VISA_TYPE_DETAIL_INFO", this.mVisaProduct);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // A restored product replaces whatever was set before; a missing entry leaves the
            // field as it was.
            VisaProduct product = (VisaProduct)savedInstanceState.getSerializable("OUT_STATE_VISA_TYPE_DETAIL_INFO");
            if(product != null) {
                this.mVisaProduct = product;
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_visa_detail;
    }

    /**
     * Returns the same drawable whatever mContinents holds.
     */
    public int getHeaderBackgroundRes() {
        int continents = this.mContinents;
        return R.drawable.visa_product_detail_bg;
    }

    /**
     * Closes the trip-info dialog and opens the order detail. An isImport of 0 is passed on as 2
     * and any other value as it is, so 1 stays 1.
     */
    @Override
    public void showUserOrder(@NonNull UserOrder order) {
        this.mTripInfoDialog.dismiss();
        BeforeOrderDetailActivity.start(this, order.getUserOrderId(), 0, order.isImport() == 0?2:order.isImport());
    }

    @Override
    public void showDetailLoading() {
        this.mTripInfoDialog.clearTripInfo();
    }

    /**
     * The only action on hiding the loading state is closing the share dialog when it exists.
     */
    @Override
    public void hideDetailLoading() {
        if(this.mShareDialog != null) {
            this.mShareDialog.dismiss();
        }

    }

    /**
     * Copies the product's validity period into the date before passing it to the trip-info
     * dialog, the content holder and the presenter. It uses mContentHolder, which
     * showProductDetail builds in the same call that requests this date.
     */
    @Override
    public void showEarliestDate(VisaProductEarliestDate date) {
        date.setValidityPeriodN(this.mVisaProduct.getValidityPeriodN());
        date.setValidityPeriodUnit(this.mVisaProduct.getValidityPeriodUnit());
        this.mEarliestDate = date;
        this.mTripInfoDialog.setVisaProductEarliestDate(date);
        this.mContentHolder.setShowFirstDate(date.getEarliestDepartDate());
        ((VisaDetailPresenter)this.getPresenter()).setEarliestDate(date);
    }
}
