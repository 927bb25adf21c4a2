/*
 * Holds an ordered list of JsonNode items and converts between it and JSON array text. parse
 * splits its input at commas that sit outside quotes, braces and brackets, and hands each piece to
 * JsonNode.parseValue. toJsonString writes the items back comma-separated inside brackets.
 */
package com.att.astb.lib.comm.util.json;

import java.util.Enumeration;
import java.util.Vector;

public final class JsonArray extends JsonNode {
    private Vector<JsonNode> items = new Vector<JsonNode>();
    
	public JsonArray() {
	}
    
	/**
	 * 解析JSON字符串.
	 */
	protected static JsonArray parse(String data) {
        // Null input gives null, and an empty string gives an empty array.
        if(data == null) return null;
        JsonArray array = new JsonArray();
        if(data.equals("")) return array;
        int length = data.length();
        
        int i = -1;
        while(true) {
            // 跳过空白字符
            if(++i<length && data.charAt(i)<33) continue;
            int end = i-1;
            boolean quote = false;
            int brace = 0;
            int bracket = 0;
            while(++end < length) {
                char ch = data.charAt(end);
                if(ch == '{' && !quote) brace++;
                else if(ch == '}' && !quote) brace--;
                else if(ch == '[' && !quote) bracket++;
                else if(ch == ']' && !quote) bracket--;
                else if(ch == '"') quote = !quote;
                else if(ch == '\\') end++;
                else if(ch == ',' && !quote && brace==0 && bracket==0) break;
            }
            // Trace for "1,2": the first pass stops at the comma (end 1) and adds "1". The second
            // adds "2" with end equal to length 3. The third starts with end beyond 3 and returns.
            if(end > length) {
                return array;
            }
            array.add(JsonNode.parseValue(data.substring(i, end)));
            i = end;
        }
	}

	/**
	 * Gets JsonNode object. 
	 */
	public JsonNode get(int index) {
		return (JsonNode)items.get(index);
	}

	public String toJsonString() {
		StringBuffer js = new StringBuffer();
		js.append('[');
		int length = items.size();
		if(length>0) {
			Enumeration<JsonNode> e = items.elements();
			while(e.hasMoreElements()) {
				js.append((e.nextElement()).toJsonString()).append(',');
			}
			// Removes the comma written after the last item.
			js.deleteCharAt(js.length()-1);
		}
		js.append(']');
		return js.toString();
	}
	
	public void add(JsonNode node) {
		items.addElement(node);
	}
	 
	public int size() {
		return items.size();
	}
	
	public String toString() {
		return String.valueOf(items);
	}
}
