package com.att.astb.lib.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.login.AuthnContext;
import com.att.turbo.fcm.FCMMessageReceiverService;
import com.att.turbo.fcm.TokenFirebaseInstanceIdService;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** The push token and push messages reach the SDK (MyPushUtil / DefaultPushHandler). */
@RunWith(RobolectricTestRunner.class)
public class SdkPushTest {
    @Rule
    public final Sdk rule = new Sdk();
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();
    private Activity host;
    private AuthnContext sdk;

    @Before
    public void setUp() {
        // a new process: the push helper is made again, for this test's app
        ReflectionHelpers.setStaticField(MyPushUtil.class, "PushUtil", null);
        host = rule.host;
        shadowOf(host.getSystemService(TelephonyManager.class)).setNetworkOperatorName("AT&T");
        shadowOf(host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        sdk = rule.sdk;
        sdk.initAuthNType(AuthNType.NETWORK_AUTHN);
    }

    /** Network sign-in: its page, which waits for the push token when there is none yet. */
    private void openNetworkSignIn() {
        rule.openLoginPage(delivered::add);
    }

    /** The push host hands out a new push token, as it does after install. */
    private static String newPushToken() {
        Robolectric.buildService(TokenFirebaseInstanceIdService.class).create().startCommand(0, 1);
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** The body of the push the network sends to the push token once sign-in asked for it. */
    private static String pushSentTo(String pushToken) {
        String[] body = new String[1];
        Ui.waitFor(() -> (body[0] = SignInStandIn.takePush(pushToken)) != null);
        return body[0];
    }

    /** The push host delivers the message to the app's receiver. */
    private static void deliverPush(String body) {
        Robolectric.buildService(FCMMessageReceiverService.class).create().get()
                .onMessageReceived(new RemoteMessage("/topics/auth", Collections.singletonMap("body", body)));
    }

    private static Dialog optInDialog() {
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "Yes") != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushTokenWakesTheWaitingSignInAndThePushCompletesIt() {
        openNetworkSignIn();
        String pushToken = newPushToken();
        String body = pushSentTo(pushToken);
        assertTrue(body, body.contains("\"authnType\":\"HE_AUTH\""));

        deliverPush(body);
        Ui.find(optInDialog().getWindow().getDecorView(), Button.class, "Yes").performClick();
        Ui.waitFor(() -> !delivered.isEmpty());
        assertEquals("2065550101", SignInStandIn.ctnForToken(delivered.get(0).getTokenValue()));
    }

}
