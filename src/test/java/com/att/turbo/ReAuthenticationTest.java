/*
 * Checks the two places where a refused ATS token sends the user back to sign in: a tap on the
 * main screen's circle, and the session-extending service. Both tests read the sign-in flags from
 * the shared Turbo preferences. Both wait until an activity start is recorded, because the refusal
 * is handled after the triggering call returns.
 */
package com.att.turbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.att.astb.lib.ui.UserLoginCodeUIActivity;
import com.att.turbo.activity.ActivitySplash;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.fragment.FrgReservationPage;
import com.att.turbo.service.ExtendSessionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SessionStandIn;
import standin.SignInStandIn;
import testing.App;
import testing.Device;
import testing.Ui;

/** A refused ATS token sends the user back through the splash to sign in again. */
@RunWith(RobolectricTestRunner.class)
public class ReAuthenticationTest {
    /**
     * The IS_USER_AUTHENTICATED checks pass a default that would fail the assertion, so a missing
     * flag cannot pass.
     */
    private final SharedPreferences turbo = RuntimeEnvironment.getApplication().getSharedPreferences("Turbo", 0);

    @After
    public void tearDown() {
        App.end();
    }

    private void waitForStart() {
        // Peeks without removing, so App.next or getNextStartedActivity can still take the started
        // activity afterwards.
        Ui.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void refusedTokenInTheMainScreenSignsInAgainStraightToIt() {
        BottomBarActivity main = App.signedIn();
        SessionStandIn.failAtsTokenOnce();
        main.findViewById(R.id.circleView).performClick();
        waitForStart();
        assertTrue(main.isFinishing());
        assertFalse(turbo.getBoolean("IS_USER_AUTHENTICATED", true));

        App.next(ActivitySplash.class);
        // Signing in again must lead straight to the main screen.
        App.signIn(App.next(UserLoginCodeUIActivity.class), "fasttrack1", "Track2Go!");
        waitForStart();
        BottomBarActivity again = App.next(BottomBarActivity.class);
        assertTrue(turbo.getBoolean("IS_USER_AUTHENTICATED", false));
        Device.settle();
        assertTrue(again.getFragmentManager().findFragmentById(R.id.containerbottom) instanceof FrgReservationPage);
    }

    @Test
    public void refusedTokenInTheExtendServiceRestartsTheSplash() {
        // Starts sign-in and session handling directly, then writes a signed-in state by hand
        // whose token the extend request will have refused.
        SignInStandIn.start();
        SessionStandIn.start();
        turbo.edit().putString("AUTHN_TOKEN", "AT-expired").putString("ctn", "2065550101")
                .putBoolean("IS_USER_AUTHENTICATED", true).commit();
        // Builds the service with an extend request and delivers one start command to it, as the
        // system would.
        Robolectric.buildService(ExtendSessionService.class, new Intent().putExtra("session_type", "extend")).create().startCommand(0, 1);
        waitForStart();
        assertEquals(ActivitySplash.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(turbo.getBoolean("IS_USER_AUTHENTICATED", true));
        // Besides clearing the sign-in flag, the refusal sets SECOND_TIME_AUTHENTICATION.
        assertTrue(turbo.getBoolean("SECOND_TIME_AUTHENTICATION", false));
    }
}
