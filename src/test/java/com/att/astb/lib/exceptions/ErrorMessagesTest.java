/*
 * Checks that server error codes reach the app as localized messages, both in the alert dialog
 * after a failed password sign-in and in the SDKDeliveryBean delivered for a failed web-token
 * request. The Sdk rule is subclassed so that newProcess clears the static caches in
 * ErrorMessageLoader and ErrorMapper before every setup, and tearDown clears them again
 * afterwards. The single test walks three configurations in order: English by default, the SDK
 * language set to Spanish, and then no SDK language with an es-US device locale. Between
 * configurations it destroys the SDK and reruns rule.before, which rebuilds the SDK against empty
 * caches.
 */
package com.att.astb.lib.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.App.signIn;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Button;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.handler.ErrorMapper;
import com.att.astb.lib.util.ErrorMessageLoader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import testing.Sdk;
import testing.Ui;

/** Server error codes become the messages of ErrorMessage.xml, shown or delivered, in English and Spanish. */
@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {
    /**
     * newProcess runs before super.before, so the SDK the rule builds reads its language and
     * messages afresh instead of reusing values cached by an earlier setup.
     */
    @Rule
    public final Sdk rule = new Sdk() {
        @Override
        public void before() throws Exception {
            newProcess();
            super.before();
        }
    };
    /**
     * Collects every bean the callbacks receive. The list is never cleared, so the helpers locate
     * new entries by position.
     */
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();

    /**
     * Clears the caches again so the language this test switched to does not stay cached for later
     * tests in the same JVM.
     */
    @After
    public void tearDown() throws Exception {
        newProcess();
    }

    /** The SDK reads its language and messages once a process; a test that changes the language starts a new one. */
    private static void newProcess() throws Exception {
        // Both fields are static, which is why they are set with a null target. Nulling them makes
        // the next reader rebuild them. getDeclaredField throws NoSuchFieldException if either
        // field is renamed, so setup fails loudly rather than leaving a stale cache.
        for (Field cached : new Field[]{ErrorMessageLoader.class.getDeclaredField("language"),
                ErrorMapper.class.getDeclaredField("instance")}) {
            cached.setAccessible(true);
            cached.set(null, null);
        }
    }

    /** The sign-in page, with a wrong password entered; the error dialog it shows. */
    private String wrongPasswordMessage() {
        // The reset keeps getLatestDialog from returning a dialog left by an earlier call. The
        // wait excludes ProgressDialog because it is a subclass of AlertDialog and is showing
        // while the request runs.
        ShadowDialog.reset();
        signIn(rule.openLoginPage(delivered::add), "fasttrack1", "wrong-one");
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /** A web-token request with a token the server never issued: its error, delivered to the app. */
    private SDKDeliveryBean expiredTokenError() {
        // The size is recorded first, so the bean this request adds is read at index before even
        // though earlier calls have already filled the list.
        int before = delivered.size();
        rule.sdk.acquireNativeToWebSSOToken("AT-never-issued");
        Ui.waitFor(() -> delivered.size() > before);
        return delivered.get(before);
    }

    @Test
    public void errorIsShownOrDeliveredInTheSdkLanguage() throws Exception {
        // The message ends with a bracketed code of its own. For the expired token below,
        // error_code is 501 while the message carries [202], so the two codes are checked
        // separately.
        assertEquals("Invalid user ID or password. Please try again. [201]", wrongPasswordMessage());
        SDKDeliveryBean error = expiredTokenError();
        assertTrue(error.isOnerror());
        assertEquals("501", error.getError_code());
        assertEquals("Your session has expired. Please sign in again. [202]", error.getError_msg());

        // The language is set before DestroySDK. rule.before is the overridden method, so it also
        // clears the caches before rebuilding.
        rule.sdk.setUpLanguage(SDKLIB_LANGUAGE.SP);
        rule.sdk.DestroySDK();
        rule.before();
        assertEquals("ID de usuario o contraseña no válidos. Inténtalo de nuevo. [201]", wrongPasswordMessage());
        error = expiredTokenError();
        assertEquals("501", error.getError_code());
        assertEquals("Tu sesión caducó. Vuelve a iniciar sesión. [202]", error.getError_msg());

        // a phone set to Spanish (es_US), no SDK language set
        rule.host.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE).edit().remove("sdkliblanguage").commit();
        // The leading plus adds the es-US qualifier to the current configuration rather than
        // replacing it.
        RuntimeEnvironment.setQualifiers("+es-rUS");
        rule.sdk.DestroySDK();
        rule.before();
        assertEquals("ID de usuario o contraseña no válidos. Inténtalo de nuevo. [201]", wrongPasswordMessage());
        assertEquals("Tu sesión caducó. Vuelve a iniciar sesión. [202]", expiredTokenError().getError_msg());
        // The three-character ID "abc" is refused on the page itself with the Spanish hint, so no
        // request or delivered bean is involved.
        signIn(rule.openLoginPage(delivered::add), "abc", "Track2Go!");
        assertEquals(ErrorMessages.INVALID_ID_HINT_ES, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The button labels checked below show that both login layouts also follow the device
        // locale.
        rule.sdk.setLoginUIModel(5); // LoginView
        assertNotNull(Ui.find(rule.openLoginPage(delivered::add).getWindow().getDecorView(), Button.class, "Iniciar sesión"));
        rule.sdk.setLoginUIModel(7); // LoginView2
        assertNotNull(Ui.find(rule.openLoginPage(delivered::add).getWindow().getDecorView(), Button.class, "Confirmar"));
    }
}
