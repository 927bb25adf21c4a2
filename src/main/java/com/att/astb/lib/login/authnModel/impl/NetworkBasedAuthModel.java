/*
 * Runs a login that proves the user through the mobile carrier network in asynchronous steps.
 * authenticate checks the operator name and mobile data, and if needed requests a cellular network
 * and binds the process to it. startFirstCall then sends the push token, the pheToken in its reply
 * drives startSecondCall, and the final result arrives as a push passed to authenticate(Activity,
 * JsonObject). onPushMessage builds the token and compares the shortened user ID plus app ID with
 * the saved opt-in key, then either hands the token to the screen or shows the opt-in dialog. The
 * activity, progress callback, handler and timeout runnable are shared between these steps, so
 * authenticate(Activity, FlagCallback) must run before either call step; cancel undoes the network
 * request and binding.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;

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
import com.att.astb.lib.ui.OptInDialog;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.util.LinkedHashMap;

/**
 * Network based authN; called by {@link UserLoginCodeUIActivity}
 */
public class NetworkBasedAuthModel extends AuthnModelBase {

    /**
     * Bound to the thread that constructs the model; it posts the push timeout from
     * startSecondCall, and onPushMessage removes it.
     */
    final Handler handler = new Handler();
    /**
     * Set only during a seamless retry, once the second call succeeds; a push reaching
     * onPushMessage within 8000 ms removes it before it fires.
     */
    Runnable timeoutRunnable = null;
    /**
     * Set only on the cellular-request branch of authenticate, together with networkCallback.
     */
    private ConnectivityManager cellularManager;
    /**
     * A null value tells cancel that no request or binding was made.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public NetworkBasedAuthModel() {
        // Records the flow kind globally at construction; the analytics tag sends it as a string.
        SdkGlobals.authnFlow = SdkGlobals.AuthnFlow.NETWORKHEP;
    }

    /**
     * Drops the cellular request and the process binding made for this flow, if any.
     */
    @Override
    public void cancel() {
        // Nothing was requested, or cancel already ran.
        if (networkCallback == null) {
            return;
        }
        // Unregisters first, then nulls the field so a second cancel returns early, then restores
        // the default process binding.
        cellularManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
        SdkUtils.bindProcessToNetwork(cellularManager, null);
    }

