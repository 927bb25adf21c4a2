package com.att.astb.lib.comm.util;

/**
 * Marker interface.
 */
public interface SdkMarker {

}
