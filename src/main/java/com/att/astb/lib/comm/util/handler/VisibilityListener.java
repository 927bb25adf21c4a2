/*
 * Listener with paired show and hide methods for visibility changes.
 */
package com.att.astb.lib.comm.util.handler;

public interface VisibilityListener {
	
	void show();
	
	void hide();
}
