package com.att.astb.lib.comm.util;

/**
 * Notified with a progress message and whether the progress is to show.
 */
public interface FlagCallback {
	void onProgressChanged(String message, boolean showing);
}
