package com.att.astb.lib.exceptions.handler;

import android.content.Context;

import com.att.astb.lib.exceptions.MyError;

/**
 * Shows or delivers an error message as its error type says.
 */
public class ErrorMessageHandler extends AbstractErrorHandler {

	public ErrorMessageHandler(Context context, String errorCode, String errorCodeOut, String errorMessage, String errorType) {
		super(context, errorCode, errorCodeOut, errorMessage, errorType);
	}

	@Override
	public void handle(Context context, MyError errString) {
		handleError(context, errString);
	}
}
