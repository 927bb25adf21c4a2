/*
 * Holds one request's settings (URL, type, params, callback, header customizer, gzip and raw
 * flags, Context) and turns the params JsonObject into body bytes. The body can be a flat JSON
 * object, optionally wrapped in an array, a URL-encoded query string, or the raw bytes stored
 * under "data" for type 2. HttpRequestExecutor reads these fields and calls the body getters on
 * its worker thread, so every setter should be called before the request is handed over.
 */
package com.att.astb.lib.comm.util.http.impl;

import android.content.Context;

import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.RequestHeaderCustomizer;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.comm.util.json.JsonString;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public class HttpRequestImpl implements HttpRequest {

	/**
	 * Type 0 is the default, which the executor sends as a form-urlencoded POST.
	 */
	private int requestType = 0;
	private boolean createSharedClient;
	private JsonObject params = null;
	private String url = null;
	private boolean rawBody;
	private boolean gzipEnabled;
	private boolean reuseSharedClient;
	private Context context;
	private ResponseCallback callback = null;
	private RequestHeaderCustomizer headerInterceptor;
	/**
	 * Read only by getJsonBody; getUtf8JsonBody never wraps.
	 */
	private boolean wrapInArray;


	@Override
	public String getUrl() {
		return this.url;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}


	@Override
	public void setHeaderCustomizer(RequestHeaderCustomizer customizer) {
		this.headerInterceptor = customizer;
	}

	@Override
	public void setCallback(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void setParams(JsonObject params) {
		this.params = params;
	}

	/**
	 * setCreateSharedClient and setReuseSharedClient each clear the other's flag, so
	 * isCreateSharedClient and isReuseSharedClient are never
	 * both true after either call.
	 */
	@Override
	public void setCreateSharedClient(boolean createSharedClient) {
		this.createSharedClient = createSharedClient;
		this.reuseSharedClient = false;

	}

	/**
	 * Writes params as one flat JSON object. Values that SdkUtils.isNumeric accepts are written
	 * bare and all others as JSON strings escaped by JsonString (a slash too, as \/), e.g.
	 * {"a":1,"b":"x\"y"}. Returns "" when params is null or has no keys. A null value throws
	 * NullPointerException.
	 */
	private String buildJsonBody() {
		if (params == null)
			return "";
		StringBuilder strBody = new StringBuilder();
		String[] fields = params.getKeys();

		if (fields == null || fields.length == 0)
			return "";

		strBody.append("{");

		for (String field : fields) {
			Object value = params.get(field);
			String strVal = value.toString();

			// A value such as "42" is written bare; "4a" goes through JsonString and is quoted.
			if (SdkUtils.isNumeric(strVal)) {
				strVal = strVal + "";
			} else {
				strVal = new JsonString(strVal).toJsonString();

			}
			// build json params
			strBody.append("\"" + field + "\"").append(':')
					.append(strVal).append(',');

			if (strVal.length() > 50) {
				strVal = strVal.substring(0, 50);
			}
		}

		String strJson = strBody.toString();
		// Replaces the trailing comma with the closing brace, e.g. {"a":1,"b":"x", becomes
		// {"a":1,"b":"x"}.
		strJson = strJson.substring(0, strJson.length() - 1) + "}";

		return strJson;
	}

	/**
	 * The type comes from the argument, not from the requestType field; the executor passes 8, the
	 * only value that gives a body.
	 */
	@Override
	public byte[] getUtf8JsonBody(int requestType) {

		byte[] retData = null;
		// Only request type 8 yields a body; any other type returns null.
		if (requestType != 8) {
			return null;
		}
		try {
			retData = buildJsonBody().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return retData;
	}

	@Override
	public byte[] getJsonBody(String charset) {

		byte[] retData = null;
		try {
			String strJson = buildJsonBody();
			
			// With empty params the wrapped result is "[]".
			if (this.isWrapInArray())
				strJson = "[" + strJson + "]";

			LogUtil.LogMe("request data is:" + strJson);

			// A null or empty charset falls back to UTF-8, so the null the executor passes for
			// types 10 and 11 also gives UTF-8 bytes.
			retData = strJson.getBytes(("".equals(charset) || charset == null) ? "UTF-8" : charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return retData;
	}

	@Override
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	@Override
	public void setUrl(String url) {

		this.url = url;

	}

	@Override
	public void setGzipEnabled(boolean gzipEnabled) {
		this.gzipEnabled = gzipEnabled;
	}

	@Override
	public boolean isRawBody() {
		return this.rawBody;
	}

	@Override
	public ResponseCallback getCallback() {
		return this.callback;
	}

	@Override
	public void setRawBody(boolean rawBody) {
		this.rawBody = rawBody;
	}

	@Override
	public int getRequestType() {
		return this.requestType;
	}

	@Override
	public void setReuseSharedClient(boolean reuseSharedClient) {
		this.reuseSharedClient = reuseSharedClient;
		this.createSharedClient = false;
	}

	@Override
	public void setWrapInArray(boolean wrapInArray) {
		this.wrapInArray = wrapInArray;
	}

	@Override
	public boolean isReuseSharedClient() {
		return this.reuseSharedClient;
	}

	@Override
	public boolean isGzipEnabled() {
		return this.gzipEnabled;
	}

	@Override
	public RequestHeaderCustomizer getHeaderCustomizer() {
		return this.headerInterceptor;
	}

	@Override
	public byte[] getFormBody() {
		if (this.params == null) {
			return null;
		}

		// Type 2 sends the raw bytes stored under "data". Every other type sends the query string
		// encoded as UTF-8.
		if (2 == getRequestType()) {
			// Null params return null before this point, so the executor then sends the POST with
			// no entity.
			return this.params.getBytes("data");
		} else {
			byte[] data = null;
			try {
				data = buildQueryString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return data;
		}
	}

	@Override
	public boolean isCreateSharedClient() {
		return this.createSharedClient;
	}

	public String buildQueryString() {

		if (this.params == null)
			return "";

		StringBuilder strBody = new StringBuilder();
		String[] fields = null;
		// Types 6 and 7 send the "message_body" string as-is, without URL encoding.
		if (6 == this.requestType || 7 == this.requestType) {
			strBody.append(this.params.getString("message_body"));
		} else {
			fields = this.params.getKeys();

			if (fields == null || fields.length == 0)
				return "";

			Vector<String> paramList = new Vector<String>();
			for (String field : fields) {
				Object value = this.params.get(field);
				String strVal = value.toString();

				// build form params
				strBody.append(field).append('=').append(URLEncoder.encode(strVal)).append('&');

				if (strVal.length() > 50) {
					strVal = strVal.substring(0, 50);
				}

				paramList.add(field + "=" + strVal);
			}

			String[] tempObj = new String[paramList.size()];
			paramList.copyInto(tempObj);
		}

		String queryString = strBody.toString();

		LogUtil.LogMe("request data is:" + queryString);

		LogUtil.LogMe("request url is:" + url);

		return queryString;
	}


	@Override
	public Context getContext() {
		return context;
	}

	public boolean isWrapInArray() {
		return wrapInArray;
	}


}
