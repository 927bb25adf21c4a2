package com.att.astb.lib.constants;

/**
 * available authentication types within the SDK.
 *
 */
public enum AuthNType {

	/**
	 * Declaration order sets ordinal() and values(), so new types belong at the end.
	 */
	TRADITIONAL,
	NETWORK_AUTHN,
	HBA_AUTHN,
	SSO_AUTHN,
	EPAKA,
	SEAMLESS,
	;
}
