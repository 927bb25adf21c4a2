/*
 * Drives the main screen of BottomBarActivity through Robolectric against the session server,
 * covering the length picker, starting and stopping with the circle, the countdown, failures, and
 * what a reopened screen shows. setUp signs in before every test, and each test then opens the
 * screen itself and keeps it in screen for tearDown. The view helpers read from the activity that
 * screen currently holds, so they work only after openMainScreen. otherDevice changes the server's
 * state behind the screen's back, using the same application context the app uses, so a test can
 * create or delete a session that the screen has not seen.
 */
package com.att.turbo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.model.CreateMinsPerSession;
import com.att.turbo.model.DeleteSession;
import com.att.turbo.network.ApiEndPointInterface;
import com.att.turbo.network.RetrofitServiceGenerator;
import com.att.turbo.service.TimerService;
import com.iamhabib.easy_preference.EasyPreference;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.SessionStandIn;
import standin.StandInServer;
import testing.Device;
import testing.SignedIn;
import testing.Ui;

/** The session length, starting, stopping and restoring a session on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FrgReservationPageTest {
    /**
     * The application context shared by otherDevice and token; both read through it what the app
     * stored under "Turbo".
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The value SignedIn.as returns; pushes are looked up by it and the outside requests are built
     * with it.
     */
    private String ctn;
    /**
     * Each test sets this before its first view lookup; failedCallAfterLeavingTheAppShowsNothing
     * sets it to null after destroying the screen itself.
     */
    private ActivityController<BottomBarActivity> screen;

    @Before
    public void setUp() throws Exception {
        // This runs before every test, so ctn and the stored sign-in exist before any screen opens
        // or any outside request is built.
        ctn = SignedIn.as("fasttrack1", "Track2Go!");
    }

    @After
    public void tearDown() {
        // This runs even after a failed assertion, so a screen left open by a test is still
        // closed.
        Device.closeMainScreen(screen);
    }

    private View view(int id) {
        // Looks the id up in the activity held right now; findViewById gives null when the id is
        // not in the current layout.
        return screen.get().findViewById(id);
    }

    private String text(int id) {
        // Casts to TextView, so a view of any other type throws ClassCastException here.
        return ((TextView) view(id)).getText().toString();
    }

    private void tapCircle() {
        view(R.id.circleView).performClick();
        // Device.settle lets the work started by the tap finish, so callers can check running()
        // and the recorded pushes straight after.
        Device.settle();
    }

    /** The countdown is shown. */
    private boolean running() {
        // Any visibility other than VISIBLE, whether INVISIBLE or GONE, counts as not running.
        return view(R.id.ll_timer_reservation).getVisibility() == View.VISIBLE;
    }

    /** The session server as another device of the same user reaches it, with the cookies the app holds. */
    private ApiEndPointInterface otherDevice() {
        // Built by the same generator the app uses, with the same context, so it carries the app's
        // cookies; tests use it to create, delete or read a session.
        return RetrofitServiceGenerator.createService(ApiEndPointInterface.class, "https://eds.example", app);
    }

    private String token() {
        // Gives an empty string when no token is stored, and that empty value would then go into
        // the outside requests.
        return EasyPreference.with(app, "Turbo").getString("AUTHN_TOKEN", "");
    }

    /** The messages of the dialogs shown so far. */
    private static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        // Dialogs with no message view are skipped, such as the length picker with its list, so
        // only message texts are collected in the order ShadowDialog lists them.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) messages.add(message.getText().toString());
        }
        return messages;
    }

    @Test
    public void chosenLengthIsShownAndUsedForTheSession() {
        screen = Device.openMainScreen();
        view(R.id.ll_lay_minutes).performClick();
        // The latest dialog is the picker just opened; the cast to AlertDialog gives access to its
        // list of lengths.
        ListView lengths = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, lengths.getAdapter().getCount());
        assertEquals("30 minutes", lengths.getAdapter().getItem(0));
        assertEquals("120 minutes", lengths.getAdapter().getItem(3));
        shadowOf(lengths).performItemClick(2);
        // The item click posts its work to the main looper; idling runs it before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("90 minutes", text(R.id.txt_mins_per_session_value));

        tapCircle();
        assertTrue(running());
        // The chosen 90 minutes times 60 gives the 5400 seconds that the start sends as duration.
        assertEquals("5400", SessionStandIn.pushFor(ctn, "C").get("duration"));
        // The countdown label writes "Minutes" with a capital M, while the picker's label uses
        // lower case.
        assertEquals("90 Minutes", text(R.id.newtimer));

        // While it runs, the length is not to be changed.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The dialog count was taken before this tap, so an equal count after it means no picker
        // opened; the refusal appears instead as a TextView in the window.
        view(R.id.ll_lay_minutes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNotNull(Ui.find(screen.get().getWindow().getDecorView(), TextView.class, "Please stop current session to select a new value."));
    }

    @Test
    public void startedSessionCountsDownAndItsEndResetsTheScreen() {
        screen = Device.openMainScreen();
        tapCircle();
        assertTrue(running());
        // With no length chosen the session uses 60 minutes: 60 times 60 gives the 3600 seconds
        // sent.
        assertEquals("3600", SessionStandIn.pushFor(ctn, "C").get("duration"));
        assertEquals("60 minutes", text(R.id.txt_mins_per_session_value));

        // The controller of the started TimerService is kept so the test can destroy it at the
        // end.
        ServiceController<TimerService> timer = Device.runStarted(TimerService.class);
        // Ten minutes of main looper time: 60 minus 10 leaves "50 Minutes", and the circle holds
        // 10 * 60 * 1000 = 600000 ms, within 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals("50 Minutes", text(R.id.newtimer));
        CircleProgressView circle = (CircleProgressView) view(R.id.circleView);
        assertEquals(10 * 60 * 1000, circle.getCurrentValue(), 1500);

        // Fifty-one more minutes bring the total to 61, past the 60-minute session, so its end
        // resets the circle to the connect state and clears IS_SESSION_ON.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(51));
        assertFalse(running());
        assertEquals("Connect Button", circle.getContentDescription());
        assertEquals(0, circle.getCurrentValue(), 0);
        // The default is true, so a missing key fails the check just as a stored true does.
        assertFalse(EasyPreference.with(app, "Turbo").getBoolean("IS_SESSION_ON", true));
        // Destroyed here because tearDown closes only the screen.
        timer.destroy();
    }

    /** Screen off and on while offline: the running session and its length stay shown. */
    @Test
    public void pauseKeepsTheRunningSessionAndItsLength() {
        screen = Device.openMainScreen();
        view(R.id.ll_lay_minutes).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        tapCircle();
        screen.pause();
        // The network is removed between pause and resume, so the resume below runs offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        screen.resume();
        assertTrue(running());
        assertEquals("90 minutes", text(R.id.txt_mins_per_session_value));
    }

    /** The session server cannot be reached, and the user has left the app before that shows. */
    @Test
    public void failedCallAfterLeavingTheAppShowsNothing() {
        screen = Device.openMainScreen();
        // From here on, every request to the session host is closed without an answer, so each
        // call fails.
        StandInServer.start().host(HttpExchange::close, "eds.example");
        try {
            // The whole lifecycle runs to destroy before the failure is handled; settle then lets
            // the failed call finish against a screen that is gone.
            screen.pause().resume().pause().stop().destroy();
            // Set to null because the screen is already destroyed when tearDown runs.
            screen = null;
            Device.settle();
        } finally {
            // Placed in finally, so the session server comes back for the following tests even if
            // the lines above throw.
            SessionStandIn.start();
        }
        // The list covers every dialog shown during the test, so not one may have appeared.
        assertTrue(dialogMessages().isEmpty());
    }

    @Test
    public void startRefusedByTheServerShowsItsMessage() throws Exception {
        screen = Device.openMainScreen();
        // A 30-minute session, 1800 seconds, is created from outside first; the status string
        // checked here is what the server answers for it.
        assertEquals("ADTM1000", otherDevice().createMinsPerReservationSession(new CreateMinsPerSession(ctn, token(), "COS61", 1800)).execute().body().getStatus());
        tapCircle();
        assertFalse(running());
        // The tap's start is refused with this message, and the recorded duration is still the
        // 1800 of the outside session.
        assertTrue(dialogMessages().contains("Business Fast Track create session request was NOT successful - session already exists or is pending. (ADTM2030)."));
        assertEquals("1800", SessionStandIn.pushFor(ctn, "C").get("duration"));
    }

    @Test
    public void stopDeletesTheSessionAndItsPushResetsTheScreenAndAsksForARating() {
        screen = Device.openMainScreen();
        tapCircle();
        assertTrue(running());

        tapCircle();
        // The stop tap only sends the delete, so the screen keeps counting down; the status read
        // from the server is ADTM2060.
        assertEquals("ADTM2060", latestStatus());
        assertTrue(running());

        // Delivering the "X" push recorded for this ctn is what resets the screen and opens the
        // rating dialog.
        Device.push(SessionStandIn.pushFor(ctn, "X"));
        assertFalse(running());
        assertEquals("Connect Button", view(R.id.circleView).getContentDescription());
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertNotNull(Ui.find(rating.getWindow().getDecorView(), TextView.class, "Please share your experience"));
    }

    private String latestStatus() {
        try {
            // An IOException is wrapped in an unchecked exception so this helper can be called
            // inside assertions without a throws clause.
            return otherDevice().getLatestSessionInfo(ctn).execute().body().getStatus();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void stopWithNoSessionAtTheServerShowsItsMessage() throws Exception {
        screen = Device.openMainScreen();
        tapCircle();
        // The session is deleted from outside, so the screen still shows it running; the second
        // tap's delete is refused and the screen stops.
        otherDevice().deleteReservationSession(new DeleteSession(ctn, token())).execute();
        tapCircle();
        assertTrue(dialogMessages().contains("Business Fast Track delete session request was NOT successful. No session to disconnect."));
        assertFalse(running());
    }

    @Test
    public void reopenedScreenRestoresTheRunningSessionOrShowsNone() throws Exception {
        screen = Device.openMainScreen();
        // The first screen is closed before the outside create, so the next screen can learn of
        // the session only from the server.
        screen.pause().stop().destroy();
        otherDevice().createMinsPerReservationSession(new CreateMinsPerSession(ctn, token(), "COS61", 1800)).execute();

        screen = Device.openMainScreen();
        assertTrue(running());
        // The 1800-second session is shown as 30 minutes, both in the length label and in the
        // countdown.
        assertEquals("30 minutes", text(R.id.txt_mins_per_session_value));
        assertEquals("30 Minutes", text(R.id.newtimer));
        screen.pause().stop().destroy();

        // After the outside delete, a new screen shows nothing running and hides the length label.
        otherDevice().deleteReservationSession(new DeleteSession(ctn, token())).execute();
        screen = Device.openMainScreen();
        assertFalse(running());
        assertEquals(View.GONE, view(R.id.txt_mins_per_session_value).getVisibility());
    }
}
