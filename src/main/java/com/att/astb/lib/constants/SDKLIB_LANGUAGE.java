/*
 * Two constants, EN then SP; their order fixes each ordinal.
 */
package com.att.astb.lib.constants;

/**
 * @exclude
 */
public enum SDKLIB_LANGUAGE {
	EN,
	SP,
	;
}
