/*
 * Holds token data for a user: token name and value, user id, authentication type and method,
 * account type, a web token, a cookie, the kms flag, and an error code and message. It is a plain
 * mutable bean, and SDKDeliveryBean reads part of it when built from a Token.
 */
package com.att.astb.lib.comm.util.beans;

public class Token {

    private String error_code;

    private String error_msg;

    private String userId;

    private AuthenticationType authNType;
    private AuthenticationMethod authNMethod;

    /**
     * Not copied by SDKDeliveryBean, which keeps its own webSSOTokenValue and fills it only
     * through its setter.
     */
    private String atsWebToken;

    private String tokenName;

    /**
     * SDKDeliveryBean also has an accountType field but does not take it from the Token.
     */
    private String accountType;

    private String tokenValue;

    /**
     * Copied into SDKDeliveryBean's kms by its token-and-error constructor.
     */
    private boolean kms;

    private String cookie;


    /**
     * Lists every field except accountType, including the token value and the cookie.
     */
    @Override
    public String toString() {
        return
                "Token{" +
                        "error_code='" + error_code + '\'' +
                        ", error_msg='" + error_msg + '\'' +
                        ", userId='" + userId + '\'' +
                        ", authNType=" + authNType +
                        ", authNMethod=" + authNMethod +
                        ", atsWebToken='" + atsWebToken + '\'' +
                        ", tokenName='" + tokenName + '\'' +
                        ", tokenValue='" + tokenValue + '\'' +
                        ", cookie='" + cookie + '\'' +
                        ", kms=" + kms +
                        '}';
    }

    /**
     * Fixes the token name to atsToken, so every token built here has that name; the other fields
     * stay null or false until their setters run.
     */
    public Token(String tokenValue, String userId) {
        super();
        this.tokenName = "atsToken";
        this.tokenValue = tokenValue;
        this.userId = userId;
    }

    /**
     * Leaves every field null and kms false, including the token name.
     */
    public Token() {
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

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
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

    public String getAtsWebToken() {
        return atsWebToken;
    }

    public void setAtsWebToken(String atsWebToken) {
        this.atsWebToken = atsWebToken;
    }

    public String getCookie() {
        return cookie;
    }

    /**
     * SDKDeliveryBean copies this into its own cookie field, not into its webSSOTokenValue.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
