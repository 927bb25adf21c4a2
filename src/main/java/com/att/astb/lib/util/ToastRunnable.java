/*
 * Runs on the UI thread when ToastTask posts it, and shows the task's message as a long toast in
 * the task's activity.
 */
package com.att.astb.lib.util;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final ToastTask toastTask;

    ToastRunnable(ToastTask toastTask) {
        this.toastTask = toastTask;
    }

    @Override
    public void run() {
        Toast.makeText(toastTask.activity, toastTask.message, Toast.LENGTH_LONG).show();
    }

}
