/*
 * Keeps saved login entries in a private SharedPreferences file as a string set under one key,
 * with each entry serialised by AuthenticationInfo.toORGJSONString. Each operation loads a fresh
 * copy of the whole set, changes the list in memory and, where needed, writes the whole set back,
 * so nothing is cached and the stored order is not kept. Entries are matched with
 * AuthenticationInfo.equals, which compares app ID, user ID and account type. Adding a matching
 * entry updates it in place instead of storing a second copy.
 */
package com.att.astb.lib.login.silentlogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoStore  {
    private Context context;
    public AuthInfoStore(Context context) {
        this.context = context;
    }

    /**
     * Builds a new HashSet on each save, so identical serialised strings collapse into one. A null
     * list leaves storage untouched, an empty list stores an empty set, and commit writes
     * synchronously.
     */
    private void saveAll(List<AuthenticationInfo> all) {
        if (all == null) {
            return;
        }
        Set<String> strings = new HashSet<String>(all.size());
        for (int i=0; i<all.size(); i++) {
            strings.add(all.get(i).toORGJSONString());
        }
        // Entries hold tokens and cookies, so only their count is logged.
        LogUtil.LogMe("StrringSet : "+strings.size()+" entries");
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putStringSet("TGUARD_KEY_AUTH_INFOS", strings);
        editor.commit();
    }

    private Context getContext() {
        return this.context;
    }

    private SharedPreferences getPrefs(){
        SharedPreferences sharedPrefs = getContext().getSharedPreferences(
                "TGUARD_SHARED_PREF_AUTHINFO", Context.MODE_PRIVATE);
        return sharedPrefs;
    }

    /**
     * Removes only the first entry that is equal under equals, then saves at once; no match means
     * no write.
     */
    private void removeInfo(AuthenticationInfo authInfo) {
        if(authInfo != null){
            List<AuthenticationInfo> all = loadAll();
            if(all != null && all.size() > 0) {
                for(int i = 0; i < all.size(); i++){
                    if(authInfo.equals(all.get(i))){
                        all.remove(i);
                        saveAll(all);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns an empty list when nothing is stored. Strings that fail to parse are logged and left
     * out, so they disappear on the next save.
     */
    private ArrayList<AuthenticationInfo> loadAll() {
        ArrayList<AuthenticationInfo> all = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            Set<String> authInfos = prefs.
                    getStringSet("TGUARD_KEY_AUTH_INFOS", null);
            if (authInfos == null) {
                return new ArrayList<AuthenticationInfo>();
            }
            all = new ArrayList<AuthenticationInfo>();
            for (String each: authInfos) {
                try {
                    // Missing string fields come back as empty strings, not null. This matters to
                    // equals, because TextUtils.equals treats null and an empty string as
                    // different.
                    all.add(new AuthenticationInfo(new JSONObject(each)));
                } catch (JSONException e) {
                    LogUtil.logException("Failed to get auth Object",e);
                }
            }
            LogUtil.LogMe("Number of entries"+all.size());
            if (all.size() > 0) {
                for (int i=0; i<all.size(); i++) {
                    LogUtil.LogMe("AppID : "+all.get(i).getAppID()+", UserID : "+all.get(i).getUserID());
                }
            }
        }
        return all;
    }

    /**
     * Update-or-append: a match under equals is overwritten through updateInfo with no old token;
     * otherwise the entry is appended and the whole list saved.
     */
    private void saveInfo(AuthenticationInfo authInfo) {

        if(containsInfo(authInfo)){
            LogUtil.LogMe("Updating the value..");
            updateInfo(authInfo,null);
        } else {
            List<AuthenticationInfo> authenticationInfos = loadAll();
            authenticationInfos.add(authInfo);
            saveAll(authenticationInfos);
        }
    }

    /**
     * Matches on user ID alone, ignoring app and account type. Unlike getInfo, it returns the
     * loaded entry rather than a builder copy.
     */
    @Deprecated
    public AuthenticationInfo getInfoByUserId(String userId) {
        ArrayList<AuthenticationInfo> all = getAllInfos();
        if (all != null) {
            for (int i=0; i<all.size(); i++) {
                if (TextUtils.equals(userId, all.get(i).getUserID())) {
                    return all.get(i);
                }
            }
        }
        return null;
    }

    /**
     * An empty accountType matches any type; otherwise both type and user ID must match. The first
     * hit in set iteration order wins and is returned through deepClone.
     */
    public AuthenticationInfo getInfo(String userId, String accountType) {
        ArrayList<AuthenticationInfo> all = getAllInfos();
        if (all != null) {
            for (int i=0; i<all.size(); i++) {
                AuthenticationInfo info = all.get(i);
                if (TextUtils.isEmpty(accountType) && TextUtils.equals(userId, info.getUserID())) {
                    return info.deepClone();
                } else if (TextUtils.equals(accountType, info.getAccountType()) &&
                        TextUtils.equals(userId, info.getUserID())){
                    return info.deepClone();
                }
            }
        }
        return null;
    }

    public ArrayList<AuthenticationInfo> getAllInfos() {
        return loadAll();
    }

    /**
     * With an empty oldToken, any entry equal under equals is overwritten. With oldToken given,
     * the stored token must also match: for example, a stored token "a" with oldToken "b" leaves
     * storage unchanged. Only the first match is changed and saved.
     */
    public void updateInfo(AuthenticationInfo authInfo, String oldToken) {

        if (authInfo == null) {
            return ;
        }

        List<AuthenticationInfo> strings = loadAll();
        if (strings != null && strings.size() > 0) {
            for (int i=0; i<strings.size(); i++) {
                if (TextUtils.isEmpty(oldToken) && authInfo.equals(strings.get(i))
                        || authInfo.equals(strings.get(i)) &&
                        TextUtils.equals(strings.get(i).getToken(), oldToken)) {
                    (strings.get(i)).update(authInfo);
                    saveAll(strings);
                    return;
                }
            }
        }

    }

    public boolean containsInfo(AuthenticationInfo authInfo) {

        if(authInfo == null) { return false ; }

        ArrayList<AuthenticationInfo> authenticationInfos = loadAll();

        if(authenticationInfos != null && authenticationInfos.size() > 0){

            for (int i=0; i<authenticationInfos.size(); i++) {

                if(authInfo.equals(authenticationInfos.get(i))){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Fills an empty app ID on the caller's object before matching, so the default changes which
     * stored entry counts as equal.
     */
    public void addInfo(AuthenticationInfo authInfo) {
        if(authInfo != null) {
            // Setting default appid if nothing is available.
            if (TextUtils.isEmpty(authInfo.getAppID())) {
                authInfo.setAppID(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));
            }
            saveInfo(authInfo);
        }
    }

    /**
     * Matches on substring of user ID plus exact token, so userID "abc" matches a stored "xabcx".
     * The removal then reloads and deletes the first entry equal to that match under equals.
     */
    public void removeInfoByToken(String userID, String token) {

        if (TextUtils.isEmpty(userID)) {
            LogUtil.LogMe("Invalid entry to remove the authentication.");
            return ;
        }
        ArrayList<AuthenticationInfo> all = loadAll();
        if (all != null && all.size() > 0) {
            for (int i=0; i<all.size(); i++) {
                AuthenticationInfo each = all.get(i);
                if (each.getUserID().contains(userID) && TextUtils.equals(token, each.getToken())) {
                    removeInfo(all.get(i));
                    return ;
                }
            }
        }
    }
}
