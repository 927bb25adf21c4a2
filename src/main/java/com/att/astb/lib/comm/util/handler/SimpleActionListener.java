/*
 * Listener with a single no-argument action method, perform.
 */
package com.att.astb.lib.comm.util.handler;

public interface SimpleActionListener {
	
	public void perform();

}
