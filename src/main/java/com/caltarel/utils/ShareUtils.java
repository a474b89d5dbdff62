/*
 * Turns a ShareParam into ShareSDK share parameters and sends them to QQ, WeChat friends, WeChat
 * Moments or Sina Weibo, with shareToPlatform choosing the sender by platform name. Each sender
 * sets its parameters from the ShareParam type and, where it takes an image from either source,
 * prefers the local imagePath over imageUrl. The shareWeb methods send a fixed title, text and
 * logo image with a given link. buildShareUrl builds a website link carrying the account id, a
 * WeChat-installed flag and the login phone. shareFile, openPdf and openFile hand local content to
 * other apps through Intents.
 */
package com.caltarel.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.caltarel.R;
import com.caltarel.base.config.Constants;
import com.caltarel.mvp.Model;
import com.caltarel.mvp.datamanager.DataManager;
import com.lordanor.provider.FileProvider7;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 分享相关工具
 */

public class ShareUtils {
    private final static String TAG = "ShareUtils";
    /**
     * Platform names taken from the ShareSDK platform classes; the name a caller gives
     * shareToPlatform must match one of these exactly.
     */
    public static final String PLATFORM_WECHAT_MOMENTS= WechatMoments.NAME;
    public static final String PLATFORM_WECHAT= Wechat.NAME;
    public static final String PLATFORM_SINA_WEIBO= SinaWeibo.NAME;
    public static final String PLATFORM_QQ= QQ.NAME;




    /**
     * Leaves type at its TEXT default and imagePath null, so the senders fall back to imageUrl.
     */
    public static ShareParam createShareParam(String title, String text, String imageUrl, String url) {
        ShareParam shareParam = new ShareParam();
        shareParam.title = title;
        shareParam.text = text;
        shareParam.imageUrl = imageUrl;
        shareParam.url = url;
        return shareParam;
    }
    /**
     * Same as createShareParam, but sets the local image path, which the senders prefer over
     * imageUrl.
     */
    public static ShareParam createShareParamWithImagePath(String title, String text, String imagePath, String url) {
        ShareParam shareParam = new ShareParam();
        shareParam.title = title;
        shareParam.text = text;
        shareParam.imagePath = imagePath;
        shareParam.url = url;
        return shareParam;
    }

    /**
     * QQ分享
     */
    public static void shareToQQ(ShareParam shareParam, PlatformActionListener platformActionListener) {
        LogUtils.d("shareParam>>>" + shareParam);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams param = new Platform.ShareParams();
        // TEXT sends a web page whose title links to url; any other type, including WECHAT_MINI,
        // sends an image with no title, text or link.
        if (shareParam.type == ShareParam.ShareType.TEXT) {
            param.setShareType(Platform.SHARE_WEBPAGE);
            param.setUrl(shareParam.url);
            param.setTitle(shareParam.title);
            param.setText(shareParam.text);
            param.setTitleUrl(shareParam.url); // 标题的超链接
        } else {
            param.setShareType(Platform.SHARE_IMAGE);
        }
        // A non-empty local path wins over imageUrl; with both empty, no image is set at all.
        if (!TextUtil.isEmpty(shareParam.imagePath)) {
            param.setImagePath(shareParam.imagePath);
        } else if(!TextUtil.isEmpty(shareParam.imageUrl)){
            param.setImageUrl(shareParam.imageUrl);
        }
        // When ShareSDK returns no QQ platform, nothing is shared and the listener is never
        // called.
        if(qq!=null){
            qq.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            qq.share(param);
        }
    }

    /**
     * 微信好友分享
     */
    public static void shareToWechat(ShareParam shareParam, PlatformActionListener platformActionListener) {
        LogUtils.d("shareParam>>>" + shareParam);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams param = new Platform.ShareParams();
        // Only TEXT and PIC send anything here; a WECHAT_MINI type reaches neither branch. The
        // mini-program route is chosen by a non-empty miniProgramPath on a TEXT share, not by the
        // type.
        if (shareParam.type == ShareParam.ShareType.TEXT) {
            param.setTitle(shareParam.title);
            param.setText(shareParam.text);
            param.setUrl(shareParam.url);
            if (TextUtil.isEmpty(shareParam.miniProgramPath)) {
                // 分享网页
                param.setShareType(Platform.SHARE_WEBPAGE);
                if (!TextUtil.isEmpty(shareParam.imagePath)) {
                    param.setImagePath(shareParam.imagePath);
                } else if(!TextUtil.isEmpty(shareParam.imageUrl)){
                    param.setImageUrl(shareParam.imageUrl);
                }
            } else {
                // 分享微信小程序
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("Id", "4");
                hashMap.put("SortId", "4");
                hashMap.put("AppId", Constants.ShareConstants.ShareWechat.appId);
                hashMap.put("AppSecret", Constants.ShareConstants.ShareWechat.appSecret);
                hashMap.put("ShareByAppClient", "true");
                hashMap.put("userName", Constants.ShareConstants.ShareWechat.miniProgramId); // 小程序原始id
                hashMap.put("path", shareParam.miniProgramPath); // 小程序页面路径
                hashMap.put("Enable", "true");
                ShareSDK.setPlatformDevInfo(Wechat.NAME, hashMap);
                param.setShareType(11);
                if (!TextUtil.isEmpty(shareParam.imagePath)) {
                    param.setImagePath(shareParam.imagePath);
                } else if(!TextUtil.isEmpty(shareParam.imageUrl)){
                    param.setImageUrl(shareParam.imageUrl);
                }
            }
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            wechat.share(param);
        } else if (shareParam.type == ShareParam.ShareType.PIC) {
            // A picture share reads imagePath only; imageUrl is not used, so PIC params need a
            // local file.
            param.setShareType(Platform.SHARE_IMAGE);
            param.setImagePath(shareParam.imagePath);
            wechat.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            wechat.share(param);
        }
    }

