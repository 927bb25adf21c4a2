/*
 * Listener with one no-argument method, called when work starts.
 */
package com.att.astb.lib.comm.util.handler;

public interface ProgressListener {
		
	void onStart();
	
}
