/*
 * Keeps lists of UserInfo records in one private SharedPreferences file, each list stored as a
 * JSON array string under its own key. Per-method lists use a key built from an auth method and
 * version, and a single build list uses a fixed key. Reads go through getUserInfoList or
 * getBuildListUserInfo, which parse with UserInfo.parseUserInfoList. Every write reads the whole
 * list, changes it in memory, reserializes each entry with toJson and commits the complete array.
 * The preferences handle is opened lazily from the constructor's context and cached for later
 * calls.
 */
package com.att.astb.lib.sso;

import android.content.Context;
import android.content.SharedPreferences;

import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.sso.model.UserInfo.AuthMethod;
import com.att.astb.lib.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsoUserInfoStore
{
    /**
     * Cached handle; stays null until getPrefs runs with a non-null context.
     */
    private SharedPreferences prefs;
    /**
     * Held only so getPrefs can open the preferences file on first use.
     */
    private Context context;
    
    /**
     * Values are stored as plain text.
     */
    private String encodeForStore(String plaintext)
    {
        return plaintext;
    }
    
    /**
     * Values are stored as plain text.
     */
    private String decodeStored(String stored)
    {
        return stored;
    }
    
    /**
     * Does no I/O; the file is opened on the first read or write.
     */
    public SsoUserInfoStore(Context context)
    {
        this.context = context;
    }
    
	/**
	 * Builds SHARED_PREF_<method>_<version>, e.g. SSONATIVEAPP and "1.0.99" give
	 * SHARED_PREF_SSONATIVEAPP_1.0.99, so each method and version pair keeps a separate list.
	 */
	private String buildPrefKey(AuthMethod authMethod, String version)
    {
        String prefKey = String.format(
                "SHARED_PREF_%s_%s", 
                authMethod.toString(),
                version);
        LogUtil.LogMe("SSOSharedPrefenceManager - Shared Preferences Key : " + prefKey);
        return prefKey;
    }
	
	/**
	 * Always yields SHARED_PREF_BuildListUsers_1.0.99, independent of auth method, so every
	 * build-list method reads and writes the same value.
	 */
	private String buildBuildListKey()
    {
        String prefKey = String.format(
                "SHARED_PREF_%s_%s",
                "BuildListUsers",
                "1.0.99");
        LogUtil.LogMe("SSOSharedPrefenceManager - Shared Preferences Key : " + prefKey);
        return prefKey;
    }
	
	/**
	 * Opens the private attsdk_default file once and reuses it; with a null context nothing is
	 * opened and null is returned.
	 */
	private SharedPreferences getPrefs()
    {
        if(null == prefs && null != context)
        {
            prefs = context.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
        }
        return prefs;
    }
	
	/**
	 * Returns a new list, never null: empty when the key is absent, and also empty when parsing
	 * throws JSONException, because the assignment from parseUserInfoList never happens and
	 * entries parsed before the failure are dropped. One bad entry therefore hides the whole
	 * stored list from callers.
	 */
	public ArrayList<UserInfo> getUserInfoList(AuthMethod authMethod, String version)
    {
        LogUtil.LogMe("SSOSharedPrefenceManager - starting getUserInfoList method");
        ArrayList<UserInfo> userInfoList = new ArrayList<>();

        String prefKey = buildPrefKey(authMethod, version);
        String pref = getPrefs().getString(prefKey, null);
        // Decoding runs before the null check, so decodeStored must accept null.
        pref = decodeStored(pref);

        if (null != pref)
        {
            try
            {
                userInfoList = UserInfo.parseUserInfoList(pref);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        LogUtil.LogMe("SSOSharedPrefenceManager - exiting getUserInfoList method");
        return userInfoList;
    }
	
	/**
	 * Removes the build-list key with a synchronous commit; any exception, including one from a
	 * null preferences handle, is logged and swallowed rather than thrown.
	 */
	public void deleteBuildListUserInfo()
	{
		LogUtil.LogMe("SSOSharedPrefenceManager - starting deleteSPBuildListUserInfo method");
		try
		{
			SharedPreferences.Editor editor = getPrefs().edit();
            editor.remove(buildBuildListKey());
            editor.commit();
            LogUtil.LogMe("SSOSharedPrefenceManager - exiting deleteSPBuildListUserInfo method");

        }
		catch (Exception e)
        {
			LogUtil.LogMe("SSOSharedPrefenceManager - deleteSPBuildListUserInfo exception: " + e.toString());
        }
	}
	
	/**
	 * Replaces the stored entry whose user id and account type both match with updatedUserInfo,
	 * which moves it to the end, or appends it when none matches; the full list is then written
	 * back under the method and version key. A null argument only logs and writes nothing.
	 */
	public void updateUserInfo(UserInfo updatedUserInfo,
                               AuthMethod authMethod, String storePref)
    {

        LogUtil.LogMe("SSOSharedPrefenceManager - starting to update the UserInfo");
        if (updatedUserInfo == null)
        {
            LogUtil.LogMe("SSOSharedPrefenceManager - updatedUserInfo is null");

        } else
        {
            boolean userExist = false;
            ArrayList<UserInfo> userInfoList = getUserInfoList(authMethod, storePref);

            if (userInfoList == null)
            {
                userInfoList = new ArrayList<>();
            }
            String userId = updatedUserInfo.getUserId();
            String accountType = updatedUserInfo.getAccountType();

            //Iterate over list. If user exists remove and add updated object.
            for (UserInfo userInfo : userInfoList)
            {
                // Getters turn null into "", so a stored entry with no id or type matches an
                // update that also lacks them.
                if (userInfo.getUserId().equals(userId)
                        && userInfo.getAccountType().equals(accountType))
                {
                    userExist = true;
                    userInfoList.remove(userInfo);
                    userInfoList.add(updatedUserInfo);

                    // The break is required: after remove and add, the next for-each step would
                    // throw ConcurrentModificationException.
                    break;
                }
            }
            if (!userExist)
                userInfoList.add(updatedUserInfo);

            SharedPreferences.Editor editor = getPrefs().edit();
            String key = buildPrefKey(authMethod, storePref);

            JSONArray array = new JSONArray();

            for (UserInfo userInfo : userInfoList)
            {
                try
                {
                    // An entry whose toJson throws is left out of the array, so it vanishes from
                    // storage on this write.
                    array.put(new JSONObject(userInfo.toJson()));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            
            // The whole array replaces the previous value in one synchronous commit.
            editor.putString(key, encodeForStore(array.toString()));
            editor.commit();

            LogUtil.LogMe("SSOSharedPrefenceManager - update UserInfo complete");
        }
    }
	
	/**
	 * Works on the SSONATIVEAPP list at version 1.0.99 and matches on user id alone, not account
	 * type; only the first matching entry is changed.
	 */
	public void updateUserAfterLogout(String userId, String storePref)
    {
        LogUtil.LogMe("SSOSharedPrefenceManager - updateUserAfterLogout UserInfo complete");
        ArrayList<UserInfo> userInfoList = getUserInfoList(
                AuthMethod.SSONATIVEAPP, "1.0.99");

        // With an empty list nothing is written.
        if(userInfoList == null || userInfoList.size() == 0)
        {
            LogUtil.LogMe("no user is stored in the shared storage");
            return;
        }

        UserInfo updatedUserInfo = null;
        UserInfo logoutUserInfo = null;

        for (UserInfo userInfo : userInfoList)
        {
            String id = userInfo.getUserId();
            userInfo.getAuthToken();

            //Iterate over list. If user exists remove it.
            if (id.equals(userId))
            {
                logoutUserInfo = userInfo;
                userInfoList.remove(userInfo);
                break;
            }
        }

        // The entry is kept rather than dropped: it is re-added at the end with the removed flag
        // set and the auth token, web token, guard flag and friendly name blanked, so its id and
        // account type stay listed.
        if (null != logoutUserInfo)
        {
            logoutUserInfo.setUserRemoved(true);
            logoutUserInfo.setGuardRejectedFlag("");
            logoutUserInfo.setAuthToken("");
            logoutUserInfo.setWebAtsToken("");
            logoutUserInfo.setFriendlyAppName("");
            updatedUserInfo = logoutUserInfo;
        }

        if (null != updatedUserInfo)
        {
            userInfoList.add(updatedUserInfo);
        }
        // When no id matched, the unchanged list is still rewritten.
        SharedPreferences.Editor editor = getPrefs().edit();
        String key = buildPrefKey(AuthMethod.SSONATIVEAPP, "1.0.99");

        JSONArray array = new JSONArray();

        for (UserInfo userInfo : userInfoList) {
            try {
                array.put(new JSONObject(userInfo.toJson()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        editor.putString(key, encodeForStore(array.toString()));
        editor.commit();
        LogUtil.LogMe("SSOSharedPrefenceManager - updateUserAfterLogout UserInfo complete");
    }
	
	/**
	 * Upserts by user id plus account type. On a match the stored object is kept, takes the new
	 * auth and web tokens, is marked not removed, has its guard flag cleared and moves to the end;
	 * otherwise the new object is appended whole. Returns true on the write path.
	 */
	public boolean saveUserInfo(AuthMethod authMethod, UserInfo userInfo,
            String storePref)
    {
        LogUtil.LogMe("SSOSharedPrefenceManager - Starting saveUserInfo method");

        boolean isUserAlreadyPresent = false;

        ArrayList<UserInfo> userInfoList = getUserInfoList(authMethod, storePref);

        if (userInfoList == null)
        {
            userInfoList = new ArrayList<>();
        }

        String userId = userInfo.getUserId();
        String accountType = userInfo.getAccountType();

        if(userInfoList.size() > 0){

            LogUtil.LogMe(
                    "SSOSharedPrefenceManager - Total number of users found : " + userInfoList.size());

            for(UserInfo user : userInfoList){
                // On a match the old stored object survives, so fields such as appId, friendly
                // name or package name from the new userInfo are not copied over.
                if (userId.equals(user.getUserId()) && accountType.equals(user.getAccountType())){

                    user.setAuthToken(userInfo.getAuthToken());
                    user.setWebAtsToken(userInfo.getWebAtsToken());
                    user.setUserRemoved(false);
                    user.setGuardRejectedFlag("");
                    // Removing and re-adding the same object moves it to the end; the break stops
                    // iteration over the changed list.
                    userInfoList.remove(user);
                    userInfoList.add(user);
                    isUserAlreadyPresent = true;
                    break;
                }
            }
        }
        if(!isUserAlreadyPresent){
            LogUtil.LogMe("SSOSharedPrefenceManager - User is not already present in the shared storage");
            userInfoList.add(userInfo);
        }

        JSONArray array = new JSONArray();

        for (UserInfo user : userInfoList)
        {
            try
            {
                array.put(new JSONObject(user.toJson()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        boolean isSuccess = true;
        if (userInfo == null)
        {
            isSuccess = false;
        }else {
            SharedPreferences.Editor editor = getPrefs().edit();
            String key = buildPrefKey(authMethod, storePref);

            editor.putString(key, encodeForStore(array.toString()));
            editor.commit();
        }
        LogUtil.LogMe("SSOSharedPrefenceManager - exiting the saveUserInfo method");
        return isSuccess;
    }
	
	/**
	 * Replaces the first entry whose id equals the new id, or appends the new one. Returns false
	 * only if writing throws; userInfo is dereferenced in the loop before its null check.
	 */
	public boolean saveBuildListUserInfo(UserInfo userInfo)
	{
		LogUtil.LogMe("SSOSharedPrefenceManager - Starting saveBuildListUserInfo method");

        boolean isSuccess = true;
        // Build-list entries are matched by user id only, unlike saveUserInfo, which also compares
        // account type.
        ArrayList<UserInfo> userInfoList = getBuildListUserInfo();

        if (userInfoList == null)
        {
            userInfoList = new ArrayList<>();
        }
        for(UserInfo user : userInfoList){
            // Matching uses equals on the whole id. Only the first match is removed.
            if (user.getUserId().equals(userInfo.getUserId())){
                userInfoList.remove(user);
                break;
            }
        }
        // Appended after removal, so the most recently saved user ends up last in the stored
        // array.
        userInfoList.add(userInfo);

        LogUtil.LogMe("SSOSharedPrefenceManager - convert to json array : ");
        JSONArray array = new JSONArray();
        for (UserInfo user : userInfoList)
        {
            try
            {
                array.put(new JSONObject(user.toJson()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.LogMe("SSOSharedPrefenceManager - add to shared pref : ");

        if (userInfo == null)
        {
            isSuccess = false;
        }else {
            // Unlike the per-method writers, the commit is wrapped so a failure returns false
            // instead of propagating.
            try
            {
                SharedPreferences.Editor editor = getPrefs().edit();
                String key = buildBuildListKey();

                editor.putString(key, encodeForStore(array.toString()));
                editor.commit();

            } catch (Exception e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        LogUtil.LogMe("SSOSharedPrefenceManager - exiting the saveBuildListUserInfo method");
        return isSuccess;
	}
	
	/**
	 * Keeps the first entry whose ID contains userId but marks it removed and moves it to the
	 * end. It clears the auth token, friendly name and guard flag; the web token is left as
	 * stored. Returns false only if the final write throws.
	 */
	public boolean removeBuildListUserInfo(String userId)
	{
		LogUtil.LogMe("SSOSharedPrefenceManager - Starting saveBuildListUserInfo method");

        boolean isSuccess = true;
        ArrayList<UserInfo> userInfoList = getBuildListUserInfo();

        if (userInfoList == null)
        {
            userInfoList = new ArrayList<>();
        }
		
		UserInfo updatedUserInfo = null;
		
        for(UserInfo user : userInfoList){
            // contains, not equals: a userId of "555" matches a stored "15551234567", and an empty
            // userId matches the first entry, since every string contains "".
            if (user.getUserId().contains(userId)){
                userInfoList.remove(user);
				updatedUserInfo = user;
                break;
            }
        }
		
		if(null != updatedUserInfo){
            updatedUserInfo.setUserRemoved(true);
            updatedUserInfo.setGuardRejectedFlag("");
            updatedUserInfo.setAuthToken("");
            updatedUserInfo.setFriendlyAppName("");
            userInfoList.add(updatedUserInfo);
        }

        LogUtil.LogMe("SSOSharedPrefenceManager - convert to json array : ");
        JSONArray array = new JSONArray();
        for (UserInfo user : userInfoList)
        {
            try
            {
                array.put(new JSONObject(user.toJson()));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LogUtil.LogMe("SSOSharedPrefenceManager - add to shared pref : ");
		
		// The key is deleted in its own commit before the new array is written, so if the second
		// write throws, the build list stays deleted and the method returns false.
		deleteBuildListUserInfo();

        try
        {
            SharedPreferences.Editor editor = getPrefs().edit();
            String key = buildBuildListKey();

            editor.putString(key, encodeForStore(array.toString()));
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        
        LogUtil.LogMe("SSOSharedPrefenceManager - exiting the saveBuildListUserInfo method");
		
		ArrayList<UserInfo> userList = getBuildListUserInfo();
        for (UserInfo user : userList) {
        }
        return isSuccess;
	}
	
	/**
	 * Same read path as getUserInfoList on the fixed build-list key: empty when nothing is stored
	 * or when parsing throws.
	 */
	public ArrayList<UserInfo> getBuildListUserInfo()
    {
        LogUtil.LogMe("SSOSharedPrefenceManager - starting getBuildListUserInfo method");

		ArrayList<UserInfo> userInfoList = new ArrayList<>();

        String prefKey = buildBuildListKey();
        String pref = getPrefs().getString(prefKey, null);
        pref = decodeStored(pref);

        if (null != pref)
        {
            try
            {
                userInfoList = UserInfo.parseUserInfoList(pref);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        LogUtil.LogMe("SSOSharedPrefenceManager - exiting getBuildListUserInfo method");
        return userInfoList;
    }
	
	/**
	 * Clears only the SSONATIVEAPP list at version 1.0.99; an already empty list causes no write.
	 */
	public void clearUserInfoList() {

        ArrayList<UserInfo> userInfoList = getUserInfoList(
                AuthMethod.SSONATIVEAPP, "1.0.99");

        if(userInfoList == null || userInfoList.size() == 0){
            LogUtil.LogMe("no user is stored in the shared storage");
            return;
        }
        userInfoList.clear();

        SharedPreferences.Editor editor = getPrefs().edit();
        String key = buildPrefKey(AuthMethod.SSONATIVEAPP, "1.0.99");

        // Putting a null string removes the key in SharedPreferences, so later reads return an
        // empty list.
        editor.putString(key, null);
        editor.commit();
    }
	
}
