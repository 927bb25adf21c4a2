/*
 * Listener with one no-argument method that signals an error without details.
 */
package com.att.astb.lib.comm.util.handler;

public interface ErrorListener {
	
	void onError();
	
}
