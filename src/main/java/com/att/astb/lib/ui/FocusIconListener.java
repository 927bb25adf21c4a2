package com.att.astb.lib.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Switches the learn-more icon between its focused and normal images. Both updates go through
 * runOnUiThread, which runs them immediately when already on the UI thread.
 */
class FocusIconListener implements View.OnFocusChangeListener {
    final OptInDialog owner;
    final Activity activity;
    final ImageView imageView;

    FocusIconListener(final OptInDialog owner, final Activity activity, final ImageView imageView) {
        this.owner = owner;
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            //when user focus on the icon, show the focused one
            activity.runOnUiThread(new FocusIconUpdater(this));
        } else {
            //when user not focus on the icon, should show the normal one
            activity.runOnUiThread(new BlurIconUpdater(this));
        }

    }
}
