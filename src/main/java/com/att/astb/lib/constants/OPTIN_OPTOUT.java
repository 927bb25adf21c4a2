/*
 * Two constants, OPTIN then OPTOUT; reordering them changes each ordinal.
 */
package com.att.astb.lib.constants;

/**
 * @exclude
 */
public enum OPTIN_OPTOUT {
	OPTIN,
	OPTOUT,
	;
}
