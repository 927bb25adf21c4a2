package com.att.astb.lib.comm.util.handler.impl;

import android.app.Activity;

import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.TokenResponseHandler;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.constants.OPTIN_OPTOUT;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;

/**
 * Implementation of TokenResponseHandler that sends an opt-out request
 * for the token when the flag is set, and clears the flag on response.
 *
 */
public class OptOutTokenHandler implements TokenResponseHandler{

	@Override
	public void handle(Token token,Activity activity) {

		// The opt-out request is sent only while isOptOutPending is true.
		if(!SdkGlobals.isOptOutPending){
			LogUtil.LogMe("VariableKeeper.isOptOut is false ,give up...");
			return;
		}

		HttpRequestProvider.sendOptInOptOut(activity, new ResponseCallback(){

			@Override
			public void onResult(HttpRequest callingObj, JsonNode response) {

				LogUtil.LogMe("the response of OptOutNew:"+response.toJsonString());
				// Cleared on any response, so later calls send nothing until the flag is set
				// again.
				SdkGlobals.isOptOutPending=false;
			}

		}, token.getTokenValue(), OPTIN_OPTOUT.OPTOUT);


	}

}
