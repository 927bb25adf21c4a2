package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.SignInStandIn;
import testing.Ui;

/** JOBS.md 16: interactive sign-in on the default login page. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSignInTest {
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        SignInStandIn.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AuthnContext.getAuthnContext(host).acquireUserAuthnContext(delivered::add);
    }

    @After
    public void tearDown() {
        AuthnContext.getAuthnContext(host).DestroySDK();
    }

    private ActivityController<UserLoginCodeUIActivity> openLoginPage() {
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(UserLoginCodeUIActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(UserLoginCodeUIActivity.class, started).setup();
    }

    private void signIn(Activity page, String user, String password) {
        View root = page.getWindow().getDecorView();
        Ui.find(root, EditText.class, "User ID").setText(user);
        Ui.find(root, EditText.class, "Password").setText(password);
        Ui.find(root, Button.class, "Continue").performClick();
    }

    @Test
    public void knownUserGetsTheIssuedToken() {
        signIn(openLoginPage().get(), "fasttrack1", "Track2Go!");
        Ui.waitFor(() -> !delivered.isEmpty());
        assertEquals(1, delivered.size());
        String token = delivered.get(0).getTokenValue();
        assertEquals("2065550101", SignInStandIn.ctnForToken(token));
    }

    @Test
    public void wrongPasswordShowsTheCodesError() {
        signIn(openLoginPage().get(), "fasttrack1", "wrong-one");
        Ui.waitFor(() -> !delivered.isEmpty() || ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertTrue(delivered.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid user ID or password. Please try again. [201]", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shortUserIdIsRefusedBeforeAnyRequest() {
        signIn(openLoginPage().get(), "abc", "Track2Go!");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(delivered.isEmpty());
        assertEquals(ErrorMessages.INVALID_ID_HINT_EN, shadowOf(dialog).getMessage().toString());
    }
}
