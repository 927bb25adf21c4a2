/*
 * Holds a Java string and converts it to and from JSON string text. parse resolves backslash
 * escapes into their characters, and toJsonString escapes eight characters and wraps the result in
 * double quotes. Text written by toJsonString is read back to the same characters by parse, once
 * its surrounding quotes are removed.
 */
package com.att.astb.lib.comm.util.json;

public final class JsonString extends JsonNode {
	private String stringValue = null;
	
    public JsonString() {
    }
    
    public JsonString(String str) {
    	this.stringValue = str;
    }

    protected static JsonString parse(String data) {
        StringBuffer sb = new StringBuffer();
        int length = data.length();
        for(int i=0; i<length; i++) {
            char ch = data.charAt(i);
            // A backslash that is the last character fails this test and is kept literally.
            if(ch=='\\' && i+1<length) {
                char cha = data.charAt(++i);
                if(cha == '"') sb.append('"');
                else if(cha == '/') sb.append('/');
                else if(cha == '\\') sb.append('\\');
                else if(cha == 'b') sb.append('\b');
                else if(cha == 'f') sb.append('\f');
                else if(cha == 'n') sb.append('\n');
                else if(cha == 'r') sb.append('\r');
                else if(cha == 't') sb.append('\t');
                else if(cha == 'u') {
                    if(i+4<length) {
                        sb.append((char)Integer.parseInt(data.substring(i+1, i+5),16));
                        i+=4;
                    }
                 }
                 else if(cha=='x') {
                    if(i+2<length) {
                        sb.append((char)Integer.parseInt(data.substring(i+1, i+3),16));
                        i+=2;
                    }
                 }
                 else {
                    // Unknown escapes keep the character and drop the backslash: "\q" becomes "q".
                    sb.append(cha);
                 }
            }
            else {
                sb.append(ch);
            }
        }
        JsonString jstr = new JsonString();
        jstr.stringValue = sb.toString();
        return jstr;
    }
    
    public String toJsonString(){
    	// A null value gives a Java null rather than the text "null".
    	if(stringValue == null){
    		return null;
    	}
        StringBuffer sb = new StringBuffer();
        sb.append('"');
        char ch;
        int length = stringValue.length();
        for(int i=0; i<length; i++) {
            ch = (stringValue.charAt(i));
            switch(ch) {
            case '\f': sb.append('\\'); ch = 'f'; break;
            case '\r': sb.append('\\'); ch = 'r'; break;
            case '\n': sb.append('\\'); ch = 'n'; break;
            case '\t': sb.append('\\'); ch = 't'; break;
            case '\b': sb.append('\\'); ch = 'b'; break;
            case '"':  sb.append('\\'); ch = '"'; break;
            // '/' is written as "\/", which parse maps back to '/'. Characters outside these eight
            // cases, including other control characters, are written as they are.
            case '/':  sb.append('\\'); ch = '/'; break;
            case '\\': sb.append('\\'); ch = '\\'; break;
            }
            sb.append(ch);
        }
        sb.append('"');
        return sb.toString();
    }
    
    
    public String getStringValue() {
        return stringValue;
    }
    
    public String toString() {
        return String.valueOf(stringValue);
    }
    
}
