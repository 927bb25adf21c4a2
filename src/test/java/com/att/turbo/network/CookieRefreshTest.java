package com.att.turbo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import standin.SessionStandIn;
import testing.App;
import testing.SignedIn;

/** JOBS.md 6: new gateway cookies (authCall) and one retry when the session server refuses a call. */
@RunWith(RobolectricTestRunner.class)
public class CookieRefreshTest {
    private static final String STALE = "GSESSIONID=old;attEDSSec=old;attEDSApplication=turbo;";
    private final Context app = RuntimeEnvironment.getApplication();
    private String ctn;
    private ActivityController<BottomBarActivity> screen;

    @Before
    public void setUp() throws Exception {
        ctn = SignedIn.as("fasttrack1", "Track2Go!");
        SessionStandIn.reset();
        screen = SignedIn.mainScreen();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    private String cookies() {
        return EasyPreference.with(app, "Turbo").getString("EDS_SESSION_COOKIES", "");
    }

    private void tapCircle() {
        screen.get().findViewById(R.id.circleView).performClick();
        App.settle();
    }

    private boolean running() {
        return screen.get().findViewById(R.id.ll_timer_reservation).getVisibility() == View.VISIBLE;
    }

    @Test
    public void expiredCookiesAreRenewedAndTheStartSentAgain() {
        EasyPreference.with(app, "Turbo").addString("EDS_SESSION_COOKIES", STALE).save();
        tapCircle();
        assertTrue(running());
        assertEquals("3600", SessionStandIn.pushFor(ctn, "C").get("duration"));
        assertNotEquals(STALE, cookies());
    }

    @Test
    public void notificationSettingSentWithExpiredCookiesIsSentAgainWithNewOnes() {
        screen.get().findViewById(R.id.AddInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.txt_reminderNotf_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EasyPreference.with(app, "Turbo").addString("EDS_SESSION_COOKIES", STALE).save();
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.get().findViewById(R.id.btnSwitchUsageCap).performClick();
        App.settle();
        assertNotEquals(STALE, cookies());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    private void startSessionServiceRefusedOnce(String sessionType) {
        SessionStandIn.failAtsTokenOnce();
        Robolectric.buildService(ExtendSessionService.class, new Intent().putExtra("session_type", sessionType)).create().startCommand(0, 1);
        App.settle();
    }

    @Test
    public void sessionServiceCallsRefusedForTheTokenGetNewCookiesAndAreSentAgain() {
        String before = cookies();
        startSessionServiceRefusedOnce("geofence");
        assertTrue(EasyPreference.with(app, "Turbo").getBoolean("IS_GEOFENCE_SESSION_ACTIVATED", false));
        assertEquals("3600", SessionStandIn.pushFor(ctn, "C").get("duration"));
        assertNotEquals(before, cookies());

        String endTime = SessionStandIn.pushFor(ctn, "C").get("endTime");
        startSessionServiceRefusedOnce("extend");
        assertTrue(EasyPreference.with(app, "Turbo").getBoolean("IS_SESSION_EXTENDED", false));
        assertNotEquals(endTime, SessionStandIn.pushFor(ctn, "U").get("endTime"));
    }
}
