// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), not rebuilt here: the command types the app compares against.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SHOWMESSAGE_FROM_WX = 4;
    int COMMAND_PAY_BY_WX = 5;
}
