package com.att.astb.lib.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.handler.ErrorMapper;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.astb.lib.util.ErrorMessageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.SignInStandIn;
import testing.Ui;

/** JOBS.md 30: server error codes become the messages of ErrorMessage.xml, shown or delivered, in English and Spanish. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();
    private Activity host;
    private AuthnContext sdk;

    @Before
    public void setUp() throws Exception {
        SignInStandIn.start();
        start();
    }

    @After
    public void tearDown() throws Exception {
        sdk.DestroySDK();
        newProcess();
    }

    /** The SDK reads its language and messages once a process; a test that changes the language starts a new one. */
    private static void newProcess() throws Exception {
        for (Field cached : new Field[]{ErrorMessageLoader.class.getDeclaredField("language"),
                ErrorMapper.class.getDeclaredField("instance")}) {
            cached.setAccessible(true);
            cached.set(null, null);
        }
    }

    private void start() throws Exception {
        newProcess();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = AuthnContext.getAuthnContext(host);
    }

    /** The sign-in page, with a wrong password entered; the error dialog it shows. */
    private String wrongPasswordMessage() {
        ShadowDialog.reset();
        sdk.acquireUserAuthnContext(delivered::add);
        Intent started = shadowOf(host).getNextStartedActivity();
        View page = Robolectric.buildActivity(UserLoginCodeUIActivity.class, started).setup().get().getWindow().getDecorView();
        Ui.find(page, EditText.class, "User ID").setText("fasttrack1");
        Ui.find(page, EditText.class, "Password").setText("wrong-one");
        Ui.find(page, Button.class, "Continue").performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** A web-token request with a token the server never issued: its error, delivered to the app. */
    private SDKDeliveryBean expiredTokenError() {
        int before = delivered.size();
        sdk.acquireNativeToWebSSOToken("AT-never-issued");
        Ui.waitFor(() -> delivered.size() > before);
        return delivered.get(before);
    }

    @Test
    public void errorIsShownOrDeliveredInTheSdkLanguage() throws Exception {
        assertEquals("Invalid user ID or password. Please try again. [201]", wrongPasswordMessage());
        SDKDeliveryBean error = expiredTokenError();
        assertTrue(error.isOnerror());
        assertEquals("501", error.getError_code());
        assertEquals("Your session has expired. Please sign in again. [202]", error.getError_msg());

        sdk.setUpLanguage(SDKLIB_LANGUAGE.SP);
        sdk.DestroySDK();
        start();
        assertEquals("ID de usuario o contraseña no válidos. Inténtalo de nuevo. [201]", wrongPasswordMessage());
        error = expiredTokenError();
        assertEquals("501", error.getError_code());
        assertEquals("Tu sesión caducó. Vuelve a iniciar sesión. [202]", error.getError_msg());
    }
}
