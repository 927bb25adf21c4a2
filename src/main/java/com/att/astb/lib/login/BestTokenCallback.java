/*
 * Bridges the configuration refresh and the token request of the best-token login. Once the
 * configuration arrives, it sends the best token and app ID to the token service and hands the
 * reply to BestTokenResponseListener.
 */
package com.att.astb.lib.login;

import com.att.astb.lib.comm.util.beans.CustomizedError;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.util.UpdateServiceConfig;

import java.util.List;

/**
 * Requests the ATS token for a best token once the service configuration is loaded.
 *
 */
class BestTokenCallback implements UpdateServiceConfig.ConfigCallback {
    final SilentLoginManager mgr;
    final String bestToken;
    final String appId;
    final String userId;
    final SDKTokenResponser resp;
    BestTokenCallback(SilentLoginManager mgr, String bestToken, String appId, String userId, SDKTokenResponser resp){
        this.mgr = mgr;
        this.bestToken = bestToken;
        this.appId = appId;
        this.userId = userId;
        this.resp = resp;
    }
    @Override
    public void onConfigResult(List<CustomizedError> errList) {
        // Runs after the refetchConfig started in SilentLoginManager.acquireBestToken. errList is
        // passed on so that the listener can match a server error code against the customized
        // errors.
        HttpRequestProvider.sendTokenGen(this.mgr.getContext(), this.bestToken, this.appId, new BestTokenResponseListener(this, errList));
    }
}
