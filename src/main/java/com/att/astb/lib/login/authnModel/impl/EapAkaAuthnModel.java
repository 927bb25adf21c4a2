package com.att.astb.lib.login.authnModel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.comm.util.FlagCallback;
import com.att.astb.lib.comm.util.beans.AuthenticationMethod;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.eapAka.MobileKeyAkaClient;
import com.att.astb.lib.comm.util.handler.DismissListener;
import com.att.astb.lib.comm.util.handler.ErrorListener;
import com.att.astb.lib.comm.util.handler.ProgressListener;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.ui.OptInDialog;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

/**
 * Device authentication flow: start opens the UI, authenticate sends the first call, the SIM
 * answers the challenge, the second call returns an AKA token, and requestAtsToken exchanges it
 * for an ATS token.
 */
public class EapAkaAuthnModel extends AuthnModelBase {
	String subscriberId;
	String akaChallengeResponse;
	MobileKeyAkaClient eapAkaHelper;
	Activity activity;
	private Token token;

	/**
	 * Assigned only in start(), so authenticate() must not run before start().
	 */
	private TelephonyManager telephonyManager;

	/**
	 * Sends the auto login action tag to Adobe analytics when it is enabled.
	 */
	private void sendAdobeAutoLoginTag(int type,String userId,Activity activity){
		// Analytics failures are caught and logged so they never interrupt the login flow.
		try {
			if (AdobeAnalyzeHolder.adobeAnalyticsRequired 
					&& AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
				AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagAutoLoginAction(type, "0",activity,userId, SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(),getSessionKey(),SdkGlobals.authnFlow.toString());

			}
		}catch(Exception e){
			LogUtil.LogMe("Exception IP Based Auth Adobe : " + e.toString());
		}
	}
	// =======================================================================
	// 									DECIDE MAKE OPT-IN OPT-OUT
	// =======================================================================

	private void decideOptInOut(Activity activity, Token token) {

		// Only the part before "@" is shown and stored, so "user@domain" becomes "user". A null id
		// is left as is.
		String id_show = token.getUserId();
		LogUtil.LogMe("===IP makeDecisionOptInOut called: id_show : "+ id_show);
		
		if(id_show != null) {
			if(id_show.contains("@")) {
				id_show = id_show.substring(0, id_show.indexOf("@"));
			}
		}
		
		String savedUserID = SdkUtils.getOptInUserKey(activity);
		LogUtil.LogMe("===IP makeDecisionOptInOut called: savedUserID : "+ savedUserID);
		String current_env = SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod");
		
		// The opt-in key is the id plus the environment app id, so a user who opted in on one
		// environment is asked again on the other. A null id concatenates as "null".
		final String current_user = id_show+current_env;
		//send adobe tag for the auto login attempt
		sendAdobeAutoLoginTag(1,id_show,activity);
		
		if(savedUserID == null || savedUserID.equals("")) {
			
			// OPEN DIALOG TO OPT-IN
			showOptInDialog(activity, id_show, current_env);
			
		} else { // SAVED CLI IS NOT NULL OR EMPTY
			
			// Proceeding casts to UserLoginCodeUIActivity. requestAtsToken only reaches here
			// inside that instanceof check.
			if(current_user.equals(savedUserID)) {
				
				LogUtil.LogMe("===IP makeDecisionOptInOut called: savedUserID & Current is same : ");
				
				// SAVED CLI EXIST AND SAME, PROCEED TO LOGIN
				((UserLoginCodeUIActivity) activity).onTokenReceived(token);
				
			} else { // SAVED CLI EXIST BUT NOT SAME WITH CURRENT CLI
				
				LogUtil.LogMe("===IP makeDecisionOptInOut called: savedUserID & Current is NOT same : ");
				
				// CLEAR SAVED CLI
				SdkUtils.clearOptInUser(activity);
				
				// OPEN DIALOG TO OPT-IN
				showOptInDialog(activity, id_show, current_env);
			}
		}
		
		
	}
	
