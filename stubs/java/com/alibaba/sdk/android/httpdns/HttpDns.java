// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns), not rebuilt here: hands out the
// resolver, which resolves nothing.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    private static final HttpDnsService service = new HttpDnsService();

    public static HttpDnsService getService(Context context, String accountId) {
        return service;
    }
}
