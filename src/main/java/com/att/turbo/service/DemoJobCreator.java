package com.att.turbo.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

/**
 * Makes the app's jobs by tag for JobManager (registered in AppController).
 */
public class DemoJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NonNull String tag) {
        if (ShowNotificationJob.TAG.equals(tag)) {
            return new ShowNotificationJob();
        }
        return null;
    }
}
