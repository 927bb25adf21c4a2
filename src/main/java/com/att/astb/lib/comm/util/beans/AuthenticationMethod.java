package com.att.astb.lib.comm.util.beans;

/**
 * Used to identify a Log In Method
 */
public enum AuthenticationMethod {
	/**
	 * These constant names appear verbatim in the toString output of Token and SDKDeliveryBean.
	 */
	IPW,
	HBA,
	NEA,
	NHE,
	NAS,
	ASO,
}