    @Override
    public void start(Activity activity) {
        if (activity == null) {
            LogUtil.LogMe("NetWorkAuthNModel.......please do not give a null activity !");
            return;
        }

        // set the authModel
        SdkGlobals.authnModel = this;

        LogUtil.LogMe(": in NetWorkAuthNModel()...");
        // Unlike the IP flow, no connectivity check happens here; the isNetwrokAuthN extra marks
        // the launch, and the operator and mobile-data checks happen later in authenticate.
        Intent i = new Intent(activity.getApplicationContext(),
                UserLoginCodeUIActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNetwrokAuthN", true);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtil.LogMe(": in NetWorkAuthNModel()....starting UI activity");
        activity.startActivity(i);

    }

    /**
     * Stored by authenticate and used by all later steps and the dialog, since the asynchronous
     * callbacks have no activity parameter.
     */
    private Activity activity;
    /**
     * Used unchecked by both call steps, so authenticate must store it before startFirstCall runs.
     */
    private FlagCallback progressHandler;

    @Override
    public void authenticate(Activity activity, FlagCallback progressCallback) {

        progressHandler = progressCallback;

        this.activity = activity;
        // make a check on the network.
        String operatorName = SdkUtils.getOperatorName(this.activity);
        boolean isMobileConnected = SdkUtils.isMobileConnected(this.activity);

        // Three cases: the expected operator with mobile data on goes straight to the first call;
        // the expected operator with mobile data off requests a cellular network first; any other
        // operator ends with error 700.
        if ("AT&T".equals(operatorName) && isMobileConnected) {
            // begin net work authn process.
            startFirstCall();
            LogUtil.LogMe("Check1");
        } else if ("AT&T".equals(operatorName) && (!isMobileConnected)) {
            LogUtil.LogMe("Check2");
            ConnectivityManager connectivityManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            /**
             * create a network request for available cellular network.
             */
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // Requires both internet capability and cellular transport, so a Wi-Fi network cannot
            // satisfy the request.
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest networkRequest = builder.build();
            // Clears any process binding before the request is made. The binding to cellular is set
            // later, in onAvailable.
            SdkUtils.bindProcessToNetwork(connectivityManager, null);
            // Kept from the request on, so cancel() can drop it even if no cellular network
            // ever becomes available.
            cellularManager = connectivityManager;
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(final Network network) {
                    // The process's later traffic goes over the cellular network.
                    SdkUtils.bindProcessToNetwork(connectivityManager, network);

                    String operatorName = SdkUtils.getOperatorName(NetworkBasedAuthModel.this.activity);
                    // The operator name is read again once the network is up; only a match starts
                    // the first call, otherwise the flow only logs and stays bound to the network.
                    if ("AT&T".equals(operatorName) && network.describeContents() == 0) {
                        startFirstCall();
                    } else {
                        LogUtil.LogMe("the current carrier is not AT&T or not mobile data connection,ignore networkAuthN");
                    }

                }

            };
            // The callback stays registered until cancel unregisters it.
            connectivityManager.requestNetwork(networkRequest, networkCallback);

        } else {
            // the carrier is not AT&T
            LogUtil.LogMe("Check3");
            // The retry flag is cleared and error 700 is reported with the just-finished activity
            // as context.
            this.activity.finish();
            SdkGlobals.isRetrying = false;
            JsonObject jsonObject = new JsonObject();
            jsonObject.put("errorCode", "700");
            jsonObject
                    .put("errorMessage",
                            ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
            SdkUtils.checkErrorResponseWithSource(
                    this.activity, jsonObject, "Seamless auth");
        }

    }

    @Override
    public void authenticate(final Activity activity,
                             final JsonObject response) {
        // A missing push or activity counts as failure. During a retry the stored activity is
        // used, because the parameter may be null: the screen is finished and the login restarts
        // through SeamlessAuthNModel with the HeaderEnrichmentPush entry set to off.
        if (response == null || activity == null) {
            LogUtil.LogMe("activity or pushResult is null in NetWorkAuthNModel....");
            if (SdkGlobals.isRetrying) {
                this.activity.finish();
                // have a try again.
                LinkedHashMap<String, String> lhm_tmp = SdkGlobals.headerMap;
                lhm_tmp.put("HeaderEnrichmentPush", "off");
                SdkGlobals.headerMap = lhm_tmp;
                new SeamlessAuthNModel().start(this.activity);
            }
            sendAdobeLoginTag(0, "", this.activity);
            return;
        }

        // onPushMessage may show a dialog or update the screen, so it is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPushMessage(response);
            }
        });

    }

    /**
     * Step 2 sends the pheToken and, on a Success status, waits for the push. Only during a
     * seamless retry does it show progress again and arm an 8000 ms timeout that reports error 700
     * and finishes the screen; outside a retry no timeout is set.
     */
    private void startSecondCall(final String pheToken) {

        LogUtil.LogMe("Authentication(2/4)....");
        progressHandler.onProgressChanged("Authentication(2/4)....", true);

        HttpRequestProvider.sendOtpGen(new ResponseCallback() {
            @Override
            public void onResult(HttpRequest req, JsonNode response) {
                LogUtil.LogMe("response for secondCall:" + response.toString());

                // Progress is hidden before the reply is checked, so every outcome below starts
                // with it hidden.
                progressHandler.onProgressChanged(null, false);

                if (response instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) response;
                    // Uses the stricter check of this class, where any errorMessage counts as an
                    // error.
                    if (hasError(jsonObject)) {
                        LogUtil.LogMe("Failed NetworkAuth1 :"
                                + response.toJsonString() + "test1"
                                + SdkGlobals.isRetrying);
                        if (SdkGlobals.isRetrying) {

                            LogUtil.LogMe("Failed Seamless :"
                                    + response.toJsonString());
                            if (SdkGlobals.headerMap.get("UseridPassword")
                                    .equals("off")) {
                                jsonObject = new JsonObject();
                                jsonObject.put("errorCode", "700");
                                jsonObject
                                        .put("errorMessage",
                                                ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
                                SdkUtils.checkErrorResponseWithSource(activity,
                                        jsonObject, "Seamless Auth");
                                SdkGlobals.isRetrying = false;
                                activity.finish();
                            }

                        }
                        sendAdobeLoginTag(0, "", activity);
                        return;
                    }
                    // success...
                    boolean hasPass = SdkUtils.checkErrorResponseWithSource(
                            activity, jsonObject, null);
                    if (hasPass) {
                        String status = jsonObject.getString("status");
                        // Only the exact status "Success" goes on; any other status ends quietly,
                        // with progress hidden and no timeout armed.
                        if ("Success".equals(status)) {
                            LogUtil.LogMe("the second call was made Successfully ,let`s waiting for the push msg..");

                            if (SdkGlobals.isRetrying) {
                                progressHandler.onProgressChanged(
                                        "Authentication(2/4)....", true);
                                timeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.LogMe("Push message not received,finish the activity");
                                        progressHandler.onProgressChanged("", false);
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.put("errorCode", "700");
                                        jsonObject
                                                .put("errorMessage",
                                                        ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
                                        SdkUtils.checkErrorResponseWithSource(
                                                activity, jsonObject,
                                                "Seamless Auth");
                                        SdkGlobals.isRetrying = false;
                                        activity.finish();
                                    }
                                };
                                // If no push reaches onPushMessage within 8000 ms, error 700 is
                                // reported and the screen closed.
                                handler.postDelayed(timeoutRunnable, 8000);
                            }
                        }
                    }

                }
            }
        }, pheToken, activity);

    }

    /**
     * Push results use the keys error_Code and error_Message, unlike the errorCode and
     * errorMessage read by hasError from the HTTP replies.
     */
    private void onPushMessage(JsonObject response) {
        String authnType = response.getString("authnType");
        String userID = response.getString("userID");
        String error_code = response.getString("error_Code");
        String error_msg = response.getString("error_Message");
        LogUtil.LogMe("onMsg-->the authnType is :" + authnType);
        LogUtil.LogMe("onMsg-->the userID is :" + userID);
        LogUtil.LogMe("onMsg-->the error_Code is :" + error_code);
        LogUtil.LogMe("onMsg-->the error_Message is :" + error_msg);

        // Stops the pending timeout so a push that has arrived is not followed by error 700.
        if (SdkGlobals.isRetrying) {
            handler.removeCallbacks(timeoutRunnable);
            LogUtil.LogMe("Handler removed");
        }
        String atsToken = response.getString("atsToken");
        // The token carries the push's error code and message, so onTokenReceived receives them
        // along with the token.
        Token token = new Token(atsToken, userID);
        token.setAuthNType(AuthenticationType.DEVICE);
        token.setAuthNMethod(AuthenticationMethod.NHE);
        token.setError_code(error_code);
        token.setError_msg(error_msg);

        // The ID is shortened after the token is built, so the token keeps the full ID while the
        // analytics tag and the opt-in key use the part before the first @.
        if (userID.contains("@")) {
            userID = userID.substring(0, userID.indexOf("@"));
        }
        sendAdobeLoginTag(1, userID, activity);

        // if user has already opted in and matches the saved user,
        // continue with the token
        String savedUserID = SdkUtils.getOptInUserKey(activity);
        String appId = SdkUtils.getEnvProperty(
                "com.att.astb.lib.server.appid.stage",
                "com.att.astb.lib.server.appid.prod");
        // Same key format as the IP flow: e.g. "abc" plus app ID "X1" gives "abcX1".
        String userIDFinale = userID + appId;
        if ((savedUserID == null) || (savedUserID.equals(""))) {
            LogUtil.LogMe("+Is it coming here if show optin page");
            showOptInPage(userID, token, appId);
        } else { // if found a user in saved context

            // Order matters: a matching key hands the token over first; failing that, any non-null
            // error_Code also hands the token over (carrying that error) without touching the
            // saved key; only a mismatch without an error code clears the key and shows the
            // dialog.
            if (userIDFinale.equals(savedUserID)) {
                LogUtil.LogMe("+Is it coming here if show error page");
                ((UserLoginCodeUIActivity) activity).onTokenReceived(token);
            } else if (error_code != null) {
                LogUtil.LogMe("+Is it coming here if show error code");
                ((UserLoginCodeUIActivity) activity).onTokenReceived(token);
            } else if (!userIDFinale.equals(savedUserID)) {
                LogUtil.LogMe("+Is it coming here if show delete existing saved userid page");
                SdkUtils.clearOptInUser(activity);
                showOptInPage(userID, token, appId);
            }
        }

    }

    /**
     * Yes saves the opt-in key and hands over the token. "Not this time" and "Never" both clear
     * the key, close the screen, end the retry and report error 700. "Never" also sets
     * isOptOutPending.
     */
    private void showOptInPage(final String userID, final Token token,
                               final String appId) {
        // Built on the stored activity field, which authenticate set earlier.
        OptInDialog dialog = new OptInDialog(activity, userID);
        dialog.setYesListener(new DismissListener() {
            @Override
            public void onDismiss() {
                SdkUtils.saveOptInUser(activity, userID, appId);
                // Only the Yes path checks the activity type; onPushMessage itself casts without
                // checking.
                if (activity instanceof UserLoginCodeUIActivity) {
                    ((UserLoginCodeUIActivity) activity).onTokenReceived(token);
                }
            }
        });
        dialog.setNotThisTimeListener(new ErrorListener() {
            @Override
            public void onError() {
                SdkUtils.clearOptInUser(activity);
                activity.finish();

                SdkGlobals.isRetrying = false;
                JsonObject jsonObject = new JsonObject();
                jsonObject.put("errorCode", "700");
                jsonObject
                        .put("errorMessage",
                                ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
                SdkUtils.checkErrorResponseWithSource(activity, jsonObject,
                        "Seamless auth");
            }
        });
        dialog.setNeverListener(new ProgressListener() {
            @Override
            public void onStart() {
                SdkUtils.clearOptInUser(activity);
                activity.finish();

                SdkGlobals.isRetrying = false;
                JsonObject jsonObject = new JsonObject();
                jsonObject.put("errorCode", "700");
                jsonObject
                        .put("errorMessage",
                                ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
                SdkUtils.checkErrorResponseWithSource(activity, jsonObject,
                        "Seamless auth");
                SdkGlobals.isOptOutPending = true;
            }
        });
        dialog.show();
    }

    /**
     * Unlike the IP flow, any non-null errorMessage also counts as an error: {errorMessage: "x"}
     * is an error, while {errorCode: " "} with no message is not.
     */
    private boolean hasError(JsonObject response) {
        String error_code = response.getString("errorCode");
        String error_msg = response.getString("errorMessage");
        if ("".equals(error_code) || error_code == null) {
            Long error_code_Long = response.getLong("errorCode", -1L);
            LogUtil.LogMe("error_code_Long :" + error_code_Long);
            if (error_code_Long != -1L) {
                error_code = error_code_Long + "";
            }

        }
        LogUtil.LogMe("error code is :" + error_code + ",error msg is:"
                + response.getString("errorMessage"));
        if (null != error_code) {
            error_code = error_code.trim();
        }
        return ((!"".equals(error_code) && null != error_code) || error_msg != null);
    }

    /**
     * Step 1 sends the stored push token, and the pheToken in the reply starts step 2. With an
     * empty or missing push token nothing is sent, and progress is left showing a wait message.
     */
    private void startFirstCall() {

        String mPushToken = SdkUtils.getPushToken(activity);

        if (!"".equals(mPushToken) && mPushToken != null) {

            LogUtil.LogMe("Authentication(1/4)....");
            progressHandler.onProgressChanged("Authentication(1/4)....", true);

            HttpRequestProvider.sendPushToken(new ResponseCallback() {
                @Override
                public void onResult(HttpRequest req, JsonNode response) {

                    LogUtil.LogMe("the response of the first call is:"
                            + (response == null ? null : "***"));
                    progressHandler.onProgressChanged(null, false);

                    if (response instanceof JsonObject) {
                        JsonObject jsonObject = (JsonObject) response;
                        if (hasError(jsonObject)) {
                            LogUtil.LogMe("Failed NetworkAuth :"
                                    + response.toJsonString() + "test"
                                    + SdkGlobals.isRetrying);
                            if (SdkGlobals.isRetrying) {
                                LogUtil.LogMe("Failed Seamless :"
                                        + response.toJsonString());
                                if (SdkGlobals.headerMap
                                        .get("UseridPassword")
                                        .equals("off")) {
                                    jsonObject = new JsonObject();
                                    jsonObject.put("errorCode", "700");
                                    jsonObject
                                            .put("errorMessage",
                                                    ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
                                    SdkUtils.checkErrorResponseWithSource(
                                            activity, jsonObject,
                                            "Seamless Auth");
                                    SdkGlobals.isRetrying = false;
                                    activity.finish();
                                }

                            }
                            sendAdobeLoginTag(0, "", activity);
                            return;
                        }
                        // success...
                        boolean hasPass = SdkUtils
                                .checkErrorResponseWithSource(activity,
                                        jsonObject, "networkauthn");
                        if (hasPass) {
                            // authN success
                            // begin the second call with the pheToken...
                            String pheToken = jsonObject.getString("pheToken");
                            LogUtil.LogMe("the pheToken is:"
                                    + (pheToken == null ? null : "***"));
                            // An empty or missing pheToken stops the flow with progress hidden and
                            // no error reported.
                            if (!"".equals(pheToken) && pheToken != null) {
                                startSecondCall(pheToken);
                            }
                        }

                    }

                }
            }, mPushToken, activity);

        } else {
            LogUtil.LogMe("in UserLoginCodeUIActivity:The google push token is null,give up....");
            progressHandler.onProgressChanged("In Authentication,Please wait.....",
                    true);
        }

    }

    /**
     * Sends the tag only when analytics is enabled and a context exists; any exception is logged
     * and swallowed so tagging does not interrupt the login.
     */
    private void sendAdobeLoginTag(int loginResult, String userIdShow,
								   Activity activity) {
		try {
			if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
				if (null != AdobeAnalyzeHolder.getAdobeAnalyzeHolder()
						.getAdobeContext()) {
					AdobeAnalyzeHolder
							.getAdobeAnalyzeHolder()
							.getAdobeContext()
							.tagAutoLoginAction(loginResult, "0", activity,
									userIdShow, SdkUtils.hasUserId(),
									SdkUtils.isAppIdConfigured(),
									getSessionKey(),
									SdkGlobals.authnFlow.toString());
				}
			}
		} catch (Exception e) {
			LogUtil.LogMe("Exception Network Based Auth Adobe : "
					+ e.toString());
		}
	}
}
