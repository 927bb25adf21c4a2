/*
 * Callback that receives the result string of an AKA authentication exchange.
 */
package com.att.astb.lib.comm.util.eapAka;

public interface AkaResponseListener {
	
	public void onAkaResponse(String authenticationResult);
	
	
}
