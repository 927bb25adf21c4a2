/*
 * Builds user-agent strings. One pairs a per-install random id with the OS API level; the other
 * names the platform and the library version from the SDK's loaded properties. The id is generated
 * once, saved in private shared preferences and cached in a static field, so later calls return it
 * without reading storage.
 */
package com.att.astb.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class UserAgent {

    private static String cachedUniqueId;

    private static String getSdkVersionString() {
        // "0" is returned only if reading the API level throws.
        String version = "0";
        try {
            version = Integer.toString(Build.VERSION.SDK_INT);
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * User agent.
     *
     * @param context Application Context.
     * @return "uniqueId/SDKVersion"
     */
    public static String getUserAgent(Context context) {
        return getOrCreateUniqueId(context) + "/" + getSdkVersionString();
    }

    /**
     * @return "android/" followed by the library version
     */
    public static String getLibraryUserAgent() {
        return "android/" + SdkGlobals.properties.getProperty("com.att.astb.lib.version");
    }

    /**
     * Gets or creates the unique id stored in shared preferences.
     */
    private static synchronized String getOrCreateUniqueId(Context context) {
        // Synchronized so that two concurrent first calls cannot each generate and store a
        // different id.
        if (cachedUniqueId == null) {
            final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            cachedUniqueId = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (cachedUniqueId == null) {
                // A fresh UUID is generated and committed only when nothing is stored yet, so the
                // same id is reused across later launches.
                cachedUniqueId = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, cachedUniqueId);
                editor.commit();
            }
        }
        return cachedUniqueId;
    }

}
