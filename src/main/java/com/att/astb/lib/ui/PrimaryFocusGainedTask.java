/*
 * Runs when a PrimaryIconFocusListener's view gains focus and shows InjectIcons index 5 on the
 * ImageView when the array has more than 5 entries and that entry is positive, otherwise
 * secondIconBitmap.
 */
package com.att.astb.lib.ui;

class PrimaryFocusGainedTask implements Runnable {
    final PrimaryIconFocusListener listener;

    PrimaryFocusGainedTask(PrimaryIconFocusListener l) {
       this.listener = l;
    }

    @Override
    public void run() {
        // Same check as FocusGainedIconTask and LeftFocusGainedTask.
        if (this.listener.loginView.injector != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity) != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity).length > 5 && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[5] > 0) {
            this.listener.imageView.setImageDrawable(this.listener.loginView.activity.getResources().getDrawable(this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[5]));

        } else {
            this.listener.imageView.setImageBitmap(this.listener.loginView.secondIconBitmap);
        }
    }
}
