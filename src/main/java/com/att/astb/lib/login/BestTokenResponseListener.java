/*
 * Turns the token-service reply for a best-token login into a delivery bean for the caller's
 * SDKTokenResponser. A clean reply that carries an ATS token is saved as authentication info and
 * in the SSO token DB, and then a success bean is sent. An empty token or an error reply yields an
 * error bean instead. The manager, IDs and responder are read from the BestTokenCallback that
 * created this listener.
 */
package com.att.astb.lib.login;

import android.text.TextUtils;

import com.att.astb.lib.comm.util.beans.AuthenticationMethod;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.CustomizedError;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.login.silentlogin.AuthInfoStore;
import com.att.astb.lib.login.silentlogin.AuthenticationInfo;
import com.att.astb.lib.util.SdkUtils;

import java.util.List;

/**
 * Handles response from the SilentLogin fetch Token server call.
 */
class BestTokenResponseListener implements ResponseCallback {
    final BestTokenCallback callback;
    final List<CustomizedError> errors;
    BestTokenResponseListener(BestTokenCallback cb, List<CustomizedError> errors){
        this.callback = cb;
        this.errors = errors;
    }

    @Override
    public void onResult(HttpRequest req, JsonNode jBody) {
        SDKDeliveryBean deliveryBean = null;
        // A body that is not a JsonObject produces no response to the caller.
        if(jBody instanceof JsonObject){
            JsonObject jNode = (JsonObject)jBody;
            String atsToken = jNode.getString("atsToken");
            SDKTokenResponser resp = null;
            // hasNoErrors is true only when both errorCode and http_statuscode are empty or
            // absent, so an HTTP status alone leads to the error branch.
            if(this.callback.mgr.hasNoErrors(jNode)) {
                if (TextUtils.isEmpty(atsToken)) {
                    if (null != this.callback.resp) {
                        resp = this.callback.resp;
                        // With an empty error code and a null list, buildErrorBean skips both the
                        // customized and the ErrorMapper lookups, so the caller gets exactly this
                        // message. A null responder leaves this path silent.
                        deliveryBean = this.callback.mgr.buildErrorBean(true, null, "", "Invalid token received.", null);
                        resp.OnResponse(deliveryBean);
                    }
                    return;
                } else {
                    String userID = jNode.getString("userID");
                    String atsWebToken = jNode.getString("atsWebToken");
                    // The builder takes the server's user ID, and a caller-supplied user ID then
                    // replaces it in the stored info.
                    AuthenticationInfo info = AuthenticationInfo.Builder()
                            .withToken(atsToken).withAppId(this.callback.appId).withUserId(userID).withWebAtsToken(atsWebToken).build();
                    // Use the UserID if provided.
                    if(!TextUtils.isEmpty(this.callback.userId)){
                        info.setUserID(this.callback.userId);
                    }

                    // Only the token and the bean use the cleaned server ID, so the stored info
                    // keeps the raw server ID when no caller ID is given.
                    String cleanedUserID = SdkUtils.removeDummyTokens(userID);
                    AuthInfoStore store = new AuthInfoStore(this.callback.mgr.getContext());
                    // The info is stored before the token is built and saved to the DB, so both
                    // stores are written before the caller hears of success.
                    store.addInfo(info);
                    Token sdkToken = new Token();
                    sdkToken.setAuthNMethod(AuthenticationMethod.IPW);
                    sdkToken.setTokenName("atsToken");
                    sdkToken.setTokenValue(atsToken);
                    // Use the UserID if provided.
                    if(!TextUtils.isEmpty(this.callback.userId)){
                        sdkToken.setUserId(this.callback.userId);
                    }else{
                        sdkToken.setUserId(cleanedUserID);
                    }
                    sdkToken.setAtsWebToken(atsWebToken);
                    sdkToken.setAccountType(info.getAccountType());
                    sdkToken.setAuthNType(AuthenticationType.USER);
                    // Save the token to DB.
                    this.callback.mgr.saveTokenToDb(sdkToken);
                    deliveryBean = new SDKDeliveryBean(false, sdkToken, null);
                    deliveryBean.setAppID(this.callback.appId);
                    // This follows the same rule as the token: a caller ID of "" and a server ID
                    // of "u1" give removeDummyTokens("u1").
                    deliveryBean.setUserID(!TextUtils.isEmpty(this.callback.userId)?this.callback.userId:cleanedUserID);
                    deliveryBean.setWebSSOTokenValue(atsWebToken);
                    deliveryBean.setTokenValue(atsToken);
                    deliveryBean.setAccountType(info.getAccountType());
                    resp = this.callback.resp;
                    resp.OnResponse(deliveryBean);
                    return;
                }
            }else{
                String errorCode = jNode.getString("errorCode");
                String errorMessage = jNode.getString("errorMessage");
                resp = this.callback.resp;
                // Unlike the empty-token case, this passes the server error code and the
                // configuration error list. A matching customized error sets the type and the
                // message, using the Spanish text when the language is SP; otherwise ErrorMapper
                // may set them.
                deliveryBean = this.callback.mgr.buildErrorBean(true, null, errorCode, errorMessage, this.errors);
            }
            resp.OnResponse(deliveryBean);
        }
    }
}
