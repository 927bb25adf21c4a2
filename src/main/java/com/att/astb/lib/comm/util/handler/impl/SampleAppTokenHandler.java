/*
 * Handles a token after login. It saves the token and its user id, and delivers it with its error
 * fields and an app id. It then requests a web SSO token when an authentication context exists.
 * Last, it finishes the activity unless the token value is empty.
 */
package com.att.astb.lib.comm.util.handler.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.TokenResponseHandler;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.net.URLEncoder;

/**
 * Implementation of interface TokenResponseHandler: saves the token and
 * the last login user id, delivers the result and dismisses the login page.
 * 
 */
public class SampleAppTokenHandler implements TokenResponseHandler {

	@Override
	public void handle(Token Token,Activity activity) {

		String tokenStr = null;

		// With a null token nothing is saved or delivered, and the page stays open.
		if (Token == null) {
			return;
		}

		tokenStr = Token.getTokenValue();

		// Only logged; an empty or null value is still saved and delivered.
		if ("".equals(tokenStr) || tokenStr == null) {
			LogUtil.LogMe("null or empty token value!");
		}

		LogUtil.LogMe("  token value in SampleAppTokenResponseHandler");

		SdkUtils.saveToken(activity, Token);
		
		SharedPreferences sp = activity.getSharedPreferences(
				"attsdk_default", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Kept under a fixed key in attsdk_default; commit writes synchronously.
		editor.putString("thelastloginuserid", Token.getUserId());
		editor.commit();

		SDKDeliveryBean deliveryBean = new SDKDeliveryBean(false, Token, null);
		deliveryBean.setError_code(Token.getError_code());
		deliveryBean.setError_msg(Token.getError_msg());
		deliveryBean.setUserID(Token.getUserId());
		deliveryBean.setAuthNType(Token.getAuthNType());
		deliveryBean.setAuthNMethod(Token.getAuthNMethod());
		deliveryBean.setAppID(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.prod"));



		SdkUtils.deliverResponse(activity,
				deliveryBean,
				0);


		AuthnContext authnContext = SdkGlobals.authnContext;
		if (authnContext != null) {
			try {
				// The token is URL-encoded with SdkGlobals.charset first; any failure is printed,
				// and handle carries on.
				authnContext.acquireNativeToWebSSOToken(URLEncoder.encode(
						Token.getTokenValue(), SdkGlobals.charset));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (activity instanceof Activity) {

			if (activity.isFinishing()) {
				return;
			}

			// A null value passes this check, so the page closes; only an empty string keeps it
			// open.
			if (!"".equals(tokenStr)) {
				LogUtil.LogMe("got token just delivery and dismiss the login page ");
				// finish is posted to the UI thread, so handle can run on any thread.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						activity.finish();
					}
				});
			} else {
				LogUtil.LogMe("token is null,still stay in login page... ");
			}
		}
	}
}
