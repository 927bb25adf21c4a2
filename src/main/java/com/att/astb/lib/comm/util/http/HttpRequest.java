package com.att.astb.lib.comm.util.http;

import android.content.Context;

import com.att.astb.lib.comm.util.json.JsonObject;

/**
 * Configured only through setters before it is handed on. HttpRequestProvider.buildRequest always
 * sets the request type, the url, the params, the callback and the context.
 */
public interface HttpRequest {
	
	
    String getUrl();
    void setCreateSharedClient(boolean createSharedClient) ;
	void setRawBody(boolean rawBody) ;
	void setGzipEnabled(boolean gzipEnabled);
	void setContext(Context activity);
	void setHeaderCustomizer(RequestHeaderCustomizer customizer) ;
	void setWrapInArray(boolean wrapInArray);
	void setParams(JsonObject params);
	void setCallback(ResponseCallback callback);
	
	public void setRequestType(int requestType);
	public void setUrl(String url);
	

	public ResponseCallback getCallback();
	public RequestHeaderCustomizer getHeaderCustomizer();
	public void setReuseSharedClient(boolean reuseSharedClient);
	public byte[] getUtf8JsonBody(int requestType);

	public boolean isCreateSharedClient() ;
	public boolean isReuseSharedClient();

	public boolean isGzipEnabled();
	public int getRequestType();

    byte[] getJsonBody(String charset);
	public boolean isRawBody() ;

    public Context getContext();
    public byte[] getFormBody();
}
