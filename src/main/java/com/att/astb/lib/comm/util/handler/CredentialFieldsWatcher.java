/*
 * Listener given the user id and password fields and the keep-signed-in flag.
 */
package com.att.astb.lib.comm.util.handler;

import android.widget.EditText;

public interface CredentialFieldsWatcher {
	
	void onFieldsChanged(EditText userId,EditText password,boolean keepSignedIn);
	
}
