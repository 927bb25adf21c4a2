/*
 * Collects SSO users that other same-signed apps with the package prefix expose through their
 * content providers, asks the native SSO endpoint for tokens for them, and persists users through
 * SsoUserInfoStore. retrieveUsers goes through getUsers, which calls retrieveUserInfoFromStore
 * (package scan, provider queries, date sort), picks up to five users that belong to other apps,
 * and posts their tokens in fetchUsersFromServer. The reply becomes new UserInfo entries, which
 * are filtered against the store's build list and saved there. saveToken and saveUserInfo are the
 * write path and store this app's own user under version 1.0.99, the same version the provider
 * queries ask for. With a null Context, retrieveUserInfoFromStore returns an empty list and
 * saveUserInfo stores nothing.
 */
package com.att.astb.lib.sso;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Helper for Native SSO
 */
public class SSOHelper implements SSOProvider {

    /**
     * Context used for the store, the content resolver and the package manager;
     * retrieveUserInfoFromStore and saveUserInfo tolerate a null value.
     */
    private Context m_Context;
    /**
     * This app's package name, which isOwnPackage uses to keep this app out of the provider scan;
     * it stays null when the context is null.
     */
    private String packageName;

    /**
     * Created lazily by getTokenStore; the constructor does not build it.
     */
    private SsoUserInfoStore tokenStore;

    public  SSOHelper(Context context) {
        m_Context = context;
        if (context != null) {
            packageName = context.getApplicationContext().getPackageName();
        }
    }

    /**
     * Lazy initialisation without locking; the first call builds the store from m_Context.
     */
    public SsoUserInfoStore getTokenStore() {
        if (tokenStore == null) {
            tokenStore = new SsoUserInfoStore(m_Context);
        }
        return tokenStore;
    }

    /**
     * Gathers users from every matching provider for one auth method and returns them in ascending
     * order of their parsed date; it never returns null, only an empty list when there is no
     * context or no provider.
     */
    public ArrayList<UserInfo> retrieveUserInfoFromStore(final
                                                                      UserInfo.AuthMethod authMethod) {
        LogUtil.LogMe("starting retrieveUserInfoFromStore method");
        ArrayList<UserInfo> userInfoList = new ArrayList<>();
        if (m_Context != null) {
            // Null when no other package passes the prefix, own-package and signature checks, so
            // both uses below guard for null.
            ArrayList<String> userDetailsProviders = buildProviderAuthorities(m_Context);
            if (userDetailsProviders != null && userDetailsProviders.size() > 0) {
                for (int i = 0; i < userDetailsProviders.size(); i++) {
                    LogUtil.LogMe("Content Provider : " + userDetailsProviders.get(i));
                }
            } else {
                LogUtil.LogMe("No other Examplecorp Providers");
            }
            if (userDetailsProviders != null && userDetailsProviders.size() > 0) {
                // Each provider is queried on its own; a failing provider contributes nothing but
                // does not stop the others, because queryProviderUsers catches its exceptions.
                for (int index = 0, size = userDetailsProviders.size(); index < size; index++) {
                    ArrayList<UserInfo> usersForGivenProvider = queryProviderUsers
                            (userDetailsProviders.get(index), authMethod);
                    LogUtil.LogMe("usersForGivenProvider is : " + usersForGivenProvider);
                    if (usersForGivenProvider != null && usersForGivenProvider.size() > 0) {
                        userInfoList.addAll(usersForGivenProvider);
                    }
                    LogUtil.LogMe("userInfo is : " + userInfoList);
                }
            }
        }
        // The order produced here is the order in which getUsers walks the users when it picks its
        // five.
        if (userInfoList.size() > 1) {
            Collections.sort(userInfoList, new UserInfoComparator());
        }
        return userInfoList;
    }


    /**
     * Only delegates to getUsers; the result is null when offline, when no other-app user is left,
     * or when the server answers with an object or an empty array, and otherwise a possibly empty
     * list.
     */
    public ArrayList<UserInfo> retrieveUsers(final String appId, boolean filterOutPV,
                                             final Context context, final UserInfo.AuthMethod
                                                     authMethod) {
        return getUsers(appId, filterOutPV, context, authMethod);
    }

