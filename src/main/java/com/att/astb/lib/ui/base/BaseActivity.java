/*
 * Gives SDK activities a common base: onCreate hides the window title and points
 * SdkGlobals.sharedPrefs at a private preferences file, and onLowMemory closes the activity.
 * setupScreenMetrics writes the display's density, pixel count and side lengths in px and dp into
 * SdkGlobals. No lifecycle method here calls it, so it runs only when a subclass invokes it after
 * the window manager is usable.
 */
package com.att.astb.lib.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

public class BaseActivity extends Activity {
	protected void setupScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		SdkGlobals.scaleFactor = metrics.density;
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		SdkGlobals.screenPixelCount = width * height;
		// Sides are stored by length, not by orientation. A 1920x1080 landscape display gives
		// short side 1080 and long side 1920, the same as in portrait, and a square display takes
		// the else branch.
		if (width > height) {
			SdkGlobals.screenShortSidePx = height;
			SdkGlobals.screenLongSidePx = width;
		} else {
			SdkGlobals.screenShortSidePx = width;
			SdkGlobals.screenLongSidePx = height;
		}
		SdkGlobals.screenShortSideDp = SdkUtils.pxToDp(getApplicationContext(),
				SdkGlobals.screenShortSidePx);
		SdkGlobals.screenLongSideDp = SdkUtils.pxToDp(getApplicationContext(),
				SdkGlobals.screenLongSidePx);
		LogUtil.LogMe("screenResolution:" + SdkGlobals.screenPixelCount
				+ ",density:" + SdkGlobals.scaleFactor + ",screenWidthPixel:"
				+ SdkGlobals.screenShortSidePx + ",screenHeightPixel:"
				+ SdkGlobals.screenLongSidePx + ",screenWidthDip:"
				+ SdkGlobals.screenShortSideDp + ",screenHeightDip:"
				+ SdkGlobals.screenLongSideDp + ",xdpi:" + metrics.xdpi + ",ydpi:"
				+ metrics.ydpi);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int ort = getResources().getConfiguration().orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires requestWindowFeature to run before any content view is set, so it
		// stays ahead of subclass layout code that follows super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SdkGlobals.sharedPrefs = this.getSharedPreferences("attsdk_default",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Finishing here releases the activity's views; subclasses that override onLowMemory and
		// call super also finish.
		this.finish();
	}

}
