/*
 * Default MyPushHandler: incoming push messages go straight to SdkUtils.handlePushMessage with the
 * stored context, and a new push token is first saved through SdkUtils and then announced by
 * calling onAction on the global token listener when that listener is a PushTokenListener.
 */
package com.att.astb.lib.push;

import android.content.Context;
import android.os.Bundle;

import com.att.astb.lib.comm.util.PushTokenListener;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

public class DefaultPushHandler implements MyPushHandler  {
    private Context context;
    public DefaultPushHandler(final Context context) {
        this.context = context;
    }
    @Override
    public void handlerMsg(String pushMessage, Bundle pushBundle) {
        SdkUtils.handlePushMessage(this.context, pushMessage, pushBundle);
    }

    @Override
    public void handlerPushToken(String pushToken) {
        SdkUtils.savePushToken(this.context, pushToken);
        if (SdkGlobals.tokenListener != null && SdkGlobals.tokenListener instanceof PushTokenListener) {
            ((PushTokenListener)SdkGlobals.tokenListener).onAction();
        }
    }
}
