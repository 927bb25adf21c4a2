/*
 * Drives the device-bound sign-in models through AuthnContext on a simulated phone. setUp grants
 * the phone-state permission and binds the MobileKey service to a stub whose exchangeToken answers
 * through the replaceable sim function. It then calls phone to set the subscriber id, carrier name
 * and network type. Each test picks an AuthNType (or a seamless parameter map via autoAuth),
 * starts acquireUserAuthnContext and opens the UserLoginCodeUIActivity the SDK started. It then
 * either taps Yes on the opt-in dialog or delivers a network push. Delivered tokens are mapped
 * back to a line number with SignInStandIn.ctnForToken. Push tests register through
 * TokenFirebaseInstanceIdService and hand the message to FCMMessageReceiverService.
 */
package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.signIn;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.push.MyPushUtil;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.csoiam.mobilekey.IMyMobileKey;
import com.att.turbo.fcm.FCMMessageReceiverService;
import com.att.turbo.fcm.TokenFirebaseInstanceIdService;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.UnaryOperator;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** The device-bound sign-in models (SIM, Wi-Fi address, network push, seamless). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSignInTest {
    /**
     * The subscriber id of fasttrack1's line. Tokens signed in from it map to CTN_FASTTRACK1.
     */
    private static final String SIM_FASTTRACK1 = "310410000000101";
    /** fasttrack2's line may not sign in with its SIM (users.properties: eap=off). */
    private static final String SIM_FASTTRACK2 = "310410000000102";
    /**
     * The line number that ctnForToken returns for fasttrack1's tokens.
     */
    private static final String CTN_FASTTRACK1 = "2065550101";

    @Rule
    public final Sdk rule = new Sdk();
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();
    /**
     * This same Application is shadowed for permissions, the service binding and started
     * activities, so every helper reads state from one place.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** How the SIM behind the MobileKey service answers a challenge. */
    private UnaryOperator<String> sim = SignInStandIn::akaResponse;
    private Activity host;
    private AuthnContext sdk;

    @Before
    public void setUp() {
        // One process, one Application on a device; here each test has its own, so the push
        // helper made for an earlier test's Application is let go.
        ReflectionHelpers.setStaticField(MyPushUtil.class, "PushUtil", null);
        // The SDK reads the subscriber id and other telephony values set in phone, and the
        // platform requires READ_PHONE_STATE for those reads.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Any bind to this component name receives the stub. exchangeToken ignores clientId, type
        // and version, and it reads sim on each call, so a test that reassigns sim before signing
        // in changes the answer.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.att.csoiam.mobilekey", "com.att.csoiam.mobilekey.service.MobileKeyService"),
                new IMyMobileKey.Stub() {
                    @Override
                    public String exchangeToken(String clientId, String challenge, int type, int version) {
                        return sim.apply(challenge);
                    }
                });
        // Default phone: fasttrack1's SIM, the home carrier name and mobile data. Tests call phone
        // again to switch the carrier or network.
        phone(SIM_FASTTRACK1, "AT&T", ConnectivityManager.TYPE_MOBILE);
        host = rule.host;
        sdk = rule.sdk;
    }

    /**
     * Replaces the subscriber id, carrier name and active network together. The device id is
     * always the same. The network is reported as connected and available, of the given type
     * (TYPE_MOBILE or TYPE_WIFI), with subtype 0.
     */
    private void phone(String imsi, String carrier, int network) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId(imsi);
        shadowOf(telephony).setDeviceId("356938035643809");
        shadowOf(telephony).setNetworkOperatorName(carrier);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, network, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The login page the SDK started (waits for it: some are started from an answer). */
    private UserLoginCodeUIActivity openPage() {
        // getNextStartedActivity consumes the intent, so a second openPage call returns the next
        // page the SDK starts. The seamless tests rely on this to get one page per model.
        Ui.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginCodeUIActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UserLoginCodeUIActivity.class, started).setup().get();
    }

    /** Taps Yes on the opt-in dialog ("We found your ID") and waits for the token. */
    private SDKDeliveryBean optIn() {
        Ui.waitFor(() -> yes() != null);
        assertNotNull("opt-in dialog shown", yes());
        yes().performClick();
        // An error bean delivered earlier does not end the wait. Only a last bean without an error
        // does.
        Ui.waitFor(() -> !delivered.isEmpty() && !last().isOnerror());
        return last();
    }

    /**
     * Returns null when there is no dialog, when it is dismissed, or when it has no Yes button, so
     * optIn keeps polling until a showing dialog with that label appears.
     */
    private Button yes() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : Ui.find(dialog.getWindow().getDecorView(), Button.class, "Yes");
    }

    private SDKDeliveryBean last() {
        // Returns null on an empty list. optIn checks isEmpty before calling isOnerror on the
        // result.
        return delivered.isEmpty() ? null : delivered.get(delivered.size() - 1);
    }

    /** The push host: a new token goes to the app's instance-id service, a message to its messaging service. */
    private String registerForPush() {
        // startCommand takes flags 0 and start id 1. The token read back afterwards is the key
        // awaitPush uses to find the network's push.
        Robolectric.buildService(TokenFirebaseInstanceIdService.class).create().startCommand(0, 1);
        return FirebaseInstanceId.getInstance().getToken();
    }

    /** The OTP push the network sent to this token (waits for it). */
    private String awaitPush(String pushToken) {
        // A one-element array holds the body because the lambda cannot assign a local variable.
        String[] body = new String[1];
        Ui.waitFor(() -> (body[0] = SignInStandIn.takePush(pushToken)) != null);
        assertNotNull("OTP push sent", body[0]);
        return body[0];
    }

    private void deliverPush(String pushToken) {
        // The message service is started with the sender in "from" and the OTP text in "body".
        // awaitPush blocks until the network has sent that body.
        Intent message = new Intent(app, FCMMessageReceiverService.class).putExtra("from", "498712345678").putExtra("body", awaitPush(pushToken));
        Robolectric.buildService(FCMMessageReceiverService.class, message).create().startCommand(0, 1);
    }

    /**
     * Starts a SEAMLESS sign-in. All five keys are first set to off, in insertion order kept by
     * LinkedHashMap, and then the onKeys are switched on. For example, autoAuth("EAP",
     * "HomebaseAuthentication") yields ATTSSO off, EAP on, HeaderEnrichmentPush off,
     * HomebaseAuthentication on, UseridPassword off. The same map instance is returned, so a test
     * can see entries the SDK changes in it.
     */
    private LinkedHashMap<String, String> autoAuth(String... onKeys) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for (String key : new String[]{"ATTSSO", "EAP", "HeaderEnrichmentPush", "HomebaseAuthentication", "UseridPassword"}) {
            params.put(key, "off");
        }
        for (String key : onKeys) {
            params.put(key, "on");
        }
        sdk.setupAutoAuthParams(params);
        sdk.initAuthNType(AuthNType.SEAMLESS);
        sdk.acquireUserAuthnContext(delivered::add);
        return params;
    }

    // ---- EAP-AKA ----

    @Test
    public void simAnswersTheChallengeAndTheLineIsSignedIn() {
        // EPAKA sends the challenge to the bound MobileKey stub, and the default sim answers it
        // correctly. The line is then signed in after the opt-in.
        sdk.initAuthNType(AuthNType.EPAKA);
        sdk.acquireUserAuthnContext(delivered::add);
        openPage();
        SDKDeliveryBean bean = optIn();
        assertEquals(CTN_FASTTRACK1, SignInStandIn.ctnForToken(bean.getTokenValue()));
        assertEquals(AuthenticationType.DEVICE, bean.getAuthNType());
    }

    @Test
    public void refusedChallengeEndsInTheFailureToast() {
        // The reversed answer no longer matches the challenge. The failure shows only as a toast,
        // and no bean is delivered.
        sim = challenge -> new StringBuilder(SignInStandIn.akaResponse(challenge)).reverse().toString();
        sdk.initAuthNType(AuthNType.EPAKA);
        sdk.acquireUserAuthnContext(delivered::add);
        openPage();
        Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("EAP-AKA Login Failed, Invalid response code!", ShadowToast.getTextOfLatestToast());
        assertTrue(delivered.isEmpty());
    }

    // ---- IP-based ----

    @Test
    public void onWifiTheAddressSignsIn() {
        // On Wi-Fi, HBA_AUTHN signs the line in by its address and then asks for opt-in.
        phone(SIM_FASTTRACK1, "AT&T", ConnectivityManager.TYPE_WIFI);
        sdk.initAuthNType(AuthNType.HBA_AUTHN);
        sdk.acquireUserAuthnContext(delivered::add);
        openPage();
        SDKDeliveryBean bean = optIn();
        assertEquals(CTN_FASTTRACK1, SignInStandIn.ctnForToken(bean.getTokenValue()));
        assertEquals(AuthenticationType.DEVICE, bean.getAuthNType());
    }

    @Test
    public void offWifiThePasswordPageSignsIn() {
        // The default phone is on mobile data, so HBA_AUTHN shows the password page instead. The
        // single delivered bean is a USER sign-in.
        sdk.initAuthNType(AuthNType.HBA_AUTHN);
        sdk.acquireUserAuthnContext(delivered::add);
        UserLoginCodeUIActivity page = openPage();
        signIn(page, "fasttrack1", "Track2Go!");
        Ui.waitFor(() -> !delivered.isEmpty());
        assertEquals(1, delivered.size());
        assertEquals(AuthenticationType.USER, delivered.get(0).getAuthNType());
    }

    // ---- Network-based ----

    @Test
    public void networkModelSignsInOnThePushedOtp() {
        // Registration comes first, so a push token exists when the SDK asks the network for an
        // OTP.
        String pushToken = registerForPush();
        sdk.initAuthNType(AuthNType.NETWORK_AUTHN);
        sdk.acquireUserAuthnContext(delivered::add);
        openPage();
        // The opt-in dialog appears only after the pushed OTP has reached the message service.
        deliverPush(pushToken);
        SDKDeliveryBean bean = optIn();
        assertEquals(CTN_FASTTRACK1, SignInStandIn.ctnForToken(bean.getTokenValue()));
    }

    @Test
    public void silentNetworkSignInDeliversTheToken() {
        String pushToken = registerForPush();
        // The silent model opens no page and asks no opt-in question. The token is delivered once
        // the push arrives.
        sdk.silentNetworkAuthNLogin(host, delivered::add);
        deliverPush(pushToken);
        Ui.waitFor(() -> !delivered.isEmpty());
        assertEquals(CTN_FASTTRACK1, SignInStandIn.ctnForToken(delivered.get(0).getTokenValue()));
    }

    @Test
    public void silentNetworkSignInFailsOnAnotherCarrierOrWithoutThePush() {
        String pushToken = registerForPush();
        // With a carrier name other than the home one, the 700 error is checked right after the
        // call with no wait, so it is delivered within silentNetworkAuthNLogin.
        phone(SIM_FASTTRACK1, "T-Mobile", ConnectivityManager.TYPE_MOBILE);
        sdk.silentNetworkAuthNLogin(host, delivered::add);
        assertEquals(1, delivered.size());
        assertEquals("700", delivered.get(0).getError_code());

        delivered.clear();
        phone(SIM_FASTTRACK1, "AT&T", ConnectivityManager.TYPE_MOBILE);
        sdk.silentNetworkAuthNLogin(host, delivered::add);
        // The push is taken but never handed to the message service, so the SDK keeps waiting. The
        // loop below advances the main looper one second at a time until the SDK gives up with
        // 700.
        awaitPush(pushToken); // sent, but never arrives
        assertTrue(delivered.isEmpty());
        Ui.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !delivered.isEmpty();
        });
        assertEquals(1, delivered.size());
        assertEquals("700", delivered.get(0).getError_code());
    }

    @Test
    public void closingThePageBeforeAnyCellularNetworkDropsTheNetworkRequest() {
        // On Wi-Fi, the network model has to request a cellular network before it can send its
        // request.
        phone(SIM_FASTTRACK1, "AT&T", ConnectivityManager.TYPE_WIFI);
        autoAuth("HeaderEnrichmentPush"); // NETWORK_AUTHN alone turns to the password page off mobile data
        Ui.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<UserLoginCodeUIActivity> page = Robolectric.buildActivity(UserLoginCodeUIActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callback is registered asynchronously, so the test waits for it before counting.
        Ui.waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size()); // asked for a cellular network
        // Destroying the page must unregister the request, which leaves no network callbacks.
        page.destroy();
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    // ---- Seamless ----

    @Test
    public void seamlessSwitchesOffTheFailingModelAndTheNextSignsIn() {
        // fasttrack2's SIM is barred from EAP, and the phone is on Wi-Fi. The first page belongs
        // to the failing EAP attempt, which switches EAP off in params. The second page is the
        // address-based model, whose opt-in signs in fasttrack1's line.
        phone(SIM_FASTTRACK2, "AT&T", ConnectivityManager.TYPE_WIFI);
        LinkedHashMap<String, String> params = autoAuth("EAP", "HomebaseAuthentication");
        openPage();
        openPage();
        SDKDeliveryBean bean = optIn();
        assertEquals("off", params.get("EAP"));
        assertEquals(CTN_FASTTRACK1, SignInStandIn.ctnForToken(bean.getTokenValue()));
    }

    @Test
    public void seamlessEndsIn700WhenEveryModelFails() {
        // Another carrier on mobile data makes both EAP and the network push model fail. Each
        // model delivers its own 700 and finishes its page.
        phone(SIM_FASTTRACK2, "T-Mobile", ConnectivityManager.TYPE_MOBILE);
        autoAuth("EAP", "HeaderEnrichmentPush");
        UserLoginCodeUIActivity eap = openPage();
        UserLoginCodeUIActivity network = openPage();
        Ui.waitFor(() -> delivered.size() == 2);
        assertEquals(2, delivered.size());
        for (SDKDeliveryBean bean : delivered) {
            assertEquals("700", bean.getError_code());
        }
        assertTrue(eap.isFinishing() && network.isFinishing());
    }
}
