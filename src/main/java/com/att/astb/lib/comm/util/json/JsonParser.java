/*
 * Entry point that turns JSON text into a JsonNode tree by delegating to JsonNode.parseValue.
 */
package com.att.astb.lib.comm.util.json;

public class JsonParser {
	
	/**
	 * 将JSON格式的字符串转换为JsonNode类型.
	 */
	public static JsonNode parse(String data) {
		return JsonNode.parseValue(data);
	}
}
