package com.att.astb.lib.login.authnModel;

import android.app.Activity;

import com.att.astb.lib.comm.util.FlagCallback;
import com.att.astb.lib.comm.util.json.JsonObject;

/**
 * Contract of an authentication model.
 */
public interface AuthnModel {

	/**
	 * Function which triggers the authentication based on the context
	 */
	public void start(Activity activity);

	/**
	 * Function which takes credentials and attempts to authenticate
	 * the user.
	 */
	public void authenticate(Activity activity, JsonObject credentials);
	
	/**
	 * Function which attempts to authenticate the user.
	 */
	public void authenticate(Activity activity, FlagCallback flagCallback);
	
	/**
	 * cancels the request if it is in progress.
	 */
	public void cancel();
}
