/*
 * Holds the values one share sends: content type, channel, title, text, image source, link,
 * mini-program path and extra. Fields are public and mutable; type starts as TEXT and extra as an
 * empty string.
 */
package com.caltarel.utils;

import android.support.annotation.DrawableRes;

/**
 * 分享参数
 */
public class ShareParam {
    public static enum ShareCannel {
        WEIBO, WEIXINHAOYOU, WEIXINPENGYOUQUAN, QQ
    }

    public static enum ShareType {
        TEXT, PIC,WECHAT_MINI
    }

    public ShareType type = ShareType.TEXT;
    public ShareCannel channel;
    public String title;
    public String text;
    public String imageUrl;
    public String imagePath;
    public String url;
    @DrawableRes
    public int imageRes;

    public String miniProgramPath; // 微信小程序path
    public String extra = "";


    @Override
    public String toString() {
        // Lists only the text, image and link fields, for the share log lines.
        return "ShareParam{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
