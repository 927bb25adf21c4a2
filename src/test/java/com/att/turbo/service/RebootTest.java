/*
 * Runs a device restart in the middle of stopping a session: a session is started from the main
 * screen, the user taps stop, and the screen is destroyed before the stop's push arrives. Then
 * BOOT_COMPLETED is broadcast and BootService is run as started. A new BottomBarActivity must show
 * the connect state with IS_SESSION_ON false, BootService must stop by itself, and once it is
 * destroyed no sticky OnDeviceRebootEvent may remain on the default EventBus.
 */
package com.att.turbo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.model.OnDeviceRebootEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import testing.Device;
import testing.SignedIn;
import testing.Ui;

/** After a reboot the main screen starts without the session it showed before. */
@RunWith(RobolectricTestRunner.class)
public class RebootTest {
    /**
     * The first main screen and then the one built after the reboot; tearDown closes whichever is
     * held last.
     */
    private ActivityController<BottomBarActivity> page;

    @After
    public void tearDown() {
        Device.closeMainScreen(page);
    }

    @Test
    public void theRebootEventResetsTheMainScreenAndStopsBootService() throws Exception {
        SignedIn.as("fasttrack1", "Track2Go!");
        Application app = RuntimeEnvironment.getApplication();
        page = Device.openMainScreen();
        page.get().findViewById(R.id.circleView).performClick();
        // The session is running once TimerService has been started, and the second tap below can
        // then send the stop.
        Ui.waitFor(() -> Device.runStarted(TimerService.class) != null);
        // the user stops the session and the device restarts before the stop's push comes
        page.get().findViewById(R.id.circleView).performClick();
        // The wait ends when the screen shows that the delete was sent, before any push for it
        // arrives.
        Ui.waitFor(() -> Ui.find(page.get().getWindow().getDecorView(), TextView.class, "Your Request for Delete Session has been Sent.") != null);
        // The screen is destroyed before the boot broadcast, just as a restart would do.
        page.pause().stop().destroy();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the broadcast; BootService is then run and its controller kept so it can
        // be destroyed.
        ServiceController<BootService> boot = Device.runStarted(BootService.class);
        // setup takes the new activity through create, start and resume, so its state comes only
        // from what the reboot left.
        page = Robolectric.buildActivity(BottomBarActivity.class).setup();
        assertEquals("Connect Button", page.get().findViewById(R.id.circleView).getContentDescription());
        // The default is true, so a missing key fails the check just as a stored true does.
        assertFalse(app.getSharedPreferences("Turbo", 0).getBoolean("IS_SESSION_ON", true));
        assertTrue(Device.waitForStop(BootService.class));
        boot.destroy();
        // Checked after the service is destroyed: the reboot event must no longer be held as
        // sticky on the default bus.
        assertNull(EventBus.getDefault().getStickyEvent(OnDeviceRebootEvent.class));
    }
}
