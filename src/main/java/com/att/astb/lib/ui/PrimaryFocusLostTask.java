/*
 * Runs when a PrimaryIconFocusListener's view loses focus and shows InjectIcons index 1 when that
 * entry is present and positive, otherwise infoIconBitmap.
 */
package com.att.astb.lib.ui;

class PrimaryFocusLostTask implements Runnable{

    final PrimaryIconFocusListener listener;

    PrimaryFocusLostTask(PrimaryIconFocusListener l) {
       this.listener = l;
    }

    @Override
    public void run() {

        // A null injector, a null array or one with fewer than 2 entries, and a non-positive entry
        // at index 1 all end in the same infoIconBitmap fallback.
        if(listener.loginView.injector!=null && listener.loginView.injector.InjectIcons(listener.loginView.activity)!=null && listener.loginView.injector.InjectIcons(listener.loginView.activity).length>1) {
            if(listener.loginView.injector.InjectIcons(listener.loginView.activity)[1]>0) {

                listener.imageView.setImageDrawable(listener.loginView.activity.getResources().getDrawable(listener.loginView.injector.InjectIcons(listener.loginView.activity)[1]));
            } else {

                listener.imageView.setImageBitmap(listener.loginView.infoIconBitmap);
            }
        } else {

            listener.imageView.setImageBitmap(listener.loginView.infoIconBitmap);
        }
    }
}
