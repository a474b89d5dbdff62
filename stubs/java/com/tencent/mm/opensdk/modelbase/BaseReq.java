// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not rebuilt here: a request to or from WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
