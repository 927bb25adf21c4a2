/*
 * Wraps a byte array and writes it to JSON as Base64 text through Base64Util.
 */
package com.att.astb.lib.comm.util.json;

public class JsonBytes extends JsonNode {
	private byte[] bytes = null;
	public JsonBytes(){
		
	}
	
	public JsonBytes(byte[] source){
		this.bytes = source;
	}
	public String toJsonString(){
		// A null array gives a Java null rather than the text "null".
		if(bytes == null){
			return null;
		}
		return Base64Util.encode(this.bytes);
	}
	
	public byte[] getBytes() {
		return this.bytes;
	}
	
	public String toString() {
		return String.valueOf(this.bytes);
	}
}
