/*
 * Wraps a boolean and reads it case-insensitively from the text true or false.
 */
package com.att.astb.lib.comm.util.json;

public final class JsonBoolean extends JsonNode {
    private boolean value = false;

    public JsonBoolean() {
    }
    
    public JsonBoolean(boolean bool) {
        value = bool;
    }
 
    /**
     * 布尔值.
     */
    protected static JsonBoolean parse(String data) {
        // "TRUE" and "False" are accepted. Any other text is printed to stderr and null is
        // returned.
        String argument = data.toLowerCase();
        if(argument.equals("true")) {
            return new JsonBoolean(true);
        }
        else if(argument.equals("false")) {
            return new JsonBoolean(false);
        }
        else{
            System.err.println("Boolean cast error!\n"+argument);
        }
        return null;
    }
    
    public String toJsonString() {
        return String.valueOf(value);
    }
    
    public boolean getValue() {
        return value;
    }
    
    public String toString() {
        return String.valueOf(value);
    }
    
}
