/*
 * Carries an error description made of six text fields: type, inbound and outbound codes, source,
 * a message and a second message. It can be built from a JSON string, written back with
 * toJsonString under the same six keys, and compared field by field with equals.
 */
package com.att.astb.lib.comm.util.beans;

import android.text.TextUtils;

import com.att.astb.lib.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizedError {

	private String errorType;
	
	private String errorCodeIn;
	
	private String errorCodeOut;
	
	private String errorFrom;
	
	private String errorMessage;
	
	private String errorMessageSP;
	
	public CustomizedError() {
	}
	
	public CustomizedError(String errorFrom, String errorType, String errorCodeIn, String errorCodeOut, String errorMessage, String errorMessageSP) {
		this.errorFrom = errorFrom;
		this.errorType = errorType;
		this.errorCodeIn = errorCodeIn;
		this.errorCodeOut = errorCodeOut;
		this.errorMessage = errorMessage;
		this.errorMessageSP = errorMessageSP;
	}

	/**
	 * A key missing from the JSON becomes an empty string through getStringOrDefault, but a string
	 * that is not valid JSON leaves every field null. For example, input lacking errorFrom gives
	 * errorFrom "", while malformed input gives null, and equals treats those two results as
	 * different.
	 */
	public CustomizedError(String webErrorJson) {
		JSONObject json = null;
		try {
			json = new JSONObject(webErrorJson);
			String errorType = getStringOrDefault("errorType", json, "");
			String errorCodeIn = getStringOrDefault("errorCodeIn", json, "");
			String errorCodeOut = getStringOrDefault("errorCodeOut", json, "");
			String errorFrom = getStringOrDefault("errorFrom", json, "");
			String errorMessage = getStringOrDefault("errorMessage", json, "");
			// The key for the second message is errorMessage_SP, with an underscore, matching what
			// toJsonString writes.
			String errorMessageSP = getStringOrDefault("errorMessage_SP", json, "");

			this.setErrorType(errorType);
			this.setErrorCodeIn(errorCodeIn);
			this.setErrorCodeOut(errorCodeOut);
			this.setErrorFrom(errorFrom);
			this.setErrorMessage(errorMessage);
			this.setErrorMessageSP(errorMessageSP);
		} catch (JSONException e) {
			LogUtil.LogMe("Failed to make customized error object : " + e.getMessage());
		}
			
	}

	/**
	 * Returns def when json is null, or when the key is absent or unreadable, logging the key in
	 * that second case; otherwise it returns the stored value.
	 */
	private static String getStringOrDefault(String key, JSONObject json,
			String def) {
		String temp = def;
		if (json != null) {
			try {
				temp = json.getString(key);
			} catch (JSONException e) {
				LogUtil.LogMe ("CustomizedError : Unable to get JSON for " + key + " Reason : " + e.getMessage());
			}
		}
		return temp;
	}

	public String getErrorCodeIn() {
		return errorCodeIn;
	}

	public void setErrorCodeIn(String errorCodeIn) {
		this.errorCodeIn = errorCodeIn;
	}

	public String getErrorCodeOut() {
		return errorCodeOut;
	}

	public void setErrorCodeOut(String errorCodeOut) {
		this.errorCodeOut = errorCodeOut;
	}

	public String getErrorFrom() {
		return errorFrom;
	}

	public void setErrorFrom(String errorFrom) {
		this.errorFrom = errorFrom;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessageSP() {
		return errorMessageSP;
	}

	public void setErrorMessageSP(String errorMessageSP) {
		this.errorMessageSP = errorMessageSP;
	}
	
	public String getErrorType() {
		return errorType;
	}

	public void setErrorType(String errorType) {
		this.errorType = errorType;
	}

	/**
	 * Two errors are equal only when all six fields match under TextUtils.equals, where two nulls
	 * match but null and an empty string do not; a null or non-CustomizedError argument gives
	 * false.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof CustomizedError) {
			CustomizedError other = (CustomizedError) obj;
			if (other != null) {
				isEqual = TextUtils.equals(this.errorCodeOut, other.getErrorCodeOut())
						&& TextUtils.equals(this.errorCodeIn, other.getErrorCodeIn())
						&& TextUtils.equals(this.errorFrom, other.getErrorFrom())
						&& TextUtils.equals(this.errorMessage, other.getErrorMessage())
						&& TextUtils.equals(this.errorMessageSP, other.getErrorMessageSP())
						&& TextUtils.equals(this.errorType, other.getErrorType());
			}
		}
		
		return isEqual;
	}
	
	/**
	 * Writes the same six keys the JSON constructor reads, so the result can be parsed back. A
	 * null field is dropped by JSONObject.put and comes back as an empty string after a round
	 * trip. Returns null if building the object fails.
	 */
	public String toJsonString() {
		String jsonString = null;
		JSONObject json = new JSONObject();
		try {
			json.put("errorType", this.getErrorType());
			json.put("errorMessage", this.getErrorMessage());
			json.put("errorCodeOut", this.getErrorCodeOut());
			json.put("errorMessage_SP", this.getErrorMessageSP());
			json.put("errorCodeIn", this.getErrorCodeIn());
			json.put("errorFrom", this.getErrorFrom());

			jsonString = json.toString();
		} catch (JSONException e) {
			LogUtil.LogMe ("Failed to convert to String : " + e.getMessage());
		}

		return jsonString;
		
	}

	/**
	 * Lists every field except errorFrom.
	 */
	@Override
	public String toString() {
		return "CustomizedError{" +
				"errorType='" + errorType + '\'' +
				", errorCodeIn='" + errorCodeIn + '\'' +
				", errorCodeOut='" + errorCodeOut + '\'' +
				", errorMessage='" + errorMessage + '\'' +
				", errorMessage_SP ='" + errorMessageSP + '\'' +
				'}';
	}
}
