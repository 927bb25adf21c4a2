/*
 * Receives Firebase token refreshes and stores the new token, along with a Token_Generated flag,
 * under the "Turbo" preferences. It then forwards the token to the push handler from MyPushUtil
 * when one is registered.
 */
package com.att.turbo.fcm;

import com.att.astb.lib.push.MyPushUtil;
import com.att.astb.lib.util.LogUtil;
import com.att.turbo.utility.TurboLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.iamhabib.easy_preference.EasyPreference;

public class TokenFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "com.att.turbo";

    @Override
    public void onTokenRefresh() {
        LogUtil.LogMe("in onTokenRefresh method......TokenFirebaseInstanceIdService..");

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        TurboLog.d(TAG, "Turbo FCM Token refreshed");

        LogUtil.LogMe("FCM Device Token received....");


        // Two separate saves under the same preference name: the flag is written first, then the
        // token itself.
        EasyPreference.with(getApplicationContext(), "Turbo").addBoolean("Token_Generated", true).save();
        EasyPreference.with(getApplicationContext(), "Turbo").addString("FCM_DEVICE_TOKEN", refreshedToken).save();


        sendRegistrationTokenToServer(refreshedToken);
    }

    /**
     * If no push handler is registered, the token is kept only in preferences; nothing in this
     * class forwards it later.
     */
    private void sendRegistrationTokenToServer(String refreshedToken) {
        LogUtil.LogMe("in sendRegistrationTokenToServer method....");

        if(MyPushUtil.getInstance(this).getPushHandler() != null) {
            TurboLog.d(TAG, "FCM :: sending token to Tguard.... ");
            LogUtil.LogMe("in getPushHandler method.... sending token to Tguard using handlerPushToken method....");

            MyPushUtil.getInstance(this).getPushHandler().handlerPushToken(refreshedToken);
            LogUtil.LogMe("Token sent to Tguard...");

            TurboLog.d(TAG, "FCM :: token sent to Tguard.... ");
        }
    }
}
