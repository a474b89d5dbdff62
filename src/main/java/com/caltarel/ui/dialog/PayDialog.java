/*
 * Shows a full-screen transparent dialog where the user picks the zhifubao or weixin payment
 * option and may share to WeChat Moments to get a price reduction. init inflates and binds the
 * layout, sets the starting visibility, then sizes the window. The host then sets the price and a
 * PayListener, and payNow reports the checked option through that listener. Sharing saves and
 * shares an invite image, or falls back to a title, text and link share; results go to the
 * PlatformActionListener from setShareListener. All amounts are integer cents divided by 100
 * before formatting.
 */
package com.caltarel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.mvp.datamanager.UrlManager;
import com.caltarel.ui.view.shareview.ShareInviteView;
import com.caltarel.utils.ApkUtils;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.GetAssetsFileUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ScreenUtil;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.ShareUtils;

/**
 *
 * @描述: 支付选择对话框
 *
 */
public class PayDialog extends Dialog {

    private static final String TAG = "PayDialog";
    @BindView(R.id.pay_area)
    FrameLayout payArea;
    @BindView(R.id.share_to_friend)
    TextView shareToFriend;
    @BindView(R.id.pay_zhifubao)
    RadioButton payZhifubao;
    @BindView(R.id.pay_weixin)
    RadioButton payWeixin;
    @BindView(R.id.pay_type)
    RadioGroup payType;
    @BindView(R.id.pay_now)
    Button payNow;
    @BindView(R.id.close_image)
    ImageView closeImage;
    @BindView(R.id.des_bg)
    RelativeLayout desBg;
    @BindView(R.id.order_detail_btn_container)
    LinearLayoutCompat payNowContainer;
    @BindView(R.id.btm_line)
    View btmLine;
    @BindView(R.id.share_reduce_tip_tv)
    TextView mShareReduceTipTv;
    @BindView(R.id.share_view_preview)
    FrameLayout mShareViewPreview;
    /**
     * Stays null unless setShareListener is called; both share paths pass it to the share call
     * unchanged.
     */
    private PlatformActionListener mShareListener;


