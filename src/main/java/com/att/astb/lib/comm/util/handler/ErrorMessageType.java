/*
 * Four commands that show or hide the user id or password error message.
 */
package com.att.astb.lib.comm.util.handler;

public enum ErrorMessageType {
	SHOW_USERID_ERROR_MSG, HIDE_USERID_ERROR_MSG, SHOW_PASSWORD_ERROR_MSG, HIDE_PASSWORD_ERROR_MSG
}