	/**
	 * Yes saves the user and logs in. Not now and Never both clear the saved user, and only Never
	 * also sets isOptOutPending.
	 */
	private void showOptInDialog(final Activity activity, final String userID, final String current_env) {
		
		 // SHOW DIALOG OPT-IN
		OptInDialog optin_dialog = new OptInDialog(activity, userID);
		
		// SET LISTENER
		optin_dialog.setYesListener(new DismissListener() {

			@Override
			public void onDismiss() {
				
				SdkUtils.saveOptInUser(activity, userID, current_env);
				
				// Process Login
				((UserLoginCodeUIActivity) activity).onTokenReceived(token);
				
			}
		});
		
		optin_dialog.setNotThisTimeListener(new ErrorListener() {// Not now
																								
			@Override
			public void onError() {
				// CLEAR SAVED CLI
				SdkUtils.clearOptInUser(activity);
			}
		});
		

		optin_dialog.setNeverListener(new ProgressListener() {// Never
						
			@Override
			public void onStart() {
				SdkUtils.clearOptInUser(activity);
				SdkGlobals.isOptOutPending = true;

			}
		});
		
		optin_dialog.show();
	}

	void requestAtsToken(final String akaToken) {
		HttpRequestProvider.sendEapAkaTokenGen(activity,
				new ResponseCallback() {

					@Override
					public void onResult(HttpRequest response, JsonNode data) {

						if (activity instanceof UserLoginCodeUIActivity) {
							((UserLoginCodeUIActivity) activity).onProgressChanged(
									null, false);
							if(data instanceof JsonObject){
								JsonObject jsonObject = ((JsonObject) data);
								// An error ends this attempt. While retrying, the UI is closed, EAP
								// is switched off in the request headers, and login falls back to
								// the seamless model.
								if (!SdkUtils.checkErrorResponse(activity, jsonObject)) {
									if (SdkGlobals.isRetrying) {
										activity.finish();
										SdkGlobals.headerMap.put("EAP", "off");

										// The next model may build a Handler or a dialog, so it starts on the UI thread.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												SeamlessAuthNModel authNModel = new SeamlessAuthNModel();
												authNModel.start(activity);
											}
										});
									}
									return;
								}
								String atsToken = jsonObject
										.getString("atsToken");
								String userId = jsonObject
										.getString("userID");

								token = new Token();

								token.setTokenValue(atsToken);
								token.setUserId(userId);
								token.setTokenName("atsToken");
								token.setAuthNType(AuthenticationType.DEVICE);
								token.setAuthNMethod(AuthenticationMethod.NEA);
								// The opt-in dialog works with views, so the decision is posted to the UI thread.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										decideOptInOut(activity, token); // Decide Opt-in or Opt-out
									}
								});
							}
								
						}

					}

				}, akaToken);

	}

	@Override
	public void cancel() {
		// The helper exists only after the first call returned a challenge on API 24 or higher.
		if (eapAkaHelper != null) {
			eapAkaHelper.unbindService();
		}
	}

	/**
	 * Opens the login UI activity flagged for the EAP-AKA authentication.
	 * 
	 * @param activity
	 */
	@Override
	public void start(Activity activity) {

		this.activity = activity;
		// Registers this instance globally before the UI activity is started.
		SdkGlobals.authnModel = EapAkaAuthnModel.this;
		telephonyManager = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		LogUtil.LogMe(": in EPAKAAuthNModel()...");
		Intent intent = new Intent(activity.getApplicationContext(),UserLoginCodeUIActivity.class);
		Bundle bundle = new Bundle();
		// Marks the launched UI as running the EAP-AKA flow.
		bundle.putBoolean("isEPAKAAuthNModel", true);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		LogUtil.LogMe(": in EPAKAAuthNModel()....starting UI activity");
		activity.startActivity(intent);

	}

	
	/**
	 * This function receives SubscriberID and DeviceID from SIM card and calls
	 * 1st API with them. FirstCallCallback handles the response of the 1st
	 * API call.
	 */
	@Override
	public void authenticate(Activity activity, FlagCallback flagCallback) {

		this.activity = activity;
		if (activity instanceof UserLoginCodeUIActivity) {
			((UserLoginCodeUIActivity) activity).onProgressChanged("In EAP-AKA Authenticating...", true);
		}
		// Subscriber and device ids are read from the SIM and device and sent with the first call.
		// The device id is carried through to the second call.
		subscriberId = telephonyManager.getSubscriberId();
		String deviceId = telephonyManager.getDeviceId();

		HttpRequestProvider.sendEpakaAuthFirstCall(this.activity, new FirstCallCallback(this, activity, deviceId), subscriberId, deviceId);

	}

	@Override
	public void authenticate(Activity activity,JsonObject credentials) {
		
	}

	
}
