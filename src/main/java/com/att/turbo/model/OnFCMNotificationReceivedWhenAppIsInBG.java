package com.att.turbo.model;

/** Event for an FCM notification received while the app is in the background
 *
 */
public class OnFCMNotificationReceivedWhenAppIsInBG {

    private String mSessionMSg;
    /**
     * Holds the message as given. It cannot change after construction.
     */
    public OnFCMNotificationReceivedWhenAppIsInBG(String msg){
        mSessionMSg = msg;
    }

    public String getSessionMSg() {
        return mSessionMSg;
    }
}
