/*
 * Background runnable started by SdkUtils.showToast. It logs and skips when the activity is null
 * or finishing; otherwise it posts a ToastRunnable carrying itself to the activity's UI thread.
 */
package com.att.astb.lib.util;

import android.app.Activity;

final class ToastTask implements Runnable {

    final Activity activity;
    final String message;

    ToastTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
    	if(activity == null|| activity.isFinishing()){
    		SdkUtils.logMessage("the activity is just finished already ,can not show MyToast...");
		}else{
    		 activity.runOnUiThread(new ToastRunnable(this));
    	}
    }

}
