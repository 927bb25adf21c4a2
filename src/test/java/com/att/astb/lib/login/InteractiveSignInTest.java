/*
 * Signs in on the page rule.openLoginPage opens, using testing.App.signIn, and checks what is
 * delivered. A known user with the right password gets exactly one token, which
 * SignInStandIn.ctnForToken maps to that user's line. A three-character user ID is stopped by a
 * hint dialog before any request, so nothing is delivered.
 */
package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.signIn;

import android.app.AlertDialog;
import android.os.Looper;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.ErrorMessages;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** Interactive sign-in on the default login page. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSignInTest {
    @Rule
    public final Sdk rule = new Sdk();
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();

    @Test
    public void knownUserGetsTheIssuedToken() {
        signIn(rule.openLoginPage(delivered::add), "fasttrack1", "Track2Go!");
        Ui.waitFor(() -> !delivered.isEmpty());
        // Exactly one bean, so the sign-in did not also deliver an error or a second token.
        assertEquals(1, delivered.size());
        String token = delivered.get(0).getTokenValue();
        assertEquals("2065550101", SignInStandIn.ctnForToken(token));
    }

    @Test
    public void shortUserIdIsRefusedBeforeAnyRequest() {
        signIn(rule.openLoginPage(delivered::add), "abc", "Track2Go!");
        // No request is made here, so running the main looper's queued tasks once is enough for
        // the hint dialog to show.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(delivered.isEmpty());
        assertEquals(ErrorMessages.INVALID_ID_HINT_EN, shadowOf(dialog).getMessage().toString());
    }
}
