/*
 * Drives each sign-out form of the SDK under Robolectric and checks both sides of the result. On
 * the local side it reads the silent sign-in entries through acquireAllUsers,
 * acquireAuthenticationInfo and retrieveUserLoginInfo, and reads the SSO user store. On the server
 * side, SignInStandIn.ctnForToken returns null once a token is forgotten. Each test first signs
 * users in through silentSignIn, which waits until the new bean is delivered and the user's login
 * info is saved. It then calls one logout form and compares what remains.
 */
package com.att.astb.lib.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.App.signIn;

import android.app.Activity;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.login.silentlogin.AuthenticationInfo;
import com.att.astb.lib.login.silentlogin.SilentLoginCallback;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.sso.SsoUserInfoStore;
import com.att.astb.lib.sso.model.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.SignInStandIn;
import testing.Sdk;
import testing.Ui;

/** Sign-out and the saved users. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    @Rule
    public final Sdk rule = new Sdk();
    /**
     * Collects every bean the SDK delivers, in order; silentSignIn indexes it by the size taken
     * before its call, so earlier beans are never read again.
     */
    private final List<SDKDeliveryBean> delivered = new ArrayList<>();
    private Activity host;
    private AuthnContext sdk;

    @Before
    public void setUp() {
        host = rule.host;
        sdk = rule.sdk;
        // Set before any SDK call in a test, so every sign-in here runs in the traditional mode.
        sdk.initAuthNType(AuthNType.TRADITIONAL);
    }

    /** Silent sign-in with the password, as the app signs in without a page; the issued token. */
    private String silentSignIn(String user, String password) {
        // With one bean already delivered, before is 1 and this call's token is read from index 1.
        int before = delivered.size();
        sdk.silentLogin(user, password, true, "BusinessFastTrack", delivered::add);
        // the SDK delivers the token before it saves it, on the answer's thread
        Ui.waitFor(() -> delivered.size() > before && sdk.retrieveUserLoginInfo(user) != null);
        // Reads the first bean delivered after the call, not the latest one.
        return delivered.get(before).getTokenValue();
    }

    private List<String> savedUsers() {
        List<String> users = new ArrayList<>();
        // Entries take the form "userID=token" so tests can use contains or compare the list's
        // toString, for example "[fasttrack2=<token>]".
        for (AuthenticationInfo info : sdk.acquireAllUsers()) users.add(info.getUserID() + "=" + info.getToken());
        return users;
    }

    @Test
    public void signOutForgetsTheUserHereAndAtTheServer() {
        String token = silentSignIn("fasttrack1", "Track2Go!");
        // The same issued token must be visible through all three reads: the single entry, the
        // full list and the login info.
        assertEquals(token, sdk.acquireAuthenticationInfo("fasttrack1", "").getToken());
        assertTrue(savedUsers().contains("fasttrack1=" + token));
        assertEquals(token, sdk.retrieveUserLoginInfo("fasttrack1").getToken().getTokenValue());

        // This activity form finishes asynchronously, so the wait below covers both the server and
        // the local store.
        sdk.initiateUserLogout(host, "fasttrack1");
        // Both conditions are awaited together because the server and the local removal may finish
        // in either order.
        Ui.waitFor(() -> SignInStandIn.ctnForToken(token) == null && sdk.retrieveUserLoginInfo("fasttrack1") == null);
        assertNull(SignInStandIn.ctnForToken(token));
        assertNull(sdk.retrieveUserLoginInfo("fasttrack1"));
    }

    /** The token form removes the silent-login entry, marks the SSO user signed out and reports done; the server forgets the token. */
    @Test
    public void logoutWithTheTokenRemovesTheSavedSignIn() {
        String token = silentSignIn("fasttrack1", "Track2Go!");
        String other = silentSignIn("fasttrack2", "Lane4Ever");
        // A one-element array lets the anonymous callback write the result; null means no callback
        // yet, and the check below runs without waiting, so the callback must fire before
        // initiateUserLogout returns.
        Boolean[] done = new Boolean[1];
        sdk.initiateUserLogout("fasttrack1", token, new SilentLoginCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                done[0] = result;
            }

            @Override
            public void onError(MyError error) {
                // An error stores false, which fails the TRUE check at once instead of leaving
                // null.
                done[0] = false;
            }
        });
        assertEquals(Boolean.TRUE, done[0]);
        assertNull(sdk.acquireAuthenticationInfo("fasttrack1", ""));
        // Only fasttrack2's entry remains, so the logout removed just the named user.
        assertEquals("[fasttrack2=" + other + "]", savedUsers().toString());
        // Every SSO user saved for SSONATIVEAPP at version 1.0.99 is checked: only fasttrack1
        // carries the removed flag, and the user ID serves as the failure message.
        for (UserInfo user : new SsoUserInfoStore(host).getUserInfoList(UserInfo.AuthMethod.SSONATIVEAPP, "1.0.99")) {
            assertEquals(user.getUserId(), "fasttrack1".equals(user.getUserId()), user.getUserRemoved());
        }
        // The server forgets the token asynchronously, unlike the local removals checked right
        // after the call.
        Ui.waitFor(() -> SignInStandIn.ctnForToken(token) == null);
        assertNull(SignInStandIn.ctnForToken(token));
        // The other user's token still maps to its CTN, so the server removal was per token.
        assertEquals("2065550102", SignInStandIn.ctnForToken(other));
    }

    /** CustomizedLogout signs every saved user out at the server; one user needs a user ID. */
    @Test
    public void customizedLogoutSignsEveryoneOut() throws Exception {
        String first = silentSignIn("fasttrack1", "Track2Go!");
        String second = silentSignIn("fasttrack2", "Lane4Ever");
        CustomizedLogout logout = CustomizedLogout.getCustomizedLogoutInstance(host, "prod");
        try {
            // The AssertionError is an Error, not an Exception, so the catch below does not
            // swallow it and the test fails if no exception is thrown.
            logout.initiateUserLogout(host, " ");
            throw new AssertionError("a blank user ID is refused");
        } catch (Exception expected) {
            assertEquals("user id is null ,please give a proper value..", expected.getMessage());
        }
        // The form without a user ID signs out every saved user, both at the server and locally.
        logout.initiateUserLogout(host);
        Ui.waitFor(() -> SignInStandIn.ctnForToken(first) == null && SignInStandIn.ctnForToken(second) == null);
        assertNull(SignInStandIn.ctnForToken(first));
        assertNull(SignInStandIn.ctnForToken(second));
        assertNull(sdk.retrieveUserLoginInfo("fasttrack1"));
        assertNull(sdk.retrieveUserLoginInfo("fasttrack2"));
    }

    /** A token from the sign-in page saved for silent sign-in is what the saved-user calls read back. */
    @Test
    public void savedTokenIsReadBack() {
        // Signs in through the login page the rule opens, not silently, so no silent sign-in entry
        // is created.
        signIn(rule.openLoginPage(delivered::add), "fasttrack2", "Lane4Ever");
        Ui.waitFor(() -> !delivered.isEmpty());
        String token = delivered.get(0).getTokenValue();
        // The no-argument read returns the user who signed in on the page.
        assertEquals("fasttrack2", sdk.retrieveUserLoginInfo().getUserid());
        assertEquals(token, sdk.retrieveUserLoginInfo().getToken().getTokenValue());
        // A page sign-in alone leaves the silent sign-in lookup empty; only saveATSToken below
        // fills it.
        assertNull(sdk.acquireAuthenticationInfo("fasttrack2", ""));

        // the token goes first: SilentLoginManager.saveATSToken(atsToken, userID) takes them in this order
        sdk.saveATSToken(token, "fasttrack2");
        assertEquals(token, sdk.acquireAuthenticationInfo("fasttrack2", "").getToken());
        assertEquals("[fasttrack2=" + token + "]", savedUsers().toString());
    }

    /** The local forms: one saved SSO user, all of them, a user of the SSO build list. */
    @Test
    public void localRemovalsTouchOnlyWhatTheyName() {
        // Two silent sign-ins give two silent sign-in entries and two SSO users, as the size check
        // of 2 further down relies on.
        silentSignIn("fasttrack1", "Track2Go!");
        silentSignIn("fasttrack2", "Lane4Ever");
        SsoUserInfoStore store = new SsoUserInfoStore(host);
        // A build-list user from another app is saved straight to the store; acquireAllUsers lists
        // it too, as the check after the save shows.
        UserInfo fromOtherApp = new UserInfo();
        fromOtherApp.setUserId("shared.user@att.net");
        fromOtherApp.setAuthToken("AT-other-app");
        fromOtherApp.setAppId("OtherApp");
        fromOtherApp.setAccountType("att.net");
        fromOtherApp.setAuthMethod(UserInfo.AuthMethod.SSONATIVEAPP);
        fromOtherApp.setAuthType(UserInfo.AuthType.USER);
        store.saveBuildListUserInfo(fromOtherApp);
        assertTrue(savedUsers().contains("shared.user@att.net=AT-other-app"));

        sdk.initiateBuildUserLogout("shared.user");
        assertFalse(savedUsers().toString(), savedUsers().toString().contains("shared.user"));

        // The removal only flags the user: the SSO list still holds two users, and fasttrack2
        // alone is marked removed.
        sdk.removeSingleUser("fasttrack2");
        List<UserInfo> sso = store.getUserInfoList(UserInfo.AuthMethod.SSONATIVEAPP, "1.0.99");
        assertEquals(2, sso.size());
        for (UserInfo user : sso) assertEquals(user.getUserId(), "fasttrack2".equals(user.getUserId()), user.getUserRemoved());

        // The no-argument form empties the SSO list and the build list but keeps the two silent
        // sign-in entries.
        sdk.initiateUserLogout();
        assertTrue(store.getUserInfoList(UserInfo.AuthMethod.SSONATIVEAPP, "1.0.99").isEmpty());
        assertTrue(store.getBuildListUserInfo().isEmpty());
        assertEquals("silent sign-in entries stay", 2, savedUsers().size());
    }
}
