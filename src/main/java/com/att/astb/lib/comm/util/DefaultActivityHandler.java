/*
 * ActivityHandler whose handleActivity ignores the activity and does nothing.
 */
package com.att.astb.lib.comm.util;

import android.app.Activity;

public class DefaultActivityHandler implements ActivityHandler {
    @Override
    public void handleActivity(Activity activity) {
        // DO-NOTHING
    }
}
