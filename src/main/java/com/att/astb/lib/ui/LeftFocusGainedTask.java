/*
 * Runs when a LeftIconFocusListener's view gains focus and shows InjectIcons index 5 from the
 * injector when that entry is present and positive, otherwise secondIconBitmap, on the listener's
 * ImageView.
 */
package com.att.astb.lib.ui;

class LeftFocusGainedTask implements Runnable{
    final LeftIconFocusListener listener;

    LeftFocusGainedTask(LeftIconFocusListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        // Same index and fallback as FocusGainedIconTask; InjectIcons is called again for each
        // check.
        if (this.listener.loginView.injector != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity) != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity).length > 5 && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[5] > 0) {
            this.listener.imageView.setImageDrawable(this.listener.loginView.activity.getResources().getDrawable(this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[5]));

        } else {
            this.listener.imageView.setImageBitmap(this.listener.loginView.secondIconBitmap);
        }

    }
}
