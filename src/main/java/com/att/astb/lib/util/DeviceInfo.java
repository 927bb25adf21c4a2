/*
 * Static helpers that report facts about the device and library as strings, such as maker, model,
 * device id, form factor, language, OS level and push token. Several of them return an empty
 * string when a value is unavailable.
 */
package com.att.astb.lib.util;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.att.astb.lib.constants.SDKLIB_LANGUAGE;

public class DeviceInfo {

    public DeviceInfo(){

    }

    public static String getManufacturer() {
       return Build.MANUFACTURER;
    }

    public static String getPlaceholderValue() {
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        // Stays empty below Android M, and is returned empty early when the phone-state permission
        // is not granted.
        String deviceId = "";
        // For Android M or later:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    public static String getModel() {
       return Build.MODEL;
    }

    public static String getDeviceType(Context context) {
        String deviceType;
        // TV and watch are decided by the UI mode alone; only other modes fall through to the
        // screen-size check.
        int uiMode = ((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType();
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
            deviceType = "TV";
        } else if (uiMode == Configuration.UI_MODE_TYPE_WATCH) {
            deviceType = "WATCH";
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Physical size in inches is pixels divided by dots per inch on each axis. A 1080x1920
            // screen at 420 dpi gives about 2.57 by 4.57 inches and a diagonal near 5.2, so it
            // reports PHONE.
            float y = dm.heightPixels / dm.ydpi;
            float x = dm.widthPixels / dm.xdpi;
            // Screen diagonal in inches
            double screenInches = Math.sqrt(x * x + y * y);
            deviceType = (screenInches >= 6.5) ? "TABLET" : "PHONE";
        }
        return deviceType;
    }

    public static String getPlatform() {
        return "android";
    }
    public static String getLanguageCode(Context context) {
        // Maps the SDK language setting to a two-letter code, with an empty string for any other
        // setting; the setting is read again for each comparison.
        if (SdkUtils.getSdkLanguage(context) == SDKLIB_LANGUAGE.EN)
            return "EN";
        else if (SdkUtils.getSdkLanguage(context) == SDKLIB_LANGUAGE.SP)
            return "SP";
        else
            return "";
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getPushToken(Context context) {
            String pushToken = SdkUtils.getPushToken(context);
            // A missing token is reported as an empty string, so callers never receive null from
            // this method.
            return (pushToken == null) ? "" : pushToken;
    }

    public static String getLibraryVersion() {
       return "1.0.99";
    }
}
