/*
 * Tests validateUserAuth both directly and through the re-authentication page. Each step registers
 * answers::add as its callback. answer() waits for the one expected bean, fails if more than one
 * arrived, and removes it, so the list is empty again for the next step. The page test first signs
 * in normally, so the re-authentication page has a signed-in user to show and confirm.
 */
package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.signIn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** validateUserAuth and the re-authentication page (LoginView2, flag 7). */
@RunWith(RobolectricTestRunner.class)
public class ReAuthenticationTest {
    @Rule
    public final Sdk rule = new Sdk();
    /**
     * CopyOnWriteArrayList lets the test thread poll and remove entries while callbacks add to the
     * list from another thread.
     */
    private final List<SDKDeliveryBean> answers = new CopyOnWriteArrayList<>();
    private AuthnContext sdk;

    @Before
    public void setUp() {
        sdk = rule.sdk;
    }

    /**
     * A second bean in the list means an unexpected extra callback, which the size check catches.
     */
    private SDKDeliveryBean answer() {
        Ui.waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void validateUserAuthIsTrueOnlyForTheRightPassword() {
        sdk.silentLogin("fasttrack1", "Track2Go!", true, "BusinessFastTrack", answers::add);
        String token = answer().getTokenValue();
        // The fourth argument reaches the server as the atsToken of the session to re-authenticate.
        sdk.validateUserAuth("fasttrack1", "Track2Go!", answers::add, token);
        assertTrue(answer().isReAuthSuccess());
        sdk.validateUserAuth("fasttrack1", "wrong-one", answers::add, token);
        assertFalse(answer().isReAuthSuccess());
    }

    @Test
    public void validateUserAuthSendsAPasswordWithAQuoteIntact() {
        // The password contains a double quote, and the re-authentication succeeds only if that
        // quote reaches the server unchanged.
        sdk.silentLogin("fasttrack3", "Say\"Go4it", true, "BusinessFastTrack", answers::add);
        sdk.validateUserAuth("fasttrack3", "Say\"Go4it", answers::add, answer().getTokenValue());
        assertTrue(answer().isReAuthSuccess());
    }

    @Test
    public void reAuthPageConfirmsTheSignedInUserWithThePassword() {
        signIn(rule.openLoginPage(answers::add), "fasttrack1", "Track2Go!");
        answer();

        sdk.setLoginUIModel(7);
        UserLoginCodeUIActivity reAuth = rule.openLoginPage(answers::add);
        View page = reAuth.getWindow().getDecorView();
        // The page shows the signed-in user ID masked: fasttrack1 appears as fastt*****.
        assertTrue(Ui.find(page, TextView.class, "fastt*****").isShown());
        // A tap on the user ID (tag 1) or password (tag 2) help icon, no UI injector set; the page
        // attaches neither icon (it makes the password one only), so the test calls their listener.
        View.OnClickListener help = ReflectionHelpers.getField(ReflectionHelpers.getField(reAuth, "loginView"), "imageClickListener");
        String[] helpText = {"Sign in with the user ID of your account.",
                "Your password has 6 to 24 characters. Choose Forgot password if you don't remember it."};
        // Tags 1 and 2 index helpText at tag - 1.
        for (int tag = 1; tag <= 2; tag++) {
            View icon = new View(reAuth);
            icon.setTag(tag);
            help.onClick(icon);
            assertEquals(helpText[tag - 1], shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
            // The reset keeps the next iteration from reading this dialog again.
            ShadowDialog.reset();
        }

        EditText password = (EditText) page.findViewWithTag("passwordTag");
        Button confirm = Ui.find(page, Button.class, "Confirm");
        password.setText("wrong-one");
        confirm.performClick();
        // ProgressDialog extends AlertDialog, so the wait skips it and ends only on the error
        // alert.
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("Invalid user ID or password. Please try again. [201]",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // A wrong password shows only the alert. No bean reaches the callback.
        assertTrue(answers.isEmpty());

        password.setText("Track2Go!");
        // The failed attempt leaves Confirm enabled, so the same page can be retried.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals("2065550101", SignInStandIn.ctnForToken(answer().getTokenValue()));
    }
}
