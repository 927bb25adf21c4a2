/*
 * Second step of SilentLoginManager.getWebATSToken. After the configuration is fetched, or read
 * from the stored error table, it sends the ATS token to the web-token service and routes the
 * reply to WebTokenResponseListener together with the error list.
 */
package com.att.astb.lib.login;

import com.att.astb.lib.comm.util.beans.CustomizedError;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.login.silentlogin.SilentLoginCallback;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.UpdateServiceConfig;

import java.util.List;

/**
 * Handles loading the client config file before completing
 * the WebToken fetch process.
 *
 */
class WebTokenCallback implements UpdateServiceConfig.ConfigCallback {
    final SilentLoginManager mgr;
    final String atsToken;
    final String userId;
    final SilentLoginCallback<String> silentCallback;
    WebTokenCallback(SilentLoginManager mgr, String atsToken, String userId, final SilentLoginCallback<String> callback){
        this.mgr = mgr;
        this.atsToken = atsToken;
        this.userId = userId;
        this.silentCallback = callback;
    }
    @Override
    public void onConfigResult(List<CustomizedError> errList) {
        WebTokenResponseListener myCallback =  new WebTokenResponseListener(this, errList);
        // The server app ID comes from SdkUtils.getEnvProperty, given a stage and a prod property
        // key, rather than from the caller.
        HttpRequestProvider.sendWebTokenGenWithAppId(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.prod")
                , this.atsToken, myCallback, this.mgr.getContext());
    }
}