    /**
     * 微信朋友圈分享
     */
    public static void shareToWechatMoments(ShareParam shareParam, PlatformActionListener platformActionListener) {
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams param = new Platform.ShareParams();
        // Same as shareToWechat for TEXT and PIC, except that miniProgramPath is ignored and the
        // share is not logged; other types send nothing.
        if (shareParam.type == ShareParam.ShareType.TEXT) {
            param.setShareType(Platform.SHARE_WEBPAGE);
            param.setTitle(shareParam.title);
            param.setText(shareParam.text);
            param.setUrl(shareParam.url);
            if (!TextUtil.isEmpty(shareParam.imagePath)) {
                param.setImagePath(shareParam.imagePath);
            } else if(!TextUtil.isEmpty(shareParam.imageUrl)){
                param.setImageUrl(shareParam.imageUrl);
            }
            moments.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            moments.share(param);
        } else if (shareParam.type == ShareParam.ShareType.PIC) {
            param.setShareType(Platform.SHARE_IMAGE);
            param.setImagePath(shareParam.imagePath);
            moments.setPlatformActionListener(platformActionListener); // 设置分享事件回调
            moments.share(param);
        }
    }

    /**
     * 新浪微博分享
     */
    public static void shareToSinaWeibo(ShareParam shareParam, PlatformActionListener platformActionListener) {
        // The copy keeps title, text, imagePath, url, type and imageUrl; the caller's object is
        // left unchanged.
        ShareParam source = shareParam;
        shareParam = ShareUtils.createShareParamWithImagePath(shareParam.title, shareParam.text, shareParam.imagePath, shareParam.url);
        shareParam.type = source.type;
        shareParam.imageUrl = source.imageUrl;
        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        Platform.ShareParams param = new Platform.ShareParams();
        // TEXT sends a web page without the title link that QQ sets; any other type sends an
        // image, with the same path-before-url choice below.
        if (shareParam.type == ShareParam.ShareType.TEXT) {
            param.setShareType(Platform.SHARE_WEBPAGE);
            param.setTitle(shareParam.title);
            param.setText(shareParam.text);
            param.setUrl(shareParam.url);
        } else {
            param.setShareType(Platform.SHARE_IMAGE);
        }
        if (!TextUtil.isEmpty(shareParam.imagePath)) {
            param.setImagePath(shareParam.imagePath);
        } else if(!TextUtil.isEmpty(shareParam.imageUrl)){
            param.setImageUrl(shareParam.imageUrl);
        }

        sinaWeibo.setPlatformActionListener(platformActionListener); // 设置分享事件回调
        sinaWeibo.share(param);
    }

    /**
     * 根据平台名称分享
     */
    public static void shareToPlatform(ShareParam shareParam, String platformName, PlatformActionListener platformActionListener) {
        // Names are compared exactly; a null or unknown name shares nothing and never calls the
        // listener.
        if (TextUtils.equals(platformName, ShareUtils.PLATFORM_SINA_WEIBO)) { // 新浪微博
            ShareUtils.shareToSinaWeibo(shareParam, platformActionListener);
        } else if (TextUtils.equals(platformName, ShareUtils.PLATFORM_WECHAT_MOMENTS)) { // 朋友圈
            ShareUtils.shareToWechatMoments(shareParam, platformActionListener);
        } else if (TextUtils.equals(platformName, ShareUtils.PLATFORM_WECHAT)) { // 微信好友
            ShareUtils.shareToWechat(shareParam, platformActionListener);
        } else if (TextUtils.equals(platformName, ShareUtils.PLATFORM_QQ)) { // QQ
            ShareUtils.shareToQQ(shareParam, platformActionListener);
        }
    }


