// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not rebuilt here: WeChat's answer to a request.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
