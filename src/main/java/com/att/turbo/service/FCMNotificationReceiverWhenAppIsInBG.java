/*
 * Passes a notification broadcast on to FCMNotificationServiceWhenAppIsInBG. When the action is
 * ADTM_FCM_NOTIFICATION_ACTION (in any case), the ADTM_FCM_NOTIFICATION_KEY extra is sent on under
 * ADTM_FCM_NOTIFICATION_SERVICE_KEY.
 */
package com.att.turbo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.att.turbo.utility.TurboLog;

public class FCMNotificationReceiverWhenAppIsInBG extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TurboLog.d("test", "in FCMNotificationReceiverWhenAppIsInBG onReceive:: ");
        String action = intent.getAction();
        String value = intent.getStringExtra("ADTM_FCM_NOTIFICATION_KEY");

        // Other actions are ignored. If the extra was missing, the forwarded value is null.
        if (action.equalsIgnoreCase("ADTM_FCM_NOTIFICATION_ACTION")) {
            TurboLog.d("test", "in FCMNotificationReceiverWhenAppIsInBG :: Action :: " + action);
            Intent i = new Intent(context, FCMNotificationServiceWhenAppIsInBG.class);
            i.putExtra("ADTM_FCM_NOTIFICATION_SERVICE_KEY", value);
            context.startService(i);
        }
    }
}
