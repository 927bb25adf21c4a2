/*
 * Callback that receives a parsed JsonNode to handle.
 */
package com.att.astb.lib.comm.util;

import com.att.astb.lib.comm.util.json.JsonNode;

public interface JsonCallback {
	public void handleJson(JsonNode json);

}
