/*
 * Restores the help icon's normal image when it loses focus; FocusIconListener posts it to the UI
 * thread, and it reads the dialog's injector and decoded hint bitmap at run time.
 */
package com.att.astb.lib.ui;

class BlurIconUpdater implements Runnable {
    final FocusIconListener listener;

    BlurIconUpdater(final FocusIconListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Index 9 is used only when the array has at least ten entries and holds a positive
        // resource id; otherwise the decoded hintBitmap is shown.
        if (listener.owner.injector != null && listener.owner.injector.InjectIcons(listener.activity) != null && listener.owner.injector.InjectIcons(listener.activity).length > 9 && listener.owner.injector.InjectIcons(listener.activity)[9] > 0) {
            listener.imageView.setImageDrawable(listener.activity.getResources().getDrawable(listener.owner.injector.InjectIcons(listener.activity)[9]));
        } else {
            listener.imageView.setImageBitmap(listener.owner.hintBitmap);
        }
    }
}
