package com.att.astb.lib.comm.util;

/**
 * Notified with a flag's name and its new boolean value.
 */
public interface FlagCallback {
	void onFlagChanged(String flagName, boolean newValue);
}
