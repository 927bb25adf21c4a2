/*
 * Runs when a LeftIconFocusListener's view loses focus and shows InjectIcons index 0 when the
 * array is non-empty and that entry is positive, otherwise infoIconBitmap.
 */
package com.att.astb.lib.ui;

class LeftFocusLostTask implements Runnable {
    final LeftIconFocusListener listener;

    LeftFocusLostTask(LeftIconFocusListener l) {
        this.listener = l;
    }

    @Override
    public void run() {

    // Uses index 0 here, where FocusLostIconTask uses 2 and PrimaryFocusLostTask uses 1.
    if (listener.loginView.injector != null && listener.loginView.injector.InjectIcons(listener.loginView.activity) != null && listener.loginView.injector.InjectIcons(listener.loginView.activity).length > 0 && listener.loginView.injector.InjectIcons(listener.loginView.activity)[0] > 0) {
        listener.imageView.setImageDrawable(listener.loginView.activity.getResources().getDrawable(listener.loginView.injector.InjectIcons(listener.loginView.activity)[0]));

    } else {
        listener.imageView.setImageBitmap(listener.loginView.infoIconBitmap);
    }

    }
}
