package com.att.turbo.service;

import android.support.annotation.NonNull;

import com.att.turbo.R;
import com.att.turbo.utility.Constants;
import com.att.turbo.utility.Utilities;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/**
 * Periodic job that posts the "haven't used Fast Track in a while" reminder.
 */
public class ShowNotificationJob extends Job {

    public static final String TAG = "show_notification_job";

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        Utilities.sendNotification(getContext(), getContext().getString(R.string.app_name), Constants.NOTIFICATION_USE_REMINDER_TEXT);
        return Result.SUCCESS;
    }

    /* Scheduling again replaces the pending job, so the reminder comes the given days after the last call. */
    public static void schedulePeriodic(int days) {
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.DAYS.toMillis(days))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
