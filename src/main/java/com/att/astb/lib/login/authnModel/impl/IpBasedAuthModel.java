/*
 * Runs a login in which the server identifies the device by its IP address over Wi-Fi. Without
 * Wi-Fi, start only opens the login screen; with Wi-Fi it registers this model in SdkGlobals and
 * opens the screen flagged for the IP path. authenticate then posts the address request, and
 * IpAuthResponseListener handles the reply: an error ends the attempt, while a reply with no error
 * becomes a Token. makeDecisionOptInOut then compares the shortened user ID plus app ID with the
 * saved opt-in key, and either hands the token to the screen or shows the opt-in dialog. The token
 * field is shared between the listener and the dialog's Yes handler.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.comm.util.FlagCallback;
import com.att.astb.lib.comm.util.beans.AuthenticationMethod;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.DismissListener;
import com.att.astb.lib.comm.util.handler.ErrorListener;
import com.att.astb.lib.comm.util.handler.ProgressListener;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.IntentConstants;
import com.att.astb.lib.ui.OptInDialog;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

/**
 * IP address based authN.
 */

public class IpBasedAuthModel extends AuthnModelBase {

	/**
	 * Written by the response listener on success and read later by the opt-in dialog's Yes
	 * handler, so it holds the latest successful token.
	 */
	Token token;

	public IpBasedAuthModel() {
		// Records the flow kind globally at construction; the analytics tag later sends this value
		// as a string.
		SdkGlobals.authnFlow = SdkGlobals.AuthnFlow.WIFIHBA;
	}

	@Override
	public void cancel() {

	}

