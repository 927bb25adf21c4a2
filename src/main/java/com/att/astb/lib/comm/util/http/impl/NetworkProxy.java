/*
 * Finds the system proxy host and port for the active network from the given Context and returns
 * it as an HttpHost. It returns null, meaning connect directly, when there is no active network,
 * when it is Wi-Fi, or when no proxy host is set.
 */
package com.att.astb.lib.comm.util.http.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;

public final class NetworkProxy {

	public static HttpHost getProxyHost(Context paramContext) {

		String proxyHost = null;
		int proxyPort = 0;

		// "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
		ConnectivityManager conManager = (ConnectivityManager)
				paramContext.getSystemService("connectivity");

		final NetworkInfo activeInfo = conManager.getActiveNetworkInfo();

		// only non-Wi-Fi connections use the system proxy
		if (activeInfo == null || activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return null;
		}
		proxyHost = Proxy.getDefaultHost();
		proxyPort = Proxy.getDefaultPort();

		HttpHost proxy = null;
		// A null default host means no proxy is configured, so null is returned.
		if (proxyHost != null) {
			proxy = new HttpHost(proxyHost, proxyPort);
		}
		return proxy;
	}

}
