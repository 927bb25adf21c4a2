/*
 * First link of the EAP-AKA callback chain: it reads the challenge out of the first call's
 * response and hands it, with a new EapAkaChallengeCallback, to MobileKeyAkaClient, which later
 * reports the SIM's answer. That callback reaches back through this object for the model, the
 * activity and the device ID, and passes itself on to SecondCallCallback, so the chain shares its
 * state through these final fields.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.app.Activity;
import android.os.Build;

import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonArray;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.LogUtil;

/**
 * 
 * Handles the 1st call's response and starts the EAP execution on the device's
 * SIM with the challenge received. Shows an error toast when the response is
 * a JSON object.
 *
 */
class FirstCallCallback implements ResponseCallback {
	
	/**
	 * reference of outer class EapAkaAuthnModel
	 */
	final EapAkaAuthnModel outer;
	final Activity activity;
	/**
	 * Kept here because the second call sends the same device ID that the first call sent.
	 */
	final String deviceId;

	FirstCallCallback(EapAkaAuthnModel outer, Activity activity, String deviceId) {
		this.outer = outer;
		this.activity = activity;
		this.deviceId =deviceId;
	}

	@Override
	public void onResult(HttpRequest response, JsonNode data) {

		LogUtil.LogMe("here is the response from EPAKAAuthNFirstCall:" + data.toJsonString());

		if(data instanceof JsonObject){
			JsonObject errorJsonObj = (JsonObject) data;
			String errorCode = errorJsonObj.getString("errorCode");
			
			// any JSON object response is treated as an error
			if(!"".equals(errorCode) || null != errorCode) {
				if (outer.activity instanceof UserLoginCodeUIActivity) {
					((UserLoginCodeUIActivity) outer.activity).onProgressChanged(null, false);
				}

				outer.activity.runOnUiThread(new HostUnresolvedToast(FirstCallCallback.this));
				return;
			}
		}
		
		if (data instanceof JsonArray) {
			JsonArray jsonArray = (JsonArray) data;
			int i = 0;
			JsonNode tempJsonNode = null;
			String response_code = "";
			String message_id = "";
			String aka_challenge = "";
			// Each JSON object in the array overwrites the three values, so the last object wins;
			// with no objects the challenge stays empty.
			while (i < jsonArray.size()) {
				tempJsonNode = jsonArray.get(i);
				if (tempJsonNode instanceof JsonObject) {
					JsonObject tobj = ((JsonObject) tempJsonNode);
					// Prefixing an empty string turns a null value into the text null; these two
					// values are only logged.
					response_code = "" + tobj.getValue("response-code");
					message_id = "" + tobj.getValue("message-id");
					aka_challenge = tobj.getString("aka-challenge");

				}
				i++;
			}
			LogUtil.LogMe("here is the response_code:" + response_code);
			LogUtil.LogMe("here is the message_id:" + message_id);
			LogUtil.LogMe("here is the aka_challenge:" + aka_challenge);

			if(null == aka_challenge || null!= aka_challenge && "".equals(aka_challenge)) {
				LogUtil.LogMe("invalid aka_challenge value!give up");
				return;
			}
			
			// MobileKeyAkaClient is created only on API level 24 (N) and above.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				LogUtil.LogMe("the current  Build.VERSION  is less than 24,can not run getIccAuthentication API!,just give up.... ");
				return;
			}else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
				// Stored on the model so its cancel can unbind the client's service.
				outer.eapAkaHelper = new com.att.astb.lib.comm.util.eapAka.MobileKeyAkaClient(outer.activity, aka_challenge, new EapAkaChallengeCallback(this));
			}

		}
	}
	

}
