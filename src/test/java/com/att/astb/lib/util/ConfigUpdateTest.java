/*
 * Checks that opening the sign-in page fetches the error-message configuration when an update is
 * due, and that only a later SDK start applies it. setUp resets the static update markers so that
 * each test starts as a fresh process would. webTokenError asks for a web token with a token that
 * was never issued and returns the error text the SDK reports. That text shows which error table
 * is live.
 */
package com.att.astb.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.login.silentlogin.SilentLoginCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import testing.Sdk;
import testing.Ui;

/** The sign-in page fetches DataHelper when due; the next start reads what it stored. */
@RunWith(RobolectricTestRunner.class)
public class ConfigUpdateTest {
    @Rule
    public final Sdk rule = new Sdk();
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();
    private Activity host;
    private AuthnContext sdk;

    @Before
    public void setUp() {
        // a new process: no update has run in it yet
        ReflectionHelpers.setStaticField(Refresh.class, "lastUpdate", 0L);
        UpdateServiceConfig.updated = false;
        host = rule.host;
        sdk = rule.sdk;
    }

    /** The message of the error getWebATSToken reports for a token the server never issued. */
    private String webTokenError() {
        // A one-slot array lets the anonymous callback hand back its result. Whichever of
        // onSuccess or onError runs fills the slot and ends the wait.
        String[] message = new String[1];
        sdk.getWebATSToken("AT-never-issued", "fasttrack1", new SilentLoginCallback<String>() {
            @Override
            public void onSuccess(String webToken) {
                // The prefix makes an unexpected success fail the string comparison instead of
                // passing for an error message.
                message[0] = "issued " + webToken;
            }

            @Override
            public void onError(MyError error) {
                message[0] = error.getError_msg();
            }
        });
        Ui.waitFor(() -> message[0] != null);
        return message[0];
    }

    @Test
    public void configFetchedWhenDueIsReadAtTheNextStart() {
        rule.openLoginPage(delivered::add);
        Ui.waitFor(() -> UpdateServiceConfig.updated);
        assertEquals("Your sign-in has expired. Please sign in again.",
                new ErrorTableStore(host).findEntry("202").getErrorMessage());
        // The fetched status is not in the live properties yet, because this SDK keeps its earlier
        // configuration until it is restarted.
        assertNull(SdkGlobals.properties.getProperty("DATAHELPER_STATUS"));

        sdk.DestroySDK();
        // Destroying the SDK and getting the context again on a new activity acts as the next
        // start, which reads what the update stored.
        sdk = AuthnContext.getAuthnContext(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("OK", SdkGlobals.properties.getProperty("DATAHELPER_STATUS"));
        assertEquals("Your sign-in has expired. Please sign in again.", webTokenError());
        // After switching to Spanish, the same error comes from the Spanish entry.
        sdk.setUpLanguage(SDKLIB_LANGUAGE.SP);
        assertEquals("Su sesión ha caducado. Inicie sesión de nuevo.", webTokenError());
    }

}
