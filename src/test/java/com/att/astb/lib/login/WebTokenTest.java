/*
 * Signs fasttrack2 in before each test and keeps its token, then asks for a web token two ways.
 * getWebATSToken answers through the SilentLoginCallback. acquireNativeToWebSSOToken answers
 * through a local broadcast that setUp turns into a list entry. Both paths feed the same answers
 * list, and answer() requires exactly one entry per call, so a result sent through both channels
 * fails.
 */
package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.login.silentlogin.SilentLoginCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** Web tokens for a signed-in user (getWebATSToken, acquireNativeToWebSSOToken). */
@RunWith(RobolectricTestRunner.class)
public class WebTokenTest {
    @Rule
    public final Sdk rule = new Sdk();
    /**
     * Holds mixed types: delivery beans, web token strings and MyError objects; each test casts
     * according to the call it made.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private Activity host;
    private AuthnContext sdk;
    private String token;

    /**
     * Success adds the web token string and an error adds the MyError itself, so tests tell them
     * apart by type.
     */
    private final SilentLoginCallback<String> callback = new SilentLoginCallback<String>() {
        @Override
        public void onSuccess(String webToken) {
            answers.add(webToken);
        }

        @Override
        public void onError(MyError error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() {
        host = rule.host;
        sdk = rule.sdk;
        sdk.silentLogin("fasttrack2", "Lane4Ever", true, "BusinessFastTrack", answers::add);
        Ui.waitFor(() -> !answers.isEmpty());
        // Removing the sign-in bean leaves the list empty, which answer() needs for its
        // size-of-one check.
        token = ((SDKDeliveryBean) answers.remove(0)).getTokenValue();
        // No responser is registered here, so the SDK hands its results out as this local broadcast.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The bean travels under the extra key "sdkDeliverBean".
                answers.add(intent.getSerializableExtra("sdkDeliverBean"));
            }
        }, new IntentFilter("com.att.astb.lib.sampletokendelivery"));
    }

    private Object answer() {
        Ui.waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void bothCallsReturnAWebTokenOfTheSignedInUser() {
        sdk.getWebATSToken(token, "fasttrack2", callback);
        // The web token resolves to the signed-in user's CTN, the same one the native token maps
        // to.
        assertEquals("2065550102", SignInStandIn.ctnForToken((String) answer()));
        sdk.acquireNativeToWebSSOToken(token);
        assertEquals("2065550102", SignInStandIn.ctnForToken(((SDKDeliveryBean) answer()).getWebSSOTokenValue()));
    }

    @Test
    public void aTokenTheServerDoesNotKnowOrNoTokenGetsAnError() {
        sdk.getWebATSToken("AT-never-issued", "fasttrack2", callback);
        assertEquals("202", ((MyError) answer()).getError_code());
        // An empty token also ends in onError; only the type is checked here, not the code.
        sdk.getWebATSToken("", "fasttrack2", callback);
        assertTrue(answer() instanceof MyError);
        sdk.acquireNativeToWebSSOToken("");
        // The empty string is reported with the same message as a null token.
        assertEquals("atsToken is null", ((SDKDeliveryBean) answer()).getError_msg());
    }
}
