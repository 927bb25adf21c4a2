/*
 * Runs the app from its launch activity on a 360 by 640 dp screen with native graphics, so the
 * saved picture of each screen shows real rendering. The first test follows a successful sign-in
 * through the welcome dialog to the main screen. It then launches again to check that a stored
 * sign-in skips the sign-in page. The second test makes the token request fail once and checks the
 * error dialog on the splash and what its button does.
 */
package com.att.turbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.turbo.activity.ActivitySplash;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.activity.WelcomeActivity;
import com.att.turbo.custom_view.CustomWelcomeAlertDialog;
import com.att.turbo.fragment.FrgReservationPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.SessionStandIn;
import standin.SignInStandIn;
import testing.App;
import testing.Device;
import testing.Ui;

/** The start command: the app from its launcher through sign-in to the main screen, a picture of each screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {

    @After
    public void tearDown() {
        App.end();
    }

    @Test
    public void userSignsInAndReachesTheMainScreen() throws Exception {
        App.launch();
        UserLoginCodeUIActivity page = App.next(UserLoginCodeUIActivity.class);
        App.save(page.getWindow().getDecorView(), "1-sign-in");
        App.signIn(page, "fasttrack1", "Track2Go!");
        // The Turbo preferences file, opened in private mode (0), holds the sign-in state the app
        // writes. The wait lasts until the flag turns true, because the write comes after the
        // sign-in finishes.
        SharedPreferences turbo = RuntimeEnvironment.getApplication().getSharedPreferences("Turbo", 0);
        Ui.waitFor(() -> turbo.getBoolean("IS_USER_AUTHENTICATED", false));
        assertEquals("2065550101", turbo.getString("ctn", null));
        // The stored token must resolve back to the same number, which shows the app stored the
        // token it was given.
        assertEquals("2065550101", SignInStandIn.ctnForToken(turbo.getString("AUTHN_TOKEN", null)));

        App.next(WelcomeActivity.class);
        // The welcome screen shows its content in a custom dialog, taken as the latest dialog
        // shown.
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome instanceof CustomWelcomeAlertDialog);
        App.save(welcome.getWindow().getDecorView(), "2-welcome");
        Ui.find(welcome.getWindow().getDecorView(), TextView.class, "Continue").performClick();

        BottomBarActivity main = App.next(BottomBarActivity.class);
        Device.settle();
        // Once the main screen has settled, no support-library alert, such as an error, may be
        // showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.containerbottom) instanceof FrgReservationPage);
        View circle = main.findViewById(R.id.circleView);
        // The circle's content description gives its state, and Connect Button means no session is
        // running.
        assertEquals("Connect Button", circle.getContentDescription());
        App.save(main.getWindow().getDecorView(), "3-main");

        App.launch(); // launched again, a signed-in user goes straight to the main screen
        App.next(BottomBarActivity.class);
    }

    @Test
    public void refusedCtnLookupShowsTheErrorOnTheSplash() {
        ActivitySplash splash = App.launch();
        UserLoginCodeUIActivity page = App.next(UserLoginCodeUIActivity.class);
        // Only the next ATS token request fails, so the sign-in itself goes through and the lookup
        // after it is refused.
        SessionStandIn.failAtsTokenOnce();
        App.signIn(page, "fasttrack1", "Track2Go!");
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message carries the 401 status of the refused request.
        assertEquals("Error Something went wrong! Please try again later. (401).",
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("Turbo", 0).getBoolean("IS_USER_AUTHENTICATED", false));
        // The negative button ends the app: the splash finishes and no other activity is started.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
