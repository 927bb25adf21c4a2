package com.att.astb.lib.comm.util.xml;

import android.content.Context;

import com.att.astb.lib.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the SDK's XML files from the app's assets.
 */
public final class XmlAssetReader {

	private XmlAssetReader() {
	}

	/** The asset's stream, null when the asset is missing. */
	public static InputStream openAsset(Context context, String name) {
		try {
			return context.getAssets().open(name);
		} catch (IOException e) {
			LogUtil.LogMe("asset not found: " + name);
			return null;
		}
	}

	public static InputStream readAsset(Context context, String name) {
		return openAsset(context, name);
	}
}
