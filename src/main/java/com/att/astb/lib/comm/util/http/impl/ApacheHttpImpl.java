/*
 * Sends each HttpRequest as an HTTP POST on a new thread and reports the outcome to the request's
 * ResponseCallback as a JsonObject. getInstance hands out one lazily created instance, and
 * onRequest wraps the request in a RequestTask and starts a thread for it. RequestTask.run builds
 * the body, picks timeouts and a client, and executes the POST. A 200 response goes to
 * handleResponse; other statuses and exceptions become error objects for the callback. The static
 * sharedClient lets one https request leave its client open so a later request can take it over.
 */
package com.att.astb.lib.comm.util.http.impl;

import com.att.astb.lib.comm.util.http.BaseRequestListener;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.RequestListener;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.comm.util.json.StreamUtil;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class ApacheHttpImpl extends BaseRequestListener{

	/**
	 * Written only by https requests, and only while holding the ApacheHttpImpl class lock: a
	 * create-shared request stores its client here, and a use-shared request empties it.
	 */
	private static HttpClient sharedClient = null;
	private static volatile RequestListener instance = null;
	private ApacheHttpImpl(){}
	public static RequestListener getInstance(){

		// Double-checked creation: the volatile field lets callers skip the lock once the instance
		// exists, and the second check stops two threads that both saw null from each building
		// one.
		if(instance == null){
			synchronized (HttpRequestExecutor.class) {
				if(instance == null){
					instance = new ApacheHttpImpl();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void resetInstance(){
		// The next getInstance call builds a fresh instance; threads already started keep running.
		instance = null;
	}
	
	@Override
	public void onRequest(HttpRequest request){

		// Each request gets its own unpooled thread, so onRequest returns at once and the callback
		// runs on that worker thread.
		RequestTask task = new RequestTask(request);
		Thread thread = new Thread(task);
		thread.start();
	
	}
	static class RequestTask implements Runnable {

		HttpRequest currentRequest = null;
		public RequestTask(HttpRequest request) {
			currentRequest = request;
		}

		/**
		 * The stream is read in 4096-byte chunks and decoded as a whole with the platform default charset.
		 */
		private String readStream(InputStream is) throws IOException {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				bao.write(buf, 0, len);
			}
			return new String(bao.toByteArray());
		}

		/**
		 * Reads the body of a 200 response, unzipping it first when gzip is enabled, and turns it
		 * into the callback's result. Raw-body requests get the text under "httpRawBodyName" and
		 * return early. Types 1 and 3 get the raw bytes under "img", and every other type is
		 * parsed by SdkUtils.parseJsonResponse. Anything thrown reaches run's catch, which reports
		 * the message.
		 */
		private void handleResponse(HttpRequest request,ResponseCallback cb,HttpResponse response) throws Exception {
			JsonNode result = null;
			try {
				InputStream is = response.getEntity().getContent();
				if(request.isGzipEnabled()){//响应数据经过gzip压缩,需要先解压
						is = new GZIPInputStream(is);
				}
				byte[] datas = StreamUtil.readBytes(is);
				if(request.isRawBody()){
					// Decoded with the platform default charset, unlike the UTF-8 decode used for
					// the error log below.
					String responseData = new String(datas);
					JsonObject jo = new JsonObject();
					jo.put("httpRawBodyName", responseData);
					if(cb != null){
						cb.onResult(request, jo);
					}
					return;
				}
				if(4 == request.getRequestType() || 12 == request.getRequestType()){
					result = SdkUtils.parseJsonResponse(datas, request);
				}else if(1 == request.getRequestType() ||  3 == request.getRequestType()){//下载图片直接以Jsonobject返回
					JsonObject jo = new JsonObject();
					jo.put("img", datas);
					result = jo;
					
				}else{
					result = SdkUtils.parseJsonResponse(datas, request);
				} 
				// A null parse result is replaced by an errorCode "400" object, so the callback
				// here never receives null.
				if(result == null){
					JsonObject jo = new JsonObject();
					jo.put("errorCode", "400");
					jo.put("errorMessage", "server response error,unknown response !");
					result = jo;
					LogUtil.LogMe("server response error,not a correct data format:"+new String(datas,"UTF-8"));
				}
				if(cb != null){
					cb.onResult(request, result);
				}
			} catch (Throwable t) {
				throw t;
			}		
		}
		/**
		 * Accept is added before the customizer runs, so the customizer's headers are added after
		 * it. Only type 111 requests call this.
		 */
		private void applyHeaders(HttpRequest request,HttpRequestBase basePost){
			if(basePost != null){
				basePost.addHeader("Accept", "*/*");
				if(request.getHeaderCustomizer() != null){
					request.getHeaderCustomizer().applyHeaders(basePost);
				}
			}
		}
		@Override
		public void run() {

			if(currentRequest == null){
				LogUtil.LogMe("the currentRequest is null...");
				return;
			}
			ResponseCallback cb = currentRequest.getCallback();
			HttpRequestBase basePost = null;
			String url = currentRequest.getUrl();
			
			// Type 111 posts getJsonBody("UTF-8") with the applyHeaders headers. Every other type
			// posts the form body with a form-urlencoded Content-Type and gets no customizer
			// headers.
			if(111 == currentRequest.getRequestType()){
				basePost = new HttpPost(url);
				applyHeaders(currentRequest,basePost);
				byte[] payload = currentRequest.getJsonBody("UTF-8");
				if(payload != null){
					HttpEntity entity = null;
					// If compressing throws, the message is only logged and entity stays null.
					if (currentRequest.isGzipEnabled()) {
						LogUtil.LogMe("ok,let`s use gzip...");
						ByteArrayOutputStream bao = new ByteArrayOutputStream();
						GZIPOutputStream gzipOut = null;
						try {
							gzipOut = new GZIPOutputStream(bao);
							gzipOut.write(payload);
							// Closing before toByteArray flushes the remaining compressed data and
							// writes the gzip trailer into bao.
							gzipOut.close();
							entity = new ByteArrayEntity(bao.toByteArray());
						} catch (IOException e) {
							LogUtil.LogMe(e.getMessage());
						}
					}else{
						entity = new ByteArrayEntity(payload);
					}
					((HttpPost) basePost).setEntity(entity);
				}
			}else{
				basePost = new HttpPost(url);
				basePost.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				byte[] datas = currentRequest.getFormBody();
				if(datas != null)
					((HttpPost)basePost).setEntity(new ByteArrayEntity(datas));
			}
			
			HttpClient client = null;
			HttpParams params = new BasicHttpParams();
			// Type 2 gets 90 s connect and read timeouts and a 32 KB socket buffer; other types
			// get 45 s and 8 KB. These params reach only the plain-http client built below,
			// because https clients come from SdkUtils.createHttpClient without them.
			int size = 8 * 1024;
			if(2 == currentRequest.getRequestType()){
				params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,90000);
				params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,90000);
				size = 32 * 1024;
			}else{
				params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT,45000);
				params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,45000);
			}
			params.setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE,size);
			if(currentRequest.getUrl().startsWith("https")){
				// A create-shared request builds a client and keeps it in sharedClient. A
				// use-shared request takes whatever sharedClient holds at that moment, possibly
				// null, and clears the field, so no other request shuts that client down under it.
				if(currentRequest.isCreateSharedClient()){
					client = SdkUtils.createHttpClient(currentRequest.getContext());
					synchronized (ApacheHttpImpl.class) {
						if(sharedClient != null){
							// The previous shared client is shut down before it is replaced, so
							// its connections are released. If a use-shared request already took
							// that client, it emptied this field first, so the client is not shut
							// down under it.
							sharedClient.getConnectionManager().shutdown();
						}
						sharedClient = client;
					}
				}else{
					if(currentRequest.isReuseSharedClient()){
						synchronized (ApacheHttpImpl.class) {
							client = sharedClient;
							sharedClient = null;
						}
					}else{
						// With neither sharing flag set, each https request builds and later shuts
						// down its own client.
						client = SdkUtils.createHttpClient(currentRequest.getContext());
					}
				}
				LogUtil.LogMe("https connect to : "+currentRequest.getUrl());
			}else{
				// Plain http ignores both sharing flags and always gets a new DefaultHttpClient
				// with the params above.
				client = new DefaultHttpClient(params);
				LogUtil.LogMe("http connect to : "+currentRequest.getUrl());
			}
			// The proxy, if any, applies to whichever client was chosen above. Without a client
			// the execute below fails and its error goes to the callback.
			HttpHost host = NetworkProxy.getProxyHost(currentRequest.getContext());
			if(host != null && client != null){
				client.getParams().setParameter("http.route.default-proxy", host);
			}
			String exceptionMsg =  "";
			// Removes any Expect header, including one the customizer may have added, so the body
			// is sent without first waiting for a 100-continue reply.
			basePost.removeHeaders("Expect");
			try{
				HttpResponse response = client.execute(basePost);
				int responseStatusCode = response.getStatusLine().getStatusCode();
				LogUtil.LogMe("http response status code:"+responseStatusCode);
				if(responseStatusCode == HttpStatus.SC_OK){
					handleResponse(currentRequest,cb,response);
				}else{
					// For a non-200 status the body is read only for the log. The callback gets
					// http_statuscode and the fixed text "invalid request".
					InputStream is = response.getEntity() == null ? null : response.getEntity().getContent();
					if(currentRequest.isGzipEnabled()){//inputstream是gzip压缩了的
					}
					String responseText = is == null ? "" : readStream(is);
					LogUtil.LogMe("the http response status code is "+responseStatusCode+",and the response content is:"+responseText);
					if(is != null){
						is.close();
					}
					if(cb != null){
						JsonObject jo = new JsonObject();
						jo.putInt("http_statuscode", responseStatusCode);
						jo.put("errorMessage", "invalid request");
						cb.onResult(currentRequest, jo);
					}
				}
			}catch(IOException e){
				// The message is only recorded here; the callback is sent in finally, after the
				// client has been shut down.
				exceptionMsg = e.getMessage();
				LogUtil.LogMe(e.getMessage());
			}catch(Exception e){
				exceptionMsg = e.getMessage();
				LogUtil.LogMe(e.getMessage());
			}finally{
				//释放连接
				// Clients are shut down after each request, except the one a create-shared request
				// stored for reuse. A use-shared request took its client out of sharedClient, so it
				// is shut down here too; a use-shared request that found none has nothing to shut.
				if(!currentRequest.isCreateSharedClient() && client != null){
					client.getConnectionManager().shutdown();
				}
				// exceptionMsg stays "" on the success and non-200 paths, which already called
				// back, so only a failure triggers this second report. An exception whose message
				// is "" produces no callback.
				if(!"".equals(exceptionMsg)){
					if(cb != null){
						JsonObject jo = new JsonObject();
						jo.put("errorMessage", exceptionMsg);
						cb.onResult(currentRequest, jo);
					}
				}
			}
		}
		
	}

}
