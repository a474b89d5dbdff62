/*
 * Shows a share sheet as a grid of channel icons and hands the chosen entry's payload to
 * ShareUtils. When views are bound, setupShareList adds WeChat friend and Moments entries if
 * com.tencent.mm is installed, a QQ entry if ApkUtils reports QQ, and a Weibo entry unless the
 * launch intent turns it off. Each entry's payload depends on the EXTRA_SHARE_TYPE extra: 1 copies
 * title, content and url from the intent, 2 uses an image path, and anything else uses fixed
 * invite text. Every share result, and a tap on the parent layout, closes the activity.
 */
package com.caltarel.ui.activity.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.BaseActivity;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.adapter.share.ShareIconAdapter;
import com.caltarel.utils.ApkUtils;
import com.caltarel.utils.GetAssetsFileUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.ShareUtils;
import com.caltarel.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.act_share)
public class ShareActivity extends BaseActivity {
    @ViewById(R.id.parent)
    RelativeLayout parentLayout;
    @ViewById(R.id.share_container)
    RecyclerView shareContainer;

    public static int typeText = 1;
    public static int currentShareType = 0;

    public static String extraUiFrom = "EXTRA_UI_FROM";

    private ArrayList<ShareParam> shareParams;

    public static void start(Context context) {
        // Type 0 makes the builders use the default invite payload. No Weibo flag is put, so Weibo
        // is included by default.
        Intent intent = new Intent(context, ShareActivity_.class);
        intent.putExtra("EXTRA_SHARE_TYPE", 0);
        context.startActivity(intent);
    }

    /**
     * 基于文本的分享
     */
    public static void startWithContent(Context context, String title, String content, String url, boolean isHasWeibo) {
        Intent intent = new Intent(context, ShareActivity_.class);
        // FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Type 1 makes every builder call fillTextParam, which reads the three string extras
        // below. Passing isHasWeibo false drops the Weibo entry.
        intent.putExtra("EXTRA_SHARE_TYPE", 1);
        intent.putExtra("EXTRA_SHARE_TITLE", title);
        intent.putExtra("EXTRA_SHARE_CONTENT", content);
        intent.putExtra("EXTRA_SHARE_URL", url);
        intent.putExtra("EXTRA_IS_HAS_WEIBO", isHasWeibo);
        context.startActivity(intent);
    }

    /**
     * The subclass calls this and then setupShareList, in that order, once views are bound.
     */
    @AfterViews
    protected void setupStatusBar() {
        StatusBarUtils.with(this)
                .setMeizuDarkFont(true)
                .setMiuiDarkFont(true)
                .isKitKatOrBelow();
    }

    @AfterViews
    public void setupShareList() {
        parentLayout.setOnTouchListener(touchListener);
        // The list is rebuilt from scratch on each call, so entries never pile up. The order of
        // adding sets the grid order: WeChat, Moments, QQ, Weibo.
        shareParams = new ArrayList<>();
        ShareParam shareParam;
        // 微信直接分享。
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            shareParam = buildWeChatParam();
            shareParams.add(shareParam);
            ShareParam pengyouquanParam = buildMomentsParam();
            shareParams.add(pengyouquanParam);
        }
        if (ApkUtils.isQQInstalled(cnt)) {
            ShareParam qqParam = buildQqParam();
            shareParams.add(qqParam);
        }
        // Defaults to true, so only an explicit false, which startWithContent can pass, hides
        // Weibo.
        boolean isHasWeibo = getIntent().getBooleanExtra("EXTRA_IS_HAS_WEIBO", true);
        if (isHasWeibo) {
            shareParam = buildWeiboParam();
            shareParams.add(shareParam);
        }
        // More than three entries gives two columns; otherwise there is one column per entry. Four
        // entries lay out as 2x2, three as a single row of three, and zero is raised to one below
        // because GridLayoutManager needs a positive span count.
        int columns = shareParams.size() > 3 ? (shareParams.size() > 3 ? 2 : shareParams.size()) : shareParams.size();
        if (columns == 0) {
            columns = 1;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(cnt, columns);
        shareContainer.setLayoutManager(gridLayoutManager);
        // The adapter calls dispatchShare with the tapped entry's ShareParam.
        ShareIconAdapter shareIconAdapter = new ShareIconAdapter(cnt, shareParams, this::dispatchShare);
        shareContainer.setAdapter(shareIconAdapter);
    }

    private void dispatchShare(ShareParam shareParam) {
        // The channel selects the ShareUtils call, and a channel outside these four does nothing.
        // Every branch reports back through platformListener.
        if (shareParam.channel == ShareParam.ShareCannel.WEIXINHAOYOU) {
            ShareUtils.shareToWechat(
                    shareParam,
                    platformListener
            );
        } else if (shareParam.channel == ShareParam.ShareCannel.WEIXINPENGYOUQUAN) {
            ShareUtils.shareToWechatMoments(
                    shareParam,
                    platformListener
            );
        } else if (shareParam.channel == ShareParam.ShareCannel.QQ) {
            ShareUtils.shareToQQ(
                    shareParam,
                    platformListener
            );
        } else if (shareParam.channel == ShareParam.ShareCannel.WEIBO) {
            ShareUtils.shareToSinaWeibo(
                    shareParam,
                    platformListener
            );
        }
    }

