/*
 * Swaps an IconFocusListener's ImageView back to the unfocused icon: index 2 of the injector's
 * InjectIcons array when it exists and is positive, otherwise the LoginView's infoIconBitmap.
 */
package com.att.astb.lib.ui;

class FocusLostIconTask implements Runnable {

    final IconFocusListener listener;

    FocusLostIconTask(IconFocusListener l) {
       this.listener = l;
    }

    @Override
    public void run() {

        // Needs at least 3 entries; a null injector or array, or an entry of 0 or less, uses the
        // bitmap instead.
        if (this.listener.loginView.injector != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity) != null && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity).length > 2 && this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[2] > 0) {
            this.listener.imageView.setImageDrawable(this.listener.loginView.activity.getResources().getDrawable(this.listener.loginView.injector.InjectIcons(this.listener.loginView.activity)[2]));

        } else {
            this.listener.imageView.setImageBitmap(this.listener.loginView.infoIconBitmap);
        }

    }
}
