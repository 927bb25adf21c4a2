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

	IconFocusListener(final SSOActivity activity, final ImageView iconView) {
		this.activity = activity;
		this.iconView = iconView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {

			this.activity.runOnUiThread(new FocusGainedIconUpdater(this));

		} else {
			this.activity.runOnUiThread(new FocusLostIconUpdater(this));
		}

	}

}
