/*
 * Lazily created process-wide singleton that holds one SSOResultListener; setCallback replaces any
 * earlier listener and getCallback returns null until one is set.
 */
package com.att.astb.lib.sso;

import com.att.astb.lib.util.LogUtil;

public class SSOCallbackHolder {
	private SSOResultListener callback;
	private static volatile SSOCallbackHolder instance = null;

	private SSOCallbackHolder() {}

	public static SSOCallbackHolder getInstance() {
		if (instance == null) {
			// Locks on SSOUseDifferentIDHolder.class, the same monitor that holder's own factory
			// uses.
			synchronized (SSOUseDifferentIDHolder.class) {
				if (instance == null) {
					try {
						instance = new SSOCallbackHolder();
					} catch (Exception e) {
						LogUtil.LogMe(e.getMessage());
					}
				}
			}
		}
		return instance;
	}

	public SSOResultListener getCallback() {
		return callback;
	}

	public void setCallback(final SSOResultListener callback) {
		this.callback = callback;
	}

}