    /**
     * 构建分享网页url
     */
    public static String buildShareUrl(Context context){

        // Query values are appended as they are, without URL encoding, in a fixed order. For
        // account id 42 on a phone with WeChat, the result is the website URL followed by
        // ?uid=42&dev=0&haswx=1&mobile_phone= and the login phone; dev is always 0.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DataManager.INSTANCE.getUrlManager().getWebsiteUrl());
        stringBuilder.append("?uid=");
        stringBuilder.append(DataManager.INSTANCE.getUserAccountId2());
        stringBuilder.append("&dev=");
        stringBuilder.append(0);
        if (ApkUtils.isWeChatInstalled(context)) {
            stringBuilder.append("&haswx=");
            stringBuilder.append(1);
        } else {
            stringBuilder.append("&haswx=");
            stringBuilder.append(0);
        }
        stringBuilder.append("&mobile_phone=");
        stringBuilder.append(Model.getInstance().getLoginPhone());
        return stringBuilder.toString();
    }

    /**
     * 分享视频链接到qq
     *  @param context  上下文
     * @param actionListener 分享事件回调
     * @param shareUrl 分享路径
     */
    public static void shareWebToQQ(Context context, PlatformActionListener actionListener, String shareUrl){
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // Shares a web link with a fixed title and text. The image is the file path that
        // GetAssetsFileUtils.copyAssetToFile returns for the asset named by R.string.logo_name,
        // requested on each call. Only this QQ version also sets the title link.
        shareParams.setShareType(6);
        shareParams.setTitle("【示例应用】美国签证面试培训视频"); //分享标题
        shareParams.setText("示例应用-足不出户办签证！"); //分享文本
        shareParams.setImagePath(GetAssetsFileUtils.copyAssetToFile(context, ResourceUtils.getString2(R.string.logo_name)));  //分享图片
        shareParams.setUrl(shareUrl);
        shareParams.setTitleUrl(shareUrl);  // 标题的超链接
        platform.setPlatformActionListener(actionListener);
        platform.share(shareParams);

    }

    /**
     * 分享视频链接到朋友圈
     *  @param context  上下文
     * @param actionListener 分享事件回调
     * @param shareUrl 分享路径
     */
    public static void shareWebToWechatMoments(Context context, PlatformActionListener actionListener, String shareUrl){
        Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(6);
        shareParams.setTitle("【示例应用】美国签证面试培训视频"); //分享标题
        shareParams.setText("示例应用-足不出户办签证！"); //分享文本
        // Unlike the other two shareWeb methods, the link is also passed as the image URL; the
        // local logo path is set as well.
        shareParams.setImageUrl(shareUrl);
        shareParams.setImagePath(GetAssetsFileUtils.copyAssetToFile(context, ResourceUtils.getString2(R.string.logo_name)));  //分享图片
        shareParams.setUrl(shareUrl);
        platform.setPlatformActionListener(actionListener);
        platform.share(shareParams);
    }

    /**
     * 分享视频链接到微信好友
     *  @param context  上下文
     * @param actionListener 分享事件回调
     * @param shareUrl 分享路径
     */
    public static void shareWebToWechat(Context context, PlatformActionListener actionListener, String shareUrl){
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setShareType(6);
        shareParams.setTitle("【示例应用】美国签证面试培训视频"); //分享标题
        shareParams.setText("示例应用-足不出户办签证！"); //分享文本
        shareParams.setImagePath(GetAssetsFileUtils.copyAssetToFile(context, ResourceUtils.getString2(R.string.logo_name)));  //分享图片
        shareParams.setUrl(shareUrl);
        platform.setPlatformActionListener(actionListener);
        platform.share(shareParams);
    }


    /**
     * 分享文件
     */
    public static void shareFile(Context context, Uri uri) {
        LogUtils.d(TAG, "shareFile: uri->" + uri.getPath());
        // Offers the content at uri to any app through the system chooser, titled Share.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra("subject", "");
        intent.putExtra("body", "");
        // From API level N, the receiver gets read access to the uri; setFlags replaces any flags
        // on this new intent, which has none yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (uri.toString().endsWith(".gz")) {
            intent.setType("application/x-gzip");
        } else if (uri.toString().endsWith(".txt")) {
            intent.setType("text/plain");
        } else {
            intent.setType("*/*");
        }
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * 打开pdf
     */
    public static void openPdf(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // FileProvider7 gives a content uri for the file, which other apps can read only through
        // the grants below.
        Uri uri = FileProvider7.getUriForFile(context, file);
        intent.setDataAndType(uri, "application/pdf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // On API level N and up, every app that can handle this view intent gets read and
            // write access to the uri beforehand, so whichever viewer the system picks can open
            // the file.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        intent.addCategory("android.intent.category.DEFAULT");
        // addFlags keeps the read-grant flag set above. NEW_TASK is needed because the activity is
        // started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showShort("打开pdf失败，请安装pdf查看器后在进行查看！");
        }
    }

    /**
     * 打开文件，类型由文件扩展名定；没有能打开的应用时提示failMessage
     */
    public static void openFile(Context context, File file, String failMessage) {
        Uri uri = FileProvider7.getUriForFile(context, file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Read access and a new task are both added, so the viewer can open the content uri and
        // the call works from a non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(failMessage);
        }
    }
}
