/*
 * Runs a device authentication over the mobile network. It first checks the carrier name and
 * whether mobile data is connected. If that carrier lacks a mobile connection, it requests a
 * cellular network and binds the process to it. The first call sends the device's push token. The
 * pheToken it returns feeds an OTP-generation call, after which a 10-second timeout waits for a
 * pushed JSON that arrives in handleJson. A pushed atsToken with no error code becomes a Token
 * that is delivered to the activity. The failure paths deliver error "700" with RESULT_CANCELED.
 * The cellular callback and the process binding are released before any delivery.
 */
package com.att.astb.lib.login;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;

import com.att.astb.lib.comm.util.ActionCallback;
import com.att.astb.lib.comm.util.JsonCallback;
import com.att.astb.lib.comm.util.PushTokenListener;
import com.att.astb.lib.comm.util.SdkMarker;
import com.att.astb.lib.comm.util.beans.AuthenticationMethod;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.TokenResponseHandler;
import com.att.astb.lib.comm.util.handler.impl.SampleAppTokenHandler;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

/**
 * This flow is the network authentication main logic controller.
 */
public class NetworkAuthnModel implements ActionCallback, JsonCallback, SdkMarker, PushTokenListener {
    private Activity activity;
    /**
     * A one-element array holding a SampleAppTokenHandler, which the constructor also publishes to
     * SdkGlobals.
     */
    private TokenResponseHandler[] responseHandlers;
    private SDKLIB_LANGUAGE language;

    /**
     * Created in the constructor, so the timeout runs on the constructing thread's looper.
     */
    final Handler handler;
    /**
     * Stays null until the second call succeeds; handleJson cancels it when the push arrives.
     */
    Runnable timeoutTask;
    /**
     * This field and networkCallback are set only in onAvailable; releaseNetwork treats a null
     * callback as nothing to release.
     */
    private ConnectivityManager cellularManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * This flow is the network authentication main logic controller.
     * @param activity : the calling activity
     */
    public NetworkAuthnModel(Activity activity) {
        this.activity = activity;
        // Falls back to EN when no language is stored.
        this.language = SdkUtils.readSdkLanguage(activity);
        if (language == null) {
            language = SDKLIB_LANGUAGE.EN;
        }

        this.handler = new Handler();
        timeoutTask = null;
        this.responseHandlers = new TokenResponseHandler[] {new SampleAppTokenHandler()};

        // Sets global SDK state, including making this object the tokenListener; constructing
        // another model replaces these values.
        SdkGlobals.isRegistered = true;
        SdkGlobals.responseHandlers = responseHandlers;
        SdkGlobals.tokenListener = this;
    }


