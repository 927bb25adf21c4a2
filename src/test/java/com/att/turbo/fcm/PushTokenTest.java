package com.att.turbo.fcm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import com.att.astb.lib.push.MyPushUtil;
import com.att.astb.lib.util.SdkUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A new push token is kept by the app and handed to the SDK. */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    @Test
    public void aRefreshedTokenIsKeptAndHandedToTheSdk() {
        // a new process: the SDK's push helper keeps the context it was first given
        ReflectionHelpers.setStaticField(MyPushUtil.class, "PushUtil", null);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(TokenFirebaseInstanceIdService.class).create().startCommand(0, 1);

        String token = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences turbo = app.getSharedPreferences("Turbo", 0);
        assertEquals(token, turbo.getString("FCM_DEVICE_TOKEN", null));
        assertEquals(true, turbo.getBoolean("Token_Generated", false));
        assertEquals(token, SdkUtils.getPushToken(app));
    }
}
