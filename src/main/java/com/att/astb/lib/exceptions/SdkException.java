package com.att.astb.lib.exceptions;

public final class SdkException extends Exception {

	/** The message. */
	private String message = null;

	/**
	 * Instantiates a new sdk exception.
	 * 
	 * @param exceptionMsg
	 *            the exception msg
	 */
	public SdkException(String exceptionMsg) {
		// A null message becomes "generic exception", so toString never returns null.
		this.message = exceptionMsg == null ? "generic exception" : exceptionMsg;
	}

	@Override
	public String toString() {
		return message;
	}

}
