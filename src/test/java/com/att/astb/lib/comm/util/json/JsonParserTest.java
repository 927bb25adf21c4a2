/*
 * Checks JsonParser and its value types in three cases. The first covers nested structure and
 * typed getters, the second escapes with a round trip through toJsonString, and the third input
 * that is not JSON, for which parse returns null.
 */
package com.att.astb.lib.comm.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The JSON rules every server answer rests on. */
public class JsonParserTest {

    @Test
    public void parsesNestedObjectsAndArraysWithTheirValueTypes() {
        // The comma and brackets inside string values check that the parser does not split or nest
        // on characters inside quotes.
        JsonObject obj = (JsonObject) JsonParser.parse(
                " {\"id\":\"a,b\", \"n\": -12, \"ok\":true, \"no\":false, \"nil\":null,"
                + " \"list\":[1, {\"x\":\"[y]\"}, [2,3]], \"inner\":{\"k\":{\"deep\":\"v\"}}} ");
        assertEquals("a,b", obj.getString("id"));
        assertEquals(-12L, obj.getLong("n", 0));
        assertTrue(obj.getBoolean("ok"));
        assertFalse(obj.getBoolean("no"));
        assertTrue(obj.get("nil") instanceof JsonNull);
        JsonArray list = obj.getJsonArray("list");
        assertEquals(3, list.size());
        assertEquals("[y]", ((JsonObject) list.get(1)).getString("x"));
        assertEquals(2, ((JsonArray) list.get(2)).size());
        JsonObject inner = (JsonObject) ((JsonObject) obj.get("inner")).get("k");
        assertEquals("v", inner.getString("deep"));
        // getString on a number gives null, not the number's text. A missing key gives null, or
        // the supplied default for getLong.
        assertNull(obj.getString("n"));
        assertNull(obj.getString("absent"));
        assertEquals(7L, obj.getLong("absent", 7));
    }

    @Test
    public void decodesEscapesAndRoundTripsThroughToJsonString() {
        JsonObject obj = (JsonObject) JsonParser.parse(
                "{\"q\":\"say \\\"hi\\\", then\\\\ go\\n\",\"u\":\"\\u0041\",\"k\\\"ey\":1.5e3}");
        assertEquals("say \"hi\", then\\ go\n", obj.getString("q"));
        assertEquals("A", obj.getString("u"));
        // Numbers keep their source text, so 1.5e3 is not rewritten as 1500.
        assertEquals("1.5e3", obj.get("k\"ey").toString());
        JsonObject again = (JsonObject) JsonParser.parse(obj.toJsonString());
        // Reparsing the output gives identical output, which shows that quotes, backslashes and
        // newlines are escaped again when written.
        assertEquals(obj.toJsonString(), again.toJsonString());
        assertEquals("say \"hi\", then\\ go\n", again.getString("q"));
    }

    @Test
    public void textThatIsNotJsonGivesNull() {
        assertNull(JsonParser.parse("<html>error</html>"));
        assertNull(JsonParser.parse(""));
        // Truncated input, a missing colon and a bare word each give null rather than a partial
        // object.
        assertNull(JsonParser.parse("{\"a\":1"));
        assertNull(JsonParser.parse("{\"a\" 1}"));
        assertNull(JsonParser.parse("{\"a\":oops}"));
        // An empty object is valid JSON and parses to a JsonObject.
        assertTrue(JsonParser.parse("{}") instanceof JsonObject);
    }
}
