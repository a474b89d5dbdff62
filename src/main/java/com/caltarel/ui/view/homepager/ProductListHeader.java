/*
 * Header for the product list that shows an avatar, a title, a subtitle and a province picker.
 * Tapping the picker lazily builds a province dialog, preselecting the presenter's province if one
 * is set. Choosing a province stores its code in the shared location config, dismisses the dialog,
 * updates the label and hands the choice to the registered callback. setData should run before the
 * first picker tap, since the presenter's province is read only when the dialog is built.
 * collapseHeader and expandHeader switch the spacer height and the picker's visibility.
 */
package com.caltarel.ui.view.homepager;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.bean.result.address.ProvinceModel;
import com.caltarel.mvp.AddressModel;
import com.caltarel.mvp.contract.product.IProductListContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.homepager.ProductListAct;
import com.caltarel.ui.dialog.ProvinceSelectedDialog;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 产品列表头部
 */
public class ProductListHeader extends RelativeLayout {
    private static final String TAG = ProductListAct.class.getSimpleName();
    /**
     * Read only once, in initProvinceDialog; null means no preselected province.
     */
    private IProductListContract.Presenter presenter;
    @BindView(R.id.header_img)
    AppCompatImageView mHeaderImg;
    @BindView(R.id.product_title_textview)
    AppCompatTextView mProductTitleTextview;
    @BindView(R.id.product_subtitle_textview)
    AppCompatTextView mProductSubtitleTextview;
    @BindView(R.id.residence_text)
    AppCompatTextView mResidenceText;
    @BindView(R.id.residence_show)
    AppCompatTextView mResidenceShow;
    @BindView(R.id.residence_select)
    LinearLayoutCompat mResidenceSelect;
    /**
     * Created on first use and reused afterwards, so its data and callback are set only once.
     */
    private ProvinceSelectedDialog provinceDialog;
    @BindView(R.id.holder_vieww)
    View mHolderView;
    /**
     * May stay null; notifyCitySelected then does nothing.
     */
    ProductListHeaderCitySelectCallback citySelectCallback;

    public ProductListHeader(Context context) {
        this(context, null);
    }

