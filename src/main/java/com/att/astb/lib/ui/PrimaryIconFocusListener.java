/*
 * Focus listener pairing a LoginView with an ImageView: gaining focus queues
 * PrimaryFocusGainedTask and losing it queues PrimaryFocusLostTask, both through the activity's
 * runOnUiThread, so the icon swap happens on the UI thread.
 */
package com.att.astb.lib.ui;

import android.view.View;
import android.widget.ImageView;

class PrimaryIconFocusListener implements  android.view.View.OnFocusChangeListener {

    final LoginView loginView;
    final ImageView imageView;

    PrimaryIconFocusListener(LoginView lv,ImageView v) {
        loginView = lv;
        imageView = v;
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {

        if(hasFocus) {
            loginView.activity.runOnUiThread(new PrimaryFocusGainedTask(this));
        } else {
            loginView.activity.runOnUiThread(new PrimaryFocusLostTask(this));
        }
    }

}
