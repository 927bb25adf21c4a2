package com.att.astb.lib.comm.util.json;

import android.util.Base64;

/**
 * Base64 text for the byte values the JSON nodes carry.
 */
public final class Base64Util {

	private Base64Util() {
	}

	public static byte[] decode(String data) {
		return data == null ? null : Base64.decode(data, Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
