// Stand-in for ShareSDK (cn.sharesdk), not rebuilt here: the Wechat platform's name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
