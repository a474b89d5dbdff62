/*
 * Adds HttpDNS support to a JsBridge WebView client. The constructor pre-resolves the home URL's
 * host. Both shouldInterceptRequest overloads fetch matching stylesheets through URLConnection and
 * hand the stream back to the WebView.
 */
package com.caltarel.http.webview;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TextUtil;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.utils.ResourceUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Fetches GET requests for URLs containing ".css" itself, using an HttpDNS IP for http when one is cached.
 * Everything else returns null, and the WebView loads it normally.
 */
public class PdvBridgeWebViewClient extends BridgeWebViewClient {
    private static final String TAG = "PdvBridgeWebViewClient";

    /**
     * Shared by both overloads. It is obtained with the same account id as PdvBridgeWebView, and
     * lookups read its cache.
     */
    private HttpDnsService httpDnsService;

    public PdvBridgeWebViewClient(PdvBridgeWebView webView, String url) {
        super(webView);
        httpDnsService = HttpDns.getService(BaseApplication.getAppContext(),
                                            ResourceUtils.getString2(R.string.httpdns_account_id));
        // Only the home URL's host is pre-resolved here. Other page hosts are resolved on first
        // lookup.
        httpDnsService.setPreResolveHosts(new ArrayList<>(Arrays.asList(Uri.parse(url).getHost())));
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // This overload (API 21 and above) only handles GET. Other methods return null and the
        // WebView performs them itself.
        if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get")) {
            String scheme = request.getUrl().getScheme().trim();
            Map<String, String> headerFields = request.getRequestHeaders();
            String url = request.getUrl().toString();
            LogUtils.v(TAG, "request.getUrl().toString(): " + url);
            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                if (request.getUrl().toString().contains(".css")) {
                    try {
                        URL urlObj = new URL(url);
                        // This connection to the original host is used when no IP is cached or the
                        // scheme is https.
                        URLConnection urlConnection = urlObj.openConnection();
                        // The async lookup returns a cached IP or null without blocking. A null
                        // result sends the request by host name this time.
                        String hostIP = httpDnsService.getIpByHostAsync(urlObj.getHost());
                        // Https is excluded because certificate checks compare against the host
                        // name, which an IP in the URL would not match.
                        if (hostIP != null && !"https".equalsIgnoreCase(urlObj.getProtocol())) {
                            Log.d(TAG, "Get IP: " + hostIP + " for host: " + urlObj.getHost() + " from HTTPDNS successfully!");
                            url = url.replaceFirst(urlObj.getHost(), hostIP);
                            URL newUrl = new URL(url);
                            urlConnection = newUrl.openConnection();
                            // The Host header restores the original name, so the server can still
                            // select the right site when it is reached by IP.
                            urlConnection.setRequestProperty("Host",
                                                             urlObj.getHost());
                        }

                        // Copies the WebView's headers onto the connection, such as cookies, user
                        // agent and accept types.
                        for (String key : headerFields.keySet()) {
                            urlConnection.setRequestProperty(key, headerFields.get(key));
                        }
                        // getContentType connects and reads the response headers. The full header
                        // value is then passed as the MIME type.
                        Log.d(TAG, "ContentType: " + urlConnection.getContentType());
                        // The charset is always given as UTF-8, whatever the server sends.
                        return new WebResourceResponse(
                                urlConnection.getContentType(),
                                "UTF-8",
                                urlConnection.getInputStream()
                        );
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;

    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // An empty URL or one with no scheme returns null before Uri parsing would be needed
        // again.
        if (TextUtil.isEmpty(
                url) || Uri
                .parse(url)
                .getScheme() == null) {
            return null;
        }
        String scheme = Uri.parse(url).getScheme().trim();
        Log.d(
                TAG,
                "url: " + url
        );
        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            if (url.contains(".css")) {
                try {
                    URL urlObj = new URL(url);
                    URLConnection urlConnection = urlObj.openConnection();
                    String hostIP = httpDnsService.getIpByHostAsync(urlObj.getHost());
                    if (hostIP != null && !"https".equalsIgnoreCase(urlObj.getProtocol())) {
                        Log.d(
                                TAG,
                                "Get IP: " + hostIP + " for host: " + urlObj
                                        .getHost() + " from HTTPDNS successfully!"
                        );
                        url = url.replaceFirst(
                                urlObj.getHost(),
                                hostIP
                        );
                        URL newUrl = new URL(url);
                        urlConnection = newUrl.openConnection();
                        urlConnection.setRequestProperty(
                                "Host",
                                urlObj.getHost()
                        );
                    }
                    Log.d(
                            TAG,
                            "ContentType: " + urlConnection.getContentType()
                    );
                    return new WebResourceResponse(
                            urlConnection.getContentType(),
                            "UTF-8",
                            urlConnection.getInputStream()
                    );
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
