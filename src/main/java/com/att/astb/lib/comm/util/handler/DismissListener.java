/*
 * Listener with one no-argument method, called on dismissal.
 */
package com.att.astb.lib.comm.util.handler;

public interface DismissListener {
	
	void onDismiss();
	
}
