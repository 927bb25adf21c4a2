/*
 * Stores an object as a key list that keeps order, plus a hashtable that holds the values. parse
 * scans the members by hand: it finds each quoted key and its colon, then the comma that ends the
 * value at nesting depth zero, and passes the value text to JsonNode.parseValue. putNode records
 * each key once, at the place it was first inserted. The typed getters accept either the stored
 * node type or a string form.
 */
package com.att.astb.lib.comm.util.json;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * JSON object node; keys keep insertion order.
 */
public final class JsonObject extends JsonNode {
	private Vector<String> keys = new Vector<String>();
	private Hashtable<String, JsonNode> values = new Hashtable<String, JsonNode>();

	public JsonObject() {
	}

	/**
	 * Parses the members between the braces: "key":value pairs separated by commas outside
	 * strings, braces and brackets. Null when a member is not a key and a JSON value.
	 */
	protected static JsonObject parse(String data) {
		JsonObject object = new JsonObject();
		int length = data.length();
		int start = 0;
		while(start < length) {
			int keyStart = data.indexOf('"', start);
			// When only whitespace follows, for example after a trailing comma, the object built
			// so far is returned; any other text without a quote fails.
			if(keyStart < 0) return data.substring(start).trim().length() == 0 ? object : null;
			int keyEnd = endOfString(data, keyStart);
			int colon = data.indexOf(':', keyEnd);
			// Text before the key, or a missing colon, rejects the whole object.
			if(data.substring(start, keyStart).trim().length() > 0 || colon < 0) return null;
			int end = colon;
			int depth = 0;
			// Skips strings and tracks nesting. In "a":[1,2],"b":3 the comma inside the brackets
			// is at depth 1, so it is passed over.
			while(++end < length) {
				char ch = data.charAt(end);
				if(ch == '"') end = endOfString(data, end);
				else if(ch == '{' || ch == '[') depth++;
				else if(ch == '}' || ch == ']') depth--;
				else if(ch == ',' && depth == 0) break;
			}
			// The cap matters when an unclosed string makes endOfString push end past length.
			JsonNode value = JsonNode.parseValue(data.substring(colon+1, Math.min(end, length)));
			if(value == null) return null;
			// A repeated key keeps its first position but takes the later value.
			object.putNode(JsonString.parse(data.substring(keyStart+1, keyEnd)).getStringValue(), value);
			start = end+1;
		}
		return object;
	}

	/** Index of the quote that closes the string opened at the given index. */
	private static int endOfString(String data, int open) {
		int i = open+1;
		while(i < data.length() && data.charAt(i) != '"') {
			// A backslash skips the next character, so an escaped quote does not close the string.
			// With no closing quote the result is data.length().
			i += data.charAt(i) == '\\' ? 2 : 1;
		}
		return i;
	}

	private void putNode(String key, JsonNode node) {
		if(!values.containsKey(key)) keys.addElement(key);
		values.put(key, node);
	}

	public void put(String key, String value) {
		putNode(key, new JsonString(value));
	}

	public void put(String key, boolean value) {
		putNode(key, new JsonBoolean(value));
	}

	public void put(String key, byte[] value) {
		putNode(key, new JsonBytes(value));
	}

	public void putLong(String key, long value) {
		putNode(key, new JsonNumber(value));
	}

	public void putInt(String key, int value) {
		putNode(key, new JsonNumber(value));
	}

	public void add(String key, String value) {
		put(key, value);
	}

	public JsonNode get(String key) {
		return values.get(key);
	}

	public JsonNode getValue(String key) {
		return values.get(key);
	}

	/** The string value, null when absent or not a string. */
	public String getString(String key) {
		JsonNode node = values.get(key);
		return node instanceof JsonString ? ((JsonString) node).getStringValue() : null;
	}

	public long getLong(String key, long defaultValue) {
		JsonNode node = values.get(key);
		if(node instanceof JsonNumber || node instanceof JsonString) {
			try {
				// Reads the node's toString text; any text that Long.parseLong rejects returns
				// defaultValue instead of throwing.
				return Long.parseLong(node.toString().trim());
			} catch(NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public boolean getBoolean(String key) {
		JsonNode node = values.get(key);
		if(node instanceof JsonBoolean) return ((JsonBoolean) node).getValue();
		// A string counts as true only for "true" in any letter case; a missing key gives false.
		return node instanceof JsonString && "true".equalsIgnoreCase(node.toString());
	}

	public byte[] getBytes(String key) {
		JsonNode node = values.get(key);
		if(node instanceof JsonBytes) return ((JsonBytes) node).getBytes();
		// Stored strings are read as base64, so byte values from parsed text decode here.
		return node instanceof JsonString ? Base64Util.decode(node.toString()) : null;
	}

	public JsonArray getJsonArray(String key) {
		JsonNode node = values.get(key);
		return node instanceof JsonArray ? (JsonArray) node : null;
	}

	public String[] getKeys() {
		String[] names = new String[keys.size()];
		keys.copyInto(names);
		return names;
	}

	public String toJsonString() {
		StringBuffer js = new StringBuffer();
		js.append('{');
		Enumeration<String> e = keys.elements();
		while(e.hasMoreElements()) {
			String key = e.nextElement();
			js.append(new JsonString(key).toJsonString()).append(':').append(values.get(key).toJsonString());
			if(e.hasMoreElements()) js.append(',');
		}
		js.append('}');
		return js.toString();
	}

	public String toString() {
		return toJsonString();
	}
}
