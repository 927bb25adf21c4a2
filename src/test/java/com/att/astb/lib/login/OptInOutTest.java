/*
 * Exercises opt-in and opt-out both as direct API calls and through the dialog the IP-based
 * sign-in shows over Wi-Fi. optChoiceAtGateway polls SignInStandIn.takeOptChoice for the choice
 * recorded for fasttrack1. showingOptIn recognizes the opt-in dialog by its Never button. The
 * dialog test opens the login page four times in sequence, and each step depends on the choices
 * made before it. ShadowDialog.reset before each opening keeps the previous dialog from being
 * taken for the new one.
 */
package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.signIn;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.constants.OPTIN_OPTOUT;
import com.att.astb.lib.util.SdkGlobals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** Opt-in / opt-out (authAuthOptIn, optINorOUT, the opt-in dialog, OptOutTokenHandler). */
@RunWith(RobolectricTestRunner.class)
public class OptInOutTest {
    @Rule
    public final Sdk rule = new Sdk();
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();
    private AuthnContext sdk;

    @Before
    public void setUp() {
        sdk = rule.sdk;
    }

    private Activity openLoginPage() {
        return rule.openLoginPage(delivered::add);
    }

    private String optChoiceAtGateway() {
        // A one-element array holds the choice because the lambda cannot assign a local variable.
        String[] choice = new String[1];
        Ui.waitFor(() -> (choice[0] = SignInStandIn.takeOptChoice("fasttrack1")) != null);
        return choice[0];
    }

    /** The opt-in dialog if it is showing. */
    private static Dialog showingOptIn() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing and has a Never button, so the plain alerts and
        // progress dialogs of a sign-in are not taken for the opt-in dialog.
        return dialog != null && dialog.isShowing()
                && Ui.find(dialog.getWindow().getDecorView(), Button.class, "Never") != null ? dialog : null;
    }

    private static Dialog optInDialog() {
        Ui.waitFor(() -> showingOptIn() != null);
        return showingOptIn();
    }

    private void tap(Dialog dialog, String label) {
        Ui.find(dialog.getWindow().getDecorView(), Button.class, label).performClick();
    }

    @Test
    public void signedInUserOptsInAndOutAtTheGateway() {
        signIn(openLoginPage(), "fasttrack1", "Track2Go!");
        Ui.waitFor(() -> !delivered.isEmpty());
        String token = delivered.get(0).getTokenValue();

        // This call reaches the gateway as SDKOPT-IN, and the SDK then delivers a second bean
        // carrying the status message.
        sdk.authAuthOptIn(true, false, false);
        assertEquals("SDKOPT-IN", optChoiceAtGateway());
        Ui.waitFor(() -> delivered.size() > 1);
        assertEquals("status:success", delivered.get(1).getMessage());

        // Opts out the token from the first sign-in. The gateway records SDKOPT-OUT for the same
        // user.
        sdk.optINorOUT(token, OPTIN_OPTOUT.OPTOUT);
        assertEquals("SDKOPT-OUT", optChoiceAtGateway());
    }

    /** Over Wi-Fi the IP-based sign-in asks first: Yes is remembered, Not this time is not, Never opts the next token out. */
    @Test
    public void optInDialogChoices() {
        // Wi-Fi makes HBA_AUTHN ask the opt-in question before signing in.
        shadowOf(rule.host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sdk.initAuthNType(AuthNType.HBA_AUTHN);

        openLoginPage();
        // "Not this time" delivers nothing and is not remembered, so the next opening asks again.
        tap(optInDialog(), "Not this time");
        assertTrue(delivered.isEmpty());

        ShadowDialog.reset();
        Activity page = openLoginPage();
        // "Never" also delivers nothing by itself. The password sign-in on the same page then
        // delivers one token and sends an opt-out to the gateway.
        tap(optInDialog(), "Never");
        assertTrue(delivered.isEmpty());
        signIn(page, "fasttrack1", "Track2Go!");
        assertEquals("SDKOPT-OUT", optChoiceAtGateway());
        assertEquals(1, delivered.size());
        // the opt-out's answer, on its own thread, ends the opted-out token before the next sign-in
        Ui.waitFor(() -> !SdkGlobals.isOptOutPending);

        ShadowDialog.reset();
        openLoginPage();
        // "Yes" signs the line in by address, and the delivered token maps to fasttrack1's line.
        tap(optInDialog(), "Yes");
        Ui.waitFor(() -> delivered.size() > 1);
        assertEquals("2065550101", SignInStandIn.ctnForToken(delivered.get(1).getTokenValue()));

        ShadowDialog.reset();
        openLoginPage();
        // The fourth opening delivers a token without asking. The assertNull runs after that
        // delivery, so a dialog shown during this sign-in would still be seen.
        Ui.waitFor(() -> delivered.size() > 2);
        assertNull("a user who said Yes is not asked again", showingOptIn());
        assertEquals("2065550101", SignInStandIn.ctnForToken(delivered.get(2).getTokenValue()));
    }
}
