/*
 * Content provider that serves this app's stored SSO users through query and accepts updates;
 * SSOHelper.queryProviderUsers is the reading side. query expects selectionArgs holding an
 * AuthMethod name and a version, loads the matching list from SsoUserInfoStore and returns it as a
 * one-column cursor of JSON rows. update turns ContentValues into a UserInfo and stores it under
 * SSONATIVEAPP and version 1.0.99. getType, insert and delete change nothing and return null or 0.
 */
package com.att.astb.lib.sso;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;

public class TGuardContentProvider extends ContentProvider {


    /**
     * Built lazily from getContext() on first use rather than in onCreate.
     */
    private SsoUserInfoStore tokenStore;

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.att.astb.lib.sso.TGuardContentProvider",
                "attcp", 1);
        uriMatcher.addURI("com.att.astb.lib.sso.TGuardContentProvider",
                "attcp/*", 1);

    }

    @Override
    public boolean onCreate() {
        // Nothing is set up here; the store is created on the first query or update.
        return true;
    }

    public SsoUserInfoStore getTokenStore() {
        if (tokenStore == null) {
            tokenStore = new SsoUserInfoStore(getContext());
        }
        return tokenStore;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[]
            selectionArgs, String sortOrder) {
        LogUtil.LogMe("TGuardContentProvider - starting the content provider query method");
        Cursor cursor = null;
        // Fewer than two args give a null cursor; the uri, projection, selection and sort order
        // are not read.
        if (selectionArgs != null && selectionArgs.length > 1) {
            // valueOf throws IllegalArgumentException for a name that is not an AuthMethod
            // constant, and nothing here catches it.
            UserInfo.AuthMethod authMethod = UserInfo.AuthMethod.valueOf(selectionArgs[0]);
            String version = selectionArgs[1];
            ArrayList<UserInfo> userInfoList = getTokenStore().getUserInfoList(authMethod,
                    version);
            // A null list from the store also gives a null cursor, while an empty list gives an
            // empty cursor.
            if (userInfoList != null) {
                LogUtil.LogMe("TGuardContentProvider - UserInfo list is received from the shared preference and size is : " + userInfoList.size());
                cursor = buildCursor(userInfoList);
            }

        }

        return cursor;
    }

    /**
     * Build a cursor holding one serialized user info per row
     */
    private Cursor buildCursor(ArrayList<UserInfo> userInfoList) {
        LogUtil.LogMe("TGuardContentProvider - getting the cursor");
        // Single column CURSOR_ROW_USERINFO, the name SSOHelper.readColumn reads.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{"CURSOR_ROW_USERINFO"});
        for (UserInfo userInfo : userInfoList) {
                try {
                    // A user whose toJson throws is skipped, so the cursor can hold fewer rows
                    // than the list.
                    matrixCursor.newRow().add(userInfo.toJson());
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
        }
        LogUtil.LogMe("TGuardContentProvider - Returning the cursor");
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        LogUtil.LogMe("TGuardContentProvider - Starting the update method");
        int result = 0;
        if(values == null){
            LogUtil.LogMe("TGuardContentProvider - Content values are null");
            // Null values write nothing and report 0 rows.
            return result;
        }
        UserInfo userInfo = new UserInfo();
        // Missing keys become null fields through getStringValue.
        userInfo.setUserId(getStringValue(values, "USER_ID"));
        userInfo.setAppId(getStringValue(values, "APP_ID"));
        userInfo.setAuthToken(getStringValue(values, "SSO_AUTH_TOKEN"));
        userInfo.setAccountType(getStringValue(values, "ACCOUNT_TYPE"));
        userInfo.setGuardRejectedFlag(getStringValue(values, "tGUARD_REJECTED_FLAG"));
        // USER_REMOVED_FLAG must hold a Boolean when present; when absent, the removed flag is
        // left unset.
        if (values.containsKey("USER_REMOVED_FLAG")) {
            userInfo.setUserRemoved((boolean) values.get("USER_REMOVED_FLAG"));
        }
        // AUTH_METHOD and AUTH_TYPE are required: Enum.valueOf throws on a null or unknown name,
        // so update fails before anything is stored.
        userInfo.setAuthMethod(UserInfo.AuthMethod.valueOf(getStringValue(values, "AUTH_METHOD")));
        userInfo.setAuthType(UserInfo.AuthType.valueOf(getStringValue(values, "AUTH_TYPE")));

        // Always stored under SSONATIVEAPP and 1.0.99, whatever AUTH_METHOD holds; the result is 1
        // whenever this line returns.
        getTokenStore().updateUserInfo(userInfo, UserInfo.AuthMethod.SSONATIVEAPP, "1.0.99");
        result = 1;
        LogUtil.LogMe("TGuardContentProvider - Finishing the update method");
        return result;
    }

    private String getStringValue(final ContentValues values, final String key) {
        String value = null;
        if (values.containsKey(key)) {
            // The cast assumes a String value; a value of another type throws ClassCastException.
            value = (String) values.get(key);
        }
        return value;
    }
}
