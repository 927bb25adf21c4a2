/*
 * Writes and prints the JSON literal null.
 */
package com.att.astb.lib.comm.util.json;

public class JsonNull extends JsonNode {

	@Override
	public String toJsonString() {
		return "null";
	}

	@Override
	public String toString() {
		return "null";
	}

}
