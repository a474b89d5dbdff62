/*
 * Sends each OkHttp request to an IP address that HttpDNS resolves for its host, unless a custom
 * host is saved in preferences. The Host header keeps the original name, and any case with no IP
 * leaves the request unchanged.
 */
package com.caltarel.http.network.interceptor;

import android.support.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.utils.HttpDnsUtils;
import com.caltarel.utils.SPUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 利用httpdns解析请求的host，并用解析出的ip替换url中的host
 */

public class HttpDnsIntercepter2 implements Interceptor {

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        //设置了自定义host时不走httpdns
        if (!TextUtil.isEmpty(SPUtil.getInstance()
                .getStringByResId(R.string.sp_custom_host, ""))) {
            return chain.proceed(request);
        }

        // Resolution is keyed by both the full URL and the bare host.
        String host = request.url().host();

        String originUrl = request.url().toString();
        String computeIp = HttpDnsUtils.resolveHostIp(originUrl,host);
        // If no IP is resolved (empty or null), the request goes out unchanged and the system DNS
        // handles it.
        if (TextUtil.isEmpty(computeIp)) {
            return chain.proceed(request);
        }
        new HttpUrl.Builder()
                .host(host);
        // The header keeps the original host name while the URL now points at the IP, so a server
        // hosting several names can still route the request.
        request = request.newBuilder()
                .header("host", host)
                .url(HttpDnsUtils.replaceHostWithIp(originUrl, host, computeIp))
                .build();
        LogUtils.v("HttpDNS", "the host has replaced with ip " + computeIp
                + "origin url:" + originUrl + "  -->   newUrl:" + request.url());
        return chain.proceed(request);
    }

}
