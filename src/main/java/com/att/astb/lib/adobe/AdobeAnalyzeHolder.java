/*
 * Keeps one process-wide holder for the AdobeContext analytics implementation, alongside static
 * switches, link and success codes, and the key names used for analytics data.
 * getAdobeAnalyzeHolder creates the single instance on first use, and getAdobeContext returns null
 * until setAdobeContext has been called.
 */
package com.att.astb.lib.adobe;

import com.att.astb.lib.util.LogUtil;


public class AdobeAnalyzeHolder {
    /**
     * Static and separate from the instance, so every caller shares it, and it stays false until
     * assigned.
     */
    public static boolean adobeAnalyticsRequired;
    /**
     * Volatile so that a thread reading it outside the lock in getAdobeAnalyzeHolder sees a fully
     * built instance.
     */
    private static volatile AdobeAnalyzeHolder adobeAnalyzeHolder;
    public static String adobeAnalyticsClient;

    private AdobeContext adobeContext;

    private AdobeAnalyzeHolder() {
    }

    /**
     * Double-checked locking: the unlocked first check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static AdobeAnalyzeHolder getAdobeAnalyzeHolder() {
        if (adobeAnalyzeHolder == null) {
            synchronized (AdobeAnalyzeHolder.class) {
                if (adobeAnalyzeHolder == null) {
                    try {
                        adobeAnalyzeHolder = new AdobeAnalyzeHolder();
                    } catch (Exception ex) {
                        LogUtil.LogMe(ex.getMessage());
                    }
                }
            }
        }


        return adobeAnalyzeHolder;
    }

    public AdobeContext getAdobeContext() {
        return adobeContext;
    }

    public void setAdobeContext(AdobeContext adobeContext) {
        this.adobeContext = adobeContext;
    }


    /**
     * Link codes run from 1 to 13 without gaps, and each is distinct.
     */
    public static final int LINK_CLICK_CREATE_ID = 1;
    public static final int LINK_CLICK_FORGOT_ID = 2;
    public static final int LINK_CLICK_FORGOT_PASS = 3;
    public static final int LINK_CLICK_TOOLTIP_HELPER = 4;
    public static final int LINK_CLICK_YES = 5;
    public static final int LINK_CLICK_NOT_THIS_TIME = 6;
    public static final int LINK_CLICK_NEVER = 7;
    public static final int LINK_CLICK_VIEW_AS_GUEST = 8;
    public static final int LINK_SIGN_IN_WITH_THIS_ID = 9;
    public static final int LINK_USE_A_DIFFERENT_ID = 10;
    public static final int LINK_KMSI_TOOL_TIP = 11;
    public static final int LINK_CANCEL = 12;
    public static final int LINK_GOT_IT = 13;

    // success flag
    public static final int SUCCESS_FLAG_SUCCESS = 1;
    /**
     * Failure is 0 while cancel and unknown are negative, so only success is positive.
     */
    public static final int SUCCESS_FLAG_FAILURE = 0;
    public static final int SUCCESS_FLAG_UNKNOWN = -2;
    public static final int SUCCESS_FLAG_CANCEL = -1;

    // APP key values
    public static final String AUTHN_TYPE = "authenticationType";
    public static final String ADOBE_SDK_VERSION = "adobeSdkVersion";
    public static final String PAGE_NAME = "pageName";
    public static final String LINK_NAME = "linkName";
    public static final String STATUS_CODE = "statusCode";
    public static final String EVENT_CODE = "eventCode";
    public static final String LINK_POSITION = "linkPosition";
    public static final String AUTH_METHOD = "authenticationMethod";
    public static final String LINK_DESTINATION_URL = "linkDestinationUrl";
    public static final String RESPONSIVE_EXPERIENCE = "responsiveExperience";
    public static final String RESPONSIVE_WEB_DESIGN_FLAG = "responsiveWebDesignFlag";
    public static final String VIEWED_UI_EXPERIENCE = "viewedUIExperience";
    public static final String SUCCESS_FLAG = "successFlag";


    public static final String DEFAULT_USER_AGENT = "Android";

}
