package com.att.astb.lib.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.ui.SSOActivity;
import com.att.astb.lib.ui.SSOLoginRequestPassword;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** Signing in with a user another app on the device holds (native SSO). */
@RunWith(RobolectricTestRunner.class)
public class SingleSignOnTest {
    @Rule
    public final Sdk rule = new Sdk();
    private final List<SDKDeliveryBean> answers = new CopyOnWriteArrayList<>();
    /**
     * Given to this app's package info and, by default, to the other app; with a different
     * certificate the other app's users are not listed, as the certificate test shows.
     */
    private static final Signature APP_CERT = new Signature("a1b2c3d4");
    /** The certificate the other app is signed with: this app's unless a test says otherwise. */
    private Signature otherAppCert = APP_CERT;
    private Activity host;
    private AuthnContext sdk;

    @Before
    public void setUp() {
        host = rule.host;
        sdk = rule.sdk;
    }

    /** What the other app's SDK sends the sign-in service; the answer's JSON. */
    private static JsonObject otherAppCalls(String path, String... form) throws IOException {
        // The form alternates name and value; values are URL-encoded and names are not, so
        // ("userid", "a b") adds "&userid=a+b".
        StringBuilder body = new StringBuilder();
        // An odd number of form strings makes form[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        // setDoOutput turns the request into a POST that carries the form as its body.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://token-server.example" + path).openConnection();
        c.setDoOutput(true);
        // substring(1) drops the '&' before the first pair.
        c.getOutputStream().write(body.substring(1).getBytes(StandardCharsets.UTF_8));
        // The reply must be a JSON object; anything else throws from getAsJsonObject.
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String otherAppSignsIn(String user, String password) throws IOException {
        // The request asks for both token kinds, but only atsToken is read.
        return otherAppCalls("/sdkHelper/nxsATS/SDK/TokenGen", "TG_OP", "TokenGen,WebTokenGen", "userid", user,
                "password", password).get("atsToken").getAsString();
    }

    /**
     * Installs app com.att.other with its own TGuardContentProvider and data, holding fasttrack1 signed in,
     * fasttrack2 whose token was logged out, and a user with a token the service never issued;
     * signed with otherAppCert.
     */
    private void installOtherApp() throws IOException {
        // Preference names get the "com.att.other." prefix, so the other app's users stay apart
        // from this app's store in the same test process.
        Context otherApp = new ContextWrapper(host.getApplicationContext()) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                return super.getSharedPreferences("com.att.other." + name, mode);
            }
        };
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.att.other";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.signatures = new Signature[]{otherAppCert};
        shadowOf(host.getPackageManager()).installPackage(pkg);
        // This app's own package is given APP_CERT so its signature can be compared with the other
        // app's.
        shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).signatures = new Signature[]{APP_CERT};
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.att.other.TGuardContentProvider";
        TGuardContentProvider provider = new TGuardContentProvider();
        // Attached to the wrapped context, so the provider reads the other app's prefixed
        // preferences.
        provider.attachInfo(otherApp, info);
        // Registered under the other app's authority so that resolver calls for it reach this
        // instance.
        ShadowContentResolver.registerProviderInternal(info.authority, provider);

        // fasttrack2 is signed in and then logged out at the server, so its saved token is one the
        // server now rejects.
        String loggedOut = otherAppSignsIn("fasttrack2", "Lane4Ever");
        otherAppCalls("/commonLogin/nxsATS/logOut", "TG_OP", "logout", "atsToken", loggedOut);
        String[][] users = {{"fasttrack1", otherAppSignsIn("fasttrack1", "Track2Go!")}, {"fasttrack2", loggedOut},
                {"someone9", "AT-never-issued"}};
        for (String[] user : users) {
            UserInfo saved = new UserInfo();
            saved.setUserId(user[0]);
            saved.setAuthToken(user[1]);
            saved.setAppId("OtherApp");
            saved.setAuthMethod(UserInfo.AuthMethod.SSONATIVEAPP);
            saved.setAuthType(UserInfo.AuthType.USER);
            // Saved through the other app's context with version 1.0.99, which puts the users
            // behind its provider.
            new SsoUserInfoStore(otherApp).saveUserInfo(UserInfo.AuthMethod.SSONATIVEAPP, saved, "1.0.99");
        }
    }

    private SDKDeliveryBean answer() {
        Ui.waitFor(() -> !answers.isEmpty());
        // One answer per call; an extra delivery fails here.
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    /** silentSSOLogin, then SSOActivity listing the users; taps the one given. */
    private SSOActivity pick(String user) {
        sdk.silentSSOLogin(host, answers::add, false);
        // silentSSOLogin starts SSOActivity through the host, and the test builds that activity
        // from the captured intent.
        Ui.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        SSOActivity sso = Robolectric.buildActivity(SSOActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Each listed user is a button whose text is the user ID.
        Ui.find(sso.getWindow().getDecorView(), Button.class, user).performClick();
        return sso;
    }

    /** Seamless sign-in with ATTSSO on. */
    private void seamlessWithSso() {
        LinkedHashMap<String, String> autoAuth = new LinkedHashMap<>();
        autoAuth.put("ATTSSO", "on");
        // ATTSSO is set before choosing SEAMLESS so that acquireUserAuthnContext takes the SSO
        // path.
        sdk.setupAutoAuthParams(autoAuth);
        sdk.initAuthNType(AuthNType.SEAMLESS);
        sdk.acquireUserAuthnContext(answers::add);
    }

    @Test
    public void theOtherAppsValidUsersAreListedAndPickingOneDeliversItsToken() throws IOException {
        installOtherApp();
        List<ArrayList<SDKDeliveryBean>> lists = new CopyOnWriteArrayList<>();
        // Exactly fasttrack1 and fasttrack2 are listed: fasttrack2 appears despite its logged-out
        // token, and someone9, whose token was never issued, is left out.
        sdk.buildListOfValidSavedUsersForAppId(false, lists::add);
        Ui.waitFor(() -> !lists.isEmpty());
        // A TreeMap sorts by user ID, so the check does not depend on the order of the list.
        TreeMap<String, String> listed = new TreeMap<>();
        for (SDKDeliveryBean user : lists.get(0)) listed.put(user.getUserID(), user.getTokenValue());
        assertEquals("[fasttrack1, fasttrack2]", listed.keySet().toString());
        assertEquals("2065550101", SignInStandIn.ctnForToken(listed.get("fasttrack1")));

        UserInfo earlier = new UserInfo(); // picked before, its ID holding the next one's
        earlier.setUserId("fasttrack10");
        earlier.setAuthMethod(UserInfo.AuthMethod.SSONATIVEAPP);
        earlier.setAuthType(UserInfo.AuthType.USER);
        new SsoUserInfoStore(host).saveBuildListUserInfo(earlier);
        pick("fasttrack1");
        assertEquals("2065550101", SignInStandIn.ctnForToken(answer().getTokenValue()));
        TreeSet<String> kept = new TreeSet<>();
        for (UserInfo user : new SsoUserInfoStore(host).getBuildListUserInfo()) kept.add(user.getUserId());
        // After picking fasttrack1, the build list holds it beside the earlier fasttrack10, which
        // is left untouched, and fasttrack2; someone9 is absent.
        assertEquals("[fasttrack1, fasttrack10, fasttrack2]", kept.toString());

        seamlessWithSso();
        Ui.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent listing = shadowOf(host).getNextStartedActivity();
        assertEquals(SSOActivity.class.getName(), listing.getComponent().getClassName());
        // The qualifier is set after the intent is captured but before the activity is built, so
        // the page's texts load in Spanish.
        RuntimeEnvironment.setQualifiers("+es-rUS"); // a phone set to Spanish, no SDK language set
        View page = Robolectric.buildActivity(SSOActivity.class, listing).setup().get().getWindow().getDecorView();
        assertNotNull(Ui.find(page, TextView.class, "Selecciona un ID para iniciar sesión"));
    }

    @Test
    public void aUserWhoseTokenIsRejectedSignsInWithThePassword() throws IOException {
        installOtherApp();
        // fasttrack2's token is rejected, so tapping it makes SSOActivity start the password page.
        SSOActivity sso = pick("fasttrack2");
        View page = Robolectric.buildActivity(SSOLoginRequestPassword.class, shadowOf(sso).getNextStartedActivity())
                .setup().get().getWindow().getDecorView();
        ((EditText) page.findViewWithTag("passwordTag")).setText("Lane4Ever");
        Ui.find(page, Button.class, "Sign in").performClick();
        // The typed password yields a new token that maps to fasttrack2's CTN.
        assertEquals("2065550102", SignInStandIn.ctnForToken(answer().getTokenValue()));
    }

    @Test
    public void aTypedPasswordOutlivesRotationButIsNotSavedInTheBundle() throws IOException {
        installOtherApp();
        ActivityController<SSOLoginRequestPassword> page = Robolectric.buildActivity(SSOLoginRequestPassword.class,
                shadowOf(pick("fasttrack2")).getNextStartedActivity()).setup();
        ((EditText) page.get().getWindow().getDecorView().findViewWithTag("passwordTag")).setText("Lane4Ever");
        Bundle saved = new Bundle();
        page.saveInstanceState(saved);
        // The typed password must not appear anywhere in the saved Bundle.
        assertFalse(saved.toString().contains("Lane4Ever"));
        page.recreate();
        EditText password = (EditText) page.get().getWindow().getDecorView().findViewWithTag("passwordTag");
        // After recreate, the field still shows the typed password even though the Bundle did not
        // hold it.
        assertEquals("Lane4Ever", password.getText().toString());
    }

    @Test
    public void anAppUnderThePrefixSignedWithAnotherCertificateGivesNoUsers() throws IOException {
        // Set before installOtherApp because that is where the other app's signature is written.
        otherAppCert = new Signature("0f0f0f0f");
        installOtherApp();
        List<ArrayList<SDKDeliveryBean>> lists = new CopyOnWriteArrayList<>();
        // A null answer becomes an empty list, so the size check covers both null and empty
        // answers.
        sdk.buildListOfValidSavedUsersForAppId(false, list -> lists.add(list == null ? new ArrayList<>() : list));
        Ui.waitFor(() -> !lists.isEmpty());
        assertEquals(0, lists.get(0).size());
    }

    @Test
    public void withoutAnotherAppNothingIsFound() {
        List<ArrayList<SDKDeliveryBean>> lists = new CopyOnWriteArrayList<>();
        sdk.buildListOfValidSavedUsersForAppId(false, list -> lists.add(list == null ? new ArrayList<>() : list));
        sdk.silentSSOLogin(host, answers::add, false);
        // answer() also asserts that only this one bean arrived; the list call writes to lists,
        // not to answers.
        assertEquals("No result found.", answer().getMessage());
        seamlessWithSso();
        assertEquals("No result found.", answer().getMessage());
        // The build call answered exactly once, with no users.
        assertEquals(1, lists.size());
        assertEquals(0, lists.get(0).size());
        // No SSOActivity was started, since no app offers users.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
