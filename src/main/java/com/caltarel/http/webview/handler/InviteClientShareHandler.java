/*
 * Shares an invitation picture from a web page to WeChat. The page sends a base64 image, which is
 * decoded to a bitmap and saved through ImageUtils.saveBitmapAndReload to a fixed file in the
 * cache directory. The file is then shared as a picture via buildPicShareParam and
 * ShareUtils.shareToWechat. The handler's own listener shows a toast on error or cancel and does
 * nothing on completion, and the bridge callback is never invoked.
 */
package com.caltarel.http.webview.handler;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.caltarel.R;
import com.caltarel.bean.result.h5.InviteClientShare;
import com.caltarel.utils.FileUtils;
import com.caltarel.utils.ImageUtils;
import com.caltarel.utils.ShareParam;
import com.caltarel.utils.ShareUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteClientShareHandler implements BridgeHandler {
    /**
     * The tag is taken from ClientShareHandler, so this handler's log lines appear under that
     * class's name.
     */
    private static final String logTag = ClientShareHandler.class.getSimpleName();
    PlatformActionListener shareListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

            ToastUtils.showLong("");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            ToastUtils.showLong("");

        }
    };
    private Activity activity;

    public InviteClientShareHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        if (TextUtil.isEmpty(data)) {
            return;
        }

        // The same path is used on every call, so each share overwrites the previous picture file.
        String inviteShareFile = FileUtils.getDefaultCacheDirectory() + "/share/invite_share.jpg";


        InviteClientShare inviteClientShare = new Gson().fromJson(data, InviteClientShare.class);
        String sBase64 = inviteClientShare.image;
        Bitmap bitmap = ImageUtils.decodeBase64Bitmap(sBase64);
        // When the Gson-read field gives no bitmap, the raw JSON is parsed again and "image" is
        // read with getString. A missing key throws JSONException, which is printed, and nothing
        // is shared.
        if (bitmap == null) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                sBase64 = jsonObject.getString("image");

                Bitmap bitmap2 = ImageUtils.decodeBase64Bitmap(sBase64);
                ImageUtils.saveBitmapAndReload(bitmap2, inviteShareFile, 80);


                LogUtils.d(logTag, "base64>>" + data);
                LogUtils.d(logTag, "mHandler: inviteShareFile>>" + inviteShareFile);

                ShareParam shareParam = buildPicShareParam(inviteShareFile);
                ShareUtils.shareToWechat(shareParam, shareListener);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            LogUtils.d(logTag, "mHandler: bitmap>>" + bitmap);

            ImageUtils.saveBitmapAndReload(bitmap, inviteShareFile, 80);


            LogUtils.d(logTag, "base64>>" + data);
            LogUtils.d(logTag, "mHandler: inviteShareFile>>" + inviteShareFile);
            ShareParam shareParam = buildPicShareParam(inviteShareFile);
            ShareUtils.shareToWechat(shareParam, shareListener);


        }
    }

    @NonNull
    private ShareParam buildPicShareParam(String inviteShareFile) {
        ShareParam shareParam = new ShareParam();
        shareParam.channel = ShareParam.ShareCannel.WEIXINHAOYOU;
        shareParam.imageRes = R.drawable.share_weixinhaoyou;
        shareParam.extra = "";
        shareParam.miniProgramPath = "";
        shareParam.imagePath = inviteShareFile;
        shareParam.type = ShareParam.ShareType.PIC;
        return shareParam;
    }
}
