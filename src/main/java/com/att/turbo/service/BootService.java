package com.att.turbo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.att.turbo.model.OnDeviceRebootEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Started by BootCompletedReceiver after a reboot: posts the sticky OnDeviceRebootEvent, which the
 * reservation page handles by stopping this service; onDestroy clears the event.
 */
public class BootService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventBus.getDefault().postSticky(new OnDeviceRebootEvent());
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
        EventBus.getDefault().removeStickyEvent(OnDeviceRebootEvent.class);
    }
}
