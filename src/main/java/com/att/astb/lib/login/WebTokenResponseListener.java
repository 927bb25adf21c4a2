/*
 * Finishes the web-token fetch. On a reply with no error code or HTTP status, it writes the
 * returned web token onto each saved user whose ATS token and cleaned user ID match, then passes
 * the token to the SilentLoginCallback. Otherwise it reports an error through onError.
 */
package com.att.astb.lib.login;

import com.att.astb.lib.comm.util.beans.CustomizedError;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.exceptions.MyError;

import java.util.List;

/**
 * Handles the HTTP response back from the Fetch WebToken server response.
 */
class WebTokenResponseListener implements ResponseCallback {
    final WebTokenCallback callback;
    final List<CustomizedError> errors;
    WebTokenResponseListener(WebTokenCallback cb, List<CustomizedError> errors){
        this.callback = cb;
        this.errors = errors;
    }

    @Override
    public void onResult(HttpRequest req, JsonNode jBody) {
        // The body is cast without a check, so this expects a JsonObject.
        JsonObject jNode = (JsonObject)jBody;

        if(this.callback.mgr.hasNoErrors(jNode)) {
            String atsWebToken = jNode.getString("atsWebToken");

            // Save the web token with the stored authentication info.
            this.callback.mgr.updateWebATSToken(this.callback.atsToken, this.callback.userId, atsWebToken);

            this.callback.silentCallback.onSuccess(atsWebToken);
        } else {
            String errorCode = jNode.getString("errorCode");
            String errorMessage = jNode.getString("errorMessage");
            SDKDeliveryBean deliveryBean = this.callback.mgr.buildErrorBean(true, null, errorCode, errorMessage, this.errors);
            // The message is whatever buildErrorBean left. That is a customized message if
            // errorCode matches the configuration list, otherwise ErrorMapper's message, otherwise
            // the server's errorMessage.
            String errorMsg = (null!=deliveryBean)?deliveryBean.getError_msg():errorMessage;
            // Tell the client callback about failure in ATS token generation.
            this.callback.silentCallback.onError(new MyError(errorCode,errorMsg));
        }
    }
}
