/*
 * Drives the sign-in page under Robolectric through everything except the plain sign-in: the
 * keep-me-signed-in box, the guest button, the web links, the tooltips and input warnings, and
 * each page flag's own form. openPage sets the page flag on the rule's SDK before it opens the
 * page. Every result the page delivers lands in answers, which answer waits on and drains one at a
 * time. all walks a view tree to collect views of one type, openLink and dialogMessage tap a view
 * and inspect what it started or showed, and assertOnScreen lays the page out before it measures.
 */
package com.att.astb.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** What the sign-in pages offer besides signing in, and every page flag signing in. */
@RunWith(RobolectricTestRunner.class)
public class SignInPageActionsTest {
    @Rule
    public final Sdk rule = new Sdk();
    /**
     * Copy-on-write so that answer can poll the list while the page's callback adds to it.
     */
    private final List<SDKDeliveryBean> answers = new CopyOnWriteArrayList<>();

    /**
     * The flag has to be set before the page opens, because it decides which login view the page
     * builds. Each call opens a fresh page that delivers into the same answers list.
     */
    private UserLoginCodeUIActivity openPage(int flag) {
        rule.sdk.setLoginUIModel(flag);
        return rule.openLoginPage(answers::add);
    }

    /**
     * Waits for the first delivered result and then requires exactly one, so a page that delivers
     * twice fails here. Removing the result leaves the list empty for the next action in the same
     * test.
     */
    private SDKDeliveryBean answer() {
        Ui.waitFor(() -> !answers.isEmpty());
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    /**
     * Pre-order and depth-first: the root is checked before its children, so matches come in
     * layout order, and the tests rely on that order to take fields.get(0) as the user ID. For a
     * root that is not a ViewGroup, the instanceof check ends the loop before getChildCount is
     * called.
     */
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** Taps the link, checks the web page it opens, and lets that page return to returnUrl. */
    private WebView openLink(Activity page, String label, String url) {
        // Robolectric records the started activity instead of launching it, so the intent is read
        // from the page's shadow and the web page is built from it by hand.
        Ui.find(page.getWindow().getDecorView(), TextView.class, label).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewProcessActivity.class.getName(), started.getComponent().getClassName());
        WebView web = all(Robolectric.buildActivity(WebViewProcessActivity.class, started).setup().get()
                .getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
        // Only the start of the address is compared, because the loaded address carries query
        // parameters after it. The failure message shows the full address.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(url));
        return web;
    }

    /**
     * Taps the view, waits for a dialog, closes it and returns its message, which the shadow still
     * holds after dismissal.
     */
    private String dialogMessage(View tapped) {
        tapped.performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        // Without this reset, getLatestDialog would already be non-null on the next call, and the
        // wait would return this old dialog.
        ShadowDialog.reset();
        return shadowOf(dialog).getMessage().toString();
    }

    /** The view starts within the page's width, so it is drawn on the screen. */
    private static void assertOnScreen(View view) {
        shadowOf(Looper.getMainLooper()).idle(); // lays the page out
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A left edge at or past the root's width means the view was pushed off the right side.
        // The x position goes into the failure message.
        assertTrue(at[0] + " px", at[0] < view.getRootView().getWidth());
    }

    @Test
    public void keepMeSignedInIsStoredAndTickedOnTheNextPage() {
        // Runs the same steps on the default page (flag 0) and on flag 5, whose submit button has
        // a different label.
        for (int flag : new int[]{0, 5}) {
            View page = openPage(flag).getWindow().getDecorView();
            CheckBox keep = Ui.find(page, CheckBox.class, "Keep Me Signed In");
            assertFalse(keep.isChecked());
            keep.performClick();
            // The first two text fields are the user ID and the password, in that order.
            List<EditText> fields = all(page, EditText.class, new ArrayList<>());
            fields.get(0).setText("fasttrack1");
            fields.get(1).setText("Track2Go!");
            Ui.find(page, Button.class, flag == 0 ? "Continue" : "Sign in").performClick();
            // The choice must show in three places: the delivered result, the stored login info,
            // and a newly opened page.
            assertTrue(answer().isKms());
            assertTrue(rule.sdk.retrieveUserLoginInfo().isKeepMeSignedIn());
            assertTrue("page " + flag, Ui.find(openPage(flag).getWindow().getDecorView(), CheckBox.class, "Keep Me Signed In").isChecked());
            Ui.find(page, CheckBox.class, "Keep Me Signed In").performClick(); // untick again for the next page
        }
    }

    @Test
    public void viewAsGuestDeliversTheGuestResult() {
        Activity page = openPage(5);
        // Flag 5's guest button must deliver a guest result that carries the app ID, and it must
        // close the page.
        Ui.find(page.getWindow().getDecorView(), Button.class, "View as guest").performClick();
        SDKDeliveryBean guest = answer();
        assertTrue(guest.getGuest4DTV());
        assertEquals("BusinessFastTrack", guest.getAppID());
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksOpenTheConfiguredPagesWhoseReturnDeliversTheResult() {
        Activity page = openPage(5);
        // Each row holds the link's label, the start of the address it must load, and the return
        // address it passes.
        String[][] links = {
                {"Forgot user ID link", "https://m.carrier.example/my/#/forgotLoginLanding?", "https://sdk-return.example/"},
                {"Forgot password link", "https://m.carrier.example/my/#/forgotLoginLanding?", "https://sdk-return.example/"},
                {"Register link", "https://m.carrier.example/my/#/welcome?", "https://signup-done.example/"}};
        for (String[] link : links) {
            WebView web = openLink(page, link[0], link[1]);
            // Encodes by hand only the colons and slashes, so a colon becomes %3a and each slash
            // %2f. The loaded address is lowercased, so the match holds whatever case the page
            // encodes in.
            assertTrue(shadowOf(web).getLastLoadedUrl().toLowerCase().contains("return_url=" + link[2].replace(":", "%3a").replace("/", "%2f")));
            // Simulates the web page navigating to the return address with a token and a user ID
            // in its query. The page's client must turn that into a delivered result.
            shadowOf(web).getWebViewClient().onPageStarted(web, link[2] + "?atsToken=AT-from-web&userID=fasttrack2", null);
            SDKDeliveryBean result = answer();
            assertEquals("AT-from-web", result.getTokenValue());
            assertEquals("fasttrack2", result.getUserID());
        }
        // The default page carries the privacy and terms links. openLink checks only the scheme,
        // and the full address is then compared exactly.
        page = openPage(0);
        assertEquals("https://www.carrier.example/gen-mobile/privacy-policy?pid=2506",
                shadowOf(openLink(page, "Privacy", "https:")).getLastLoadedUrl());
        assertEquals("http://www.carrier.example/gen-mobile/general?pid=11561",
                shadowOf(openLink(page, "Terms of Use", "http:")).getLastLoadedUrl());
    }

    @Test
    public void tooltipsAndInputHintsShow() {
        View page = openPage(5).getWindow().getDecorView();
        // Each hint icon opens an alert dialog whose message starts with the given text.
        assertTrue(dialogMessage(Ui.find(page, View.class, "User ID Hint")).startsWith("Sign in using your:"));
        assertTrue(dialogMessage(Ui.find(page, View.class, "Password Hint")).startsWith("Your 6-24 character password"));
        assertTrue(dialogMessage(Ui.find(page, View.class, "Keep Me Signed In Hint")).startsWith("Check this box"));
        // The hint icon and its label must stay inside the page's width on this screen size.
        assertOnScreen(Ui.find(page, View.class, "Keep Me Signed In Hint"));
        assertOnScreen(Ui.find(page, TextView.class, "Keep me signed in"));

        EditText userId = Ui.find(page, EditText.class, "Enter your user ID");
        EditText password = Ui.find(page, EditText.class, "Enter your password");
        // An uppercase letter in the user ID, here the trailing K, brings up the caps-lock
        // warning.
        userId.setText("fasttracK");
        assertTrue(Ui.find(page, TextView.class, ErrorMessages.CAPS_LOCK_WARNING_EN).isShown());
        // An equals sign brings up the invalid-character message.
        userId.setText("fast=track");
        assertTrue(Ui.find(page, TextView.class, ErrorMessages.INVALID_CHARACTER_EN).isShown());
        assertOnScreen(Ui.find(page, TextView.class, ErrorMessages.INVALID_CHARACTER_EN));
        password.setText("pasS");
        assertTrue(Ui.find(page, TextView.class, ErrorMessages.CAPS_LOCK_WARNING_EN).isShown());
        assertOnScreen(Ui.find(page, TextView.class, ErrorMessages.CAPS_LOCK_WARNING_EN));
        userId.setText("fasttrack1");
        password.setText("Track2Go!");
        // Valid text in both fields leaves neither message findable, and it enables the button.
        assertEquals(null, Ui.find(page, TextView.class, ErrorMessages.INVALID_CHARACTER_EN));
        assertEquals(null, Ui.find(page, TextView.class, ErrorMessages.CAPS_LOCK_WARNING_EN));
        assertTrue(Ui.find(page, Button.class, "Sign in").isEnabled());
        // A four-character user ID disables the button again.
        userId.setText("fast");
        assertFalse(Ui.find(page, Button.class, "Sign in").isEnabled());
    }

    @Test
    public void everyPageFlagOpensItsPageAndSignsIn() {
        // flag 0, the default page, signs in through InteractiveSignInTest
        Class<?>[] pages = {null, DtvLoginView2.class, PlaceholderLoginView.class, DtvLoginView3.class,
                DtvLoginView.class, LoginView.class, DtvLoginPage.class, LoginView2.class};
        // Both arrays are indexed by page flag: pages holds the login view each flag must build
        // and buttons its submit label. A null label means no submit step is run for that flag.
        String[] buttons = {null, "Sign In", null, "Sign In", "Sign In", "Sign in", "Sign In", "Confirm"};
        for (int flag = 1; flag < pages.length; flag++) {
            UserLoginCodeUIActivity page = openPage(flag);
            // The page's loginView field is read by reflection to check which view class the flag
            // chose.
            assertEquals(pages[flag], ReflectionHelpers.getField(page, "loginView").getClass());
            if (buttons[flag] == null) continue; // PlaceholderLoginView has no form in the first commit
            View root = page.getWindow().getDecorView();
            List<EditText> fields = all(root, EditText.class, new ArrayList<>());
            if (fields.size() == 2) fields.get(0).setText("fasttrack1"); // LoginView2 asks the signed-in user's password only
            // The password always goes into the last field, which covers pages with one field and
            // pages with two.
            fields.get(fields.size() - 1).setText("Track2Go!");
            Button signIn = Ui.find(root, Button.class, buttons[flag]);
            assertTrue(buttons[flag], signIn.isEnabled());
            signIn.performClick();
            // The delivered token must resolve through ctnForToken to the expected number. The
            // button label is the failure message, so a failure names the page.
            assertEquals(buttons[flag], "2065550101", SignInStandIn.ctnForToken(answer().getTokenValue()));
        }
    }
}