	@Override
	public void start(Activity activity) {
		if (activity == null) {
			LogUtil.LogMe("IPBasedAuthNModel.......please do not give a null activity !");
			return;
		}
		LogUtil.LogMe(": in IPBasedAuthNModel()...");
		// without wifi fall back to the traditional authN
		if (!SdkUtils.isWifiConnected(activity)) {
			LogUtil.LogMe("wifi invalide ,goto traditional authN in IPBasedAuthNModel");

			// This fallback launch neither sets the IP flag nor registers this model in
			// SdkGlobals.authnModel.
			Intent i = new Intent(activity.getApplicationContext(),
					UserLoginCodeUIActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(i);
			return;
		}

		// set the authModel
		SdkGlobals.authnModel = this;

		// The boolean extra isIPBasedAuthN marks this launch as the IP-based path, unlike the
		// fallback launch above.
		Intent i = new Intent(activity.getApplicationContext(),
				UserLoginCodeUIActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isIPBasedAuthN", true);
		i.putExtras(bundle);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LogUtil.LogMe(": in IPBasedAuthNModel()....starting UI activity");
		activity.startActivity(i);

	}

	@Override
	public void authenticate(Activity activity, FlagCallback progressCallback) {
		// call HBA API
		LogUtil.LogMe("the test ip address is :"
				+ IntentConstants.HBA_IP_ADDRESS);

		// Progress is shown only when the caller is the login screen; any other activity gets the
		// request with no progress UI.
		if (activity instanceof UserLoginCodeUIActivity) {
			((UserLoginCodeUIActivity) activity).onProgressChanged(
					"In Authenticating...", true);
		}
		// The listener keeps this model and the activity so the asynchronous reply can reach
		// hasError, the opt-in logic and the screen; progressCallback is not used on this path.
		HttpRequestProvider.sendHbaAuth(activity, new IpAuthResponseListener(
				this, activity), IntentConstants.HBA_IP_ADDRESS);

	}

	/**
	 * Hides progress, drops replies that are not JSON objects, branches on hasError, and on
	 * success builds the token and posts the opt-in decision to the UI thread.
	 */
	class IpAuthResponseListener implements ResponseCallback {

		final IpBasedAuthModel model;
		final Activity activity;

		IpAuthResponseListener(IpBasedAuthModel model, Activity activity) {
			this.model = model;
			this.activity = activity;
		}

		@Override
		public void onResult(HttpRequest req, JsonNode response) {
			LogUtil.LogMe("got response here :" + response.toJsonString());
			// handle progress
			if (activity instanceof UserLoginCodeUIActivity) {
				((UserLoginCodeUIActivity) activity).onProgressChanged(null, false);
			}
			// A reply that is not a JSON object ends the attempt with no error shown and no
			// analytics tag.
			if (!(response instanceof JsonObject)) {
				return;
			}
			JsonObject obj = (JsonObject) response;
			if (model.hasError((JsonObject) response)) {
				LogUtil.LogMe("Failed HBA2 :" + response.toJsonString() + "test"
						+ SdkGlobals.isRetrying);
				// During a seamless retry, error 700 is reported and the screen closed only when
				// the UseridPassword header switch is off; otherwise only the failure tag below is
				// sent.
				if (SdkGlobals.isRetrying) {

					LogUtil.LogMe("Failed Seamless :" + response.toJsonString());
					if (SdkGlobals.headerMap.get("UseridPassword").equals(
							"off")) {
						JsonObject jsonObject = new JsonObject();
						jsonObject.put("errorCode", "700");
						jsonObject.put("errorMessage",
								ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
						SdkUtils.checkErrorResponseWithSource(activity,
								jsonObject, "Seamless IPBased Auth");
						SdkGlobals.isRetrying = false;
						activity.finish();
					}

				}
				// Result 0 with an empty user marks a failed login for analytics.
				model.sendAdobeLoginTag(0, "", activity);
				return;
			}

			// success
			String authnType = obj.getString("authnType");
			String atsToken = obj.getString("atsToken");
			String userID = obj.getString("userID");
			String atsWebToken = obj.getString("atsWebToken");
			LogUtil.LogMe("IPBasedAuthNModel-->the authnType is :" + authnType);
			LogUtil.LogMe("IPBasedAuthNModel-->the atsToken is :"
					+ (atsToken == null ? null : "***"));
			LogUtil.LogMe("IPBasedAuthNModel-->the userID is :" + userID);
			LogUtil.LogMe("IPBasedAuthNModel-->the atsWebToken is :"
					+ (atsWebToken == null ? null : "***"));

			// The second constructor argument is null; the user ID is set separately below, and
			// makeDecisionOptInOut reads it back through getUserId.
			token = new Token(atsToken, null);
			token.setAuthNMethod(AuthenticationMethod.HBA);
			token.setAuthNType(AuthenticationType.DEVICE);
			token.setAtsWebToken(atsWebToken);
			token.setUserId(userID);
			if (activity instanceof UserLoginCodeUIActivity) {
				// An empty or missing user ID or token stops here silently; progress was already
				// hidden, so the screen gets no result and no error.
				if ("".equals(userID) || userID == null || "".equals(atsToken)
						|| atsToken == null) {
					return;
				}

				// The dialog and screen calls in makeDecisionOptInOut are posted to the UI thread,
				// since this HTTP callback is not guaranteed to run there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						model.makeDecisionOptInOut(activity, token);
					}
				});

				return;
			}
		}
	}

	@Override
	public void authenticate(Activity activity, JsonObject response) {

	}

