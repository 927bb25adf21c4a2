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
		SdkGlobals.screenWidth = width * height;
		if (width > height) {
			SdkGlobals.pageSize = height;
			SdkGlobals.retryDelay = width;
		} else {
			SdkGlobals.pageSize = width;
			SdkGlobals.retryDelay = height;
		}
		SdkGlobals.readTimeout = SdkUtils.pxToDp(getApplicationContext(),
				SdkGlobals.pageSize);
		SdkGlobals.maxRetries = SdkUtils.pxToDp(getApplicationContext(),
				SdkGlobals.retryDelay);
		LogUtil.LogMe("screenResolution:" + SdkGlobals.screenWidth
				+ ",density:" + SdkGlobals.scaleFactor + ",screenWidthPixel:"
				+ SdkGlobals.pageSize + ",screenHeightPixel:"
				+ SdkGlobals.retryDelay + ",screenWidthDip:"
				+ SdkGlobals.readTimeout + ",screenHeightDip:"
				+ SdkGlobals.maxRetries + ",xdpi:" + metrics.xdpi + ",ydpi:"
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
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SdkGlobals.sharedPrefs = this.getSharedPreferences("attsdk_default",
				Context.MODE_PRIVATE);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		this.finish();
	}

}
