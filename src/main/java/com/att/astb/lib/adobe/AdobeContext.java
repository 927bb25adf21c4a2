/*
 * Declares the analytics tagging calls an implementation must provide: setup from an activity and
 * properties, lifecycle launch and pause, several login variants, link clicks and landing screens.
 * AdobeAnalyzeHolder stores one implementation, and these calls reach whichever one was set there.
 */
package com.att.astb.lib.adobe;

import android.app.Activity;
import android.content.Context;

import com.att.astb.lib.constants.SDKLIB_LANGUAGE;

import java.util.Properties;

abstract public interface AdobeContext {

    public void onInitial(Activity activity, Properties properties);

    public void tagLifeCycleLaunch(Activity activity);

    public void tagLifeCyclePause();

    /**
     * The fullest login variant, taking both authenticationType and authNMethodNumeric as ints,
     * whereas tagLoginSSOFAction takes only authenticationType and the auto and SSOEP variants
     * take neither.
     */
    public void tagLoginAction(int actionCode, String message,
                               Context context, String adobeAppName, boolean isKeepMeSignedIn,
                               boolean loginAsGuest, String employerId, String userId,
                               int authenticationType, int authNMethodNumeric);


    public void tagAutoLoginAction(int actionCode, String message,
                                   Context context, String adobeAppName, boolean isKeepMeSignedIn,
                                   boolean loginAsGuest, String employerId, String userId);

    /**
     * Unlike the other login calls it takes no action code or message, and it takes an app id
     * instead of an employer id.
     */
    public void tagLoginKMSIAction(Context context, boolean isKeepMeSignedIn,
                                   boolean loginAsGuest, String userID, String appId);

    public void tagLoginSSOEPAction(int actionCode, String message,
                                    Context context, String adobeAppName, boolean isKeepMeSignedIn,
                                    boolean loginAsGuest, String employerId, String userId);

    public void tagLoginSSOFAction(int actionCode, String message,
                                   Context context, String adobeAppName, boolean isKeepMeSignedIn,
                                   boolean loginAsGuest, String employerId, String userId,
                                   int authenticationType);

    public void tagLinksClick(int linkCode, String linkName);

    public void tagLandingActivity(Context context, SDKLIB_LANGUAGE sdkLanguage);
}
