/*
 * Turns icon focus changes into runnables posted to the UI thread. Each instance serves one of two
 * owners, chosen by constructor. With a LoginView it posts FocusGainedIconTask or
 * FocusLostIconTask through that view's activity. With an SSOActivity it posts
 * FocusGainedIconUpdater or FocusLostIconUpdater, which read this listener's activity and
 * iconView.
 */
package com.att.astb.lib.ui;

import android.view.View;
import android.widget.ImageView;

class IconFocusListener implements View.OnFocusChangeListener {

	final ImageView iconView;
	final SSOActivity activity;
	final LoginView loginView;
	final ImageView imageView;

	IconFocusListener(final SSOActivity activity, final ImageView iconView) {
		this.activity = activity;
		this.iconView = iconView;
		this.loginView = null;
		this.imageView = null;
	}

	IconFocusListener(LoginView lv,ImageView v) {
		loginView = lv;
		imageView = v;
		this.activity = null;
		this.iconView = null;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (loginView != null) {
			if(hasFocus) {
				loginView.activity.runOnUiThread(new FocusGainedIconTask(this));
			} else {
				loginView.activity.runOnUiThread(new FocusLostIconTask(this));
			}
		} else if (hasFocus) {

			this.activity.runOnUiThread(new FocusGainedIconUpdater(this));

		} else {
			this.activity.runOnUiThread(new FocusLostIconUpdater(this));
		}

	}

}
