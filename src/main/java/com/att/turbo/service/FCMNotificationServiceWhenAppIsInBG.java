/*
 * Posts a received notification text as a sticky EventBus event, so subscribers that register
 * later still receive it. onStartCommand wraps the ADTM_FCM_NOTIFICATION_SERVICE_KEY extra in an
 * OnFCMNotificationReceivedWhenAppIsInBG and posts it. onDestroy removes that sticky event so it
 * is not delivered after the service ends.
 */
package com.att.turbo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.att.turbo.model.OnFCMNotificationReceivedWhenAppIsInBG;
import com.att.turbo.utility.TurboLog;

import org.greenrobot.eventbus.EventBus;

public class FCMNotificationServiceWhenAppIsInBG extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TurboLog.d("test", "in FCMNotificationServiceWhenAppIsInBG...");
        // A null intent, as on a system restart, carries no message to post.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String msg = intent.getStringExtra("ADTM_FCM_NOTIFICATION_SERVICE_KEY");

        TurboLog.d("test", "in FCMNotificationServiceWhenAppIsInBG.... OnFCMNotificationReceivedWhenAppIsInBG fired.....");
        // EventBus keeps one sticky event per type, so this replaces any earlier one. A missing
        // extra posts an event with a null message.
        EventBus.getDefault().postSticky((new OnFCMNotificationReceivedWhenAppIsInBG(msg)));


        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The current sticky event is looked up first; it may be null if none was posted or it was
        // already removed.
        OnFCMNotificationReceivedWhenAppIsInBG msg = EventBus.getDefault().getStickyEvent(OnFCMNotificationReceivedWhenAppIsInBG.class);

        if (msg != null) {
            EventBus.getDefault().removeStickyEvent(msg);
        }
    }
}
