package com.att.astb.lib.comm.util.handler;

import com.att.astb.lib.ui.base.BaseActivity;

/**
 * Supplies the HTTP method, request params and redirect url, and handles the url that comes back.
 */
public interface WebViewResponseProcessor {
	
	 void processResponse(BaseActivity activity,String ret);
	
	 int getHttpMethod();
	 
	 String getRequestParams();
	 
	 String getRedirectUrl();
	 
}
