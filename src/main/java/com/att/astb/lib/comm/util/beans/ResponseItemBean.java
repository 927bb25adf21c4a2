/*
 * Holds one key and value pair that is set when the item is built; there are getters but no
 * setters, so an item never changes afterwards.
 */
package com.att.astb.lib.comm.util.beans;

/**
 * One key and value of a server response.
 */
public class ResponseItemBean {
	private String responseKey;
	private String responseValue;

	public ResponseItemBean(String responseKey, String responseValue) {
		this.responseKey = responseKey;
		this.responseValue = responseValue;
	}

	public String getResponseKey() {
		return responseKey;
	}

	public String getResponseValue() {
		return responseValue;
	}
}
