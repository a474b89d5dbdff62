// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not rebuilt here: the app payload of a message from WeChat.
package com.tencent.mm.opensdk.modelmsg;

public class WXAppExtendObject {
    public String extInfo;
}
