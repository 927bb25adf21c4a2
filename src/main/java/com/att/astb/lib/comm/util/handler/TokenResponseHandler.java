package com.att.astb.lib.comm.util.handler;

import android.app.Activity;

import com.att.astb.lib.comm.util.beans.Token;

/**
 * Handles a token received for the given activity.
 *
 */
public interface TokenResponseHandler {
	
	/**
	 * The activity is passed so handlers can store data and finish it.
	 */
	public void handle(Token token,Activity activity);
	
}
