package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.fcm.FCMMessageReceiverService;
import com.att.turbo.fragment.FrgReservationPage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The device's part in the app tests: it opens the main screen, runs the services the app asks it
 * to start, delivers push messages and tells when the app asked to stop a service.
 */
public final class Device {
    private Device() {
    }

    /** Opens the main screen of a signed-in app and waits until it has its first answer from the session stand-in. */
    public static ActivityController<BottomBarActivity> openMainScreen() {
        ActivityController<BottomBarActivity> page = Robolectric.buildActivity(BottomBarActivity.class).setup();
        settle();
        return page;
    }

    /**
     * Closes the main screen, if the test opened one, once its requests are answered. The page keeps
     * "show the rating once the session ends" in a static field, which is the process's: the next
     * test is a new process, whose main screen would otherwise open with a rating dialog.
     */
    public static void closeMainScreen(ActivityController<BottomBarActivity> page) {
        if (page == null) return;
        settle();
        page.pause().stop().destroy();
        ReflectionHelpers.setStaticField(FrgReservationPage.class, "doShowRatingDialog", false);
    }

    /**
     * Waits until no request of the app has been on its way for a while and the answers have been
     * handled (while OkHttp runs a call, its thread bears the call's URL; the answer is posted to
     * the main looper before that ends).
     */
    public static void settle() {
        int[] quiet = {0};
        Ui.waitFor(() -> (quiet[0] = Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"))
                || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet[0] + 1) > 4);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the next start the app asked for of that service as the system would, or returns null (other starts on the way are passed over). */
    public static <T extends Service> ServiceController<T> runStarted(Class<T> type) {
        for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (start.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildService(type, start).create().startCommand(0, 1);
            }
        }
        return null;
    }

    /** Waits until the app asks to stop that service; true if it did (stops of other services on the way are passed over). */
    public static boolean waitForStop(Class<? extends Service> type) {
        boolean[] stopped = {false};
        Ui.waitFor(() -> {
            for (Intent stop; !stopped[0] && (stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null; ) {
                stopped[0] = stop.getComponent().getClassName().equals(type.getName());
            }
            return stopped[0];
        });
        return stopped[0];
    }

    /** Delivers a push message as the push service does: it starts the app's messaging service with the data as extras. */
    public static void push(Map<String, String> data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "turbo-sender");
        data.forEach(message::putExtra);
        Robolectric.buildService(FCMMessageReceiverService.class, message).create().startCommand(0, 1).destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