    /**
     * start second call,and then wait for the push message call back.
     *
     */
    private void makeSecondCall(final String pheToken) {
        // Only an error-free JsonObject with status exactly "Success" arms the push timeout. Any
        // other status is reported as a failure.
        LogUtil.LogMe("Authentication(2/4)....");
        // The pheToken from the first call is the input to the OTP-generation request.
        HttpRequestProvider.sendOtpGen(new ResponseCallback() {
            @Override
            public void onResult(HttpRequest sender, JsonNode node) {
                LogUtil.LogMe("response for secondCall:" + node.toString());
                // A response that is not a JsonObject ends nothing here; no delivery is made.
                if (node instanceof JsonObject) {
                    JsonObject obj = (JsonObject) node;
                    if (hasError(obj)) {
                        LogUtil.LogMe("failure response for second call :"
                                + node.toJsonString() + "test");
                        finishWithFailure();
                    } else {
                        // If checkErrorResponseWithSource returns false, this callback takes no
                        // further action.
                        if (SdkUtils.checkErrorResponseWithSource(activity, obj,null)) {
                            String status = obj.getString("status");
                            if ("Success".equals(status)) {
                                LogUtil.LogMe("the second call was made Successfully ,let`s wait for the push msg..");

                                timeoutTask = new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.LogMe("push message not received,finish the activity");
                                        finishWithFailure();
                                    }
                                };
                                // 10 * 1000 ms is 10 seconds; if handleJson has not removed the
                                // task by then, the failure is delivered.
                                handler.postDelayed(timeoutTask, 10 * 1000);
                            } else {
                                finishWithFailure();
                            }
                        }
                    }
                }
            }
        }, pheToken, activity);
    }

    /**
     * check whether the response carries an error code or message.
     */
    private boolean hasError(JsonObject json) {
        // errorCode is read first as a string. If that is null or empty, it is read as a long with
        // -1 as the default, so a numeric 0 becomes "0" and counts as an error.
        String error_code = json.getString("errorCode");
        String error_message = json.getString("errorMessage");

        if ("".equals(error_code) || error_code == null) {
            Long error_code_Long = json.getLong("errorCode", -1L);
            LogUtil.LogMe("error_code_Long :" + error_code_Long);
            if (error_code_Long != -1L) {
                error_code = "" + error_code_Long;
            }
        }

        LogUtil.LogMe("error code is :" + error_code + ",error msg is:"
                + json.getString("errorMessage"));

        if (error_code != null) {
            error_code = error_code.trim();
        }
        // Because && binds tighter than ||, the result is true when the trimmed code is non-empty,
        // or whenever any errorMessage is present, even without a code.
        return !"".equals(error_code) && error_code != null || error_message != null;
    }


    /**
     * Releases the network first so the cellular binding does not outlive the flow, then cancels
     * with code "700".
     */
    private void finishWithFailure() {
        releaseNetwork();
        SdkUtils.deliverResponse(activity, new SDKDeliveryBean(true, null,
                new MyError("", "700", "Auto Authentication Not Successful")), Activity.RESULT_CANCELED);
    }

    /**
     * drop the cellular request and the process binding made for this flow, if any.
     */
    private void releaseNetwork() {
        // This guard makes repeated calls harmless: after the first release the callback is null
        // and later calls return at once.
        if (networkCallback == null) {
            return;
        }
        cellularManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;
        // Binding to null clears the process binding, so traffic returns to the default network.
        SdkUtils.bindProcessToNetwork(cellularManager, null);
    }


    /**
     * start the first call,and that will trigger second call.
     */
    private void startFirstCall() {
        // Without a push token, the flow fails at once with no network request.
        String pushToken = SdkUtils.getPushToken(activity);
        if ("".equals(pushToken) || pushToken == null) {
            LogUtil.LogMe("in Activity:The google push token is null,give up....");
            finishWithFailure();
            return;
        }

        LogUtil.LogMe("Authentication(1/4)....");
        HttpRequestProvider.sendPushToken(new ResponseCallback() {

            @Override
            public void onResult(HttpRequest sender, JsonNode node) {
                // Only whether a response arrived is logged, not its content.
                LogUtil.LogMe("the response of the first call is:" + (node == null ? null : "***"));
                if (node instanceof JsonObject) {
                    JsonObject obj = (JsonObject) node;
                    if (hasError(obj)) {
                        finishWithFailure();
                    } else {
                        // An error-free response must carry a non-empty pheToken to reach the
                        // second call.
                        String pheToken = obj.getString("pheToken");
                        LogUtil.LogMe("the pheToken received");
                        // An error-free response without a pheToken ends the flow here with
                        // a failure.
                        if (!"".equals(pheToken) && pheToken != null) {
                            makeSecondCall(pheToken);
                        } else {
                            finishWithFailure();
                        }
                    }
                }
            }

        }, pushToken, activity);
    }


    /**
     * Intentionally empty; this flow does nothing on this callback.
     */
    @Override
    public void onAction() {
    }

    /**
     * Handles the pushed response and delivers the resulting token to the
     * calling activity.
     */
    @Override
    public void handleJson(JsonNode node) {
        // the push arrived, cancel the timeout
        handler.removeCallbacks(timeoutTask);

        // The timeout has already been removed above, so the early returns below report the
        // failure to the activity themselves.
        LogUtil.LogMe("let`s prepare for the fourth call..");
        // A null push, a non-object push, or one without an atsToken each end the flow with the
        // failure delivery.
        if (node == null) {
            LogUtil.LogMe(" the third call`s response is null!");
            finishWithFailure();
            return;
        }

        if (!(node instanceof JsonObject)) {
            LogUtil.LogMe(" the obj is not JsonObject!leave.....");
            finishWithFailure();
            return;
        }
        JsonObject pushResult = ((JsonObject) node);
        String atsToken = pushResult.getString("atsToken");
        if (atsToken == null || "".equals(atsToken)) {
            finishWithFailure();
            return;
        }

        if (pushResult != null && activity != null) {
            String authnType = pushResult.getString("authnType");
            String userID = pushResult.getString("userID");
            String error_Code = pushResult.getString("error_Code");
            String error_Message = pushResult.getString("error_Message");

            LogUtil.LogMe("onMsg-->the authnType is :" + authnType);
            LogUtil.LogMe("onMsg-->the userID is :" + userID);
            LogUtil.LogMe("onMsg-->the error_Code is :" + error_Code);
            LogUtil.LogMe("onMsg-->the error_Message is :" + error_Message);

            // The token pairs the pushed atsToken with the pushed userID and is marked DEVICE /
            // NHE.
            Token token = new Token(pushResult.getString("atsToken"), userID);

            token.setAuthNType(AuthenticationType.DEVICE);
            token.setAuthNMethod(AuthenticationMethod.NHE);
            token.setError_code(error_Code);
            token.setError_msg(error_Message);

            // Any non-null error_Code, even an empty one, turns the push into a failure.
            if (error_Code != null) {
                LogUtil.LogMe("the error_Code is :" + error_Code);
                this.finishWithFailure();
                return;
            }

            SDKDeliveryBean sdkDeliveryBean = new SDKDeliveryBean(false, token, null);
            sdkDeliveryBean.setUserID(token.getUserId());
            sdkDeliveryBean.setAuthNType(token.getAuthNType());
            sdkDeliveryBean.setAuthNMethod(token.getAuthNMethod());
            // The app id comes from getEnvProperty with the stage and prod property keys.
            sdkDeliveryBean.setAppID(SdkUtils
                    .getEnvProperty(
                            "com.att.astb.lib.server.appid.stage",
                            "com.att.astb.lib.server.appid.prod"));
            // The network is released before the bean is delivered with result code 0.
            releaseNetwork();
            SdkUtils.deliverResponse(activity, sdkDeliveryBean, 0);

        } else {
            LogUtil.LogMe("activity or pushResult is null in NetWorkAuthNModel....");
        }
    }


    /**
     * main start logic of the network authn
     */
    public void startNetworkAuthn() {
        String carrierName = SdkUtils.getOperatorName(activity);
        boolean isGPRS = SdkUtils.isMobileConnected(activity);

        // The expected carrier with mobile data connected starts the first call directly on the
        // current network.
        if ("AT&T".equals(carrierName) && isGPRS) {
            startFirstCall();
            LogUtil.LogMe("check carrier name and connection type");
        } else if ("AT&T".equals(carrierName) && !isGPRS) {
            LogUtil.LogMe("check carrier name and no connection type");

            // Right carrier but no mobile connection: request a cellular network with internet
            // capability, and let the flow resume in onAvailable.
            final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ;
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) ;
            // Any process binding is cleared before the request; onAvailable binds to cellular.
            SdkUtils.bindProcessToNetwork(connectivityManager, null);
            // request a cellular network and run the flow once it is available
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // Keeping the manager and this callback lets releaseNetwork unregister them
                    // and clear the binding later.
                    cellularManager = connectivityManager;
                    networkCallback = this;
                    // Binding the process routes the following requests over the cellular network.
                    SdkUtils.bindProcessToNetwork(connectivityManager, network);
                    String carrierName = SdkUtils.getOperatorName(activity);
                    boolean isGPRS = network.describeContents() == 0;
                    // If the check after binding fails, the network is released and no failure is
                    // delivered.
                    if ("AT&T".equals(carrierName) && isGPRS) {
                        startFirstCall();
                    } else {
                        LogUtil.LogMe("the current carrier is not AT&T or not mobile data connection,ignore networkAuthN");
                        releaseNetwork();
                    }
                }
            });
        }
        else {
            // Any other carrier name ends the flow with the failure delivery.
            this.finishWithFailure();
        }
    }
}
