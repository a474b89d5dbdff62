/*
 * Customer-service chat screen that embeds the Unicorn service fragment, optionally seeded with an
 * order or a visa product. The start methods put the order or product into the intent. initData
 * reads them and calls requestQiyuInfo, initViews builds the title bar's right view and phone
 * button, and initConsultSource fills the ConsultSource. onQiyuInfo and sendProductOnRobot finish
 * the ConsultSource and call showServiceFragment, which reads consultSource and titleRightView, so
 * they must run only after both @AfterViews methods.
 */
package com.caltarel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.caltarel.R;
import com.caltarel.base.BaseTranActivity;
import com.caltarel.bean.qiyu.QiyuInfo;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.callback.listener.FinishActClickListener;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.presenter.qiyu.QiyuPresenter;
import com.caltarel.ui.dialog.CallPhoneDialog;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.ApkUtils;
import com.caltarel.utils.SensorsUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.ui.fragment.ServiceMessageFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.act_qiyu)
public class QiyuActivity extends BaseTranActivity implements QiyuContract.View {
    private UserOrder userOrder;
    private VisaProduct visaProduct;
    private QiyuPresenter presenter = new QiyuPresenter(this);
    private String serviceTitle;
    private ConsultSource consultSource;

    @ViewById(R.id.qiyu_title)
    TitleBarView titleBar;

    @ViewById(R.id.qiyu_talk_container)
    LinearLayout talkContainer;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the context need not be an activity; with no order or
     * product, the phone button stays hidden and no product card is attached.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QiyuActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Targets QiyuActivity_, the subclass that runs initData and binds the views; a null order is
     * simply left out, giving the same screen as start.
     */
    public static void startWithOrder(Context context, UserOrder userOrder) {
        Intent intent = new Intent(context, QiyuActivity_.class);
        if (userOrder != null) {
            intent.putExtra("sUserOrder", userOrder);
        }
        context.startActivity(intent);
    }

    public static void startWithProduct(Context context, VisaProduct visaProduct) {
        Intent intent = new Intent(context, QiyuActivity_.class);
        if (visaProduct != null) {
            intent.putExtra("visaProduct", visaProduct);
        }
        context.startActivity(intent);
    }

    /**
     * Runs before any view exists; a missing extra leaves its field null.
     */
    @AfterInject
    protected void initData() {
        Intent intent = getIntent();
        userOrder = (UserOrder) intent.getSerializableExtra("sUserOrder");
        visaProduct = (VisaProduct) intent.getSerializableExtra("visaProduct");
        presenter.requestQiyuInfo();
    }

    @AfterViews
    protected void initViews() {
        titleBar.setOnLeftButtonClickListener(new FinishActClickListener(this));
        // Kept in titleRightView because showServiceFragment later finds the Unicorn custom-button
        // container inside it.
        View view = View.inflate(cnt, R.layout.view_qi_title_right, null);
        titleRightView = view;
        titleBar.addRightView(view);
        View phoneBtn = view.findViewById(R.id.call_phone_btn);
        // The call button shows only for an order, never for a product alone.
        phoneBtn.setVisibility(userOrder == null ? View.GONE : View.VISIBLE);
        phoneBtn.setOnClickListener(this::onCallPhoneClick);
    }

    private View titleRightView;

    @SensorsDataInstrumented
    private void onCallPhoneClick(View v) {
        // Analytics properties prefer the order over the product; with neither, visa_product_id
        // and country are both empty strings.
        HashMap map = new HashMap();
        String country = "";
        if (userOrder != null) {
            country = userOrder.getCountry();
            map.put("visa_product_id", userOrder.getVisaProductId() + "");
        } else if (visaProduct != null) {
            country = visaProduct.getCountry();
            map.put("visa_product_id", visaProduct.getVisaProductId() + "");
        } else {
            map.put("visa_product_id", "");
        }
        map.put("country", country);
        SensorsUtils.trackResourceWithProps(R.string.customer_service_im, map);
        CallPhoneDialog.alertCallPhoneDialog(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs after initViews from onViewChanged; consultSource is null until this point.
     */
    @AfterViews
    protected void initConsultSource() {
        serviceTitle = "示例应用客服";
        consultSource = new ConsultSource("", "", "");
        consultSource.robotFirst = true;
        consultSource.title = "示例应用_安卓_" + ApkUtils.getChannel(cnt);
        consultSource.uri = "http://service.example";
    }


    @Override
    protected View titleBarTran() {
        return titleBar;
    }

    @Override
    public void onQiyuInfo(QiyuInfo info) {
        // A positive qiyuId sets staffId; zero or below sets the robot product flag instead, so
        // qiyuId 0 leaves staffId untouched and sets isSendProductonRobot.
        if (info.qiyuId > 0) {
            consultSource.staffId = info.qiyuId;
        } else {
            consultSource.isSendProductonRobot = true;
        }
        showServiceFragment();
    }

    @Override
    public void sendProductOnRobot() {
        consultSource.isSendProductonRobot = true;
        showServiceFragment();
    }

    /**
     * Can run more than once; each call rebuilds productDetail and replaces whatever fragment the
     * container holds.
     */
    private void showServiceFragment() {
        // The order wins over the product; with neither, productDetail is left as it was.
        if (userOrder != null) {
            ProductDetail.Builder builder = new ProductDetail.Builder();
            // For order 123 in country X the title reads 订单号:123,国家:X, and the link is the share
            // URL, then the visa product id, then ?for_app_qiyu=true.
            consultSource.productDetail = builder
                    .setTitle("订单号" + ":" + userOrder.getUserOrderId() + "," + "国家:" + userOrder.getCountry()) // 标题
                    .setDesc(userOrder.getVisaProductName()) // 描述
                    .setPicture(userOrder.getNationalFlagImg()) // 图片地址URL
                    .setUrl(DataManager.INSTANCE.getUrlManager().getProductShareUrl() + userOrder.getVisaProductId() + "?for_app_qiyu=true") // 产品页面URL
                    .setShow(1)
                    .create();
        } else if (visaProduct != null) {
            ProductDetail.Builder builder = new ProductDetail.Builder();
            consultSource.productDetail = builder
                    .setTitle("国家" + ":" + visaProduct.getCountry()) // 标题
                    .setDesc(visaProduct.getProductName()) // 描述
                    .setPicture(visaProduct.getNationalFlagImg()) // 图片地址URL
                    .setUrl(DataManager.INSTANCE.getUrlManager().getProductShareUrl() + visaProduct.getVisaProductId() + "?for_app_qiyu=true") // 产品页面URL
                    .setShow(1)
                    .create();
        }
        LinearLayout qiyuCustomBtnContainer = (LinearLayout) titleRightView.findViewById(R.id.qiyu_custom_service_btn_container);
        ServiceMessageFragment fragment = Unicorn.newServiceFragment(serviceTitle, consultSource, qiyuCustomBtnContainer);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.qiyu_talk_container, fragment);
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved; an exception here is printed and swallowed, leaving the container without
        // the new fragment.
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
