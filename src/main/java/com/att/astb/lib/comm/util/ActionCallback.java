/*
 * Callback with no arguments, invoked to run some action.
 */
package com.att.astb.lib.comm.util;

public interface ActionCallback {
	public void onAction();
}
