package com.att.astb.lib.login.authnModel;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.att.astb.lib.comm.util.ActivityHandler;
import com.att.astb.lib.comm.util.DefaultActivityHandler;
import com.att.astb.lib.constants.ConfigLoader;
import com.att.astb.lib.login.MyAuthnContext;
import com.att.astb.lib.util.ErrorMessageLoader;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for setup logic used at the start of an authentication context's
 * lifecycle. Inheriting classes must implement initSystemVariables.
 */
public abstract class AuthnContextBase implements MyAuthnContext {

	/**
	 * Set once by the constructor; every later call reads the Activity stored here.
	 */
	protected Activity mActivity;

	/**
	 * setupVars runs from the constructor and calls initSystemVariables, so a subclass override
	 * runs before the subclass's own field initializers.
	 */
	public AuthnContextBase(Activity activity) {
		mActivity = activity;
		setupVars();
	}

	/**
	 * Runs the activity handlers on the current activity.
	 */
	private void initInitializer() {
		// The list holds only a DefaultActivityHandler. The null check lets null entries be
		// skipped if more handlers are added.
		List<ActivityHandler> handlers = new ArrayList<ActivityHandler>();
		handlers.add(new DefaultActivityHandler());
		for (ActivityHandler activityHandler : handlers) {
			if (activityHandler != null) {
				activityHandler.handleActivity(mActivity);
			}
		}
	}

	/**
	 * Sets up the shared preferences, the screen metrics, the error messages
	 * and the configuration, then runs the activity handlers.
	 */
	private void setupVars() {
		// These SdkGlobals fields are static, so each new context overwrites the values left by
		// the previous one.
		SdkGlobals.sharedPrefs = mActivity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		SdkGlobals.scaleFactor = metrics.density;
		int shortSidePx = metrics.widthPixels;
		int longSidePx = metrics.heightPixels;
		// This is the pixel count, not a width. For example, 1080 x 1920 gives 2073600.
		SdkGlobals.screenPixelCount = shortSidePx * longSidePx;
		// The shorter side always goes to screenShortSidePx and the longer to screenLongSidePx, so portrait
		// 1080x1920 and landscape 1920x1080 both give 1080 and 1920.
		if (shortSidePx > longSidePx) {
			int temp = shortSidePx;
			shortSidePx = longSidePx;
			longSidePx = temp;
			SdkGlobals.screenShortSidePx = shortSidePx;
			SdkGlobals.screenLongSidePx = longSidePx;
		} else {
			SdkGlobals.screenShortSidePx = shortSidePx;
			SdkGlobals.screenLongSidePx = longSidePx;
		}

		// The same two sides are converted from px to dp.
		SdkGlobals.screenShortSideDp = SdkUtils.pxToDp(mActivity, SdkGlobals.screenShortSidePx);
		SdkGlobals.screenLongSideDp = SdkUtils.pxToDp(mActivity, SdkGlobals.screenLongSidePx);
		LogUtil.LogMe("screenResolution:" + SdkGlobals.screenPixelCount + ",density:" + SdkGlobals.scaleFactor + ",screenWidthPixel:" + SdkGlobals.screenShortSidePx + ",screenHeightPixel:" + SdkGlobals.screenLongSidePx + ",screenWidthDip:" + SdkGlobals.screenShortSideDp + ",screenHeightDip:" + SdkGlobals.screenLongSideDp+",xdpi:"+ metrics.xdpi+
				",ydpi:" + metrics.ydpi);
		ErrorMessageLoader.loadErrorMessages(mActivity);
		
		// Defaults load first, then client properties and shared preferences are merged on top.
		// initSystemVariables runs after all three so it sees the merged configuration.
		ConfigLoader.loadDefaultConfig(mActivity);
		ConfigLoader.mergeClientProperties(mActivity);
		ConfigLoader.mergeRcsSharedPrefs(mActivity);
		initSystemVariables();
		
		initInitializer();
	}

	protected Context getContext() {
		return mActivity.getBaseContext();
	}

	abstract public void initSystemVariables();

}