    public ProductListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated, leaving every bound field null.
        if (!isInEditMode()) {
            initView(context);
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.header_product_list, this);
        ButterKnife.bind(this);
    }

    /**
     * 设置头像
     *
     * @param imgUrl 头像地址
     */
    public void setHeaderImgUrl(String imgUrl) {
        // Loads through the application context, so the request is not tied to this view's host;
        // the crop transform makes the avatar circular.
        Glide.with(BaseApplication.getAppContext()).load(imgUrl)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(getContext())}).into(mHeaderImg);
    }

    @OnClick(R.id.residence_select)
    protected void residenceSelectClick() {
        showProvinceDialog();
    }

    /**
     * 设置数据
     *
     * @param presenter 产品列表页面Presenter
     */
    public void setData(IProductListContract.Presenter presenter) {

        this.presenter = presenter;
    }

    /**
     * 显示省份选择的dialog
     */
    public void showProvinceDialog() {
        initProvinceDialog();
        // On first use initProvinceDialog may already have shown the dialog, so this check keeps
        // it from being shown twice.
        if (!provinceDialog.isShowing()) {
            provinceDialog.show();
        }
    }

    /**
     * 更新显示名字
     *
     * @param provinceModel 选中的省份
     */
    private void updateProvinceText(ProvinceModel provinceModel) {
        String provinceName = provinceModel.getName();
        // 选中全部时显示选择提示
        if (provinceName.equals("全部")) {
            mResidenceShow.setText(R.string.select);
        } else {
            mResidenceShow.setText(provinceName);
        }
    }

    /*
     通知产品列表页面处理
     */
    private void notifyCitySelected(ProvinceModel provinceModel) {
        if (citySelectCallback != null) {
            // Passes the dialog even though it was dismissed just before, letting the receiver
            // reuse or inspect it.
            citySelectCallback.onCitySelected(provinceDialog, provinceModel);
        }
    }

    /**
     * Field initializers run before the constructor body, so this is set before any dialog can be
     * built.
     */
    ProvinceSelectedDialog.ProvinceSelectedCallback provinceSelectedCallback = this::onProvinceSelected;

    /**
     * 省份选择的回调
     *
     * @param provinceModel
     */
    private void onProvinceSelected(ProvinceModel provinceModel) {
        // Saves the province code in the shared config before dismissing and notifying, so it is
        // already stored when the callback runs.
        DataManager.INSTANCE.getOtherConfigManager().setLocation(provinceModel.getCode());
        // 关闭dialog,更新省份text,通知城市选中
        provinceDialog.dismiss();
        updateProvinceText(provinceModel);
        notifyCitySelected(provinceModel);
    }

    /**
     * 主要用于初始化省份选择的dialog
     */
    public void initProvinceDialog() {
        if (provinceDialog == null) {
            provinceDialog = new ProvinceSelectedDialog(getContext());
            provinceDialog.setAreaType(0);
            //重置选择
            AddressModel.getInstance().resetSelection();
            ArrayList<ProvinceModel> provinceModels = AddressModel.getInstance().provinces;
            ProvinceModel preSelected = presenter != null ? presenter.getProvince() : null;
            // With no presenter or no saved province, the label shows the select prompt and, when
            // provinces are loaded, the dialog opens at once; with an empty list it stays hidden.
            if (presenter == null || preSelected == null) {
                mResidenceShow.setText(R.string.select);
                provinceDialog.setData(0, provinceModels, null);
                if (provinceModels.size() > 0) {
                    provinceDialog.show();
                }
            } else {
                mResidenceShow.setText(preSelected.getName());
                provinceDialog.setData(0, provinceModels, preSelected);
            }
            provinceDialog.setProvinceSelectedCallback(provinceSelectedCallback);
        }
    }

    /**
     * 设置标题
     *
     * @param param 标题名字
     */
    public void setProductListTitle(String param) {
        mProductTitleTextview.setText(param);
    }

    /**
     * 设置副标题
     *
     * @param param 副标题名字
     */
    public void setProductListSubtitle(String param) {
        AppCompatTextView textView = mProductSubtitleTextview;
        textView.setText(param);
    }


    /**
     * Shrinks the spacer to SizeUtils.dp2px(10.0F) and hides the province picker; expandHeader
     * reverses both with 20.0F.
     */
    public void collapseHeader() {
        ViewGroup.LayoutParams layoutParams = mHolderView.getLayoutParams();
        // Changing the height alone does nothing; setLayoutParams applies it and triggers a new
        // layout. At density 3.0, 10 dp is 30 px.
        layoutParams.height = SizeUtils.dp2px(10.0F);
        mHolderView.setLayoutParams(layoutParams);
        mResidenceSelect.setVisibility(GONE);
    }

    /**
     * Mirror of collapseHeader: 20 dp, about 40 px at density 2.0, and the picker shown again.
     */
    public void expandHeader() {
        ViewGroup.LayoutParams layoutParams = mHolderView.getLayoutParams();
        layoutParams.height = SizeUtils.dp2px(20.0F);
        mHolderView.setLayoutParams(layoutParams);
        mResidenceSelect.setVisibility(VISIBLE);
    }

    /**
     * 获取标题名
     *
     * @return 标题文本框TextView
     */
    public TextView getTitleNameTextView() {
        return mProductTitleTextview;
    }


    /**
     * 通知选择城市
     */
    public interface ProductListHeaderCitySelectCallback {
        void onCitySelected(Dialog dialog, ProvinceModel provinceModel);
    }

    /**
     * 注册回调
     *
     * @param callback 选择城市后的回调
     */
    public void setProductListHeaderCitySelectCallback(ProductListHeaderCitySelectCallback callback) {
        citySelectCallback = callback;
    }

    /**
     * 获取省份显示的TextView
     *
     * @return 省份TextView
     */
    public TextView getProvinceShowTextView() {
        return mResidenceShow;
    }

}
