/*
 * Lazily creates one shared MyPushUtil whose pushHandler is a DefaultPushHandler built from the
 * first non-null context passed in; later calls return that same instance and ignore their
 * context.
 */
package com.att.astb.lib.push;

import android.content.Context;

public class MyPushUtil {

    private static volatile MyPushUtil PushUtil = null;
    private Context mContext;
    private MyPushHandler pushHandler;

    private MyPushUtil(final Context context) {
        mContext = context;
    }

    public static MyPushUtil getInstance(final Context context) {
        // A null context yields null, even after the instance exists.
        if (context == null) {
            return null;
        }
        if (PushUtil == null) {
            synchronized (MyPushUtil.class) {
                if (PushUtil == null) {
                    PushUtil = new MyPushUtil(context);
                    PushUtil.pushHandler = new DefaultPushHandler(context);
                }
            }
        }
        return PushUtil;
    }

    public MyPushHandler getPushHandler() {
        return pushHandler;
    }
}
