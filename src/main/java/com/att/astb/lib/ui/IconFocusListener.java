package com.att.astb.lib.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Swaps the info icon between its focused and unfocused images as focus changes, posting each swap
 * to the UI thread.
 */
class IconFocusListener implements View.OnFocusChangeListener {

	final ImageView iconView;
	final SSOActivity activity;
	final LoginView loginView;

	IconFocusListener(final SSOActivity activity, final ImageView iconView) {
		this.activity = activity;
		this.iconView = iconView;
		this.loginView = null;
	}

	IconFocusListener(final LoginView loginView, final ImageView iconView) {
		this.activity = null;
		this.iconView = iconView;
		this.loginView = loginView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (loginView != null) {
			loginView.activity.runOnUiThread(hasFocus ? new FocusGainedIconTask(this) : new FocusLostIconTask(this));
		} else if (hasFocus) {

			this.activity.runOnUiThread(new FocusGainedIconUpdater(this));

		} else {
			this.activity.runOnUiThread(new FocusLostIconUpdater(this));
		}

	}

}
