/*
 * Builds and drives a full-width popup that lists the documents an applicant must supply, split
 * into tabs by how each document is provided. The constructor inflates the layout, binds the views
 * and sizes the window. Callers then supply data through setProductInfo, setData,
 * setCurrentTabSelectPosition and setApplicant or setMaterialContainer before calling show.
 * setMaterialContainer makes one tab per material group and records each group in hashItemMap
 * under that tab's text; selecting a tab looks the group up again to redraw the scrolling list.
 * The bottom email and share buttons reuse the stored product, material and product id to open an
 * email dialog or to build a share title and link.
 */
package com.caltarel.ui.dialog.visaDetailDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TextUtil;
import com.nineoldandroids.animation.ValueAnimator;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.material.Material;
import com.caltarel.bean.result.user.applicant.material.MaterialOptional;
import com.caltarel.bean.result.user.applicant.material.MaterialRequired;
import com.caltarel.bean.result.visainfo.VisaProduct;
import com.caltarel.bean.viewbean.VisaDetailMaterialType;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.dialog.CustomContentDialog;
import com.caltarel.ui.view.MarkedWordsView;
import com.caltarel.ui.view.TitleBarView;
import com.caltarel.utils.GetAssetsFileUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.ShareUtils;
import com.caltarel.utils.StatusBarUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewReferenceDetailDialog {

    private static final String TAG = "NewReferenceDetailDialog";
    @BindView(R.id.reference_detail_dialog)
    TitleBarView mReferenceDetailDialogTitle;

    @BindView(R.id.material_container)
    LinearLayoutCompat mMaterialContainer;

    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    @BindView(R.id.marked_text)
    MarkedWordsView mMarkedText;

    @BindView(R.id.tl_info_data)
    TabLayout tlInfoData;

    @BindView(R.id.material_scroll_view)
    ScrollView mMaterialScrollView;

    @BindView(R.id.ll_bottom_container)
    LinearLayout llBottomContainer;

    private boolean isEmailAddressOpen = false;
    private ValueAnimator mOpenAnimator;
    private Activity mAct;
    /**
     * Set by setProductInfo; the name feeds the share title and the id feeds the share URL query.
     */
    private String mProductName;
    private int mProductId;
    private ValueAnimator mCloseAnimator;
    /**
     * Material currently shown; the email dialog, the share title and the share URL all read its
     * identity id, so it must be set before those buttons are used.
     */
    private Material mCurrentMaterial;
    /**
     * Maps a tab's full plain text, for example "电子资料\n(手机拍摄上传)", to the material group that tab
     * shows; filled in setMaterialContainer and read by handlerTabSelected.
     */
    private HashMap<String, VisaDetailMaterialType> hashItemMap = new HashMap<>();
    private Dialog alertDialog;

    /**
     * Text styles created lazily on the first createTab call and then shared by every tab label.
     */
    ForegroundColorSpan blackSpan = null;
    ForegroundColorSpan graySpan = null;
    AbsoluteSizeSpan titleSpan = null;
    AbsoluteSizeSpan descSpan = null;

    @BindView(R.id.ll_share)
    LinearLayout llShare;

    @BindView(R.id.ll_email)
    LinearLayout llEmail;

    /**
     * Both are created on the first email click and reused afterwards; the content dialog wraps
     * the email dialog.
     */
    private VisaDetailEmailDialog visaDetailEmailDialog = null;
    private CustomContentDialog customContentDialog = null;
    private VisaProduct visaProduct;
    private String materialName;
    private SendEmailCallback mSendEmailCallback;

    /**
     * Index of the tab to select after a rebuild; it defaults to 0 and must be lower than the
     * number of tabs built.
     */
    private int selectedTabPosition;

    /**
     * Everything is built at once, so act must be the Activity hosting the dialog; it is later
     * cast to BaseActivity for error toasts.
     */
    public NewReferenceDetailDialog(Activity act) {
        mAct = act;
        init(act);
    }


    private void init(Context context) {
        // Binding has to come first, because the title bar listener set at the end of this method
        // uses a bound view.
        View view = View.inflate(context, R.layout.dialog_reference_detail, null);
        ButterKnife.bind(this, view);
        // 创建自定义样式的Dialog
        alertDialog = new Dialog(context);
        alertDialog.setContentView(view);
        Window dialogWindow = alertDialog.getWindow();

        // A transparent background together with zero decor padding lets the layout fill the
        // window to its edges.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        View decorView = dialogWindow.getDecorView();


        // 获取状态栏高度
        int statusHeight = StatusBarUtils.getStatusBarHeight(context);
        //设置布局全屏
        decorView.setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
        dialogWindow.setDimAmount(0.f);//无遮罩
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getInstance().getScreenWidth(); //设置宽度
        // Makes the dialog one status bar shorter than the host window's measured decor height;
        // the cast holds because the constructor always passes an Activity.
        lp.height = ((Activity) context).getWindow().getDecorView().getMeasuredHeight() - statusHeight; //设置高度

        dialogWindow.setAttributes(lp);

        //点击标题栏左侧按钮关闭
        mReferenceDetailDialogTitle.setOnLeftButtonClickListener(v -> {
            dismiss();
        });
    }

    public boolean isShowing() {
        return alertDialog.isShowing();
    }


    public void isShowMarkedText(boolean isShow) {
        if (isShow) {
            mMarkedText.setVisibility(View.VISIBLE);
        } else {
            mMarkedText.setVisibility(View.GONE);
        }
    }

    public void setProductInfo(String productName, int productId) {
        mProductName = productName;
        mProductId = productId;
    }

    /**
     * Renders the applicant's material through a new Material; if the applicant has no material,
     * nothing is changed.
     */
    public void setApplicant(Applicant applicant) {
        Material material = applicant.getMaterial();
        Material newMaterial = new Material();
        if (material != null) {
            newMaterial.setMaterialOptionalList(material.getMaterialOptionalList());
            List<MaterialRequired> materialRequiredList = null;
            // With an ID photo, an entry named by R.string.photo_app_take is put first in a copied
            // required list, unless the first entry already has that name, so repeated calls do
            // not insert it twice.
            if (applicant.getIdPhoto() != null) {
                if (material.getMaterialRequiredList() == null || material.getMaterialRequiredList().isEmpty()) {
                    materialRequiredList = new ArrayList<>();
                    MaterialRequired m = new MaterialRequired();
                    m.setElecName(ResourceUtils.getString2(R.string.photo_app_take));
                    materialRequiredList.add(0, m);
                } else {
                    materialRequiredList = new ArrayList<>();
                    materialRequiredList.addAll(material.getMaterialRequiredList());
                    if (!TextUtils.equals(materialRequiredList.get(0).getElecName(),
                            ResourceUtils.getString2(R.string.photo_app_take))) {
                        MaterialRequired m = new MaterialRequired();
                        m.setElecName(ResourceUtils.getString2(R.string.photo_app_take));
                        materialRequiredList.add(0, m);
                    }
                }
            } else {
                // Without a photo the required list is an empty list or a plain copy, never null,
                // so later loops can iterate it.
                if (material.getMaterialRequiredList() == null || material.getMaterialRequiredList().isEmpty()) {
                    materialRequiredList = new ArrayList<>();
                } else {
                    materialRequiredList = new ArrayList<>();
                    materialRequiredList.addAll(material.getMaterialRequiredList());
                }
            }

            newMaterial.setIdentityId(material.getIdentityId());
            newMaterial.setMaterialRequiredList(materialRequiredList);
            setMaterialContainer(newMaterial);
            // The hint view is shown only when some required or optional entry has a template.
            isShowMarkedText(isShowMarkedText(newMaterial));
        }

    }

    /**
     * Returns true as soon as any required or optional entry has a template for which TextUtil.isEmpty
     * is false. An empty list or a null list counts as nothing found.
     */
    private boolean isShowMarkedText(Material material) {
        List<MaterialRequired> materialRequiredList = material.getMaterialRequiredList();
        List<MaterialOptional> materialOptionalList = material.getMaterialOptionalList();
        if (materialRequiredList != null) {
            for (MaterialRequired required : materialRequiredList) {
                if (!TextUtil.isEmpty(required.getTemplate())) {
                    return true;
                }
            }
        }

        if (materialOptionalList != null) {
            for (MaterialOptional optional : materialOptionalList) {
                if (!TextUtil.isEmpty(optional.getTemplate())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Renders with an empty material name.
     */
    public void setMaterialContainer(Material material) {
        setMaterialContainer(material, "");
    }

    /**
     * Stores the material and name without rebuilding the title, tabs or list.
     */
    public void setmCurrentMaterial(Material material, String materialName) {
        mCurrentMaterial = material;
        this.materialName = materialName;
    }

    /**
     * Rebuilds the title, tabs and list for the given material. The title comes from the identity
     * id. MaterialUtils groups the entries, and groups of type 0, 1 and 2 become tabs for
     * electronic, mailed and interview material.
     */
    public void setMaterialContainer(Material material, String materialName) {
        this.mCurrentMaterial = material;
        this.materialName = materialName;

        // 设置标题
        mReferenceDetailDialogTitle.setTitleText(Model.getInstance().getJobStatusName(material.getIdentityId()));

        List<VisaDetailMaterialType> list = MaterialUtils
                .INSTANCE
                .groupMaterialsByAttr(material);

        // 清空view
        mMaterialContainer.removeAllViews();
        // Each call starts from an empty tab row; hashItemMap keeps older entries, but building
        // the same label again overwrites its entry.
        tlInfoData.removeAllTabs();
        for (VisaDetailMaterialType item : list) {
            TabLayout.Tab currentTab = null;

            if (item.getType() == 0) {
                currentTab = createTab("电子资料", "\n(手机拍摄上传)");
                hashItemMap.put(currentTab.getText().toString(), item);
            } else if (item.getType() == 1) {
                currentTab = createTab("邮寄资料", "\n(需提供原件资料)");
                hashItemMap.put(currentTab.getText().toString(), item);

            } else if (item.getType() == 2) {
                currentTab = createTab("面签资料", "\n(使馆面签时携带)");
                hashItemMap.put(currentTab.getText().toString(), item);

            }

            tlInfoData.addTab(currentTab);

        }
        // selectedTabPosition must name an existing tab, otherwise getTabAt returns null and
        // select() throws.
        tlInfoData.setScrollPosition(selectedTabPosition, 0, true);
        tlInfoData.getTabAt(selectedTabPosition).select();


        // The listener is only attached after the selection, so this direct call is what draws the
        // list for the initial tab.
        handlerTabSelected(tlInfoData.getTabAt(selectedTabPosition), hashItemMap);

        // Later selections redraw the list from hashItemMap; unselect and reselect need no action.
        tlInfoData.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handlerTabSelected(tab, hashItemMap);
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
     * Replaces the list content with one material block for the group, followed by a footnote
     * saying that entries marked with an asterisk are required.
     */
    private void addNeedData(String title, VisaDetailMaterialType materials) {
        mMaterialContainer.removeAllViews();
        addMaterialObjItem(materials, title);
        TextView tvRequired = new TextView(mAct);
        tvRequired.setTextColor(ResourceUtils.getColor2(R.color.app_third_text_light_gray_color));
        tvRequired.setTextSize(12);
        tvRequired.setPadding(SizeUtils.dp2px(20), SizeUtils.dp2px(20), SizeUtils.dp2px(10),
                SizeUtils.dp2px(20));
        // The font tag colours only the asterisk; the rest keeps the light gray set above.
        tvRequired.setText(Html.fromHtml("带<font color=\"#FF5A60\">*</font>为必备资料"));
        mMaterialContainer.addView(tvRequired);
        if (mMaterialContainer.getChildCount() > 0) {
            // Waits for the next layout, because child positions are 0 until then. It then scrolls
            // to the first child's top minus SizeUtils.dp2px(100). The listener removes itself, so it
            // runs once per call.
            mMaterialContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (0 >= 0) {
                        int top = mMaterialContainer.getChildAt(0).getTop();
                        mMaterialScrollView.scrollTo(0, top - SizeUtils.dp2px(100));
                    }

                    mMaterialContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

    }

    /**
     * Looks the group up by the tab's plain text, which is the same key used when the tab was
     * built; a null tab, a null map or an unknown label leaves the current list as it is.
     */
    private void handlerTabSelected(TabLayout.Tab tab, HashMap<String, VisaDetailMaterialType> hash) {
        if (tab == null) {
            return;
        }

        if (hash == null) {
            return;
        }

        String title = tab.getText().toString();
        VisaDetailMaterialType materials = hash.get(title);
        if (materials != null) {
            addNeedData(tab.getText().toString(), materials);
        }

    }


    /**
     * Builds a two-line label: the title in dark 14dp text and the bracketed description below it
     * in lighter 12dp text.
     */
    private TabLayout.Tab createTab(String title, String desc) {
        TabLayout.Tab tab = tlInfoData.newTab();
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (blackSpan == null) {
            blackSpan = new ForegroundColorSpan(Color.parseColor("#444444"));
        }
        if (graySpan == null) {
            graySpan = new ForegroundColorSpan(Color.parseColor("#aaaaaa"));
        }

        if (titleSpan == null) {
            titleSpan = new AbsoluteSizeSpan(SizeUtils.dp2px(14));
        }

        if (descSpan == null) {
            descSpan = new AbsoluteSizeSpan(SizeUtils.dp2px(12));
        }

        // Offsets assume a four-character title: 0 to 4 covers it, index 4 is the newline, and the
        // description style starts at 5. "电子资料" plus "\n(手机拍摄上传)" is 13 characters long, so its
        // gray span runs from 5 to 13; the other two descriptions are one character longer, which
        // gives 14.
        builder.append(title).setSpan(blackSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(titleSpan, 0, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if ("电子资料".equals(title)) {
            builder.append(desc).setSpan(graySpan, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(descSpan, 5, 13, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else if ("邮寄资料".equals(title)) {
            builder.append(desc).setSpan(graySpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(descSpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            builder.append(desc).setSpan(graySpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(descSpan, 5, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        tab.setText(builder);

        tab.setCustomView(R.layout.item_visa_detail_info_data_title);
        return tab;
    }

    /**
     * Adds one material block whose heading names the delivery way for the group type; any other
     * type gets an empty heading. Returns whether that heading equals title.
     */
    private boolean addMaterialObjItem(VisaDetailMaterialType item, String title) {
        ReferenceDialogMaterialItem sub = new ReferenceDialogMaterialItem(mAct);
        String type = "";
        if (item.getType() == 0) {
            type = "电子资料\n(拍摄上传)";
        } else if (item.getType() == 1) {
            type = "邮寄资料\n(快递邮寄)";
        } else if (item.getType() == 2) {
            type = "面签资料\n(赴馆携带)";
        }
        sub.setMaterialDataType(type);
        sub.setMaterialDataList(item.getMaterials());
        mMaterialContainer.addView(sub);
        // Layout params only exist once addView has run, so the top margin is set afterwards; the
        // cast relies on the container being a LinearLayoutCompat.
        LinearLayoutCompat.LayoutParams params = (LinearLayoutCompat.LayoutParams) sub.getLayoutParams();
        params.topMargin = SizeUtils.dp2px(20);
        sub.setLayoutParams(params);
        return TextUtil.equals(type, title);
    }

    @UiThread
    public void show() {
        // The guards here and in dismiss make repeated show or dismiss calls do nothing.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    @UiThread
    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    /**
     * The email dialog is created once, possibly with null data, and each click brings it up to
     * date through its setters. If the product or material is missing, a network-error toast is
     * shown instead, which needs mAct to be a BaseActivity.
     */
    @OnClick(R.id.ll_email)
    protected void showEmailDialog() {
        if (visaDetailEmailDialog == null) {
            visaDetailEmailDialog = new VisaDetailEmailDialog(mAct, visaProduct, mCurrentMaterial);
        }

        if (visaProduct == null || mCurrentMaterial == null) {
            ((BaseActivity) mAct).showErrorToast("网络异常，请稍后重试");
            return;
        }

        visaDetailEmailDialog.setVisaProduct(visaProduct);
        visaDetailEmailDialog.setCurrentIdentity(mCurrentMaterial);
        visaDetailEmailDialog.setSendEmailCallback(mSendEmailCallback);

        // The wrapper dialog and its title are also created only once.
        if (customContentDialog == null) {
            customContentDialog = new CustomContentDialog(mAct, visaDetailEmailDialog);
            customContentDialog.setCustomTitle("发送至邮箱");
        }
        customContentDialog.alertDialog();
    }

    @OnClick(R.id.ll_share)
    protected void setSendMaterialDataToEmailClickListener() {

        showDataShareDialog();
    }


    /**
     * Needs mCurrentMaterial and mProductName set beforehand, because the identity label and both
     * share actions read them.
     */
    public void showDataShareDialog() {
        DataShareDialog dialog = new DataShareDialog(mAct);
        dialog.setCurrentIdentity(Model.getInstance().getJobStatusName(mCurrentMaterial.getIdentityId()));
        dialog.setDataShareCallback(new DataShareDialog.DataShareCallback() {
            @Override
            public void weixinShareClick(DataShareDialog dialog) {
                ShareParam shareParam = new ShareParam();
                // Names longer than 10 characters are cut to their first 10 followed by "...", so
                // a 12-character name keeps 10 characters, while a name of exactly 10 is used
                // whole. The identity label and a required-materials suffix follow, joined by
                // hyphens.
                shareParam.title = "【环球通】" + (mProductName.length() > 10
                        ?
                        mProductName.substring(0, 10) + "..." : mProductName) + "-" + Model.getInstance().getJobStatusName(mCurrentMaterial.getIdentityId()) + "-所需资料";
                shareParam.text = "环球通-足不出户办签证";
                // The logo asset is copied to a file because the share call takes an image path.
                shareParam.imagePath = GetAssetsFileUtils.copyAssetToFile(mAct, ResourceUtils.getString2(R.string.logo_name));
                shareParam.url = getShareUrl();
                ShareUtils.shareToWechat(shareParam, platformActionListener);

            }

            @Override
            public void qqShareClick(DataShareDialog dialog) {
                ShareParam shareParam = new ShareParam();
                shareParam.title = "【环球通】" + (mProductName.length() > 10
                        ?
                        mProductName.substring(0, 10) + "..." : mProductName) + "-" + Model.getInstance().getJobStatusName(mCurrentMaterial.getIdentityId()) + "-所需资料";
                shareParam.text = "环球通-足不出户办签证";
                shareParam.imagePath = GetAssetsFileUtils.copyAssetToFile(mAct, ResourceUtils.getString2(R.string.logo_name));
                shareParam.url = getShareUrl();
                ShareUtils.shareToQQ(shareParam, platformActionListener);
            }

            @Override
            public void mailShareClick(DataShareDialog dialog) {
                // The mail option only closes the share dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public interface SendEmailCallback {
        /**
         * 发送邮件callback
         *
         * @param email
         * @param materials
         * @param id
         */
        void sendEmail(String email, ArrayList<Integer> materials, int id);
    }

    /**
     * 设置发送邮件的callback
     *
     * @param sendEmailCallback
     */
    public void setSendEmailCallback(SendEmailCallback sendEmailCallback) {
        mSendEmailCallback = sendEmailCallback;
    }


    /**
     * Passed to both share calls; its three callbacks have empty bodies, so completion, error and
     * cancel lead to no action here.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }

    };

    /**
     * 获得分享的Url
     *
     * @return 分享的url
     */
    private String getShareUrl() {
        // Example: productId 7 and identity id 3 give the base share URL followed by
        // ?visa_product_id=7&identity_id=3.
        return DataManager.INSTANCE.getUrlManager().getMaterialShareUrl() + "?visa_product_id=" + mProductId
                + "&identity_id=" + mCurrentMaterial.getIdentityId();
    }


    /**
     * Product passed to the email dialog; without it the email button only shows the error toast.
     */
    public void setData(VisaProduct visaProduct) {
        this.visaProduct = visaProduct;
    }

    /**
     * Takes effect at the next setMaterialContainer call.
     */
    public void setCurrentTabSelectPosition(int selectedTabPosition) {
        this.selectedTabPosition = selectedTabPosition;
    }

    /**
     * Closes only the email wrapper dialog, and only if it was ever created.
     */
    public void dismissEmailDialog() {
        if (customContentDialog != null) {
            customContentDialog.dismiss();
        }
    }
}
