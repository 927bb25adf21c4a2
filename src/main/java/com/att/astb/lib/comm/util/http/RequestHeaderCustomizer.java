/*
 * Hook for adding per-call headers to the underlying Apache HTTP request.
 */
package com.att.astb.lib.comm.util.http;

import org.apache.http.client.methods.HttpRequestBase;

public interface RequestHeaderCustomizer {
	
	void applyHeaders(HttpRequestBase request) ;

}
