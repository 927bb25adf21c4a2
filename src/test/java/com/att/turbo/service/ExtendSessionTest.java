/*
 * Tests the YES and NO actions of the extend notification and the YES of the geofence
 * notification, all against the session server. The extend test starts a session from the main
 * screen, leaves the app, lets the looper run close to the end of the session, taps YES on
 * notification 111, and then checks the new end both at the server and in the restarted
 * TimerService. The geofence tests send the receiver's YES broadcast and run ExtendSessionService,
 * which creates a 1800-second session. The last test shows that NO does nothing more than dismiss,
 * and that the server refuses an extend when no session is running and a create when a session
 * already exists.
 */
package com.att.turbo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.utility.Utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import standin.SessionStandIn;
import testing.Device;
import testing.SignedIn;
import testing.Ui;

/** The extend notification's YES extends the session, the geofence notification's YES creates one. */
@RunWith(RobolectricTestRunner.class)
public class ExtendSessionTest {
    /**
     * The application under test, used for broadcasts, preferences and the notification service.
     */
    private Application app;
    private String ctn;
    /**
     * Set only by the tests that open the main screen; tearDown passes it on either way.
     */
    private ActivityController<BottomBarActivity> page;

    @Before
    public void setUp() throws IOException {
        // Every test signs in first; ctn is used to look up the recorded pushes.
        ctn = SignedIn.as("fasttrack1", "Track2Go!");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Device.closeMainScreen(page);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps the notification's action with that title. */
    private void tap(Notification notification, String action) throws PendingIntent.CanceledException {
        // Every action whose title matches is sent, so a title that matches none sends nothing;
        // idling then runs the work each intent started.
        for (Notification.Action each : notification.actions) {
            if (each.title.toString().equals(action)) {
                each.actionIntent.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void geofenceYes() {
        // The broadcast carries notificationId 222; after idling, ExtendSessionService is run as
        // the started service the receiver asked for.
        app.sendBroadcast(new Intent(app, GeofenceCancelNotificationReceiver.class).setAction("YES_ACTION_GEOFENCE").putExtra("notificationId", 222));
        shadowOf(Looper.getMainLooper()).idle();
        Device.runStarted(ExtendSessionService.class);
    }

    /** The user leaves the app once the session runs and taps YES from outside it, the notification's normal use. */
    @Test
    public void yesNearTheEndExtendsTheSessionByHalfAnHourMore() throws Exception {
        page = Device.openMainScreen();
        // The tap starts the default 60-minute session, and the wait lasts until TimerService has
        // been started.
        page.get().findViewById(R.id.circleView).performClick();
        Ui.waitFor(() -> Device.runStarted(TimerService.class) != null);
        page.pause();
        // The pause leaves the app; 55 minutes of looper time reach the point where notification
        // 111 is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(55));
        Notification extend = shadowOf(notifications()).getNotification(111);
        assertNotNull(extend);
        // a tap on its body opens the main screen
        assertEquals(BottomBarActivity.class.getName(), shadowOf(extend.contentIntent).getSavedIntent().getComponent().getClassName());
        // The remaining time is read before YES so the new end can be predicted; a missing key
        // gives -1.
        long remaining = app.getSharedPreferences("Turbo", 0).getLong("REMAINING_SESSION_TIME", -1);

        tap(extend, "YES");
        // YES removes notification 111.
        assertNull(shadowOf(notifications()).getNotification(111));
        Device.runStarted(ExtendSessionService.class);
        Ui.waitFor(() -> ShadowToast.showedToast("Business Fast Track update session request was successful"));
        assertFalse(ShadowToast.showedToast("Error Something went wrong! Please try again later.(ERROR)"));
        // The timer service must stop after the extend.
        assertTrue(Device.waitForStop(TimerService.class));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long end = utc.parse(SessionStandIn.pushFor(ctn, "U").get("endTime")).getTime();
        // The end time is parsed as UTC and must lie 30 minutes plus the remaining seconds from
        // now, within 5 seconds; for example, 300 remaining gives 2100 seconds.
        assertEquals(30 * 60 + remaining, (end - System.currentTimeMillis()) / 1000.0, 5);

        // back in the app, the timer runs on to the new end
        page.resume();
        Device.settle();
        // On resume a new TimerService is started; its timer_value is in milliseconds and must
        // match the seconds left until the new end.
        long timer = Device.runStarted(TimerService.class).getIntent().getBundleExtra("bundle_timer_value").getLong("timer_value");
        assertEquals((end - System.currentTimeMillis()) / 1000.0, timer / 1000.0, 5);
    }

    @Test
    public void yesOnTheGeofenceNotificationCreatesASession() {
        geofenceYes();
        // The flag can be set later, so the test waits for it before checking the toast and the
        // 1800-second duration.
        Ui.waitFor(() -> app.getSharedPreferences("Turbo", 0).getBoolean("IS_GEOFENCE_SESSION_ACTIVATED", false));
        assertTrue(ShadowToast.showedToast("Your request for Business Fast Track  Create Session is submitted successfully."));
        assertEquals("1800", SessionStandIn.pushFor(ctn, "C").get("duration"));
    }

    @Test
    public void expiredGatewayCookiesAreRenewedBeforeTheGeofenceSessionIsCreated() {
        // The old cookie is committed before the broadcast, so the create has to renew it before
        // it can succeed.
        app.getSharedPreferences("Turbo", 0).edit().putString("EDS_SESSION_COOKIES", "attEDSSec=expired;").commit();
        geofenceYes();
        Ui.waitFor(() -> app.getSharedPreferences("Turbo", 0).getBoolean("IS_GEOFENCE_SESSION_ACTIVATED", false));
        assertEquals("1800", SessionStandIn.pushFor(ctn, "C").get("duration"));
    }

    @Test
    public void noOnlyDismissesAndTheServerRefusesWhatItCannotDo() throws Exception {
        Utilities.fireExtendSessionNotification(app);
        // NO removes notification 111 and leaves ExtendSessionService unstarted.
        tap(shadowOf(notifications()).getNotification(111), "NO");
        assertNull(shadowOf(notifications()).getNotification(111));
        assertNull(Device.runStarted(ExtendSessionService.class));

        Utilities.fireExtendSessionNotification(app);
        // With no session running, the extend sent by YES is refused, and its toast is the first
        // one.
        tap(shadowOf(notifications()).getNotification(111), "YES");
        Device.runStarted(ExtendSessionService.class);
        Ui.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Business Fast Track update session request was NOT successful(ADTM2040).", ShadowToast.getTextOfLatestToast());

        geofenceYes();
        // The first geofence YES creates a session and shows the second toast; the next one finds
        // a session already there and shows the third toast, with the refusal.
        Ui.waitFor(() -> ShadowToast.shownToastCount() == 2);
        geofenceYes();
        Ui.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Business Fast Track create session request was NOT successful - session already exists or is pending. (ADTM2030).",
                ShadowToast.getTextOfLatestToast());
    }
}
