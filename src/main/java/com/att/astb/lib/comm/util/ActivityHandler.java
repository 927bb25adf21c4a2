/*
 * Callback that receives an Activity to act on.
 */
package com.att.astb.lib.comm.util;

import android.app.Activity;

public interface ActivityHandler {

	public void handleActivity(Activity activity);

}
