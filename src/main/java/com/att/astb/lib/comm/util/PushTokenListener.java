package com.att.astb.lib.comm.util;

/**
 * Told when the push token it waits for has arrived.
 */
public interface PushTokenListener {
	void onAction();
}
