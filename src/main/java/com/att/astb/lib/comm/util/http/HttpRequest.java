package com.att.astb.lib.comm.util.http;

import android.content.Context;

import com.att.astb.lib.comm.util.json.JsonObject;

/**
 * Configured only through setters before it is handed on. HttpRequestProvider.buildRequest always
 * sets the timeout, the tag (the url), the params, the callback and the context.
 */
public interface HttpRequest {
	
	
    String getUrl();
    void setAsync(boolean isAsync) ;
	void setBackground(boolean background) ;
	void setCancellable(boolean cancellable);
	void setContext(Context activity);
	void setHeaderCustomizer(RequestHeaderCustomizer customizer) ;
	void setIgnoreCache(boolean ign);
	void setParams(JsonObject params);
	void setCallback(ResponseCallback callback);
	
	public void setTimeout(int timeout);
	public void setTag(String tag);
	

	public ResponseCallback getCallback();
	public RequestHeaderCustomizer getHeaderCustomizer();
	public void setRetry(boolean retry);
	public byte[] readChunk(int i);

	public boolean isRunning() ;
	public boolean isCompleted();

	public boolean isSuccessful();
	public int getStatusCode();

    byte[] readBody(String errorResp);
	public boolean isAborted() ;

    public Context getContext();
    public byte[] getResponseBytes();
}
