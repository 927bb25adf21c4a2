/*
 * Names the two kinds of authentication: a user or a device.
 */
package com.att.astb.lib.comm.util.beans;

public enum AuthenticationType {
	USER, DEVICE
}
