/*
 * Single-method callback interface whose implementation SSOUseDifferentIDHolder stores for later
 * retrieval.
 */
package com.att.astb.lib.sso;

public interface ISSOUseDifferentIDContext {

	void overrideSDKLoginScreenForSSO();

}
