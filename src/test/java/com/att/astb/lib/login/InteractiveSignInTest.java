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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

    /** The first view of the type whose content description, hint or text is the label. */
    static <T extends View> T find(View root, Class<T> type, String label) {
        if (type.isInstance(root) && (label.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && (label.equals(String.valueOf(((TextView) root).getHint()))
                        || label.equals(((TextView) root).getText().toString())))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void signIn(Activity page, String user, String password) {
        View root = page.getWindow().getDecorView();
        find(root, EditText.class, "User ID").setText(user);
        find(root, EditText.class, "Password").setText(password);
        find(root, Button.class, "Continue").performClick();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void knownUserGetsTheIssuedToken() throws Exception {
        signIn(openLoginPage().get(), "fasttrack1", "Track2Go!");
        waitFor(() -> !delivered.isEmpty());
        assertEquals(1, delivered.size());
        String token = delivered.get(0).getTokenValue();
        assertEquals("2065550101", SignInStandIn.ctnForToken(token));
    }

    @Test
    public void wrongPasswordShowsTheCodesError() throws Exception {
        signIn(openLoginPage().get(), "fasttrack1", "wrong-one");
        waitFor(() -> !delivered.isEmpty() || ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        assertTrue(delivered.isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid user ID or password. Please try again. [201]", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void shortUserIdIsRefusedBeforeAnyRequest() throws Exception {
        signIn(openLoginPage().get(), "abc", "Track2Go!");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(delivered.isEmpty());
        assertEquals(ErrorMessages.INVALID_ID_HINT_EN, shadowOf(dialog).getMessage().toString());
    }
}
