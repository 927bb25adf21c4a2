/*
 * Drives a single-sign-on login. start or startFlow either ends at once when
 * SdkGlobals.isUpgrading is set, or runs GetListOfIsdAsync, which fetches users off the main
 * thread through a lazily created SSOHelper and then opens SSOActivity. The finishOnDone flag
 * chooses where outcomes go: when true, to SdkUtils.deliverResponse on the activity; when false,
 * to the SSOFlowListener, which falls back to a no-op listener if none was set. The helper, the
 * task and the delivery all read the activity field, so startFlow must store an activity before
 * the task runs.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.att.astb.lib.comm.util.FlagCallback;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.sso.SSOCallbackHolder;
import com.att.astb.lib.sso.SSOHelper;
import com.att.astb.lib.sso.SSOMarker;
import com.att.astb.lib.sso.SSOResultListener;
import com.att.astb.lib.sso.model.SsoAccount;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.sso.model.UserInfo.AuthMethod;
import com.att.astb.lib.ui.SSOActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.util.ArrayList;

public class SSOAuthNModel extends AuthnModelBase implements SSOMarker {
    /**
     * Receives flow events when finishOnDone is false; it may stay null because getListener
     * supplies a no-op instance.
     */
    private SSOFlowListener listener;
    private Activity activity;
    private AuthMethod ssoConfig;
    /**
     * When true, outcomes go to SdkUtils.deliverResponse on the activity; when false, they go to
     * the listener and the SSOCallbackHolder callback is replaced.
     */
    private boolean finishOnDone = false;
    /**
     * Created on first use by getSsoHelper with whatever activity is stored at that moment, then
     * reused across later flows.
     */
    SSOHelper ssoHelper;

    @Override
    public void cancel() {

    }

    /**
     * Entry point for the generic flow: it takes the SDK-wide default type, delivers results to
     * the activity rather than a listener, and passes retrieve=false to the helper.
     */
    @Override
    public void start(Activity paramActivity) {
        setSsoConfig(SdkGlobals.defaultSsoType);
        setFinishOnDone(true);
        startFlow(paramActivity, false);
    }

    @Override
    public void authenticate(Activity activity, FlagCallback result) {

    }

    /**
     * Ignores the payload and only clears the shared upgrade flag, so a later startSsoFlow runs
     * the user lookup instead of skipping it.
     */
    @Override
    public void authenticate(Activity activity, JsonObject payload) {
        SdkGlobals.isUpgrading = false;
    }

    /**
     * retrieve is handed unchanged to SSOHelper.retrieveUsers through the task.
     */
    public void startFlow(Activity activity, boolean retrieve) {
        this.activity = activity;

        this.activity = activity;
        startSsoFlow(retrieve);
    }

    public void setListener(SSOFlowListener listener) {
        this.listener = listener;
    }

    public void setSsoConfig(AuthMethod ssoConfig) {
        this.ssoConfig = ssoConfig;
    }

    public void setFinishOnDone(boolean finishOnDone) {
        this.finishOnDone = finishOnDone;
    }

    /**
     * The upgrade flag is global state that SeamlessAuthNModel sets after starting a sub-model.
     * While it is true, no lookup is made and the flow ends at once with a skip status or a null
     * result.
     */
    public void startSsoFlow(boolean retrieve) {
        LogUtil.LogMe("Is SSO Feature Enabled : true");
        LogUtil.LogMe("====startSSOFlow "+ SdkGlobals.isUpgrading);
        if (SdkGlobals.isUpgrading) {
            if (finishOnDone) {
                SdkUtils.deliverResponse(activity, new SDKDeliveryBean(true, "status:sso skip"), 0);
            } else {
                getListener().onResult(null);
            }
        } else {
            // A new task is needed for each call because an AsyncTask instance can be executed
            // only once.
            GetListOfIsdAsync getListOfIsdAsync = new GetListOfIsdAsync(retrieve);
            getListOfIsdAsync.execute();
        }
    }
    public AuthMethod getSsoConfig() {
        return ssoConfig;
    }
    /**
     * Lazily installs an empty listener so call sites can fire callbacks without null checks;
     * setListener can still replace it later.
     */
    public SSOFlowListener getListener() {
        if (listener == null) {
            listener = new SSOFlowListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(SsoAccount model) {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onProgress() {

                }
            };
        }
        return listener;
    }

    public SSOHelper getSsoHelper() {
        if (ssoHelper == null) {
            ssoHelper = new SSOHelper(activity);
        }
        return ssoHelper;
    }

    /**
     * Callbacks raised by this class: onProgress before the lookup, onStart once results arrive,
     * onResult(null) when nothing is found or the flow is skipped, and onFinish when the picker
     * reports cancel.
     */
    public interface SSOFlowListener {
        public void onStart();
        public void onResult(SsoAccount model);
        public void onFinish();
        public void onProgress();
    }

    /**
     * Runs retrieveUsers on a worker thread and handles the result on the main thread, where it
     * may start UI.
     */
    private class GetListOfIsdAsync extends AsyncTask<String, String, ArrayList<UserInfo>> {

        boolean retrieveFlag = false;
        public GetListOfIsdAsync(boolean retrieve) {
            retrieveFlag = retrieve;
        }

        @Override
        protected ArrayList<UserInfo> doInBackground(String...params) {
            // Picks the staging or production app-ID property; AuthInfoStore.addInfo uses the same
            // key pair as its default app ID.
            String appId = SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod");
            LogUtil.LogMe("GetListOfIsdAsync: do in bg called : appID : "+appId);
            return getSsoHelper().retrieveUsers(appId, retrieveFlag, activity, getSsoConfig());
        }

        @Override
        protected void onPostExecute(ArrayList<UserInfo> userIDs) {
            LogUtil.LogMe("onPostExecute : received userIDs : "+userIDs);
            // A null list and an empty list are treated the same way, as no result.
            if (userIDs != null && userIDs.size() > 0) {
                LogUtil.LogMe("received userIDs size : "+userIDs.size());
                // The found users reach SSOActivity through this shared global; the intent below
                // carries no extras.
                SdkGlobals.ssoApps = userIDs;
                Intent i = new Intent(activity.getApplicationContext(), SSOActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);

                if (!finishOnDone) {
                    // override SSOCallback listener.
                    getListener().onStart();
                    // Replaces the shared callback so the picker's outcome returns here. Success
                    // finishes the calling activity, cancel ends the listener flow with onFinish,
                    // and failure takes no action.
                    SSOCallbackHolder.getInstance().setCallback(new SSOResultListener() {

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess(final SsoAccount model) {
                            activity.finish();
                        }

                        @Override
                        public void onCancel() {
                            getListener().onFinish();
                        }
                    });

                }

            } else {
                // With finishOnDone, the empty result is delivered to the activity as a status
                // bean; otherwise the listener gets onStart and then onResult(null).
                if (finishOnDone) {
                    getListener().onStart();
                    SDKDeliveryBean sdkObject = new SDKDeliveryBean(true, "No result found.");
                    SdkUtils.deliverResponse(activity, sdkObject, 0);
                } else {
                    getListener().onStart();
                    getListener().onResult(null);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so onProgress comes before any other
            // listener callback from this task.
            getListener().onProgress();
        }
    }
}
