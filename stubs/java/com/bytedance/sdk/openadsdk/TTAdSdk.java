// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), not rebuilt here: the SDK's entry point.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
