package com.att.astb.lib.ui;

/**
 * Marker interface for login UI types.
 */

public interface LoginUiMarker {
}
