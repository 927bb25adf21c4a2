package com.att.astb.lib.util;

/**
 * Tells whether the server configuration is due for another update.
 */
public final class Refresh {
	private static long lastUpdate;

	private Refresh() {
	}

	/** True when no update ran yet or the interval has passed since the last; then it counts as done now. */
	public static synchronized boolean isDue(int intervalMinutes) {
		long now = System.currentTimeMillis();
		if (lastUpdate != 0 && now - lastUpdate < intervalMinutes * 60000L) {
			return false;
		}
		lastUpdate = now;
		return true;
	}
}
