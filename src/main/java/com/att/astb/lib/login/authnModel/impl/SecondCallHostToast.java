/*
 * Shows the host error toast when the second call returns a JSON object, run on the UI thread
 * through runOnUiThread; the activity comes through the callback chain.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.widget.Toast;

class SecondCallHostToast implements Runnable {

	final SecondCallCallback secondCall;

	SecondCallHostToast(SecondCallCallback second) {
		this.secondCall = second;
	}

	@Override
	public void run() {
		Toast.makeText(secondCall.challengeCallback.firstCall.outer.activity,
				"Unable to resolve host!", Toast.LENGTH_LONG).show();

	}
}
