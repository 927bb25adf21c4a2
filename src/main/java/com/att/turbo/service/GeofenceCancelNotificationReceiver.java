/*
 * Handles the YES and NO buttons of the geofence start-session notification. YES starts
 * ExtendSessionService with session_type "geofence". Both answers cancel the notification and
 * broadcast ACTION_CLOSE_SYSTEM_DIALOGS to close the notification shade.
 */
package com.att.turbo.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.att.turbo.utility.Constants;
import com.att.turbo.utility.TurboLog;

public class GeofenceCancelNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the notificationId extra is missing, the id defaults to
        // GEOFENCE_START_SESSION_NOTIFICATION_ID.
        int notificationId = intent.getIntExtra("notificationId", Constants.GEOFENCE_START_SESSION_NOTIFICATION_ID);
        String action = intent.getAction();
        if (action.equalsIgnoreCase("YES_ACTION_GEOFENCE")) {
            TurboLog.d("test", "YES_ACTION :: GEOFENCE");
            Intent i = new Intent(context, ExtendSessionService.class);
            i.putExtra("session_type","geofence");
            // The service makes the create-session request; the receiver only starts it and then
            // cleans up the notification.
            context.startService(i);
            notificationManager.cancel(notificationId);
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
        // This is a separate if, but the two action strings differ, so at most one branch runs.
        // Any other action does nothing.
        if (action.equalsIgnoreCase("NO_ACTION_GEOFENCE")) {
            TurboLog.d("test", "NO_ACTION");
            notificationManager.cancel(notificationId);
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
        }
    }
}
