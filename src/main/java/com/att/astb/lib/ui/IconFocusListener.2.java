package com.att.astb.lib.ui;

import android.view.View;
import android.widget.ImageView;

class IconFocusListener implements  android.view.View.OnFocusChangeListener {

    final LoginView loginView;
    final ImageView imageView;


    IconFocusListener(LoginView lv,ImageView v) {
        loginView = lv;
        imageView = v;
    }

    /**
     * The icon swap goes through runOnUiThread, which runs at once on the UI thread and queues
     * otherwise.
     */
    @Override
    public void onFocusChange(View arg0, boolean hasFocus) {

        if(hasFocus) {
            loginView.activity.runOnUiThread(new FocusGainedIconTask(this));
        } else {
            loginView.activity.runOnUiThread(new FocusLostIconTask(this));
        }
    }


}
