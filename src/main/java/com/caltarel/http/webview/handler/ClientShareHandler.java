/*
 * Turns a share request from a web page into a share on one social platform. The JSON data is
 * parsed with Gson into a ClientShare, whose title, content, image and url build a ShareParam. Its
 * numeric share type then picks the platform, and the listener given at construction receives the
 * result.
 */
package com.caltarel.http.webview.handler;

import android.app.Activity;

import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.caltarel.R;
import com.caltarel.bean.result.h5.ClientShare;
import com.caltarel.utils.GetAssetsFileUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.ShareUtils;

public class ClientShareHandler implements BridgeHandler {
    private static final String logTag = "ClientShareHandler";
    private PlatformActionListener listener;
    private Activity activity;
    private int shareMode;

    public ClientShareHandler(Activity activity, PlatformActionListener listener, int shareMode) {
        this.shareMode = shareMode;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtils.d(logTag, "ClientShareHandler: data>>" + data);
        // Null or empty data ends the call without invoking the callback, so the page gets no
        // reply here or on any other path.
        if (TextUtil.isEmpty(data)) {
            return;
        }

        ClientShare clientShare = new Gson().fromJson(data, ClientShare.class);
        ShareParam shareParam = ShareUtils.createShareParam(clientShare.getTitle(), clientShare.getContent(), clientShare.getImage(), clientShare.getUrl());
        // TEXT applies to the param used for types 1, 2 and 4; type 3 builds its own param and
        // does not get this setting.
        shareParam.type = ShareParam.ShareType.TEXT;
        //分享到朋友圈  微信
        if (clientShare.getShareType() == 1) { //1-微信朋友圈 2-微信好友 3-微博 4-QQ
            ShareUtils.shareToPlatform(shareParam, ShareUtils.PLATFORM_WECHAT_MOMENTS, listener);
        } else if (clientShare.getShareType() == 2) {
            ShareUtils.shareToPlatform(shareParam, ShareUtils.PLATFORM_WECHAT, listener);
        } else if (clientShare.getShareType() == 3) {
            // Weibo shares a logo copied from the assets to a file, named by a string resource,
            // instead of the page's image.
            String imagePath = GetAssetsFileUtils.copyAssetToFile(activity, ResourceUtils.getString2(R.string.logo_name));
            ShareUtils.shareToPlatform(ShareUtils.createShareParamWithImagePath(clientShare.getTitle(), clientShare.getContent(), imagePath, clientShare.getUrl()), ShareUtils.PLATFORM_SINA_WEIBO, listener);
        } else if (clientShare.getShareType() == 4){
            ShareUtils.shareToPlatform(shareParam, ShareUtils.PLATFORM_QQ, listener);
        }
    }
}
