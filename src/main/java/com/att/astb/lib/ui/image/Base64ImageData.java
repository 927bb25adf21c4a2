package com.att.astb.lib.ui.image;

/**
 * Placeholder art for the TV sign-in pages: base64 of a small PNG, decoded by ImageDecoder.
 */
public class Base64ImageData {

	/** TV logo: a purple bar, 96x48. */
	public static String getEncodedImageData() {

		return "iVBORw0KGgoAAAANSUhEUgAAAGAAAAAwCAYAAADuFn/PAAAAX0lEQVR42u3RMQEAAAQAQYE0k0Zi\nIhgtN3yBv6js0V9hAgAAAgBAAAAIAAABACAAAAQAgAAAEAAAAgBAAAAIAAABACAAAAQAgAAAEAAA\nAgBAAAAIAAABACAAAAQAgO4W4hjAO/6kWfkAAAAASUVORK5CYII=\n";
	}
}
