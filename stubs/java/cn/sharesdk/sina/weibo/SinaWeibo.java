// Stand-in for ShareSDK (cn.sharesdk), not rebuilt here: the SinaWeibo platform's name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
