/*
 * Tells yes from no by the intent action, ignoring case. It cancels the notification whose id came
 * in the notificationId extra, or the extend reminder id when that extra is absent.
 */
package com.att.turbo.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.att.turbo.utility.Constants;
import com.att.turbo.utility.TurboLog;

/**
 * Handles the yes and no actions of the extend session notification. Both dismiss the
 * notification; only yes starts the extend session request.
 */
public class CancelNotificationReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notificationId = intent.getIntExtra("notificationId", Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_NOITFICATION_ID);
        String action = intent.getAction();
        if ("YES_ACTION".equalsIgnoreCase(action)) {
            TurboLog.d("test", "YES_ACTION :: EXTEND");
            // Only the yes path starts ExtendSessionService, with session_type set to extend.
            Intent i = new Intent(context, ExtendSessionService.class);
            i.putExtra("session_type", "extend");
            context.startService(i);
            notificationManager.cancel(notificationId);
        }
        // An action that is neither yes nor no leaves the notification showing.
        if ("NO_ACTION".equalsIgnoreCase(action)) {
            TurboLog.d("test", "NO_ACTION");
            notificationManager.cancel(notificationId);
        }
    }
}
