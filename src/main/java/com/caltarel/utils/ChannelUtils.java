/*
 * Resolves the app's distribution channel name and maps it to a numeric channel id. getChannelId
 * calls getChannel, so both share one fallback: when the channel reader throws or yields an empty
 * name, the name "ppbbtest" is used, which maps to id 3.
 */
package com.caltarel.utils;

import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.caltarel.base.BaseApplication;

public class ChannelUtils {
    /**
     * Reads the channel through WalleChannelReader with the BaseApplication context. Any exception
     * is printed and swallowed, and a null or empty name keeps the default, so this never throws
     * and never returns null or empty.
     */
    public static String getChannel() {
        String channel = "ppbbtest";
        try {
            String channelName = WalleChannelReader.getChannel(BaseApplication.getAppContext());
            if (!TextUtils.isEmpty(channelName)) {
                channel = channelName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Matching is exact and case-sensitive through TextUtils.equals, tested branch by branch. Any
     * name not listed, including a known name in other casing, keeps the starting value 3. For
     * example "douban3" gives 103 but "Douban3" gives 3.
     */
    public static int getChannelId() {
        int channel = 3;
        String channelStr = getChannel();
        if (TextUtils.equals("ppbb", channelStr)) {
            channel = 2;
        } else if (TextUtils.equals("ppbbtest", channelStr)) {
            channel = 3;
        } else if (TextUtils.equals("wandoujia", channelStr)) {
            channel = 10;
        } else if (TextUtils.equals("yingyongbao", channelStr)) {
            channel = 11;
        } else if (TextUtils.equals("baidu", channelStr)) {
            channel = 12;
        } else if (TextUtils.equals("pp", channelStr)) {
            channel = 13;
        } else if (TextUtils.equals("qihu", channelStr)) {
            channel = 14;
        } else if (TextUtils.equals("xiaomi", channelStr)) {
            channel = 15;
        } else if (TextUtils.equals("huawei", channelStr)) {
            channel = 16;
        } else if (TextUtils.equals("meizu", channelStr)) {
            channel = 17;
        } else if (TextUtils.equals("oppo", channelStr)) {
            channel = 18;
        } else if (TextUtils.equals("samsung", channelStr)) {
            channel = 19;
        } else if (TextUtils.equals("anzhi", channelStr)) {
            channel = 20;
        } else if (TextUtils.equals("lenovo", channelStr)) {
            channel = 21;
        } else if (TextUtils.equals("gfan", channelStr)) {
            channel = 22;
        } else if (TextUtils.equals("sogou", channelStr)) {
            channel = 23;
        } else if (TextUtils.equals("eoe", channelStr)) {
            channel = 24;
        } else if (TextUtils.equals("zte", channelStr)) {
            channel = 25;
        } else if (TextUtils.equals("mumayi", channelStr)) {
            channel = 26;
        } else if (TextUtils.equals("vivo", channelStr)) {
            channel = 27;
        } else if (TextUtils.equals("sina", channelStr)) {
            channel = 28;
        } else if (TextUtils.equals("tencent", channelStr)) {
            channel = 100;
        } else if (TextUtils.equals("douban1", channelStr)) {
            channel = 101;
        } else if (TextUtils.equals("douban2", channelStr)) {
            channel = 102;
        } else if (TextUtils.equals("douban3", channelStr)) {
            channel = 103;
        } else if (TextUtils.equals("douban4", channelStr)) {
            channel = 104;
        } else if (TextUtils.equals("douban5", channelStr)) {
            channel = 105;
        }
        return channel;
    }
}
