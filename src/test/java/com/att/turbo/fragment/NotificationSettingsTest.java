/*
 * Tests the notification settings page: each switch sends the notification flags to the session
 * server, expired cookies are renewed without an error, a server that keeps refusing ends in an
 * error dialog, and the reminder switch makes leaving the app schedule a job that posts a
 * reminder. setUp signs in, resets FrgNotification's static flags to "N", opens the main screen
 * and goes through "Settings & Information" to "Reminder Notifications", so each test starts on
 * that page. Taps idle the main looper; results that arrive later are awaited with Ui.waitFor.
 */
package com.att.turbo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.content.ClipData;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.service.ShowNotificationJob;
import com.att.turbo.utility.Constants;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.SessionStandIn;
import testing.Device;
import testing.SignedIn;
import testing.Ui;

/** The notification switches reach the session server; the reminder comes when the app was left. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    /**
     * The application under test; its "Turbo" preferences, system services and onTrimMemory are
     * used directly.
     */
    private Application app;
    private String ctn;
    /**
     * The main screen opened in setUp and closed in tearDown; the reminder test also pauses, stops
     * and restarts it.
     */
    private ActivityController<BottomBarActivity> page;

    @Before
    public void setUp() throws IOException {
        ctn = SignedIn.as("fasttrack1", "Track2Go!");
        app = RuntimeEnvironment.getApplication();
        // a new process: the page keeps the flags it sends in static fields
        for (String flag : new String[]{"eligibilityValue", "proximityValue", "serviceValue", "spendValue", "usageValue"}) {
            // All five flags start at "N", so the expected JSON below holds no value left over
            // from an earlier test.
            ReflectionHelpers.setStaticField(FrgNotification.class, flag, "N");
        }
        page = Device.openMainScreen();
        // The order matters: "Reminder Notifications" is only found once the settings page is
        // showing.
        tap(Button.class, "Settings & Information");
        tap(TextView.class, "Reminder Notifications");
    }

    @After
    public void tearDown() {
        Device.closeMainScreen(page);
    }

    private void tap(Class<? extends View> type, String label) {
        // Finds the view of that type and label anywhere in the window; idling then runs the work
        // the click posted.
        Ui.find(page.get().getWindow().getDecorView(), type, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the switch in the row of that label. */
    private void tapSwitch(String label) {
        // The label's parent is taken as the row; each SwitchButton child is clicked, so a row
        // without a switch taps nothing and a row with two taps both.
        ViewGroup row = (ViewGroup) Ui.find(page.get().getWindow().getDecorView(), TextView.class, label).getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SwitchButton) {
                row.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSwitchSendsAllFlagsWithTheCtn() {
        tapSwitch("Usage cap");
        // each tap sends its own request: the second goes once the first has arrived
        Ui.waitFor(() -> SessionStandIn.notificationsOf(ctn) != null && "Y".equals(SessionStandIn.notificationsOf(ctn).get("usageCap").getAsString()));
        // Eligibility is tapped only after the server holds usageCap "Y", so the two requests
        // cannot overtake each other.
        tapSwitch("Eligibility");
        // The request carries all flags, not only the one tapped: usageCap stays "Y" from the
        // first tap, and the Eligibility tap shows up as wifiOverride "Y". The whole string is
        // compared, so key order and spelling must match exactly.
        String expected = "{\"ctn\":\"" + ctn + "\",\"usageCap\":\"Y\",\"spendCap\":\"N\",\"serviceInt\":\"N\",\"proximity\":\"N\",\"wifiOverride\":\"Y\"}";
        Ui.waitFor(() -> String.valueOf(SessionStandIn.notificationsOf(ctn)).equals(expected));
        assertEquals(expected, String.valueOf(SessionStandIn.notificationsOf(ctn)));
        SharedPreferences turbo = app.getSharedPreferences("Turbo", 0);
        // Both switches must also be stored locally as true; the default false makes a missing key
        // fail.
        assertTrue(turbo.getBoolean("USAGE_CAP_NOTIFICATION", false) && turbo.getBoolean("ELIGIBILTY_NOTIFICATION", false));
    }

    @Test
    public void expiredGatewayCookiesAreRenewedAndTheFlagsSentAgain() {
        // commit writes the stale cookie at once, so it is already stored when the tap reads it.
        app.getSharedPreferences("Turbo", 0).edit().putString("EDS_SESSION_COOKIES", "attEDSSec=expired;").commit();
        tapSwitch("Service not available");
        // Once serviceInt "Y" arrives, settle lets any remaining work finish; no dialog may have
        // shown, so the renewal happened without an error reaching the user.
        Ui.waitFor(() -> SessionStandIn.notificationsOf(ctn) != null && "Y".equals(SessionStandIn.notificationsOf(ctn).get("serviceInt").getAsString()));
        Device.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void flagsTheServerKeepsRefusingAreSentOnceMoreThenTheErrorShows() {
        // From here every call is refused; the page sends once more, then shows the error dialog,
        // whose text ends in "(ERROR)".
        SessionStandIn.refuseCalls();
        tapSwitch("Usage cap");
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Error Something went wrong! Please try again later. (ERROR).", message.getText().toString());
    }

    @Test
    public void withTheReminderOnLeavingTheAppSchedulesTheReminderItsJobPostsUntilItIsTurnedOff() {
        tapSwitch("Remind me when I have not used Business Fast Track for a while.");
        // The tap itself stores the reminder state as true.
        assertTrue(app.getSharedPreferences("Turbo", 0).getBoolean("REMINDER_NOTIFICATION_STATE", false));
        page.pause().stop();
        // Stopping the page and then trimming memory with TRIM_MEMORY_UI_HIDDEN counts as leaving
        // the app, and the reminder is scheduled at this point.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        Set<JobRequest> scheduled = JobManager.instance().getAllJobRequestsForTag(ShowNotificationJob.TAG);
        // Exactly one request carries ShowNotificationJob.TAG, and it repeats every 14 days.
        assertEquals(1, scheduled.size());
        JobRequest reminder = scheduled.iterator().next();
        assertEquals(TimeUnit.DAYS.toMillis(14), reminder.getIntervalMs());

        // the system's job scheduler runs the job when it is due
        JobParameters due = ReflectionHelpers.callConstructor(JobParameters.class, from(IBinder.class, null), from(String.class, null),
                from(int.class, reminder.getJobId()), from(PersistableBundle.class, new PersistableBundle()), from(Bundle.class, new Bundle()),
                from(ClipData.class, null), from(int.class, 0), from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(Uri[].class, null), from(String[].class, null), from(Network.class, null));
        // The parameters built above carry only the reminder's job id and empty bundles, with
        // every other argument null, zero or false; onStartJob is called straight on a created
        // PlatformJobService.
        Robolectric.buildService(PlatformJobService.class).create().get().onStartJob(due);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The job may post later, so the test waits until a notification appears, then checks that
        // the first one holds NOTIFICATION_USE_REMINDER_TEXT.
        Ui.waitFor(() -> shadowOf(notifications).size() > 0);
        Notification reminderShown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(Constants.NOTIFICATION_USE_REMINDER_TEXT, reminderShown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // turned off, the reminder is no longer scheduled once the app is left again
        page.start().resume();
        // The page must be started and resumed again before its switch can be tapped a second
        // time.
        tapSwitch("Remind me when I have not used Business Fast Track for a while.");
        page.pause().stop();
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Leaving the app with the reminder off leaves no request with that tag.
        assertTrue(JobManager.instance().getAllJobRequestsForTag(ShowNotificationJob.TAG).isEmpty());
    }
}
