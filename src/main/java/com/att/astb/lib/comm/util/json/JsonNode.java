/*
 * Picks the node type for a value from its first and last characters and passes the inner text to
 * that type's parser. JsonObject.parse calls back into parseValue for each member value.
 */
package com.att.astb.lib.comm.util.json;

/**
 * Base of the JSON node types.
 */
public abstract class JsonNode {

	/**
	 * Parses one JSON value; null when the text is not JSON.
	 */
	public static JsonNode parseValue(String data) {
		if(data == null) return null;
		data = data.trim();
		int length = data.length();
		if(length == 0) return null;
		char first = data.charAt(0);
		char last = data.charAt(length-1);
		if(first == '{') {
			return last == '}' ? JsonObject.parse(data.substring(1, length-1)) : null;
		}
		if(first == '[') {
			return last == ']' ? JsonArray.parse(data.substring(1, length-1)) : null;
		}
		if(first == '"') {
			return length > 1 && last == '"' ? JsonString.parse(data.substring(1, length-1)) : null;
		}
		// Booleans match in any letter case, but null must be lowercase.
		if(data.equalsIgnoreCase("true") || data.equalsIgnoreCase("false")) {
			return JsonBoolean.parse(data);
		}
		if(data.equals("null")) {
			return new JsonNull();
		}
		// Accepts an optional minus, digits, a fraction and an exponent, as in -12.5e3. A leading
		// plus or a bare fraction such as .5 returns null.
		if(data.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
			return JsonNumber.parse(data);
		}
		return null;
	}

	public abstract String toJsonString();
}
