/*
 * Starts the user-ID login. start registers this object as SdkGlobals.authnModel and opens
 * UserLoginCodeUIActivity in a new task. The constructor switches the global flow to TRADITIONAL,
 * and the authenticate and cancel overrides do nothing.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.app.Activity;
import android.content.Intent;

import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;

public class TraditionalAuthNModel extends AuthnModelBase {

    public TraditionalAuthNModel() {
        SdkGlobals.authnFlow = SdkGlobals.AuthnFlow.TRADITIONAL;
    }

    @Override
    public void authenticate(Activity paramActivity, com.att.astb.lib.comm.util.FlagCallback result) {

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

        // A null activity is only logged; nothing is registered or opened.
        if (activity == null) {
            LogUtil.LogMe("NetWorkAuthNModel.......please do not give a null activity !");
            return;
        }


        LogUtil.LogMe(": in TraditionalAuthNModel()...");
        // Registered before the screen is launched, so the global already points at this instance
        // when UserLoginCodeUIActivity starts.
        SdkGlobals.authnModel = this;
        Intent i = new Intent(activity.getApplicationContext(), UserLoginCodeUIActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LogUtil.LogMe(": in TraditionalAuthNModel()....starting UI activity");
        activity.startActivity(i);


    }

}
