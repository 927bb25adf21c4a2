package com.att.turbo.utility;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.att.turbo.service.DemoJobCreator;
import com.att.turbo.service.ShowNotificationJob;
import com.evernote.android.job.JobManager;
import com.iamhabib.easy_preference.EasyPreference;

/**
 * Application entry point. It keeps the application context for static access and registers the
 * job creator before any job can run.
 */
public class AppController extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set only here, so getAppContext returns null if called before onCreate.
        context = getApplicationContext();

        JobManager.create(this).addJobCreator(new DemoJobCreator());    // notification reminder
    }

    public static Context getAppContext() {
        return AppController.context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run before any class in a secondary dex is loaded, which is why it sits in
        // attachBaseContext, ahead of onCreate.
        MultiDex.install(this);
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // This level arrives every time all app UI is hidden, so the periodic job can be scheduled
        // again on each visit.
        if(level == TRIM_MEMORY_UI_HIDDEN){
            // schedule notification once the application's UI is hidden.

            int notificationDays = EasyPreference.with(context, Constants.APPNAME).getInt(Constants.REMINDER_NOTIFICATION_DAYS, 14);
            boolean notficationState = EasyPreference.with(context, Constants.APPNAME).getBoolean(Constants.REMINDER_NOTIFICATION_STATE, false);

            // The defaults are 14 days and off, so nothing is scheduled until the reminder state
            // has been stored as true; once it is off again, the scheduled job is cancelled.
            if (notficationState) {
                TurboLog.d("test", "14 days reminder notification has been schedulled.");
                ShowNotificationJob.schedulePeriodic(notificationDays);
            } else {
                JobManager.instance().cancelAllForTag(ShowNotificationJob.TAG);
            }
        }

    }
}
