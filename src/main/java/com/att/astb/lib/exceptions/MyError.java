package com.att.astb.lib.exceptions;

import com.att.astb.lib.comm.util.json.JsonObject;

/**
 * Our Error Object, We have specific Error Codes configured against the Error conditions
 * which are used across-out all our Error Flows
 * The Error Object is delivered to SDK End developer to comprehend on the type of Error Condition
 */

public class MyError {

	//Stamp Error to userId
	private String userID_ErrorBelongTo;
	//stamp Error OnTimeStamp
	private long OnError_TimeStamp;
	
	/**
	 * No constructor sets errorType, so it stays null until setErrorType is called.
	 */
	private Integer errorType;

	/** The error code. */
	private String error_code;

	/** The error from. */
	private String error_from;

	/** The error msg. */
	private String error_msg;

	/** The original http response if any */
	private JsonObject original_response;
	
	
	/**
	 * Every constructor stamps the creation time in epoch milliseconds; setOnError_TimeStamp can
	 * overwrite it later.
	 */
	public MyError() {
		super();
		this.OnError_TimeStamp=System.currentTimeMillis();
	}
	
	public MyError(String error_code, String error_msg) {
		super();
		this.error_code = error_code;
		this.error_msg = error_msg;
		this.OnError_TimeStamp=System.currentTimeMillis();
		
	}

	public MyError(String error_from, String error_code, String error_msg) {
		super();
		this.error_from = error_from;
		this.error_code = error_code;
		this.error_msg = error_msg;
		this.OnError_TimeStamp=System.currentTimeMillis();
	}

	/**
	 * The response is kept by reference, so later changes to it show through getOriginal_response.
	 * The 912 handler in ErrorMapper reads its token fields from this object.
	 */
	public MyError(String error_from, String error_code, String error_msg, JsonObject errorResponse) {
		super();
		this.error_from = error_from;
		this.error_code = error_code;
		this.error_msg = error_msg;
		this.OnError_TimeStamp=System.currentTimeMillis();
		this.original_response = errorResponse;
	}

	public Integer getErrorType() {
		return errorType;
	}

	public String getError_code() {
		return error_code;
	}

	public String getError_from() {
		return error_from;
	}

	public String getError_msg() {
		return error_msg;
	}

	public long getOnError_TimeStamp() {
		return OnError_TimeStamp;
	}

	public JsonObject getOriginal_response() {
		return original_response;
	}

	
	public String getUserID_ErrorBelongTo() {
		return userID_ErrorBelongTo;
	}

	public void setErrorType(Integer errorType) {
		this.errorType = errorType;
	}

	public void setError_code(String error_code) {
		this.error_code = error_code;
	}

	public void setError_from(String error_from) {
		this.error_from = error_from;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public void setOnError_TimeStamp(long onError_TimeStamp) {
		OnError_TimeStamp = onError_TimeStamp;
	}

	public void setOriginal_response(JsonObject original_response) {
		this.original_response = original_response;
	}

	
	public void setUserID_ErrorBelongTo(String userID_ErrorBelongTo) {
		this.userID_ErrorBelongTo = userID_ErrorBelongTo;
	}

	/**
	 * userID_ErrorBelongTo, errorType and original_response are left out of this text.
	 */
	@Override
	public String toString() {
		return "MyError{" +
				"error_from='" + error_from + '\'' +
				", error_code='" + error_code + '\'' +
				", error_msg='" + error_msg + '\'' +
				", OnError_TimeStamp=" + OnError_TimeStamp +
				'}';
	}
}
