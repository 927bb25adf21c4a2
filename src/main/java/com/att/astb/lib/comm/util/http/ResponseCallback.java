/*
 * Receives the request together with its response parsed as a JsonNode.
 */
package com.att.astb.lib.comm.util.http;

import com.att.astb.lib.comm.util.json.JsonNode;

public interface ResponseCallback {

    void onResult(HttpRequest request, JsonNode responseNode);

}
