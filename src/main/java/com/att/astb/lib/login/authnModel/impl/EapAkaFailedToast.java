/*
 * Shows the toast for a second-call array that holds no AKA token; posted through runOnUiThread so
 * it runs on the UI thread.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.widget.Toast;

class EapAkaFailedToast implements Runnable {
	
	final SecondCallCallback secondCall;

	EapAkaFailedToast(SecondCallCallback second) {
		this.secondCall = second;
	}

	@Override
	public void run() {
		Toast.makeText(secondCall.challengeCallback.firstCall.outer.activity,"EAP-AKA Login Failed, Invalid response code!", Toast.LENGTH_LONG).show();
		
	}
}