    /**
     * Stores the caller's own token as a UserInfo, with the app id taken from the stage or prod
     * env property and the package name from m_Context; a null token saves nothing.
     */
    public void saveToken(final UserInfo.AuthMethod authMethod, final UserInfo.AuthType authType, final Token tokenObj) throws SSOException {
        if (tokenObj != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setAuthMethod(authMethod);
            userInfo.setAuthType(authType);
            userInfo.setAuthToken(tokenObj.getTokenValue());
            userInfo.setAppId(SdkUtils.getEnvProperty(
                    "com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.prod"));
            String userId = tokenObj.getUserId();
            userInfo.setUserId(userId);
            userInfo.setAccountType(userInfo.lookupDomainName(userId));
            userInfo.setMsisdn(userInfo.extractMsisdn());
            userInfo.setAppPackageName(m_Context.getPackageName());
            // 1.0.99 is also the version queryProviderUsers asks other providers for and the
            // version TGuardContentProvider.update writes with, so records saved here match those
            // queries.
            saveUserInfo(userInfo, "1.0.99");
        }
    }

    public void saveUserInfo(UserInfo userInfo, String version) {
        LogUtil.LogMe("calling the Save user info call");
        // Both checks must pass or the call does nothing; the record is stored under its own auth
        // method.
        if (userInfo != null && m_Context != null) {
            getTokenStore().saveUserInfo(userInfo.getAuthMethod(), userInfo,  version);
        }
    }

    /**
     * Compares users by the date parsed from getDateTime, giving ascending order; it is used to
     * sort the combined provider results.
     */
    public class UserInfoComparator implements Comparator<UserInfo> {
        @Override
        public int compare(final UserInfo userInfo1, final UserInfo userInfo2) {
            return DateFormatUtil.parseDate(userInfo1.getDateTime()).compareTo(DateFormatUtil.parseDate
                    (userInfo2.getDateTime()));
        }
    }

