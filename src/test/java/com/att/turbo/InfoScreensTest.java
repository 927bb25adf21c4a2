package com.att.turbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testing.App;
import testing.Ui;

/** JOBS.md 14: the info screens, opened from their buttons on the main screen and the settings menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class InfoScreensTest {
    private BottomBarActivity main;

    @After
    public void tearDown() {
        App.end();
    }

    /** Taps the view showing the label on the main screen; returns the fragment then in the container. */
    private Fragment tap(Class<? extends TextView> type, String label) {
        Ui.find(main.getWindow().getDecorView(), type, label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.containerbottom);
    }

    private String title() {
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title)).getText().toString();
    }

    /** Back, as Activity.onBackPressed does it (Robolectric's shadow of it only finishes the activity). */
    private void back() {
        main.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachInfoScreenOpensFromItsButton() throws Exception {
        main = App.signedIn();
        tap(TextView.class, "Learn more");
        assertEquals("Learn More", App.next(LearnMoreActivity.class).getTitle().toString());

        assertTrue(tap(Button.class, "Proximity") instanceof FrgProximity);
        assertEquals("Proximity", title());
        back();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.containerbottom) instanceof FrgReservationPage);

        assertTrue(tap(Button.class, "Settings & Information") instanceof FrgAdditionalInfo);
        assertEquals("Settings & Information", title());
        App.save(main.getWindow().getDecorView(), "4-settings");
        assertTrue(tap(TextView.class, "About") instanceof FrgAboutPage);
        assertEquals("About", title());
        assertTrue(Ui.find(main.getWindow().getDecorView(), TextView.class, "v1.0") != null);
        App.save(main.getWindow().getDecorView(), "5-about");
        back();
        assertTrue(tap(TextView.class, "Reminder Notifications") instanceof FrgNotification);
        back();
        tap(TextView.class, "Tutorial");
        assertEquals("Tutorial", App.next(TutorialActivity.class).getTitle().toString());
        tap(TextView.class, "Contact Us");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.carrier.example/contactus/", browser.getDataString());

        main.replaceFragment(R.id.containerbottom, new FrgContactPage(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.carrier.example/contactus/", shadowOf((WebView) main.findViewById(R.id.webviewContactPage)).getLastLoadedUrl());
        main.replaceFragment(R.id.containerbottom, new FrgLegalPage(), null);
        shadowOf(Looper.getMainLooper()).idle();
        String legal = shadowOf((WebView) main.findViewById(R.id.webViewLegalPage)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html/legal_text.html", legal);
        main.getAssets().open(legal.substring("file:///android_asset/".length())).close();
    }
}