	/**
	 * Everything from the first @ on is dropped from the shown ID, so "name@domain" becomes
	 * "name". The cast to UserLoginCodeUIActivity below holds because the only caller checks that
	 * type first.
	 */
	private void makeDecisionOptInOut(final Activity activity, Token token) {
		String idShow = token.getUserId();
		LogUtil.LogMe("===IP makeDecisionOptInOut called: id_show : " + idShow);
		if (idShow.contains("@")) {
			idShow = idShow.substring(0, idShow.indexOf("@"));
		}
		// if user has already opted in and matches the saved user,
		// continue with the token
		String savedUserID = SdkUtils.getOptInUserKey(activity);
		LogUtil.LogMe("===IP makeDecisionOptInOut called: savedUserID : "
				+ savedUserID);
		String appId = SdkUtils.getEnvProperty(
				"com.att.astb.lib.server.appid.stage",
				"com.att.astb.lib.server.appid.prod");
		final String fIdShow = idShow;
		final String fAppId = appId;
		// The comparison key is the shortened ID followed directly by the app ID, e.g. "abc" and
		// "X1" give "abcX1".
		String userID = idShow + appId;
		
		// Tagged as success (1) before the opt-in choice, so a login later declined in the dialog
		// is still counted.
		sendAdobeLoginTag(1, idShow, activity);

		// No saved key means the user has never opted in here, so the dialog is always shown.
		if ((savedUserID == null) || (savedUserID.equals(""))) {
			showOptInDialog(activity, fIdShow, fAppId);
		} else { // if found a user in saved context

			// A matching key skips the dialog and hands the token straight to the screen.
			if (userID.equals(savedUserID)) {
				LogUtil.LogMe("===IP makeDecisionOptInOut called: savedUserID & Current is same : ");

				((UserLoginCodeUIActivity) activity).onTokenReceived(token);

			} else if (!userID.equals(savedUserID)) {
				// A different user was saved: the old key is cleared before asking again, so
				// refusing leaves no saved user.
				LogUtil.LogMe("===IP makeDecisionOptInOut called: savedUserID & Current is NOT same : ");
				SdkUtils.clearOptInUser(activity);
				showOptInDialog(activity, fIdShow, fAppId);
			}
		}

	}

	// dialog for opt in
	private void showOptInDialog(final Activity activity, final String userID,
			final String appId) {
		// Yes saves the opt-in key and hands over the token. "Not this time" and "Never" only
		// clear the saved key. "Never" also sets isOptOutPending.
		OptInDialog dialog = new OptInDialog(activity, userID);
		dialog.setYesListener(new DismissListener(){
			@Override
			public void onDismiss() {
				// The key saved here is what makeDecisionOptInOut compares against on a later
				// login.
				SdkUtils.saveOptInUser(activity, userID, appId);
				((UserLoginCodeUIActivity) activity).onTokenReceived(token);
			}
		});
		dialog.setNotThisTimeListener(new ErrorListener(){
			@Override
			public void onError() {
				SdkUtils.clearOptInUser(activity);
			}
		});
		dialog.setNeverListener(new ProgressListener(){
			@Override
			public void onStart() {
				SdkUtils.clearOptInUser(activity);
				SdkGlobals.isOptOutPending = true;
			}
		});
		dialog.show();


	}

	/**
	 * Reads errorCode as a string and, when that is empty or missing, as a number with -1 meaning
	 * absent; e.g. a numeric 500 becomes "500", while a numeric -1 counts as no error. The code is
	 * trimmed, so one made only of spaces also counts as no error.
	 */
	private boolean hasError(JsonObject response) {
		String error_code = response.getString("errorCode");
		if ("".equals(error_code) || error_code == null) {
			Long error_code_Long = response.getLong("errorCode", -1L);
			LogUtil.LogMe("error_code_Long :" + error_code_Long);
			if (error_code_Long != -1L) {
				error_code = error_code_Long + "";
			}

		}
		LogUtil.LogMe("response :" + response.toJsonString());
		LogUtil.LogMe("error code is :" + error_code + ",error msg is:"
				+ response.getString("errorMessage"));
		if (null != error_code) {
			error_code = error_code.trim();
		}
		return !"".equals(error_code) && null != error_code;
	}

	/**
	 * Sends the tag only when analytics is enabled and a context exists; any exception is logged
	 * and swallowed so tagging does not interrupt the login.
	 */
	private void sendAdobeLoginTag(int loginResult, String userIdShow, Activity activity) {
        try {
            if(AdobeAnalyzeHolder.adobeAnalyticsRequired){
                if(null != AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext()) {
                    AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagAutoLoginAction(loginResult, "0", activity, userIdShow,SdkUtils.hasUserId(),SdkUtils.isAppIdConfigured(),getSessionKey(),SdkGlobals.authnFlow.toString());
                }
            }
        }catch (Exception e){
        	LogUtil.LogMe("Exception IP Based Auth Adobe : "+e.toString());
        }
    }
}
