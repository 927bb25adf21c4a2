/*
 * Runs on the UI thread when the SSO info icon gains focus: it shows the injector's entry 10
 * drawable when that entry exists and is positive, and otherwise SSOActivity's focusedIconBitmap,
 * which stays null until its async decode delivers.
 */
package com.att.astb.lib.ui;

class FocusGainedIconUpdater implements Runnable {

	final IconFocusListener listener;

	FocusGainedIconUpdater(final IconFocusListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		if (listener.activity.uiInjector != null && listener.activity.uiInjector.InjectIcons(listener.activity) != null
				&& listener.activity.uiInjector.InjectIcons(listener.activity).length > 10 && listener.activity.uiInjector.InjectIcons(listener.activity)[10] > 0) {
			listener.iconView.setImageDrawable(listener.activity.getResources()
							.getDrawable(listener.activity.uiInjector.InjectIcons(listener.activity)[10]));
		} else {
			listener.iconView.setImageBitmap(listener.activity.focusedIconBitmap);
		}
	}

}
