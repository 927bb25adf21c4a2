/*
 * Holds one saved login: user ID, token, app ID, cookie, web token, account type and a KMSI flag.
 * It converts to and from three forms: the org.json string that AuthInfoStore persists, a Parcel
 * for passing between Android components, and the builder used for copies. A static table of
 * user-ID suffixes drives both makeAccountType, which derives a type from the suffix found in an
 * ID, and getDummyTokens, which lists those suffixes. equals compares only app ID, user ID and
 * account type, so token and cookie changes do not affect identity.
 */
package com.att.astb.lib.login.silentlogin;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationInfo implements Parcelable {

    private String userID, token, appID, cookie, webATSToken, accountType;
    /**
     * Maps each suffix to its account type; the table is filled once in the static block and only
     * read afterwards. Because it is a HashMap, its iteration order is unspecified.
     */
    private static HashMap<String, String> tokenMap = new HashMap<>();
    /**
     * Built on the first getDummyTokens call, then returned as the same mutable list on every
     * later call.
     */
    private static ArrayList<String> dumTokens = null;

    static {
        tokenMap.put("@dtv", "DTV");
        tokenMap.put("@slid.dum", "SLID.DUM");
        tokenMap.put("@attworld.com", "ATTWORLD");
        tokenMap.put("@myaccount.bellsouth.net", "MYACCOUNT.BELLSOUTH.NET");
    }

    /**
     * True only for entries parsed from a JSONObject; it is carried through the parcel and the
     * constructors.
     */
    private boolean isOrgJSON = false;
    private boolean kmsi = false;


    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }

    public String getWebATSToken() {
        return webATSToken;
    }

    public String getAppID() {
        return appID;
    }

    public void setWebATSToken(String webATSToken) {
        this.webATSToken = webATSToken;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }

    public String getAccountType() {
        return accountType;
    }

    public boolean isKmsiEnabled() {
        return kmsi;
    }

    public void setKmsiFlag(boolean kmsi) {
        this.kmsi = kmsi;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        return String.format("AppID : %s, UserID : %s, Token : %s, Cookie : %s, WebATSToken : %s KMSI : %s, AccountType : (%s)",
                getAppID(), getUserID(), getToken(), getCookie(), getWebATSToken(), "" + isKmsiEnabled(),
                getAccountType());
    }

    /**
     * Older JsonObject form. It leaves out WebATSToken, so that field does not survive a round
     * trip through the JsonObject constructor.
     */
    protected String toJSONString() {

        JsonObject json = new JsonObject();
        json.put("Token", getToken());
        json.put("AppID", getAppID());
        json.put("UserID", getUserID());
        json.put("COOKIE", getCookie());
        json.put("KMSI", isKmsiEnabled());
        json.put("AccountType", getAccountType());
        return json.toString();
    }

    /**
     * The form AuthInfoStore stores. org.json drops keys whose value is null, which is why the
     * JSONObject constructor must read missing keys as empty strings.
     */
    protected String toORGJSONString() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("Token", getToken());
            obj.put("AppID", getAppID());
            obj.put("UserID", getUserID());
            obj.put("COOKIE", getCookie());
            obj.put("WebATSToken", getWebATSToken());
            obj.put("KMSI", isKmsiEnabled());
            obj.put("AccountType", getAccountType());
        } catch (JSONException e) {
            LogUtil.logException("Failed to convert to string", e);
        }
        return obj.toString();
    }

    /**
     * Returns false when either argument is empty, even if the stored field is empty too. Unlike
     * equals, it does not compare account type.
     */
    public boolean isEqualTo(String appID, String userID) {
        return !(TextUtils.isEmpty(appID) || TextUtils.isEmpty(userID)) &&
                appID.equals(getAppID()) && userID.equals(getUserID());
    }

    /**
     * Lists only the suffix keys, not the type names, in HashMap order.
     */
    public static ArrayList<String> getDummyTokens() {

        if (dumTokens != null) {
            return dumTokens;
        }

        dumTokens = new ArrayList<>();
        Iterator iterator = tokenMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            dumTokens.add(new String((String) entry.getKey()));
        }
        return dumTokens;

    }


    /**
     * Built through the builder; the account type is copied after the user ID is set, and
     * isOrgJSON ends up false.
     */
    protected AuthenticationInfo deepClone() {
        // The user ID passes through SdkUtils.removeDummyTokens inside withUserId, so the copy's
        // user ID can differ from the original's. withAccountType is called afterwards to
        // overwrite the type that withUserId derived.
        return AuthenticationInfo.Builder().withUserId(getUserID()).
                withToken(getToken()).withWebAtsToken(getWebATSToken()).
                withAppId(getAppID()).withKmsi(isKmsiEnabled()).
                withCookie(getCookie()).withAccountType(getAccountType()).build();
    }

    public static AuthenticationInfoBuilder Builder() {
        return new AuthenticationInfoBuilder();
    }

    /**
     * Copies all values of the given entry into this one.
     *
     * @param info
     */
    public void update(AuthenticationInfo info) {
        if (info == null) {
            return;
        }
        // isOrgJSON is left unchanged; every other field is overwritten, including with nulls.
        setUserID(info.getUserID());
        setAppID(info.getAppID());
        setToken(info.getToken());
        setCookie(info.getCookie());
        setWebATSToken(info.getWebATSToken());
        setKmsiFlag(info.isKmsiEnabled());
        setAccountType(info.getAccountType());
    }


    /**
     * Two entries are equal when app ID, user ID and account type match.
     *
     * @param obj : Object
     * @return : Boolean
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (obj != null && obj instanceof AuthenticationInfo) {
            AuthenticationInfo compareObj = (AuthenticationInfo) obj;
            // TextUtils.equals treats two nulls as equal but null and an empty string as
            // different.
            equal = TextUtils.equals(appID,compareObj.getAppID())
                    && TextUtils.equals(compareObj.getUserID(), userID)
                    && TextUtils.equals(compareObj.getAccountType(),accountType);
        }
        return equal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly, since a Parcel is read back by
     * position; each boolean travels as one byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userID);
        dest.writeString(token);
        dest.writeString(appID);
        dest.writeString(cookie);
        dest.writeString(webATSToken);
        dest.writeString(accountType);
        dest.writeByte((byte) (isOrgJSON ? 1 : 0));
        dest.writeByte((byte) (kmsi ? 1 : 0));
    }

    public static final Creator<AuthenticationInfo> CREATOR = new Creator<AuthenticationInfo>() {
        @Override
        public AuthenticationInfo createFromParcel(Parcel in) {
            return new AuthenticationInfo(in);
        }

        @Override
        public AuthenticationInfo[] newArray(int size) {
            return new AuthenticationInfo[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes.
     */
    protected AuthenticationInfo(Parcel in) {
        userID = in.readString();
        token = in.readString();
        appID = in.readString();
        cookie = in.readString();
        webATSToken = in.readString();
        accountType = in.readString();
        isOrgJSON = in.readByte() != 0;
        kmsi = in.readByte() != 0;
    }

    /**
     * Parameter order differs from the field declaration: webATSToken comes before appID, and
     * cookie and account type come last.
     */
    public AuthenticationInfo(String userID, String token, String webATSToken,
                              String appID, boolean isORGJSON, boolean kmsi,
                              String strCookie, String accounType) {
        setUserID(userID);
        setToken(token);
        setWebATSToken(webATSToken);
        setAppID(appID);
        isOrgJSON = isORGJSON;
        setKmsiFlag(kmsi);
        setCookie(strCookie);
        setAccountType(accounType);
    }

    /**
     * Does not read WebATSToken, so that field stays null, and isOrgJSON keeps its default of
     * false.
     */
    public AuthenticationInfo(JsonObject json) {
        setAppID(json.getString("AppID"));
        setToken(json.getString("Token"));
        setUserID(json.getString("UserID"));
        setCookie(json.getString("COOKIE"));
        setKmsiFlag(json.getBoolean("KMSI"));
        setAccountType(json.getString("AccountType"));
    }

    /**
     * A missing key does not stop parsing: string fields fall back to empty strings and KMSI falls
     * back to false.
     */
    public AuthenticationInfo(JSONObject json) {
        setAppID(getStringValue(json, "AppID"));
        setUserID(getStringValue(json, "UserID"));
        setToken(getStringValue(json, "Token"));
        setWebATSToken(getStringValue(json, "WebATSToken"));
        setCookie(getStringValue(json, "COOKIE"));
        setKmsiFlag(getBooleanValue(json, "KMSI", false));
        setAccountType(getStringValue(json, "AccountType"));
        isOrgJSON = true;
    }

    /**
     * Returns the default for an empty key, a null object, or a missing or non-boolean value;
     * org.json also accepts the strings "true" and "false".
     */
    private boolean getBooleanValue(JSONObject json, String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key) || json == null) {
            return defaultValue;
        }
        boolean value = defaultValue;
        try {
            value = json.getBoolean(key);
            LogUtil.LogMe("Reading Boolean from JSON, Key : " + key + " Value : " + value);
        } catch (JSONException e) {
            LogUtil.logException("Failed to read Boolean from JSON", e);
        }
        return value;
    }

    /**
     * Falls back to an empty string, not null, for an empty key, a null object or a missing key.
     */
    private String getStringValue(JSONObject json, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String value = "";
        if (json != null) {
            try {
                value = json.getString(key);
            } catch (JSONException e) {
                //Ignore the exception.
            }
        }
        return value;
    }

    /**
     * Collects values and builds through the eight-argument constructor with isOrgJSON set to
     * false.
     */
    public static class AuthenticationInfoBuilder {
        private String userID, token, appID, cookie, webATSToken, accountType;
        private boolean kmsi = false;

        public AuthenticationInfoBuilder withAccountType(String accountType) {
            this.accountType = accountType;
            return this;
        }

        public AuthenticationInfoBuilder withKmsi(boolean kmsi) {
            this.kmsi = kmsi;
            return this;
        }

        public AuthenticationInfo build() {
            return new AuthenticationInfo(userID, token, webATSToken, appID,
                    false, kmsi, cookie, accountType);
        }

        public AuthenticationInfoBuilder withAppId(String appID) {
            this.appID = appID;
            return this;
        }

        public AuthenticationInfoBuilder withCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public AuthenticationInfoBuilder withToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Derives the account type from the raw ID before dummy tokens are removed, overwriting
         * any earlier withAccountType call. To set the type explicitly, call withAccountType after
         * this.
         */
        public AuthenticationInfoBuilder withUserId(String userId) {
            this.accountType = makeAccountType(userId);
            this.userID = SdkUtils.removeDummyTokens(userId);
            return this;
        }

        public AuthenticationInfoBuilder withWebAtsToken(String webAtsToken) {
            this.webATSToken = webAtsToken;
            return this;
        }

    }
    /**
     * Returns the type of the first table suffix found anywhere in the ID, for example "user@dtv"
     * gives "DTV". An empty ID or no match gives an empty string. Because HashMap order is
     * unspecified, an ID that contains two suffixes could map to either type.
     */
    public static String makeAccountType(String userid){

        String type = "";

        if(!TextUtils.isEmpty(userid)) {
            Iterator iterator = tokenMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if(userid.contains((String) entry.getKey())) {
                    type = new String((String) entry.getValue());
                    break;
                }
            }
        }

        return type;
    }

}