    @NonNull
    private ShareParam buildWeiboParam() {
        ShareParam shareParam;
        shareParam = new ShareParam();
        shareParam.channel = ShareParam.ShareCannel.WEIBO;
        // Same type switch as the other builders: 1 is text from the intent, 2 is a picture, and
        // anything else, including the default 0, falls back to fillDefaultParam.
        int shareType = getIntent().getIntExtra("EXTRA_SHARE_TYPE", 0);
        if (shareType == 1) {
            fillTextParam(shareParam);
        } else if (shareType == 2) {
            fillPicParam(shareParam);
        } else {
            fillDefaultParam(shareParam);
        }
        return shareParam;
    }

    @NonNull
    private ShareParam buildQqParam() {
        ShareParam shareParam;
        shareParam = new ShareParam();
        shareParam.channel = ShareParam.ShareCannel.QQ;
        shareParam.imageRes = R.drawable.share_qq;
        shareParam.extra = "QQ";

        int shareType = getIntent().getIntExtra("EXTRA_SHARE_TYPE", 0);
        if (shareType == 1) {
            fillTextParam(shareParam);
        } else if (shareType == 2) {
            fillPicParam(shareParam);
        } else {
            fillDefaultParam(shareParam);
        }
        return shareParam;
    }

    @NonNull
    private ShareParam buildMomentsParam() {
        ShareParam pengyouquanParam;
        pengyouquanParam = new ShareParam();
        pengyouquanParam.channel = ShareParam.ShareCannel.WEIXINPENGYOUQUAN;
        pengyouquanParam.imageRes = R.drawable.share_pengyouquan;
        pengyouquanParam.extra = "朋友圈";
        int shareType = getIntent().getIntExtra("EXTRA_SHARE_TYPE", 0);
        if (shareType == 1) {
            fillTextParam(pengyouquanParam);
        } else if (shareType == 2) {
            fillPicParam(pengyouquanParam);
        } else {
            fillDefaultParam(pengyouquanParam);
        }
        return pengyouquanParam;
    }

    @NonNull
    private ShareParam buildWeChatParam() {
        ShareParam shareParam;
        shareParam = new ShareParam();
        shareParam.channel = ShareParam.ShareCannel.WEIXINHAOYOU;
        shareParam.imageRes = R.drawable.share_weixinhaoyou;
        shareParam.extra = "微信好友";
        // Only the WeChat friend entry carries a mini-program path. Neither start nor
        // startWithContent puts this extra, so it is null for launches through them.
        String wxMiniProgramPath = getIntent().getStringExtra("EXTRA_SHARE_WXMINI_PATH");
        shareParam.miniProgramPath = wxMiniProgramPath;
        int shareType = getIntent().getIntExtra("EXTRA_SHARE_TYPE", 0);
        if (shareType == 1) {
            fillTextParam(shareParam);
        } else if (shareType == 2) {
            fillPicParam(shareParam);
        } else {
            fillDefaultParam(shareParam);
        }
        return shareParam;
    }

    private void fillTextParam(ShareParam shareParam) {
        // Extras that are absent come back null and are stored as null. The image is the logo
        // asset copied to a file, and that file's path goes into imagePath.
        String title = getIntent().getStringExtra("EXTRA_SHARE_TITLE");
        String content = getIntent().getStringExtra("EXTRA_SHARE_CONTENT");
        String url = getIntent().getStringExtra("EXTRA_SHARE_URL");
        shareParam.title = title;
        shareParam.text = content;
        shareParam.url = url;
        shareParam.type = ShareParam.ShareType.TEXT;
        shareParam.imagePath = GetAssetsFileUtils.copyAssetToFile(ShareActivity.this, ResourceUtils.getString2(R.string.logo_name));
    }

    private void fillDefaultParam(ShareParam shareParam) {
        shareParam.title = "我正在用旅途通APP办理签证，非常好用，推荐给你！";
        shareParam.text = "分享个高效的签证工具给你";
        // The link is read from the URL manager each time a builder runs, that is, each time the
        // list is set up.
        shareParam.url = DataManager.INSTANCE.getUrlManager().getInviteDownloadUrl();
        shareParam.type = ShareParam.ShareType.TEXT;
        shareParam.imagePath = GetAssetsFileUtils.copyAssetToFile(ShareActivity.this, ResourceUtils.getString2(R.string.logo_name));
    }

    public void fillPicParam(ShareParam shareParam) {
        // Sets only type and imagePath, the latter from the sharePic extra; title, text and url
        // are not filled here.
        shareParam.type = ShareParam.ShareType.PIC;
        shareParam.imagePath = getIntent().getStringExtra("sharePic");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fade animation is applied after super so it replaces the default exit transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platformListener = null;
    }

    PlatformActionListener platformListener = new PlatformActionListener() {


        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            ToastUtils.showLong("分享成功");
            finish();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            ToastUtils.showLong("分享失败");
            finish();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showLong("分享取消");
            finish();
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {

        // These values persist between events, so the down position recorded on ACTION_DOWN is
        // still there when the release arrives. Raw screen coordinates are used.
        float downX, downY, upX, upY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                // A cancelled gesture is measured the same way as a release.
                case MotionEvent.ACTION_CANCEL:
                    upX = event.getRawX();
                    upY = event.getRawY();
                    // A gesture counts as a tap when both axes moved less than 20 pixels. For
                    // example, down at (100, 200) and up at (112, 215) gives -12 and -15, so the
                    // sheet closes; a drag of 25 pixels on either axis does not close it.
                    float moveX = downX - upX;
                    float moveY = downY - upY;
                    // 点击事件
                    if ((Math.abs(moveX) < 20) && (Math.abs(moveY) < 20)) {
                        finish();
                        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                    }

                default:
                    break;
            }
            // Returning true consumes every event on the parent, so the down event is received and
            // the following up can be compared with it.
            return true;
        }
    };
}
