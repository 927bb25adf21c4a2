/*
 * Keeps a JSON number as its text, exactly as parsed, with no numeric conversion.
 */
package com.att.astb.lib.comm.util.json;

public final class JsonNumber extends JsonNode {
    /**
     * A no-argument instance represents zero.
     */
    private String numberText = "0";
    
    public JsonNumber() {
    }

    public JsonNumber(long numberText) {
      this.numberText = String.valueOf(numberText);
    }
    /**
     * 数值.
     */
    protected static JsonNumber parse(String data) {
        JsonNumber number = new JsonNumber();
        try {
            // The text is stored as given, so "1.5e3" or "007" comes back unchanged from
            // toJsonString.
            number.numberText = data;
        }
        catch(NumberFormatException e) {
            System.err.println("Number cast error!\n"+data);
        }
        return number;
    }
    
    public String toJsonString() {
        return String.valueOf(numberText);
    }
    
    public String getNumberText() {
        return numberText;
    }
    
    public String toString() {
        return String.valueOf(numberText);
    }
    
}
