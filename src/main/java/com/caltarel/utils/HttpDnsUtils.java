/*
 * Resolves host names to IP addresses with the Alibaba HTTPDNS SDK and rewrites URLs to use them.
 * resolveHostIp answers from a static host-to-IP map when it can. Otherwise it gets the service
 * with the account id from resources, pre-resolves the API host list, asks for the host's IPs
 * without blocking and caches the first one returned. replaceHostWithIp then puts an IP in place
 * of the host in a URL.
 */
package com.caltarel.utils;

import android.util.Log;
import android.webkit.URLUtil;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.blankj.utilcode.util.LogUtils;
import com.caltarel.R;
import com.caltarel.base.BaseApplication;
import com.caltarel.mvp.datamanager.DataManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明:HttpDns工具工具类
 */

public class HttpDnsUtils {
	private static final String logTag = "HttpDnsUtils";
	private static Map<String, String> ipCache = new HashMap<>();

	/**
	 * 功能描述: 基于URL和host及ip返回使用HttpDns服务的Uri
	 *
	 * @param url 链接地址
	 * @param host url的host 通过URI获得
	 * @param ip 对应host的IP
	 * @return IP为ip的url
	 */
	public static String replaceHostWithIp(String url, String host, String ip) {
		// Returned unchanged when any argument is null; nulls are only logged.
		String newUrl = url;
		if (url == null) {
			LogUtils.e("TAG", "URL NULL");
		}
		if (host == null) {
			Log.e("TAG", "host NULL");
		}
		if (ip == null) {
			Log.e("TAG", "ip NULL");
		}
		if (url != null && host != null && ip != null) {
			// replaceFirst reads host as a regular expression and replaces only its first match in
			// the URL.
			newUrl = url.replaceFirst(host, ip);
		}
		return newUrl;
	}

	public static String resolveHostIp(String url, String host) {
		String returnIp = null;
		// Cached hosts skip the service entirely; nothing here removes entries.
		if (!ipCache.containsKey(host)) {
			try {
				HttpDnsService httpDns = HttpDns.getService(BaseApplication.getAppContext(), ResourceUtils.getString2(R.string
						.httpdns_account_id));
				ArrayList<String> hostList = DataManager.INSTANCE.getUrlManager().getApiHosts();
				if (hostList != null && httpDns != null) {
					httpDns.setPreResolveHosts(hostList);
				}

				URL realUrl = null;
				if (URLUtil.isHttpsUrl(url)) {
					realUrl = new URL("https://" + host);
				} else if (URLUtil.isHttpUrl(url)) {
					realUrl = new URL("http://" + host);
				}

				HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
				// 通过异步解析接口获的ip
				String asyncIp;
				// The asynchronous call may return nothing while resolution is still pending; then
				// null is returned and nothing is cached, so a later call asks again.
				String[] asyncIps = httpDns.getIpsByHostAsync(realUrl.getHost());
				if (asyncIps != null && asyncIps.length > 0) {
					asyncIp = asyncIps[0];
				} else {
					asyncIp = null;
				}
				if (asyncIp != null) {
					ipCache.put(host, asyncIp);
					returnIp = asyncIp;
					LogUtils.v(logTag, "Get IP: " + returnIp + " for host: " + realUrl.getHost() + " from HTTPDNS successfully!");
				} else {
					LogUtils.v(logTag, "getIPByHost: Get IP error");
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			returnIp = ipCache.get(host);
		}
		return returnIp;
	}
}
