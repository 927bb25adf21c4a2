/*
 * Focus listener for a view paired with an ImageView: on each focus change it hands a
 * LeftFocusGainedTask or LeftFocusLostTask to the LoginView's activity through runOnUiThread,
 * which runs the task at once on the UI thread or posts it there otherwise.
 */
package com.att.astb.lib.ui;

import android.view.View;
import android.widget.ImageView;

class LeftIconFocusListener implements  android.view.View.OnFocusChangeListener{

    final LoginView loginView;
    final ImageView imageView;

    LeftIconFocusListener(LoginView lv, ImageView v) {
        this.loginView = lv;
        this.imageView = v;
    }

    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {

        if(hasFocus) {
            loginView.activity.runOnUiThread(new LeftFocusGainedTask(this));
        } else {
            loginView.activity.runOnUiThread(new LeftFocusLostTask(this));
        }
    }
}
