/*
 * Each start goes to the foreground with a fixed notification and restarts the countdown from the
 * milliseconds in the intent. The rest of the app follows progress through EventBus posts and the
 * stored remaining seconds. onDestroy stops the countdown and removes the completion event.
 */
package com.att.turbo.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.att.turbo.R;
import com.att.turbo.model.OnTimeUpdateEvent;
import com.att.turbo.model.OnTimerCompleteEvent;
import com.att.turbo.utility.Constants;
import com.att.turbo.utility.Utilities;
import com.iamhabib.easy_preference.EasyPreference;

import org.greenrobot.eventbus.EventBus;

/**
 * Foreground countdown of a running session. Every second it posts OnTimeUpdateEvent with the
 * milliseconds left and keeps REMAINING_SESSION_TIME (seconds); EXTEND_SESSION_NOTIFICATION_REMINDER_TIME
 * seconds before the end it fires the extend notification, and at the end it posts a sticky
 * OnTimerCompleteEvent, which onDestroy clears.
 */
public class TimerService extends Service {

    /**
     * A fixed id means repeated starts update the same foreground notification.
     */
    private static final int TIMER_NOTIFICATION_ID = 333;

    private CountDownTimer countDownTimer;
    private boolean extendNotificationFired;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = Utilities.getChannelIDforNotification(notificationManager, this);
        startForeground(TIMER_NOTIFICATION_ID, new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.timer_notification_text))
                .build());

        // The caller must supply this bundle. The value is in milliseconds, so 1800000 runs a
        // 30-minute countdown.
        long timerValue = intent.getBundleExtra("bundle_timer_value").getLong("timer_value");
        // Cancelling the old timer keeps a second start from leaving two countdowns that post and
        // write at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The flag is reset so that the new countdown can fire its own reminder.
        extendNotificationFired = false;
        countDownTimer = new CountDownTimer(timerValue, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 59999 ms is stored as 59 seconds.
                long secondsLeft = millisUntilFinished / 1000;
                EasyPreference.with(getApplicationContext(), "Turbo").addLong("REMAINING_SESSION_TIME", secondsLeft).save();
                EventBus.getDefault().post(new OnTimeUpdateEvent(millisUntilFinished));
                // The reminder fires once per countdown, on the first tick at or under the
                // threshold. If the countdown starts below the threshold, it fires on the first
                // tick.
                if (!extendNotificationFired && secondsLeft <= Constants.EXTEND_SESSION_NOTIFICATION_REMINDER_TIME) {
                    extendNotificationFired = true;
                    Utilities.fireExtendSessionNotification(getApplicationContext());
                }
            }

            @Override
            public void onFinish() {
                // Zero is stored so readers of REMAINING_SESSION_TIME see the end. The event is
                // sticky, so a subscriber that registers later still receives it.
                EasyPreference.with(getApplicationContext(), "Turbo").addLong("REMAINING_SESSION_TIME", 0).save();
                EventBus.getDefault().postSticky(new OnTimerCompleteEvent());
            }
        }.start();
        // The service is not recreated after the system kills it, because a restart would bring no
        // intent with a timer value.
        return START_NOT_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Removing the sticky event keeps a later subscriber from seeing a completion that belongs
        // to a stopped countdown.
        EventBus.getDefault().removeStickyEvent(OnTimerCompleteEvent.class);
    }
}
