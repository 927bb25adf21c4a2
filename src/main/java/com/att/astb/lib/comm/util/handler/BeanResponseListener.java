/*
 * Listener handed a BitmapHolder when a bean is received.
 */
package com.att.astb.lib.comm.util.handler;

import com.att.astb.lib.comm.util.beans.BitmapHolder;

public interface BeanResponseListener {
	
	public void onBeanReceived(BitmapHolder holder);
	
}
