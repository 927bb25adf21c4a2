package com.att.astb.lib.comm.util.handler;

import com.att.astb.lib.comm.util.beans.PendingHandler;

/**
 * Receives a response object together with its pending handler.
 * 
 */
public interface ObjectResponseListener {
	
	/**
	 * The result is typed as Object, so implementations cast it themselves.
	 */
	void onResult(Object json,PendingHandler pendingHandler);
	
}