    public PayDialog(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除title
        View dialogView = View.inflate(context, R.layout.dialog_pay_now, null);
        ButterKnife.bind(this, dialogView);
        // The share entry starts hidden, and only showWxShare can reveal it.
        hideWxShare();
        showPayNowArea();
        showPayDialog();
        setContentView(dialogView);
        //去除Title的分隔线
        int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(ResourceUtils.getColor2(R.color.transparent));
        }
        Window window = getWindow();//获取window对象
        window.setBackgroundDrawableResource(R.color.transparent);//设置窗口的背景为透明色
        window.setWindowAnimations(R.style.dialogWindowAnim);//设置进入和退出的动画样式
        WindowManager.LayoutParams params = window.getAttributes(); //得到布局参数
        params.width = ScreenUtil.getInstance().getScreenWidth();//设置弹出框的宽度
        // Screen width and MATCH_PARENT height make the transparent window cover the whole screen.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;//设置弹出框的高度
        window.setAttributes(params); //设置布局参数
        // A hidden weixin option cannot be checked, so payNow can then only report zhifubao.
        if (!ApkUtils.isWeChatInstalled(context)) {
            payWeixin.setVisibility(View.GONE);
        }
    }

    public void setShareListener(PlatformActionListener shareListener) {
        this.mShareListener = shareListener;
    }


    private void initSharePrice() {
        // The entry is shown only when a positive reduction is configured and WeChat is installed;
        // otherwise it is hidden, even right after showWxShare made it visible.
        if (DataManager.INSTANCE.getPriceConfigManager().getShareReduce() > 0
                && ApkUtils.isWeChatInstalled(getContext())) {
            shareToFriend.setVisibility(View.VISIBLE);
            SpannableStringBuilder spStr = new SpannableStringBuilder();
            String txt = ResourceUtils.getFormattedString(R.string.order_pay_share_to_friend_reduce
                    , FloatUtils.format(DataManager.INSTANCE.getPriceConfigManager().getShareReduce() / (float) 100));
            int endIndex = txt.length();
            int color1 = ResourceUtils.getColor2(R.color.app_main_text_black_color);
            int color2 = ResourceUtils.getColor2(R.color.text_pink_main);
            spStr.append(txt);
            // The first eight characters get color1 and the rest get color2, so the formatted
            // string must be at least eight characters long. For example, a share reduction of 500
            // is passed to FloatUtils.format as 5.0.
            spStr.setSpan(new ForegroundColorSpan(color1), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spStr.setSpan(new ForegroundColorSpan(color2), 8, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            shareToFriend.setText(spStr);
        } else {
            shareToFriend.setVisibility(View.GONE);
        }
    }

    /**
     * 显示支付方式
     */
    private void showPayDialog() {
        desBg.setVisibility(View.VISIBLE);
        desBg.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
    }

    /**
     * 获取支付类型
     *
     * @return 选中的支付类型，未选中时为支付宝
     */
    @NonNull
    public PayType getPayType() {
        PayType type;
        // Falls back to zhifubao when nothing is checked, whereas payNow asks the user to choose
        // instead.
        if (payZhifubao.isChecked()) {
            type = PayType.zhifubao;
        } else if (payWeixin.isChecked()) {
            type = PayType.weixin;
        } else {
            type = PayType.zhifubao;
        }
        return type;
    }

    private void showPayNowArea() {
        payArea.setVisibility(View.VISIBLE);
    }

    public void hideWxShare() {
        shareToFriend.setVisibility(View.GONE);
    }

    public void showWxShare() {
        shareToFriend.setVisibility(View.VISIBLE);
        initSharePrice();
    }

    public void showReducePrice(int reducePrice) {
        mShareReduceTipTv.setVisibility(View.VISIBLE);
        mShareReduceTipTv.setText(ResourceUtils.getFormattedString(R.string.share_reduce_success_tip
                , FloatUtils.format(reducePrice / (float) 100)));
    }

    public void hideReducePrice() {
        mShareReduceTipTv.setVisibility(View.GONE);
    }

    /**
     * 点击"去支付"按钮
     */
    @OnClick(R.id.pay_now)
    protected void payNow() {
        // setPayListener must be called before the user can tap this button, or the tap throws.
        if (null == mPayListener) {
            throw new RuntimeException("请使用setPayListener()  设置支付信息回调");
        }
        // The dialog is dismissed only after a listener call; with no option checked it stays open
        // and shows a toast.
        if (payZhifubao.isChecked()) {
            mPayListener.zhifubaoPay();
            dismiss();
        } else if (payWeixin.isChecked()) {
            mPayListener.wxPay();
            dismiss();
        } else {
            ToastUtils.showShort("请选择支付方式");
        }
    }

    /**
     * 点击阴影部分
     */
    @OnClick({2131296782, 2131296630})
    protected void bgClick() {
        // Tapping either of the two views registered for this handler dismisses the dialog.
        dismiss();
    }

    /**
     * 点击其它
     */
    @OnClick(R.id.order_detail_btn_container)
    protected void orderDetailBtnContainerClick() {
        //don't dismiss dialog
    }

    /**
     * 设置支付监听回调
     *
     * @param listener 支付方式选择后的回调
     */
    public void setPayListener(PayListener listener) {
        // Replaces any earlier listener; payNow reads this field at tap time.
        mPayListener = listener;
    }

    /**
     * 设置支付按钮的价格
     *
     * @param price 价格，单位为分
     */
    public void setPayPrice(int price) {
        // The price is in cents. Zero or less shows only the plain label; for example, 12345
        // becomes 123.45 before FloatUtils.format and the price_show string, with " | 去支付"
        // appended.
        if (price <= 0) {
            payNow.setText("去支付");
        } else {
            payNow.setText(ResourceUtils.getFormattedString(R.string.price_show, FloatUtils.format(price / (float) 100)) + " | 去支付");
        }
    }

    public interface PayListener {
        /**
         * Called when the weixin option is checked; zhifubaoPay is called for the zhifubao option.
         */
        void wxPay();

        void zhifubaoPay();
    }

    //监听
    private PayListener mPayListener;

    /**
     * The value type returned by getPayType.
     */
    public enum PayType {
        zhifubao, weixin
    }

    @OnClick(R.id.share_to_friend)
    public void shareToFriend() {
        // The URL is fetched here for logging, and the emptiness test below calls the getter
        // again.
        String inviteUrl = DataManager.INSTANCE.getUrlManager().getInviteFriendUrl();
        LogUtils.d(TAG, "inviteFriendUrl>>" + inviteUrl);
        // Without an invite URL the image path is skipped and the generic app share runs instead.
        if (TextUtil.isEmpty(DataManager.INSTANCE.getUrlManager().getInviteFriendUrl())) {
            shareApp();
            return;
        }
        ShareInviteView shareInviteView = new ShareInviteView(getContext());
        mShareViewPreview.removeAllViews();
        // The preview is emptied first so that repeated taps do not stack views. The new view is
        // made visible while saveShareImage runs, then set to INVISIBLE, which keeps it in the
        // layout but undrawn.
        mShareViewPreview.addView(shareInviteView);
        mShareViewPreview.setVisibility(View.VISIBLE);
        String shareFile = shareInviteView.saveShareImage();
        LogUtils.d(TAG, "shareToFriend: shareFile>>" + shareFile);
        mShareViewPreview.setVisibility(View.INVISIBLE);
        // An empty file path from saving falls back to the app share.
        if (TextUtil.isEmpty(shareFile)) {
            shareApp();
        } else {
            shareImg(shareFile);
        }
    }

    private void shareImg(String filePath) {
        // Shares the saved file as an image-only post to WeChat Moments; the outcome goes to
        // mShareListener, which may be null.
        Platform platform = ShareSDK.getPlatform(ShareUtils.PLATFORM_WECHAT_MOMENTS);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(Platform.SHARE_IMAGE);
        shareParams.setImagePath(filePath);
        platform.setPlatformActionListener(mShareListener);//分享成功的回调
        platform.share(shareParams);
    }

    /**
     * 分享app
     */
    private void shareApp() {
        // The award balance is in cents; for example, 1000 is formatted from 10.0 and placed into
        // the title and content.
        String rewardPrice = FloatUtils.format(DataManager.INSTANCE.getPriceConfigManager().getAwardBalance() / (float) 100);
        String shareType = ShareUtils.PLATFORM_WECHAT_MOMENTS;
        PlatformActionListener shareListener = mShareListener;

        String shareTitle, shareContent, imageUrl, shareUrl;
        // A zero balance selects the generic texts and the website URL, and any other balance
        // selects the reward texts and a URL from buildShareUrl. Both branches copy the same asset
        // logo to a file for the image.
        if (DataManager.INSTANCE.getPriceConfigManager().getAwardBalance() == 0) {
            shareTitle = "我正在用飞鸟出行APP办理签证，非常好用，推荐给你！";
            shareContent = "分享个高效的签证工具给你";
            imageUrl = GetAssetsFileUtils.copyAssetToFile(getContext(), ResourceUtils.getString2(R.string.logo_name));
            shareUrl = UrlManager.INSTANCE.getWebsiteUrl();
        } else {
            shareTitle = "飞鸟出行送你¥" + rewardPrice + " 新人大礼！足不出户办签证~";
            shareContent = "现在加入，立刻获得¥" + rewardPrice + "新人大礼！足不出户办签证！";
            imageUrl = GetAssetsFileUtils.copyAssetToFile(getContext(), ResourceUtils.getString2(R.string.logo_name));
            shareUrl = ShareUtils.buildShareUrl(getContext());
        }
        ShareParam shareParamsInfo = ShareUtils.createShareParamWithImagePath(shareTitle, shareContent, imageUrl, shareUrl);
        ShareUtils.shareToPlatform(shareParamsInfo, shareType, shareListener);
    }
}
