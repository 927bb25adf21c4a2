/*
 * Shows the help icon's focused image when it gains focus; FocusIconListener posts it to the UI
 * thread, and it reads the dialog's injector and decoded focus bitmap at run time.
 */
package com.att.astb.lib.ui;

class FocusIconUpdater implements Runnable {
    final FocusIconListener listener;

    FocusIconUpdater(final FocusIconListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Index 5 is used only when the array has at least six entries and holds a positive
        // resource id; otherwise the decoded focusBitmap is shown.
        if (listener.owner.injector != null && listener.owner.injector.InjectIcons(listener.activity) != null && listener.owner.injector.InjectIcons(listener.activity).length > 5 && listener.owner.injector.InjectIcons(listener.activity)[5] > 0) {
            listener.imageView.setImageDrawable(listener.activity.getResources().getDrawable(listener.owner.injector.InjectIcons(listener.activity)[5]));
        } else {
            listener.imageView.setImageBitmap(listener.owner.focusBitmap);
        }
    }
}
