/*
 * Checks that the app gets new gateway cookies and sends a call once more when the session server
 * refuses it, both for a start from the main screen and for an extend run by ExtendSessionService.
 * Every test signs in and opens the main screen in setUp, and tearDown closes it. The cookies are
 * read from the "EDS_SESSION_COOKIES" preference, so a test can plant an old value and compare it
 * before and after the call.
 */
package com.att.turbo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.service.ExtendSessionService;
import com.iamhabib.easy_preference.EasyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.SessionStandIn;
import testing.Device;
import testing.SignedIn;

/**
 * New gateway cookies (authCall) and one retry when the session server refuses a call.
 * The notification page and the geofence request: NotificationSettingsTest, ExtendSessionTest; a
 * refused ATS token in the main screen: ReAuthenticationTest.
 */
@RunWith(RobolectricTestRunner.class)
public class CookieRefreshTest {
    /**
     * The old cookies planted before a start; the value stored after the renewal must differ from
     * it.
     */
    private static final String STALE = "GSESSIONID=old;attEDSSec=old;attEDSApplication=turbo;";
    private final Context app = RuntimeEnvironment.getApplication();
    private String ctn;
    private ActivityController<BottomBarActivity> screen;

    @Before
    public void setUp() throws Exception {
        ctn = SignedIn.as("fasttrack1", "Track2Go!");
        screen = Device.openMainScreen();
    }

    @After
    public void tearDown() {
        Device.closeMainScreen(screen);
    }

    private String cookies() {
        // Gives an empty string when no cookies are stored.
        return EasyPreference.with(app, "Turbo").getString("EDS_SESSION_COOKIES", "");
    }

    private void tapCircle() {
        screen.get().findViewById(R.id.circleView).performClick();
        // Settle lets the start and any resend finish before running() is read.
        Device.settle();
    }

    private boolean running() {
        return screen.get().findViewById(R.id.ll_timer_reservation).getVisibility() == View.VISIBLE;
    }

    @Test
    public void expiredCookiesAreRenewedAndTheStartSentAgain() {
        // With the old cookies saved, the start is refused first; it must then be renewed and sent
        // again, ending with a running session of 3600 seconds.
        EasyPreference.with(app, "Turbo").addString("EDS_SESSION_COOKIES", STALE).save();
        tapCircle();
        assertTrue(running());
        assertEquals("3600", SessionStandIn.pushFor(ctn, "C").get("duration"));
        assertNotEquals(STALE, cookies());
    }

    @Test
    public void extendRefusedForItsTokenGetsNewCookiesAndIsSentAgain() {
        tapCircle();
        // The endTime of the "C" push and the current cookies are kept to compare against after
        // the extend.
        String endTime = SessionStandIn.pushFor(ctn, "C").get("endTime");
        String before = cookies();
        // The ATS token fails only once, so the extend that is sent again with new cookies can
        // succeed.
        SessionStandIn.failAtsTokenOnce();
        // The "extend" session_type asks the service to extend the running session; startCommand
        // runs it as a started service.
        Robolectric.buildService(ExtendSessionService.class, new Intent().putExtra("session_type", "extend")).create().startCommand(0, 1);
        Device.settle();
        assertTrue(EasyPreference.with(app, "Turbo").getBoolean("IS_SESSION_EXTENDED", false));
        assertNotEquals(before, cookies());
        // A new endTime in the "U" push shows the extend that was sent again reached the server.
        assertNotEquals(endTime, SessionStandIn.pushFor(ctn, "U").get("endTime"));
    }

    /** A server that keeps refusing: the call is sent once more with new cookies, then the error shows. */
    @Test
    public void callsTheServerKeepsRefusingAreSentOnceMoreThenTheErrorShows() {
        // With every call refused, the start fails after its one resend and the screen stays
        // stopped.
        SessionStandIn.refuseCalls();
        tapCircle();
        assertFalse(running());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Error Something went wrong! Please try again later.", message.getText().toString());
        // The error dialog must be the only thing left: no ProgressDialog may still be showing
        // after the failure.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        Robolectric.buildService(ExtendSessionService.class, new Intent().putExtra("session_type", "extend")).create().startCommand(0, 1);
        Device.settle();
        // The extend path reports the same failure as a toast, with "(ERROR)" added to the text.
        assertTrue(ShadowToast.showedToast("Error Something went wrong! Please try again later.(ERROR)"));
    }
}
