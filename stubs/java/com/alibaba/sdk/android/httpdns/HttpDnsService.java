// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns), not rebuilt here: it resolves
// nothing (null / no addresses), so the app keeps using the host name as it is.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public class HttpDnsService {
    HttpDnsService() {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    public String getIpByHostAsync(String host) {
        return null;
    }

    public String[] getIpsByHostAsync(String host) {
        return new String[0];
    }
}
