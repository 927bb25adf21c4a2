/*
 * Listener with a single no-argument method, called on cancellation.
 */
package com.att.astb.lib.comm.util.handler;

public interface CancelListener {
	
	void onCancel();
	
}
