/*
 * Swaps an IconFocusListener's ImageView to the focused icon: index 5 of the injector's
 * InjectIcons array when that entry exists and is positive, otherwise the LoginView's
 * secondIconBitmap.
 */
package com.att.astb.lib.ui;

class FocusGainedIconTask implements Runnable{

    final IconFocusListener listener;

    FocusGainedIconTask(IconFocusListener l) {
       this.listener = l;
    }

    @Override
    public void run() {

        // A null injector, a null array, an array of 5 or fewer entries, or an entry of 0 or less
        // all fall back to the bitmap.
        if (this.listener.loginView.injector != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity) != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity).length > 5 && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[5] > 0) {
            this.listener.imageView.setImageDrawable(this.listener.loginView.activity.getResources().getDrawable(this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[5]));

        } else {
            this.listener.imageView.setImageBitmap(this.listener.loginView.secondIconBitmap);
        }

    }
}
