/*
 * Wraps each android.util.Log level (verbose, debug, info, warn and error, each with and without a
 * Throwable) behind the single enableLog switch, so all app logging is turned on or off in one
 * place.
 */
package com.att.turbo.utility;

import android.util.Log;

public class TurboLog {

    /*
     * method to show Log messages into Logcat
     */

    public static final boolean enableLog = false;

    /**
     * enableLog is a constant false, so every one of the ten methods returns without writing
     * anything. Setting it to true enables them all at once, including Utilities lines that print
     * a geocoded address.
     */
    public static void v(String tag, String message) {
        if (enableLog) {
            Log.v(tag, message);
        }
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (enableLog) {
            Log.v(tag, message, throwable);
        }
    }

    public static void d(String tag, String message) {
        if (enableLog) {
            Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (enableLog) {
            Log.d(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (enableLog) {
            Log.i(tag, message);
        }
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (enableLog) {
            Log.i(tag, message, throwable);
        }
    }

    public static void w(String tag, String message) {
        if (enableLog) {
            Log.w(tag, message);
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (enableLog) {
            Log.w(tag, message, throwable);
        }
    }

    public static void e(String tag, String message) {
        if (enableLog) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (enableLog) {
            Log.e(tag, message, throwable);
        }
    }
}
