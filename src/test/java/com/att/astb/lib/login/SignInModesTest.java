/*
 * Covers the "webview" and "browser" values of the login mode property. acquireIn sets the mode
 * and starts acquireUserAuthnContext. The test then performs the web login form's posts itself
 * with HttpURLConnection. In webview mode it posts the page's url and postData fields to get the
 * form, posts the credentials with the form's return_url, and hands the Location redirect to the
 * web view client's onPageStarted. That is expected to finish the page and deliver one bean. In
 * browser mode it reads the URL from the ACTION_VIEW intent and passes the redirect to
 * processPostUserLogin, which returns the token directly.
 */
package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.IntentConstants;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;
import com.att.astb.lib.util.SdkGlobals;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** The other two modes of com.att.astb.lib.login.ui.mode: "webview" and "browser". */
@RunWith(RobolectricTestRunner.class)
public class SignInModesTest {
    @Rule
    public final Sdk rule = new Sdk();
    private final List<SDKDeliveryBean> delivered = new CopyOnWriteArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        host = rule.host;
    }

    private void acquireIn(String mode) {
        AuthnContext sdk = AuthnContext.getAuthnContext(host);
        // The mode is set before acquireUserAuthnContext, which starts the page for that mode.
        SdkGlobals.properties.setProperty("com.att.astb.lib.login.ui.mode", mode); // over the app's astb.lib.properties
        sdk.acquireUserAuthnContext(delivered::add);
    }

    /** A form post as the web view makes it, redirects not followed. */
    private static HttpURLConnection post(String url, String body) throws IOException {
        // Redirects are not followed, so the caller can read the Location header of the response.
        // With doOutput true, writing the body sends the request as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    /** Signs in on the web login page the connection opened at url, as its form does; where the page then redirects. */
    private static String signInOnTheForm(String url, HttpURLConnection form, String password) throws IOException {
        // The first response is the login form. The regex takes the value of its return_url field,
        // and find must succeed for the sign-in post to be built.
        Matcher back = Pattern.compile("name=\"return_url\" value=\"([^\"]*)\"")
                .matcher(new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(back.find());
        // The user ID is always fasttrack1. The return_url and the password are URL-encoded as
        // form fields. The result is the Location header, or null if the response does not
        // redirect.
        return post(url, "return_url=" + URLEncoder.encode(back.group(1), "UTF-8")
                + "&userid=fasttrack1&password=" + URLEncoder.encode(password, "UTF-8")).getHeaderField("Location");
    }

    /** Opens the SDK's web view on the login page, signs in on the page it gets, and lets the web view start the redirect. */
    private WebViewProcessActivity signInOnTheWebPage(String password) throws IOException {
        acquireIn("webview");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewProcessActivity.class.getName(), started.getComponent().getClassName());
        WebViewProcessActivity page = Robolectric.buildActivity(WebViewProcessActivity.class, started).setup().get();
        String url = ReflectionHelpers.getField(page, "url");
        String redirect = signInOnTheForm(url, post(url, ReflectionHelpers.getField(page, "postData")), password);
        WebView web = ReflectionHelpers.getField(page, "webView");
        // The redirect URL is passed to the client's onPageStarted as if the web view had started
        // loading it, which is where the SDK reads the result.
        shadowOf(web).getWebViewClient().onPageStarted(web, redirect, null);
        Ui.waitFor(() -> !delivered.isEmpty());
        assertTrue(page.isFinishing());
        assertEquals(1, delivered.size());
        return page;
    }

    @Test
    public void webviewModeDeliversWhatTheWebLoginPageReturns() throws IOException {
        signInOnTheWebPage("Track2Go!");
        assertEquals("2065550101", SignInStandIn.ctnForToken(delivered.get(0).getTokenValue()));
        // remove(0) empties the list, so the second run, which asserts exactly one bean, sees only
        // its own result at index 0.
        assertEquals("fasttrack1", delivered.remove(0).getUserID());

        // A wrong password still finishes the page and delivers one bean, with error 201 and no
        // token.
        signInOnTheWebPage("wrong-one");
        assertEquals("201", delivered.get(0).getError_code());
        assertEquals("Invalid user ID or password", delivered.get(0).getError_msg());
        assertNull(delivered.get(0).getTokenValue());
    }

    @Test
    public void browserModeOpensTheBrowserAndReadsTheTokenOfItsReturn() throws IOException {
        acquireIn("browser");
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The bitwise test checks that FLAG_ACTIVITY_NEW_TASK is among the intent's flags.
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        String url = browser.getDataString();
        String redirect = signInOnTheForm(url, (HttpURLConnection) new URL(url).openConnection(), "Track2Go!");
        // The redirect must start with the SDK's return URL, which is what routes the browser back
        // to the app.
        assertTrue(redirect, redirect.startsWith(IntentConstants.returnURL_value));
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(redirect));
        // processPostUserLogin returns the token read from the returned intent. The callback list
        // stays empty in this mode.
        assertEquals("2065550101", SignInStandIn.ctnForToken(AuthnContext.getAuthnContext(host).processPostUserLogin(back)));
        assertTrue(delivered.isEmpty());
    }
}
