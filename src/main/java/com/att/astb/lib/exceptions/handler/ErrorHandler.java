/*
 * One-method callback that reacts to a MyError using the given Android Context.
 */
package com.att.astb.lib.exceptions.handler;

import android.content.Context;

import com.att.astb.lib.exceptions.MyError;

/**
 * 错误处理的接口
 * 
 *
 */
public interface ErrorHandler {

	public void handle(Context context, MyError errString);
	
}
