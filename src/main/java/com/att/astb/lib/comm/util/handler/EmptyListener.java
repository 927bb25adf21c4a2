package com.att.astb.lib.comm.util.handler;

/**
 * Marker interface without methods.
 * 
 */
public interface EmptyListener{
	
	
	

}
