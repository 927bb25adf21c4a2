/*
 * Models one stored sign-in record and converts it to and from the JSON objects that
 * SsoUserInfoStore keeps in arrays. toJson writes each field under a fixed upper-case key, and
 * fromJson reads them back through getJsonString, which gives null for absent keys;
 * parseUserInfoList applies fromJson to every array element. String getters turn null into "", so
 * the store compares and serializes without null checks, while the two enum fields and usedForSso
 * come back as stored. A static table maps known user-id domain suffixes to display names for
 * lookupDomainName.
 */
package com.att.astb.lib.sso.model;

import android.text.TextUtils;

import com.att.astb.lib.sso.DateFormatUtil;
import com.att.astb.lib.util.SdkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String authToken;
    private String userId;
    private String msisdn;
    /**
     * Text in DateFormatUtil's pattern, set on construction and overwritten by the DATETIME value
     * when loaded.
     */
    private String dateTime;
    private String appId;
    private String friendlyAppName;
    private String webAtsToken;
    /**
     * Boxed, so it can hold null; toJson then drops the key and fromJson reads it back as false.
     */
    private Boolean usedForSso;
    private String version;
    /**
     * Serialized under tGUARD_REJECTED_FLAG, with the leading t, in both toJson and fromJson.
     */
    private String guardRejectedFlag;
    /**
     * Set when the store keeps a logged-out entry in its list, and cleared again when saveUserInfo
     * re-saves a matching user.
     */
    private boolean userRemoved;
    private String accountType;
    private String appPackageName;
    private AuthType authType;
    private AuthMethod authMethod;
    /**
     * Each constant's value equals its name, so toString gives text that buildPrefKey embeds in
     * keys and that setAuthMethod(String) turns back with valueOf.
     */
    public static enum AuthMethod {
        WIFIHBA("WIFIHBA"),
        NETWORKSIM("NETWORKSIM"),
        NETWORKHEP("NETWORKHEP"),
        SSONATIVEAPP("SSONATIVEAPP"),
        SSOAPPLE("SSOAPPLE");
        private final String value;

        private AuthMethod(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * As with AuthMethod, value equals the constant name, so toJson output round-trips through
     * setAuthType(String).
     */
    public static enum AuthType {
        DEVICE("DEVICE"),
        USER("USER");
        
        private final String value;

        private AuthType(String v) {
            value = v;
        }

        @Override
        public String toString(){
            return value;
        }
    }
    
    private static HashMap<String, String> domainNames;

    static {

        final String DTV_Apps = "@dtv";

        final String SLID_DUM_DOMAIN = "@slid.dum";

        final String ATTWORLD = "@attworld.com";

        // Built once at class load; keys keep the leading @ so lookupDomainName matches the suffix
        // after the user part.
        domainNames = new HashMap<>();
        domainNames.put(DTV_Apps, "DTV");
        domainNames.put(SLID_DUM_DOMAIN, "SLID.DUM");
        domainNames.put(ATTWORLD, "ATTWORLD");
        domainNames.put("@myaccount.bellsouth.net", "MYACCOUNT.BELLSOUTH.NET");
    }

    /**
     * New records start stamped with the current time, usedForSso false and version 1.0.99;
     * fromJson then overwrites all three from stored data.
     */
    public UserInfo() {
        stampDateTime();
        setUsedForSso(false);
        setVersion("1.0.99");
    }

    /**
     * Returns null for an empty key, a null object or an absent key instead of throwing; getString
     * turns non-string values such as booleans into text.
     */
    private static String getJsonString(JSONObject jsonObject, String key) throws JSONException {
        String value = null;
        if (!TextUtils.isEmpty(key)) {
            if (jsonObject != null && jsonObject.has(key)) {
                value = jsonObject.getString(key);
            }
        }
        return value;
    }

    /**
     * @return Token Authentication type
     */
    public AuthMethod getAuthMethod() {
        return authMethod;
    }

    public void setAuthMethod(AuthMethod authtype) {
        authMethod = authtype;
    }
    
    public String getAuthToken() {
        return authToken != null ? authToken : "";
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getUserId() {
        return userId != null ? userId : "";
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * The user ID without its known domain suffix, e.g. "5551234567@dtv" gives "5551234567".
     */
    public String extractMsisdn() {
        return SdkUtils.removeDummyTokens(getUserId());
    }

    public String getDateTime() {
        return dateTime != null ? dateTime : "";
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * @return the appId
     */
    public String getAppId() {
        return appId != null ? appId : ""; 
    }

    public Boolean getUsedForSso() {
        return usedForSso;
    }

    /**
     * valueOf needs the exact constant name; a null or unknown name throws NullPointerException or
     * IllegalArgumentException, neither of which is a JSONException.
     */
    public void setAuthMethod(String authMethod) {
        this.authMethod = AuthMethod.valueOf(authMethod);
    }
    
    public void setUsedForSso(Boolean usedForSso) {
        this.usedForSso = usedForSso;
    }

    /**
     * @param appId the appId to set
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * @return the friendlyAppName
     */
    public String getFriendlyAppName() {
        return friendlyAppName != null ? friendlyAppName : ""; 
    }

    /**
     * @param friendlyAppName the friendlyAppName to set
     */
    public void setFriendlyAppName(String friendlyAppName) {
        this.friendlyAppName = friendlyAppName;
    }

    /**
     * @return the webAtsToken
     */
    public String getWebAtsToken() {
        return webAtsToken != null ? webAtsToken : "";
    }

    /**
     * @param webAtsToken the webAtsToken to set
     */
    public void setWebAtsToken(String webAtsToken) {
        this.webAtsToken = webAtsToken;
    }

    public void setVersion(String version){
        this.version = version;
    }
    
    public String getVersion(){
        return null != version ? version : "";
    }

    public void setGuardRejectedFlag(String flag){
        this.guardRejectedFlag = flag;
    }

    public boolean getUserRemoved(){
        return userRemoved;
    }

    public void setUserRemoved(boolean flag){
        this.userRemoved = flag;
    }

    /**
     * Returns null for null or empty text. USER_REMOVED_FLAG is read with getBoolean and throws
     * JSONException when missing, while other keys are optional; AUTH_METHOD and AUTH_TYPE must
     * name enum constants because valueOf is applied to them.
     */
    public static UserInfo fromJson(String json) throws JSONException {
        UserInfo userInfo = null;

        if (!TextUtils.isEmpty(json)) {
            userInfo = new UserInfo();
            JSONObject jsonObject = new JSONObject(json);
            userInfo.setVersion(getJsonString(jsonObject, "VERSION"));
            userInfo.setAuthToken(getJsonString(jsonObject, "SSO_AUTH_TOKEN"));
            userInfo.setUserId(getJsonString(jsonObject, "USER_ID"));
            userInfo.setDateTime(getJsonString(jsonObject, "DATETIME"));
            userInfo.setAppId(getJsonString(jsonObject, "APP_ID"));
            userInfo.setFriendlyAppName(getJsonString(jsonObject, "FRIENDLY_APPNAME"));
            // A missing key gives parseBoolean(null), which is false.
            userInfo.setUsedForSso(Boolean.parseBoolean(getJsonString(jsonObject, "USED_FOR_SSO")));
            userInfo.setAuthMethod(getJsonString(jsonObject, "AUTH_METHOD"));
            userInfo.setAuthType(getJsonString(jsonObject, "AUTH_TYPE"));
            userInfo.setUserRemoved(jsonObject.getBoolean("USER_REMOVED_FLAG"));
            userInfo.setGuardRejectedFlag(getJsonString(jsonObject, "tGUARD_REJECTED_FLAG"));
            userInfo.setAccountType(getJsonString(jsonObject, "ACCOUNT_TYPE"));
            userInfo.setWebAtsToken(getJsonString(jsonObject, "WEB_ATS_TOKEN"));
            userInfo.setAppPackageName(getJsonString(jsonObject, "APP_PACKAGE_NAME"));
        }
        return userInfo;
    }

    /**
     * Parse a list of UserInfo object from a JSON string
     */
    public static ArrayList<UserInfo> parseUserInfoList(String string) throws JSONException {
        
        ArrayList<UserInfo> userInfoList = new ArrayList<>();
        UserInfo userInfo;
        // string must be non-null; an empty string gives an empty list, and each array element
        // must be a JSON object for the cast to succeed.
        if (!string.isEmpty()) {
            JSONArray jsonArray = new JSONArray(string);

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into text and reparsed, so one failing element
                // aborts the whole list with the exception.
                userInfo = fromJson(((JSONObject) jsonArray.get(i)).toString());
                if(userInfo!=null){
                    userInfoList.add(userInfo);
                }
            }
        }
        return userInfoList;
    }

    public String getAccountType(){
        return accountType != null ? accountType : "";
    }

    public void setAccountType(String type)
    {
        accountType = type;
    }

    /**
     * Returns the name of the first known domain contained in the given text,
     * or an empty string if none is found.
     */
    public String lookupDomainName(String domain) {
        // Keys are tried in HashMap order, which is unspecified, so text holding two known
        // suffixes may return either name.
        for (String key : domainNames.keySet()) {
            if (domain.contains(key)) {
                return domainNames.get(key);
            }
        }
        return "";
    }

    /**
     * Serializes this user info to a JSON string.
     */
    public String toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // authMethod and authType must be set, since toString is called on them directly; every
        // other value comes through a getter that maps null to "" except usedForSso.
        jsonObject.put("AUTH_METHOD", this.getAuthMethod().toString());
        jsonObject.put("AUTH_TYPE", this.getAuthType().toString());
        jsonObject.put("SSO_AUTH_TOKEN", this.getAuthToken());
        jsonObject.put("USER_ID", this.getUserId());
        jsonObject.put("DATETIME", this.getDateTime());
        jsonObject.put("APP_ID", this.getAppId());
        jsonObject.put("FRIENDLY_APPNAME", this.getFriendlyAppName());
        // A null Boolean removes the key from the object, which fromJson reads back as false.
        jsonObject.put("USED_FOR_SSO", this.getUsedForSso());
        jsonObject.put("VERSION", this.getVersion());
        jsonObject.put("USER_REMOVED_FLAG", this.getUserRemoved());
        jsonObject.put("tGUARD_REJECTED_FLAG", this.getGuardRejectedFlag());
        jsonObject.put("ACCOUNT_TYPE", this.getAccountType());
        jsonObject.put("WEB_ATS_TOKEN", this.getWebAtsToken());
        jsonObject.put("APP_PACKAGE_NAME", this.getAppPackageName());
        return jsonObject.toString();
    }

    /**
     * formatDate returns null on failure, which getDateTime then reports as "".
     */
    protected void stampDateTime() {
        dateTime = DateFormatUtil.formatDate(new Date());
    }


    public String getGuardRejectedFlag(){
        return guardRejectedFlag != null ? guardRejectedFlag : "";
    }

    /**
     * @return Display the message content
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("User Info : ");
        // AuthType goes through %s, so null prints as "null", whereas the AuthMethod line calls
        // toString and needs a non-null method.
        sb.append(String.format("AuthType(%s)", this.getAuthType()));
        sb.append(String.format(", AuthMethod(%s)", this.getAuthMethod()
                .toString()));
        sb.append(String.format(", AppVersion(%s)",this.getVersion()));
        sb.append(String.format(", AuthToken(%s)", this.getAuthToken()));
        sb.append(String.format(", UserID(%s)", this.getUserId()));
        sb.append(String.format(", DateTime(%s)", this.getDateTime()));
        sb.append(String.format(", AppID(%s)", this.getAppId()));
        sb.append(String.format(", FriendlyName(%s)", this.getFriendlyAppName()));
        sb.append(String.format(", IsFineForSSO(%s)", this.getUsedForSso()));
        sb.append(String.format(", UserRemovedFlag(%s)",this.getUserRemoved()));
        sb.append(String.format(", tGuardRejectedFlag(%s)",this.getGuardRejectedFlag()));
        sb.append(String.format(", AccountType(%s)",this.getAccountType()));
        sb.append(String.format(", WebATSToken(%s)", this.getWebAtsToken()));
        sb.append(String.format(", AppPackageName(%s)", this.getAppPackageName()));

        return sb.toString();
    }

    public String getAppPackageName() {
        return appPackageName != null ? appPackageName : "";
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public AuthType getAuthType() {
        return authType;
    }

    /**
     * Same valueOf rule as setAuthMethod(String): only exact constant names are accepted.
     */
    public void setAuthType(String authType) {
        this.authType = AuthType.valueOf(authType);
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }
}
