/*
 * Chooses one login method from the switches stored in SdkGlobals.headerMap and hands control to
 * it. start checks ATTSSO, EAP, HeaderEnrichmentPush, HomebaseAuthentication and UseridPassword in
 * that order and takes the first whose value is "on". The first four build a sub-model and call
 * its start, UseridPassword opens UserLoginCodeUIActivity, and when none match a 700 error is
 * reported. Constructing the model marks the global flow as SEAMLESS and sets isRetrying, which
 * only the all-off branch clears.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.app.Activity;
import android.content.Intent;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.login.authnModel.AuthnModel;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.util.LinkedHashMap;

public class SeamlessAuthNModel extends AuthnModelBase {

    /**
     * Construction alone changes global state, so an instance that is never started still switches
     * the SDK-wide flow to SEAMLESS.
     */
    public SeamlessAuthNModel() {
        SdkGlobals.authnFlow = SdkGlobals.AuthnFlow.SEAMLESS;
        SdkGlobals.isRetrying = true;
        LogUtil.LogMe("SeamlessAuthNModel.......please do not give a null activity !");
    }

    /**
     * Does not authenticate. It finishes the activity first and then delivers a failure bean with
     * a MyError about a missing web token, using that same activity as the delivery target.
     */
    @Override
    public void authenticate(Activity activity, com.att.astb.lib.comm.util.FlagCallback result) {

        activity.finish();
        SDKDeliveryBean sDKDeliveryBean = new SDKDeliveryBean(true, null, new MyError("", "atsWebToken is null"));
        SdkUtils.deliverResponse(activity, sDKDeliveryBean, 0);

    }

    @Override
    public void authenticate(Activity activity, com.att.astb.lib.comm.util.json.JsonObject payload) {

        return;

    }

    @Override
    public void cancel() {

        return;
    }

    @Override
    public void start(Activity activity) {

        // A null activity is only logged; nothing is started and no error is delivered.
        if (activity == null) {
            LogUtil.LogMe("SeamlessAuthNModel.......please do not give a null activity !");
            return;
        }

        LogUtil.LogMe(": in SeamlessAuthNModel()...");
        LinkedHashMap<String, String> headerMap = SdkGlobals.headerMap;

        // An empty map skips every branch, so no method starts and no error is reported.
        if (!headerMap.isEmpty()) {
            LogUtil.LogMe(": in Performing Traditional AUTH()...");

            AuthnModel authnModel = null;

            // Order sets priority: with both ATTSSO and EAP on, only SSO runs. Each key reached in
            // this chain is compared directly, so it must be present in the map.
            if (headerMap.get("ATTSSO").equals("on")) {

                LogUtil.LogMe(": in Performing ATTSSO AUTH()...");
                authnModel = new SSOAuthNModel();

            }else if (headerMap.get("EAP").equals("on")) {

                LogUtil.LogMe(": in Performing EAP AUTH()...");
                authnModel = new EapAkaAuthnModel();

            } else if (headerMap.get("HeaderEnrichmentPush").equals("on")) {
                LogUtil.LogMe(": in Performing HeaderEnrichmentPush  AUTH()...");
                authnModel = new NetworkBasedAuthModel();
            }

            else if (headerMap.get("HomebaseAuthentication").equals("on")) {
                LogUtil.LogMe(": in Performing HomebaseAuthentication AUTH()...");
                authnModel = new IpBasedAuthModel();
            }

            else if (headerMap.get("UseridPassword").equals("on")) {

                LogUtil.LogMe(": in Performing UseridPassword AUTH()...");
                Intent i = new Intent(activity.getApplicationContext(), UserLoginCodeUIActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LogUtil.LogMe(": in TraditionalAuthNModel()....starting UI activity");
                activity.startActivity(i);
            } else {
                // Reached only when every switch is off; isRetrying is cleared before the 700
                // error goes to SdkUtils.checkErrorResponseWithSource with the source label.
                LogUtil.LogMe(":Failed all auth...");
                SdkGlobals.isRetrying = false;
                JsonObject errorDetails = new JsonObject();
                errorDetails.put("errorCode", "700");
                errorDetails.put("errorMessage", ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
                SdkUtils.checkErrorResponseWithSource(activity, errorDetails, "Seamless auth");

            }
            // The upgrade flag is set only after the sub-model's start returns.
            // SSOAuthNModel.start reads the flag synchronously, so that first SSO run sees the
            // earlier value, and a later SSO flow sees true and skips its lookup.
            if (authnModel != null) {
                authnModel.start(activity);
                SdkGlobals.isUpgrading = true;
            }
        }

    }

}
