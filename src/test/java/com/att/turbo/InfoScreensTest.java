/*
 * Walks the info screens reachable from the signed-in main screen and checks each title, fragment,
 * link and loaded page. Most screens are fragments swapped into the main screen's containerbottom
 * container. tap idles the main looper after the click and reads that container, title reads the
 * action bar's custom title view, and back pops the fragment back stack directly. Learn more and
 * Tutorial start activities instead, which App.next picks up. The second test moves the main
 * screen through the background and back while the License Agreement page is open.
 */
package com.att.turbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.activity.LearnMoreActivity;
import com.att.turbo.activity.TutorialActivity;
import com.att.turbo.fragment.FrgAboutPage;
import com.att.turbo.fragment.FrgAdditionalInfo;
import com.att.turbo.fragment.FrgContactPage;
import com.att.turbo.fragment.FrgLegalPage;
import com.att.turbo.fragment.FrgNotification;
import com.att.turbo.fragment.FrgProximity;
import com.att.turbo.fragment.FrgReservationPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testing.App;
import testing.Device;
import testing.SignedIn;
import testing.Ui;

/** The info screens, opened from their buttons on the main screen, the settings menu and the About page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class InfoScreensTest {
    /**
     * Each test sets this before it calls tap, title, link or back, all of which read from it.
     */
    private BottomBarActivity main;

    @After
    public void tearDown() {
        App.end();
    }

    /** Taps the view showing the label on the main screen; returns the fragment then in the container. */
    private Fragment tap(Class<? extends TextView> type, String label) {
        Ui.find(main.getWindow().getDecorView(), type, label).performClick();
        // Fragment transactions run on the main looper, so the container holds the new fragment
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.containerbottom);
    }

    private String title() {
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title)).getText().toString();
    }

    /** The address of the link the text with that label on the main screen carries. */
    private String link(String label) {
        TextView text = Ui.find(main.getWindow().getDecorView(), TextView.class, label);
        // Takes the first URL span anywhere in the text. The text must be Spanned and carry at
        // least one URL span, or this throws.
        return ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)[0].getURL();
    }

    /** Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes the activity). */
    private void back() {
        main.getFragmentManager().popBackStackImmediate();
        // Idling runs any work the pop posted before the test reads the title or the bar.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachInfoScreenOpensFromItsButton() throws Exception {
        main = App.signedIn();
        tap(TextView.class, "Learn more");
        // Learn more starts an activity rather than swapping a fragment, so its title is read from
        // the started activity.
        assertEquals("Learn More", App.next(LearnMoreActivity.class).getTitle().toString());

        assertTrue(tap(Button.class, "Proximity") instanceof FrgProximity);
        assertEquals("Proximity", title());
        back();
        // Leaving Proximity returns to the reservation page, which hides the action bar.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.containerbottom) instanceof FrgReservationPage);
        assertFalse(main.getSupportActionBar().isShowing());

        assertTrue(tap(Button.class, "Settings & Information") instanceof FrgAdditionalInfo);
        assertEquals("Settings & Information", title());
        App.save(main.getWindow().getDecorView(), "4-settings");
        assertTrue(tap(TextView.class, "About") instanceof FrgAboutPage);
        assertEquals("About", title());
        assertTrue(Ui.find(main.getWindow().getDecorView(), TextView.class, "v1.0") != null);
        App.save(main.getWindow().getDecorView(), "5-about");
        assertEquals("http://www.vendor.example/privacy", link("Privacy Policy"));
        assertEquals("http://www.vendor.example/donotsell", link("Do Not Sell My Personal Information"));
        assertTrue(tap(TextView.class, "License Agreement") instanceof FrgLegalPage);
        assertEquals("License Agreement", title());
        // The License Agreement web view loads a file from the app's assets.
        String legal = shadowOf((WebView) main.findViewById(R.id.webViewLegalPage)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/legal_text.html", legal);
        // The asset path is the loaded address without its android_asset prefix, here
        // html/legal_text.html. Opening and closing it proves the file is packaged.
        main.getAssets().open(legal.substring("file:///android_asset/".length())).close();
        // The first back returns from License Agreement to About with the bar shown, and the
        // second returns to the settings list.
        back();
        assertEquals("About", title());
        assertTrue(main.getSupportActionBar().isShowing());
        back();
        assertTrue(tap(TextView.class, "Reminder Notifications") instanceof FrgNotification);
        back();
        // Tutorial opens an activity and leaves the settings list in the container, so Contact Us
        // can be tapped next.
        tap(TextView.class, "Tutorial");
        assertEquals("Tutorial", App.next(TutorialActivity.class).getTitle().toString());
        assertTrue(tap(TextView.class, "Contact Us") instanceof FrgContactPage);
        assertEquals("Contact Us", title());
        // Contact Us loads the carrier's contact page into its web view.
        assertEquals("https://www.carrier.example/contactus/", shadowOf((WebView) main.findViewById(R.id.webviewContactPage)).getLastLoadedUrl());
        back();
        assertEquals("Settings & Information", title());
        assertTrue(main.getSupportActionBar().isShowing());
    }

    /** The app sent to the background from the License Agreement and brought back: the page keeps its bar. */
    @Test
    public void legalPageKeepsItsBarAfterTheBackground() throws Exception {
        // Signs in without the sign-in page, then opens the main screen under a controller so the
        // test can drive its lifecycle.
        SignedIn.as("fasttrack1", "Track2Go!");
        ActivityController<BottomBarActivity> screen = Device.openMainScreen();
        main = screen.get();
        tap(Button.class, "Settings & Information");
        tap(TextView.class, "About");
        assertTrue(tap(TextView.class, "License Agreement") instanceof FrgLegalPage);
        // Runs the whole background-and-return lifecycle, from pause to resume, on the same
        // activity instance.
        screen.pause().stop().restart().start().resume();
        assertTrue(main.getSupportActionBar().isShowing());
        // The screen was opened through Device, so it is closed through Device as well.
        Device.closeMainScreen(screen);
    }
}
