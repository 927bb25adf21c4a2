/*
 * Feeds session pushes to the app while the main screen is in the foreground or in the background,
 * and checks the circle button, toasts and notification 1. setUp signs in once and keeps the
 * number the pushes are addressed to. Each test opens the main screen through Device into page,
 * which tearDown closes. circle reads the circle's content description: Disconnect Button while a
 * session runs, Connect Button otherwise. The code in each push picks the reaction: C starts a
 * session, U extends it, X stops it, and XX and CE report errors.
 */
package com.att.turbo.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.model.OnFCMNotificationReceivedWhenAppIsInBG;
import com.att.turbo.service.ExtendSessionService;
import com.att.turbo.service.FCMNotificationServiceWhenAppIsInBG;
import com.att.turbo.service.GeofenceCancelNotificationReceiver;
import com.att.turbo.service.TimerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

import standin.SessionStandIn;
import testing.Device;
import testing.SignedIn;
import testing.Ui;

/** Pushes reach the page in the foreground and in the background (an HE_AUTH push reaching the SDK: DeviceSignInTest). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private String ctn;
    private ActivityController<BottomBarActivity> page;

    @Before
    public void setUp() throws IOException {
        ctn = SignedIn.as("fasttrack1", "Track2Go!");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Device.closeMainScreen(page);
    }

    private String circle() {
        // String.valueOf turns a missing description into the text null instead of throwing.
        return String.valueOf(page.get().findViewById(R.id.circleView).getContentDescription());
    }

    private Notification notification() {
        // Reads notification ID 1, so each check sees the latest push that used that ID. The
        // result is null before any such notification is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private CharSequence notificationText() {
        return notification().extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** The user starts a session on the page. */
    private void startSession() {
        page.get().findViewById(R.id.circleView).performClick();
        // Waits until the start request comes back and the circle switches.
        Ui.waitFor(() -> "Disconnect Button".equalsIgnoreCase(circle()));
    }

    @Test
    public void foregroundPushesStartExtendAndStopTheSessionOnThePage() {
        page = Device.openMainScreen();
        // YES on the geofence notification creates a session the page does not know of yet
        app.sendBroadcast(new Intent(app, GeofenceCancelNotificationReceiver.class).setAction("YES_ACTION_GEOFENCE"));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records service starts, so the service the broadcast started is taken
        // and run here.
        Device.runStarted(ExtendSessionService.class);
        Ui.waitFor(() -> app.getSharedPreferences("Turbo", 0).getBoolean("IS_GEOFENCE_SESSION_ACTIVATED", false));

        // A create push for a session the page did not start must still switch the circle and
        // start the timer service.
        Device.push(SessionStandIn.pushFor(ctn, "C"));
        assertTrue("Disconnect Button".equalsIgnoreCase(circle()));
        assertNotNull(Device.runStarted(TimerService.class));

        Device.push(SessionStandIn.pushFor(ctn, "U"));
        assertEquals("Business Fast Track Session Extended", ShadowToast.getTextOfLatestToast());
        assertEquals("Business Fast Track Session Extended", notificationText());
        Device.settle(); // the page asks for the session's end again

        Device.push(SessionStandIn.pushFor(ctn, "X"));
        assertEquals("Connect Button", circle());
        assertEquals("Business Fast Track Session Stopped", notificationText());
    }

    @Test
    public void aStopPushInTheBackgroundResetsThePageWhenTheUserComesBack() {
        page = Device.openMainScreen();
        startSession();
        // A second tap asks to end the session. The page confirms the request was sent, while the
        // circle still shows Disconnect.
        page.get().findViewById(R.id.circleView).performClick();
        Ui.waitFor(() -> Ui.find(page.get().getWindow().getDecorView(), TextView.class, "Your Request for Delete Session has been Sent.") != null);
        // Stopping the page and marking the process as cached makes the app see itself in the
        // background when the push arrives.
        page.pause().stop();
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

        Device.push(SessionStandIn.pushFor(ctn, "X"));
        assertEquals("Business Fast Track Session Stopped", notificationText());
        // The page is stopped, so the stop push does not update it yet.
        assertTrue("Disconnect Button".equalsIgnoreCase(circle()));
        // In the background the push is handed to a service, which runs now.
        ServiceController<FCMNotificationServiceWhenAppIsInBG> service = Device.runStarted(FCMNotificationServiceWhenAppIsInBG.class);

        // On return the page applies the stop it was sent. The service must stop itself, and after
        // destroy the default EventBus holds no sticky event of that type.
        page.restart().resume();
        assertEquals("Connect Button", circle());
        assertTrue(Device.waitForStop(FCMNotificationServiceWhenAppIsInBG.class));
        service.destroy();
        assertNull(EventBus.getDefault().getStickyEvent(OnFCMNotificationReceivedWhenAppIsInBG.class));
    }

    @Test
    public void errorPushesAreShownAndACreateErrorEndsTheSessionOnThePage() {
        page = Device.openMainScreen();
        startSession();

        // A push with only a transType and no session details posts no notification.
        Device.push(Collections.singletonMap("transType", "X"));
        assertNull(notification());
        // A failed stop leaves the session running on the page.
        Device.push(SessionStandIn.pushFor(ctn, "XX"));
        assertEquals("Unable to stop the session, please try again.", notificationText());
        assertTrue("Disconnect Button".equalsIgnoreCase(circle()));
        // A create error ends the session on the page and shows its error code in the
        // notification.
        Device.push(SessionStandIn.pushFor(ctn, "CE"));
        assertEquals("Business Fast Track session error, please retry(ADTM2100)", notificationText());
        assertEquals("Connect Button", circle());
    }

}