    /**
     * Read info from the other apps
     *
     * @param authority : content provider authority
     * @return - User Info object which contains SSO token
     */
    private ArrayList<UserInfo> queryProviderUsers(final String authority, final UserInfo
            .AuthMethod authMethod) {
        LogUtil.LogMe("checking the provider : " + authority);
        // Returned in every case, possibly empty, even when the query throws; rows added before a
        // failure are kept.
        final ArrayList<UserInfo> userInfoList = new ArrayList<UserInfo>();
        try {
            LogUtil.LogMe("inside the try block");
            // An empty authority skips the query and yields an empty list.
            if (!TextUtils.isEmpty(authority)) {
                LogUtil.LogMe("Reading from provider : " + authority);
                // Authorities have the form package name plus .TGuardContentProvider, as built in
                // buildProviderAuthorities.
                Uri tokenUri = Uri.parse("content://" + authority);
                // The selection is the literal AUTH_METHOD and the args are the auth method and
                // the version 1.0.99; TGuardContentProvider.query ignores the selection, reads
                // only the two args and parses the first with AuthMethod.valueOf.
                final Cursor cursor = m_Context.getContentResolver().query(
                        tokenUri, null, "AUTH_METHOD",
                        new String[]{authMethod.toString(), "1.0.99"}, null);
                try {
                // A null cursor or one with no rows leaves the list empty; the finally block below
                // still closes any cursor returned.
                if (cursor != null && cursor.moveToFirst()) {
                    LogUtil.LogMe("inside cursor loop");
                    // With false passed, readColumn returns each row's value as read and never
                    // calls decrypt.
                    boolean isEncypted = false;
                    do {
                        final String readColumn = readColumn(cursor,
                                "CURSOR_ROW_USERINFO", isEncypted);
                        LogUtil.LogMe("Read from other app " + readColumn);
                        LogUtil.LogMe("before calling getuserinfolist from user info class");
                        // Each row holds one UserInfo serialized as JSON in the
                        // CURSOR_ROW_USERINFO column, as TGuardContentProvider.buildCursor writes
                        // it; rows that parse to null are dropped.
                        UserInfo userInfo = UserInfo.fromJson(readColumn);
                        LogUtil.LogMe("after calling getuserinfolist from user info class");
                        if (userInfo != null) {
                            userInfoList.add(userInfo);
                        }

                    } while (cursor.moveToNext());
                }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

        } catch (final Exception e) {
            // Any exception from the resolver, the cursor or the parsing is logged here and ends
            // this provider's read.
            final String error = "Trying to query for Token from " + m_Context.getPackageName() + " Got excpetion" + e.getMessage();
            LogUtil.LogMe(error);
        }
        LogUtil.LogMe("the total users are : " + userInfoList.size());
        return userInfoList;
    }

    /**
     * Returns the String column value for the cursor at the current position.
     *
     * @param cursor   Cursor
     * @param column   Column
     * @param isCrypto Boolean indicating whether the column data is secured.
     * @return String
     */
    private String readColumn(final Cursor cursor, final String column, final boolean isCrypto) {
        // Stays null when the cursor is null or the column name is empty.
        String returnColumn = null;
        if (cursor != null && !TextUtils.isEmpty(column)) {
            final int columnIndex = cursor.getColumnIndex(column);
            returnColumn = cursor.getString(columnIndex);
            // Decryption runs only for non-empty values with isCrypto set; if it throws a
            // GeneralSecurityException, the raw value read from the cursor is returned.
            if (!TextUtils.isEmpty(returnColumn) && isCrypto) {
                try {
                    returnColumn = decrypt(returnColumn);
                } catch (final GeneralSecurityException e) {
                    LogUtil.LogMe("Error while reading cursor : " + e.getMessage());
                }
            }
        }
        return returnColumn;
    }

    /**
     * Returns the content unchanged; no decryption is applied.
     *
     * @param message String content
     * @return The given content
     */
    private String decrypt(final String message) throws GeneralSecurityException {

        return message;
    }

    /**
     * Builds the content provider authorities of the other matching apps installed on the device
     *
     * @param context : Context of the application
     * @return - list of content provider authorities, or null if no other app matches
     */
    private ArrayList<String> buildProviderAuthorities(final Context context) {
        // Stays null unless at least one package matches; the caller treats null and empty alike.
        ArrayList<String> contentProviderAuthorities = null;
        if (context != null) {
            ArrayList<String> strAttPackageArrayList = findAttPackages(context);
            if (strAttPackageArrayList != null && strAttPackageArrayList.size() > 0) {
                int strAttPackageArrayListSize = strAttPackageArrayList.size();
                contentProviderAuthorities = new ArrayList<String>();
                for (int i = 0; i < strAttPackageArrayListSize; i++) {
                    String packageName = strAttPackageArrayList.get(i);
                    // Appends the suffix to each package name, so a package pkg.a gives the
                    // authority pkg.a.TGuardContentProvider.
                    contentProviderAuthorities.add(new String(String.format("%s%s", packageName,
                            ".TGuardContentProvider")));
                }
            }
        }
        return contentProviderAuthorities;
    }

    /**
     * Fetches the installed external applications whose package name
     * starts with the package filter prefix and that are signed with this
     * application's certificate.
     *
     * @param context Context
     * @return Array List of matching packages
     */
    private ArrayList<String> findAttPackages(final Context context) {
        ArrayList<String> retVal = null;
        if (context != null) {
            // Non-null whenever the context is non-null, so nothing matching gives an empty list
            // rather than null.
            retVal = new ArrayList<String>();
            PackageManager pm = context.getPackageManager();
            final int flag = PackageManager.GET_META_DATA;
            // Every installed application is scanned; the metadata flag only affects what each
            // ApplicationInfo carries.
            final List<ApplicationInfo> packages = pm.getInstalledApplications(flag);
            if (packages != null) {
                for (int index = 0; index < packages.size(); index++) {
                    ApplicationInfo applicationInfo = packages.get(index);
                    // Three checks in order: the package prefix, not this app itself, and
                    // SIGNATURE_MATCH against this app, so only packages signed with matching
                    // certificates are queried.
                    if (applicationInfo.packageName.startsWith("com.att.")
                            && !isOwnPackage(applicationInfo.packageName)
                            && pm.checkSignatures(context.getPackageName(), applicationInfo.packageName) == PackageManager.SIGNATURE_MATCH) {
                        retVal.add(applicationInfo.packageName);
                    }
                }
            }
        }
        return retVal;
    }

    private boolean isOwnPackage(final String pkgName) {
        // Case-insensitive comparison with the package name captured in the constructor; it is
        // false when either name is empty, so with no known own package nothing is excluded.
        return !TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(packageName) && packageName
                .equalsIgnoreCase(pkgName);
    }

    /**
     * Builds a map of at most five other-app users whose tokens go to the server, drops any user
     * id that this app's own entries flag as rejected, and calls fetchUsersFromServer only when
     * online and the map is non-empty, returning null otherwise. The context argument serves only
     * the network check.
     */
    private ArrayList<UserInfo> getUsers(final String applicationName, boolean filterOutPV, final
    Context context, final UserInfo.AuthMethod authMethod) {
        // Keyed by user id, so a later entry with the same id replaces an earlier one.
        final ArrayMap<String, UserInfo> userMap = new ArrayMap<String, UserInfo>();
        ArrayList<String> removedUsers = new ArrayList<>();
        ArrayList<UserInfo> userInfoList = null;
        ArrayList<UserInfo> storedUserInfoList = retrieveUserInfoFromStore(authMethod);
        // Budget for map insertions; each insertion spends one even when it replaces an existing
        // id, so fewer than five distinct users can result. E.g. other-app entries for ids A, A,
        // B, C, D, E give A, B, C, D and leave E out; entries with this app's id spend nothing.
        int userTobeSentToServer = 5;
        for (UserInfo userInfo : storedUserInfoList) {
            // Remove the current application from list
            if (applicationName.equals(userInfo.getAppId())) {
                // Own-app entries never enter the map; one with a non-empty rejection flag marks
                // its user id for removal.
                String status = userInfo.getGuardRejectedFlag();
                if (status != null && !status.isEmpty())
                    removedUsers.add(userInfo.getUserId());
            } else if (userTobeSentToServer != 0) {
                userMap.put(userInfo.getUserId(), userInfo);
                userTobeSentToServer--;
            }
        }
        // Removal runs after the whole loop, so a rejected id is dropped whether another app's
        // entry for it came before or after in the sort order.
        for (String removeUser : removedUsers) {
            if (userMap.containsKey(removeUser))
                userMap.remove(removeUser);
        }
        // Offline returns null without sending a request.
        if (!SdkUtils.isNetworkConnected(context)) {
            LogUtil.LogMe("SSOHelper - " + ErrorMessages.NO_INTERNET_CONNECTIVITY_EN);
        } else {
            if (!userMap.isEmpty()) {
                userInfoList = fetchUsersFromServer(applicationName, filterOutPV, userMap, authMethod);
            } else {
                LogUtil.LogMe("SSOHelper - Not going to make API call as no valid user is found");
            }
        }

        return userInfoList;
    }

    /**
     * Posts the tokens of the users in userMap to the native SSO endpoint and turns the reply into
     * UserInfo entries. An element with atsToken and userID becomes an entry carrying the new
     * token; an element with error code 205.17 and a userID present in the map becomes a copy of
     * the stored user flagged with that code. hideRemovedUsers controls the final filter against
     * the store's build list.
     */
    private ArrayList<UserInfo> fetchUsersFromServer(final String applicationName,
                                                     boolean hideRemovedUsers,
                                                     final Map<String, UserInfo> userMap,
                                                     final UserInfo.AuthMethod authMethod) {
        ArrayList<UserInfo> resultList = new ArrayList<UserInfo>();
        // One of these two property keys, picked by SdkUtils.getEnvProperty, supplies the endpoint
        // URL.
        String urlString = SdkUtils.getEnvProperty("com.att.astb.lib.login.nativessso.url.stage", "com.att.astb.lib.login.nativessso.url.prod");
        HttpsURLConnection urlConnection = null;
        try {
            // Creating URL object

            URL url = new URL(urlString);
            // open the connection as HTTPS
            urlConnection = (HttpsURLConnection) url.openConnection();

            // POST with both input and output enabled: the JSON body is written first, then the
            // reply is read.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);

            //adding headers
            urlConnection.setRequestProperty("Content-Type", "application/json");
            // setting json object for request body
            JSONObject obj = new JSONObject();
            JSONArray atsTokenArr = new JSONArray();
            // Every token in the map goes into the atsToken array, in the map's iteration order.
            Iterator iterator = userMap.values().iterator();
            while (iterator.hasNext()) {
                UserInfo userInfo = (UserInfo)iterator.next();
                atsTokenArr.put(userInfo.getAuthToken());
            }
            // Request shape: {"TG_OP":"TokenGen","appID":applicationName,"atsToken":[tokens]}.
            obj.put("TG_OP", "TokenGen");
            obj.put("appID", applicationName);
            obj.put("atsToken", atsTokenArr);

            String requestBody = obj.toString();
            // Strips every backslash from the serialized JSON; org.json escapes / as \/, so tokens
            // containing slashes go out unescaped.
            requestBody = requestBody.replaceAll("\\\\", "");
            LogUtil.LogMe("SSOHelper - Request Body length : " + requestBody.length());

            // The writer uses the platform default charset and is closed in finally, so the body
            // is flushed before the response code is read.
            OutputStreamWriter w = new OutputStreamWriter(urlConnection.getOutputStream());
            try {
                w.write(requestBody);
            } finally {
                w.close();
            }

            // getResponseCode sends the request if it has not gone yet and waits for the status
            // line.
            int reponseCodeRecv = urlConnection.getResponseCode();
            LogUtil.LogMe("SSOHelper - Response code : " + reponseCodeRecv);
            // Only 200 is parsed; any other status is logged and leaves resultList empty, so the
            // method returns an empty list, not null.
            if (reponseCodeRecv == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                // Lines are joined without separators, which JSON parsing does not need.
                StringBuffer response = new StringBuffer("");
                try {
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                } finally {
                    in.close();
                }
                // nextValue returns the first JSON value, so the reply type picks the branch
                // below; anything else, such as a bare string, falls through and yields an empty
                // list.
                Object json = new JSONTokener(response.toString()).nextValue();
                LogUtil.LogMe("SSOHelper - Response received");
                if (json instanceof JSONObject) {
                    // an error has returned
                    LogUtil.LogMe("SSOHelper - Error while getting the user info for Native SSSO - " + ((JSONObject) json).toString());
                    // Returns null; the finally block still disconnects.
                    return null;
                } else if (json instanceof JSONArray) {
                    LogUtil.LogMe("SSOHelper - response is received in form of JSONArray String");
                    JSONArray responseArray = (JSONArray) json;
                    if (responseArray.length() == 0) {
                        LogUtil.LogMe("SSOHelper - No Valid user for the NativeSSSO is returned");
                        return null;
                    } else {
                        // Each element is cast to JSONObject; elements with neither atsToken nor
                        // errorCode are skipped, and so are those without userID.
                        for (int it = 0; it < responseArray.length(); it++) {
                            JSONObject currentObj = (JSONObject) responseArray.get(it);
                            if (currentObj.has("atsToken")) {
                                String currentAtsToken = currentObj.getString("atsToken");
                                // code logic to see which data is in the token collected
                                if (!currentObj.has("userID")) continue;
                                String userID = currentObj.getString("userID");
                                LogUtil.LogMe("SSOHelper - saving data for user id : " + userID);
                                UserInfo userInfo = new UserInfo();

                                userInfo.setUserId(userID);
                                UserInfo holder = null;
                                // The returned id may carry an @domain suffix; when
                                // lookupDomainName finds one, "@" plus the lower-cased domain is
                                // removed to form the map key. E.g. a domain Abc and the id
                                // 5550100@abc give the key 5550100.
                                if(userInfo.lookupDomainName(userID) != null){
                                    String msisdn = userID.replace("@" + userInfo.lookupDomainName(userID).toLowerCase(), "");
                                    holder = userMap.get(msisdn);
                                }else {
                                    holder = userMap.get(userID);
                                }
                                // Only the account type comes from the stored entry; the token is
                                // the new one from the reply.
                                userInfo.setAccountType(holder.getAccountType());

                                userInfo.setAppId(applicationName);
                                userInfo.setAuthToken(currentAtsToken);
                                // New tokens are stored as USER type with SSONATIVEAPP method and
                                // an empty rejection flag, which the final filter accepts.
                                userInfo.setAuthType(UserInfo.AuthType.USER);
                                userInfo.setAuthMethod(UserInfo.AuthMethod.SSONATIVEAPP);
                                userInfo.setGuardRejectedFlag("");
                                resultList.add(userInfo);
                            } else if (currentObj.has("errorCode")) {
                                // code logic to see which data is in the token collected
                                if (!currentObj.has("userID")) continue;
                                String errorCode = currentObj.getString("errorCode");
                                String userID = currentObj.getString("userID");
                                // Only error code 205.17 is kept; elements with any other error
                                // code are dropped.
                                if (errorCode != null && userID != null && (errorCode.equals("205.17"))) {
                                    if (errorCode.equals("205.17")) {
                                        // The full returned id must be a map key; after that the
                                        // stripped form is preferred when present, falling back to
                                        // the full id.
                                        if (!userMap.containsKey(userID))
                                            continue;
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setUserId(userID);
                                        UserInfo userindb = null;
                                        if(userInfo.lookupDomainName(userID) != null){
                                            String msisdn = userID.replace("@" + userInfo.lookupDomainName(userID).toLowerCase(), "");
                                            userindb = userMap.containsKey(msisdn) ? userMap.get(msisdn) : userMap.get(userID);
                                            userInfo.setAccountType(userindb.getAccountType());
                                            userInfo.setAccountType(userindb.getAccountType());
                                            userInfo.setAppId(userindb.getAppId());
                                            userInfo.setAuthToken(userindb.getAuthToken());
                                            userInfo.setAuthType(String.valueOf(userindb.getAuthType()));
                                            userInfo.setAuthMethod(String.valueOf(userindb.getAuthMethod()));


                                        }else {
                                            userindb = userMap.get(userID);
                                            userInfo.setAccountType(userindb.getAccountType());
                                            userInfo.setAccountType(userindb.getAccountType());
                                            userInfo.setAppId(userindb.getAppId());
                                            userInfo.setAuthToken(userindb.getAuthToken());
                                            userInfo.setAuthType(String.valueOf(userindb.getAuthType()));
                                            userInfo.setAuthMethod(String.valueOf(userindb.getAuthMethod()));


                                        }

                                        // The error code is kept as the rejection flag and the
                                        // entry is marked not removed, so the final filter still
                                        // lets it through.
                                        userInfo.setGuardRejectedFlag(errorCode);
                                        userInfo.setUserRemoved(false);
                                        resultList.add(userInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                LogUtil.LogMe("SSOHelper - Response error code is : " + reponseCodeRecv);
            }
            urlConnection.connect();

        } catch (MalformedURLException exc) {
            // Network, protocol and JSON failures are printed and swallowed; entries parsed before
            // the failure still go through the filter below.
            exc.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including the early null returns.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Final filter: considers at most five entries whose removed flag is false and whose
        // rejection flag is empty or 205.17.
        ArrayList<UserInfo> finalResultList = new ArrayList<UserInfo>();
        int count = 0;
        Log.e("SAM","Got from sso :"+resultList.size());
        for (UserInfo info : resultList) {
            if (count < 5 && !info.getUserRemoved() && info.getGuardRejectedFlag() != null &&
                    (info.getGuardRejectedFlag().isEmpty() || info.getGuardRejectedFlag().equals("205.17")))
            {
                boolean isAvail = false;
                // A stored build-list entry with the same id that is marked removed hides the user
                // only when hideRemovedUsers is true.
                for (UserInfo storedInfo : getTokenStore().getBuildListUserInfo()) {
                    if (storedInfo.getUserId().equals(info.getUserId())) {
                        if (storedInfo.getUserRemoved() && hideRemovedUsers) {
                            isAvail = hideRemovedUsers;
                        }
                    }
                }
                // Users not hidden are returned and also saved to the store's build list.
                if (isAvail == false) {
                    finalResultList.add(info);
                    getTokenStore().saveBuildListUserInfo(info);
                }

                // count rises for hidden users too, so a hidden user uses up one of the five
                // slots. E.g. with seven eligible results where the second is hidden, results 1,
                // 3, 4 and 5 are returned and 6 and 7 are not.
                count++;
            }
        }
        return finalResultList;
    }
}
