/*
 * Shows the host error toast when the first call returns a JSON object, run on the UI thread
 * through runOnUiThread.
 */
package com.att.astb.lib.login.authnModel.impl;

import android.widget.Toast;

class HostUnresolvedToast implements Runnable {
	
	final FirstCallCallback firstCall;

	HostUnresolvedToast(FirstCallCallback first) {
		this.firstCall = first;
	}

	@Override
	public void run() {
		Toast.makeText(firstCall.outer.activity,"Unable to resolve host!", Toast.LENGTH_LONG).show();
		
	}
}
