/*
 * Handles the second call's response, the last step before the model asks for an ATS token. A JSON
 * object is treated as an error: progress stops and a host error toast shows. A JSON array is
 * scanned for an AKA token; a non-empty token goes to requestAtsToken on the model, an empty one
 * ends with a failure toast, and any other response just stops the progress indicator.
 */
package com.att.astb.lib.login.authnModel.impl;

import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonArray;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.LogUtil;

class SecondCallCallback implements ResponseCallback {

	/**
	 * Leads back through the first-call callback to the model and its activity.
	 */
	final EapAkaChallengeCallback challengeCallback;

	SecondCallCallback(EapAkaChallengeCallback challenge) {
		this.challengeCallback = challenge;
	}

	@Override
	public void onResult(HttpRequest response, JsonNode data) {

		LogUtil.LogMe("received the response from EPAKAAuthNSecondCall");
		
		if(data instanceof JsonObject){
			JsonObject errorJsonObj = (JsonObject) data;
			String errorCode = errorJsonObj.getString("errorCode");
			
			// any JSON object response is treated as an error
			if(!"".equals(errorCode) || null != errorCode) {
				if (challengeCallback.firstCall.outer.activity instanceof UserLoginCodeUIActivity) {
					((UserLoginCodeUIActivity) challengeCallback.firstCall.outer.activity).onProgressChanged(null, false);
				}

				challengeCallback.firstCall.outer.activity.runOnUiThread(new SecondCallHostToast(SecondCallCallback.this));
				return;
			}
		}
		
		if (data instanceof JsonArray) {
			JsonArray jsonArray = (JsonArray) data;
			int i = 0;
			String response_code = "";
			String message_id = "";
			String aka_token = "";
			JsonNode tempJsonNode = null;
			// As in the first call, the last JSON object in the array supplies the values,
			// overwriting earlier ones.
			while (i < jsonArray.size()) {
				tempJsonNode = jsonArray.get(i);
				if (tempJsonNode instanceof JsonObject) {
					JsonObject tobj = ((JsonObject) tempJsonNode);
					response_code = "" + tobj.getValue("response-code");
					message_id = "" + tobj.getValue("message-id");
					aka_token = tobj.getString("aka-token");

				}
				i++;

			}
			LogUtil.LogMe("here is the response_code:" + response_code);
			LogUtil.LogMe("here is the message_id:" + message_id);
			// Only whether a token arrived is logged, not the token itself.
			LogUtil.LogMe("aka-token received:" + (aka_token != null && !"".equals(aka_token)));

			// Progress stops and the toast shows only when the activity is the login UI activity.
			if ("".equals(aka_token) || aka_token == null) {
				if (challengeCallback.firstCall.outer.activity instanceof UserLoginCodeUIActivity) {
					((UserLoginCodeUIActivity) challengeCallback.firstCall.outer.activity).onProgressChanged(null, false);
					challengeCallback.firstCall.outer.activity.runOnUiThread(new EapAkaFailedToast(SecondCallCallback.this));
				}
			} else {
				challengeCallback.firstCall.outer.requestAtsToken(aka_token);
			}

		} else {
			if (challengeCallback.firstCall.outer.activity instanceof UserLoginCodeUIActivity) {
				((UserLoginCodeUIActivity) challengeCallback.firstCall.outer.activity).onProgressChanged(null, false);
			}
		}
	}
}
