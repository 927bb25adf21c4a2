/*
 * Checks this app's own TGuardContentProvider from the outside. setUp confirms that the manifest
 * declares the provider under PROVIDER's authority, then creates it. The test queries and updates
 * it through a ContentResolver, as another app's SDK would. After a silent sign-in the provider
 * returns exactly one SSO user with the signed-in ID, app ID and token. An update with the full
 * set of columns then replaces that user's token and app ID.
 */
package com.att.astb.lib.sso;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.sso.model.UserInfo;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testing.Sdk;
import testing.Ui;

/** This app's TGuardContentProvider as other apps on the device use it. */
@RunWith(RobolectricTestRunner.class)
public class TGuardContentProviderTest {
    private static final Uri PROVIDER = Uri.parse("content://com.att.turbo.TGuardContentProvider");
    @Rule
    public final Sdk rule = new Sdk();
    private Activity host;
    private AuthnContext sdk;

    @Before
    public void setUp() {
        host = rule.host;
        sdk = rule.sdk;
        // The host creates the provider the manifest declares under that authority.
        ProviderInfo declared = host.getPackageManager().resolveContentProvider(PROVIDER.getAuthority(), 0);
        assertEquals(TGuardContentProvider.class.getName(), declared.name);
        // Created with the declared info so that resolver calls for this authority reach the new
        // instance.
        Robolectric.buildContentProvider(TGuardContentProvider.class).create(declared);
    }

    /** The query another app's SDK (SSOHelper) makes. */
    private UserInfo onlyUser(ContentResolver otherApp) throws JSONException {
        // The selection is the column name AUTH_METHOD with the method and version as arguments;
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor users = otherApp.query(PROVIDER, null, "AUTH_METHOD", new String[]{"SSONATIVEAPP", "1.0.99"}, null)) {
            assertEquals(1, users.getCount());
            users.moveToFirst();
            // Each row carries the whole user as JSON in CURSOR_ROW_USERINFO, rebuilt with
            // UserInfo.fromJson.
            return UserInfo.fromJson(users.getString(users.getColumnIndex("CURSOR_ROW_USERINFO")));
        }
    }

    @Test
    public void answersWithThisAppsSignedInUserAndAppliesUpdates() throws JSONException {
        List<SDKDeliveryBean> answers = new CopyOnWriteArrayList<>();
        sdk.silentLogin("fasttrack1", "Track2Go!", true, "BusinessFastTrack", answers::add);
        Ui.waitFor(() -> !answers.isEmpty());
        ContentResolver otherApp = host.getContentResolver();
        UserInfo shared = onlyUser(otherApp);
        assertEquals("fasttrack1", shared.getUserId());
        assertEquals("BusinessFastTrack", shared.getAppId());
        assertEquals(answers.get(0).getTokenValue(), shared.getAuthToken());

        // Every column is filled, some with empty strings, and the update reports one changed row.
        ContentValues update = new ContentValues();
        update.put("USER_ID", "fasttrack1");
        update.put("APP_ID", "OtherApp");
        update.put("SSO_AUTH_TOKEN", "AT-from-other-app");
        update.put("ACCOUNT_TYPE", "");
        update.put("tGUARD_REJECTED_FLAG", "");
        update.put("USER_REMOVED_FLAG", false);
        update.put("AUTH_METHOD", "SSONATIVEAPP");
        update.put("AUTH_TYPE", "USER");
        assertEquals(1, otherApp.update(PROVIDER, update, null, null));
        // A fresh query still finds one user, now with the other app's token and app ID.
        shared = onlyUser(otherApp);
        assertEquals("AT-from-other-app", shared.getAuthToken());
        assertEquals("OtherApp", shared.getAppId());
    }
}
