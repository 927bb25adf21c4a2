/*
 * Gathers the outcome handed back to callers: token data, error details, authentication kind,
 * flags and a timestamp. The token-and-error constructor fills it from a Token and a MyError,
 * fromError turns an existing bean into an error result, and callers set the remaining fields
 * through setters. It is Serializable, so every field type must be serializable too.
 */
package com.att.astb.lib.comm.util.beans;

import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.util.SdkUtils;

import java.io.Serializable;

/**
 * Information delivered by the SDK. Basically a distillation of the Token
 * information.
 */
public class SDKDeliveryBean implements Serializable {

    private String tokenName;

    private String tokenValue;

    private boolean kms;

    /**
     * Starts false, and only setDidGoBack can make it true.
     */
    private boolean didGoBack;

    /**
     * Set from the error argument by the token-and-error constructor, and forced true by
     * fromError.
     */
    private boolean isOnerror;

    private String error_code;

    private String error_msg;

    private Integer errorType;

    /**
     * Milliseconds since the epoch, taken from System.currentTimeMillis when the no-argument,
     * re-auth and token-and-error constructors run.
     */
    private long OnEvent_TimeStamp;

    private String userID;

    private AuthenticationType authNType;
    private AuthenticationMethod authNMethod;


    private boolean isGuest4DTV;

    private boolean isReAuthSuccess;

    private String appID;

    private String webSSOTokenValue;

    private String cookie;

    /**
     * Builds a re-authentication result; the token and error fields stay unset.
     */
    public SDKDeliveryBean(boolean isReAuthSuccess) {
        super();
        this.isReAuthSuccess = isReAuthSuccess;
        this.didGoBack = false;
        this.OnEvent_TimeStamp = System.currentTimeMillis();
    }

    /**
     * Copies only the token's name, value, user id, kms flag and cookie; its authentication type
     * and method, account type and web token are not carried over. Error code and message are
     * copied only when error is true and err is non-null. Unlike fromError, this constructor never
     * copies errorType. appID comes from SdkUtils.getEnvProperty, given a stage key and a prod
     * key.
     */
    public SDKDeliveryBean(boolean error, Token token, MyError err) {
        super();
        this.isOnerror = error;
        this.didGoBack = false;
        appID = SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.prod");
        this.OnEvent_TimeStamp = System.currentTimeMillis();
        if (token != null) {
            setTokenName(token.getTokenName());
            setTokenValue(token.getTokenValue());
            setUserID(token.getUserId());
            setKms(token.isKms());
            setCookie(token.getCookie());
        }

        if (this.isOnerror && err != null) {
            setError_code(err.getError_code());
            setError_msg(err.getError_msg());
        }
    }

    /**
     * Marks the bean as an error and copies the code, message and type from err. A null err leaves
     * the bean unchanged, including its error flag.
     */
    public void fromError(MyError err) {
        if (err != null) {
            setOnerror(true);
            setError_code(err.getError_code());
            setError_msg(err.getError_msg());
            setErrorType(err.getErrorType());
        }
    }

    /**
     * Both flags already default to false, so the main effect is stamping the creation time.
     */
    public SDKDeliveryBean() {
        this.isGuest4DTV = false;
        this.didGoBack = false;
        this.OnEvent_TimeStamp = System.currentTimeMillis();
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * No constructor sets this, so it stays null unless setAccountType is called.
     */
    private String accountType;

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    private String message;

    public SDKDeliveryBean(boolean error, String msg) {
        super();
        this.isOnerror = !error;
        this.message = msg;
    }

    public AuthenticationMethod getAuthNMethod() {
        return authNMethod;
    }

    public void setAuthNMethod(AuthenticationMethod authNMethod) {
        this.authNMethod = authNMethod;
    }

    public AuthenticationType getAuthNType() {
        return authNType;
    }

    public void setAuthNType(AuthenticationType authNType) {
        this.authNType = authNType;
    }

    public boolean getGuest4DTV() {
        return isGuest4DTV;
    }

    public void setGuest4DTV(boolean isGuest4DTV) {
        this.isGuest4DTV = isGuest4DTV;
    }

    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    public String getTokenValue() {
        return tokenValue;
    }

    public void setTokenValue(String tokenValue) {
        this.tokenValue = tokenValue;
    }

    public boolean isKms() {
        return kms;
    }

    public void setKms(boolean kms) {
        this.kms = kms;
    }

    public boolean isOnerror() {
        return isOnerror;
    }

    public void setOnerror(boolean isError) {
        this.isOnerror = isError;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public long getOnEvent_TimeStamp() {
        return OnEvent_TimeStamp;
    }

    public void setOnEvent_TimeStamp(long onEvent_TimeStamp) {
        this.OnEvent_TimeStamp = onEvent_TimeStamp;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * A boxed Integer, so it is null until fromError or setErrorType supplies a value.
     */
    public Integer getErrorType() {
        return errorType;
    }

    public void setErrorType(Integer errorType) {
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isReAuthSuccess() {
        return isReAuthSuccess;
    }

    public void setReAuthSuccess(boolean isReAuthSuccess) {
        this.isReAuthSuccess = isReAuthSuccess;
    }

    public String getWebSSOTokenValue() {
        return webSSOTokenValue;
    }

    public void setWebSSOTokenValue(String webSSOTokenValue) {
        this.webSSOTokenValue = webSSOTokenValue;
    }

    public boolean isDidGoBack() {
        return didGoBack;
    }

    public void setDidGoBack(boolean didGoBack) {
        this.didGoBack = didGoBack;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Prints every field except accountType and errorType, including the token value and the
     * cookie.
     */
    @Override
    public String toString() {
        return "SDKDeliveryBean{Message : " + message + " -- tokenName='" + tokenName + '\'' +
                ", tokenValue='" + tokenValue + '\'' +
                ", kms=" + kms +
                ", didGoBack=" + didGoBack +
                ", isOnerror=" + isOnerror +
                ", error_code='" + error_code + '\'' +
                ", error_msg='" + error_msg + '\'' +
                ", OnEvent_TimeStamp=" + OnEvent_TimeStamp +
                ", userID='" + userID + '\'' +
                ", authNType=" + authNType +
                ", authNMethod=" + authNMethod +
                ", isGuest4DTV=" + isGuest4DTV +
                ", appID='" + appID + '\'' +
                ", webSSOTokenValue='" + webSSOTokenValue + '\'' +
                ", cookie='" + cookie + '\'' +
                ", isReAuthSuccess=" + isReAuthSuccess +
                '}';
    }
}
