package com.att.astb.lib.login;

import android.content.Context;
import android.text.TextUtils;

import com.att.astb.lib.comm.util.beans.AuthenticationMethod;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.CustomizedError;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.exceptions.handler.ErrorHandler;
import com.att.astb.lib.exceptions.handler.ErrorMapper;
import com.att.astb.lib.exceptions.handler.ErrorMessageHandler;
import com.att.astb.lib.login.silentlogin.AuthInfoStore;
import com.att.astb.lib.login.silentlogin.AuthenticationInfo;
import com.att.astb.lib.login.silentlogin.SilentLoginCallback;
import com.att.astb.lib.sso.SSOException;
import com.att.astb.lib.sso.SSOHelper;
import com.att.astb.lib.sso.SsoUserInfoStore;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.util.ErrorTableStore;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.SharedPrefsHelper;
import com.att.astb.lib.util.UpdateServiceConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

/**
 * This class provides methods to acquire various tokens. It interacts with HTTP and the local storage to store or
 * retrieve the user credentials, acquires the Web based token, and keeps track of the stored users (adding/updating/removal).
 * The client receives a callback with the result of the token generation.
 */

class SilentLoginManager {

    private Context context;

    private SDKLIB_LANGUAGE language;

    private ArrayList<CustomizedError> errorList;

    /**
     * Reads the SDK language once. The field is never reassigned afterwards, so isSpanishLanguage
     * and the language log in loginWithCookie always see a non-null value.
     */
    public SilentLoginManager(Context context) {
        super();
        this.context = context;
        this.language = SdkUtils.readSdkLanguage(this.context);
        SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper();
        // A null language falls back to English, which keeps getLanguage().name() from failing
        // later.
        if(null == this.language){
            this.language = SDKLIB_LANGUAGE.EN;
        }
    }

    // Hides token values in log output.
    private static String maskToken(String token) {
        // Null and empty tokens pass through unchanged, so the log still shows a missing token.
        // Any other value, whatever its length, becomes the same four asterisks.
        return TextUtils.isEmpty(token) ? token : "****";
    }

    /**
     * Builds the delivery bean for a failed request, applying a customized or mapped error message where one matches.
     *
     * @param isOverrideError The first flag passed to the SDKDeliveryBean.
     * @param sdkErrToken The token to deliver with the error, if any.
     * @param errorCode The error code used to look up the customized error and the error handler.
     * @param errorMessage The error message.
     * @param customizedErrorList The customized errors to check, may be null.
     * @return the delivery bean carrying the error.
     */
    SDKDeliveryBean buildErrorBean(
            boolean isOverrideError,Token sdkErrToken,String errorCode,String errorMessage,List<CustomizedError> customizedErrorList) {
        // Customized errors are checked first. The ErrorMapper lookup below runs only when none of
        // them matched with a numeric error type.
        MyError error = new MyError("SilentLogin",errorCode,errorMessage);
        SDKDeliveryBean deliveryBean = new SDKDeliveryBean(isOverrideError, sdkErrToken, error);
        boolean isOverrideERRMSG = false;

        if(null != customizedErrorList){
            boolean isOverride = false;
            // The loop does not stop at the first match. When several entries share the status
            // code, the last one with a numeric type sets the type and message.
            for (int i = 0; i < customizedErrorList.size(); i++) {
                CustomizedError customizedError = customizedErrorList.get(i);
                if (TextUtils.equals(customizedError.getErrorCodeIn(), errorCode)) {
                    try {
                        // An entry whose error type is not a number is logged and skipped. It does
                        // not count as an override, so the mapped lookup can still apply.
                        int errType = Integer.parseInt(customizedError.getErrorType());
                        deliveryBean.setErrorType(errType);
                        String errMsg = customizedError.getErrorMessage();
                        // In Spanish the Spanish message replaces the default one unconditionally,
                        // even when it is null or empty.
                        if(isSpanishLanguage()){
                            errMsg = customizedError.getErrorMessageSP();
                        }
                        deliveryBean.setError_msg(errMsg);
                        isOverride = true;
                    } catch (NumberFormatException nfe) {
                        LogUtil.logException("Failed to get error type" + customizedError.getErrorCodeIn(), nfe);
                    }

                }
            }
            isOverrideERRMSG = isOverride;
        }
        // An empty status code skips the mapped lookup, so errors built with "" keep exactly the
        // message passed in.
        if (!isOverrideERRMSG && !TextUtils.isEmpty(errorCode)){
            Integer errType = getErrorCode(errorCode);
            // Only a positive type from the mapper replaces the error type. Any other value leaves
            // the type as built.
            boolean overrideType = errType > 0;
            if(overrideType){
                error.setErrorType(errType);
                deliveryBean.setErrorType(errType);//Override the error type
            }
            // A failing mapper lookup is only logged. The bean still goes out with the message it
            // already has.
            try {
                ErrorHandler handler = ErrorMapper.getInstance(getContext()).getHandler(errorCode);
                if(null != handler){
                    // Handlers that are not an ErrorMessageHandler leave the message unchanged.
                    if (handler instanceof ErrorMessageHandler) {
                        deliveryBean.setError_msg(((ErrorMessageHandler)handler).getErrorMessage(getContext()));
                    }
                }else{
                    LogUtil.LogMe("Unable to get handler for "+errorCode);
                }
            } catch (Exception ex) {
                LogUtil.LogMe("Unable to get the err message from error map : " + ex.getMessage());
            }
        }
        LogUtil.LogMe("Error Bean to deliver : " + deliveryBean);
        return deliveryBean;
    }

    /**
     * Does nothing for a null token or a missing context. SSO failures are logged and not
     * rethrown, so the login flows still deliver their result.
     */
    void saveTokenToDb(Token sdkToken){
        if (sdkToken != null && this.context != null) {
            try {
                SSOHelper helper = new SSOHelper(this.context);
                helper.saveToken(SdkGlobals.defaultSsoType, UserInfo.AuthType.USER, sdkToken);
            }catch (SSOException sso){
                sso.printStackTrace();
                LogUtil.LogMe("Error while saving the token to DB, err : "+sso.getMessage());
            }
        }
    }

    /**
     * A response counts as successful only when both errorCode and http_statuscode are empty.
     * Either one being set marks it as an error.
     */
    boolean hasNoErrors(JsonObject jNode){
        String errorCode = jNode.getString("errorCode");
        String statusCode = jNode.getString("http_statuscode");
        LogUtil.LogMe("Checking for Errors : ErrorCode : "+errorCode+" StatusCode : "+statusCode
                +" Result : "+(TextUtils.isEmpty(statusCode) && TextUtils.isEmpty(errorCode)));
        return TextUtils.isEmpty(statusCode) && TextUtils.isEmpty(errorCode);
    }

    final Context getContext() {
        return context;
    }

    /**
     * Returns -1 for a null code, so callers treat any value not above zero as having no mapped
     * type.
     */
    private Integer getErrorCode(String packedErr){
        ErrorMapper errorMapper = ErrorMapper.getInstance(getContext());
        Integer errorCode = -1;
        if(null != packedErr){
            errorCode = errorMapper.getErrorType(packedErr);
        }
        return errorCode;
    }

    /**
     * Compares by enum name. The language is never null after construction.
     */
    private boolean isSpanishLanguage(){

        return TextUtils.equals(getLanguage().name(), SDKLIB_LANGUAGE.SP.name());

    }

    /**
     * Ask the implementation to acquire all available user (identified by user ID) which has the provided app id. If input is empty, then
     * get all the available users in the store.
     *
     * @param inputAppID
     *            The app id which is to be queried.
     * @return the list of matching authentication infos.
     */
    public ArrayList<AuthenticationInfo> getUsersByAppId(String inputAppID) {
        LogUtil.LogMe("acquireAllUsers for appid : " + inputAppID);
        AuthInfoStore store = new AuthInfoStore(getContext());

        ArrayList<AuthenticationInfo> infos = store.getAllInfos();
        // A null or empty app ID returns the store's list as given. Otherwise only entries whose
        // app ID equals the input exactly are kept, and entries without an app ID never match.
        if (TextUtils.isEmpty(inputAppID))
            return infos;
        else {
            ArrayList<AuthenticationInfo> ret = new ArrayList<AuthenticationInfo>();
            for (int i = 0; i < infos.size(); i++) {
                AuthenticationInfo info = infos.get(i);
                if (inputAppID.equals(info.getAppID()))
                    ret.add(info);
            }
            return ret;
        }
    }

    /**
     * Shutdown the HttpClient object used in the communication.
     *
     */
    public void shutdownHttpClient() {
        // The test-mode flag is set before the shutdown, and loginWithCredentials clears it again
        // before its request. Any error during shutdown is only logged.
        SdkGlobals.isRequestCancelled = true;
        try {
            HttpClient client = SdkGlobals.httpClient;
            if (null != client) {
                LogUtil.LogMe("HttpClient object retrieved.");
                client.getConnectionManager().shutdown();
                LogUtil.LogMe("HttpClient object killed.");
            }
        } catch (Exception ex) {
            LogUtil.LogMe("HttpClient object retrieval error:" + ex.getMessage());
        }

    }

    /**
     * Save the provided authentication information into the storage.
     *
     * @param input
     *            The AuthenicationInfo to be stored.
     */
    public void saveAuthInfo(AuthenticationInfo input) {
        AuthInfoStore storage = new AuthInfoStore(getContext());
        storage.addInfo(input);
    }

    /**
     * Store the ATS token for the given user ID.
     *
     * @param atsToken
     *            The ATS token to store.
     * @param userID
     *            The user id which is associated with ATS token.
     */
    public void saveATSToken(String atsToken, String userID) {
        LogUtil.LogMe(String.format("Method(saveATSToken), ATSToken(%s), UserID(%s)", maskToken(atsToken), userID));

        AuthInfoStore store = new AuthInfoStore(getContext());
        AuthenticationInfo info = store.getInfoByUserId(userID);
        AuthenticationInfo newInfo = null;
        // An existing entry keeps all its other fields and only gets the new token. Otherwise a
        // new entry holding just the user ID and token is created.
        if (null != info) {
            info.setToken(atsToken);
            newInfo = info;
        } else {
            newInfo = AuthenticationInfo.Builder().withUserId(userID).withToken(atsToken)
                    .build();
        }

        saveAuthInfo(newInfo);
    }

    /**
     * Acquire the Web token for the given ATS token and store it with the matching user.
     *
     * @param atsToken
     *            The ATS token.
     * @param userId
     *            The user id associated with the ATS token.
     * @param callback
     *            Receives the Web token or the error.
     */
    public void getWebATSToken(String atsToken, String userId, final SilentLoginCallback<String> callback) {
        LogUtil.LogMe(String.format("Method : getWebATSToken, Inputs : ATSToken(%s), UserID(%s)", maskToken(atsToken), userId));

        // The callback may be null for this early error. Once the request is sent,
        // WebTokenResponseListener calls it without a null check, so network calls need a non-null
        // callback.
        if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(atsToken)){
            String errorMsg = "Invalid entries for getWebatstoken : UserID : "+userId+" AppID : "+maskToken(atsToken);
            LogUtil.LogMe(errorMsg);
            if (null != callback) {
                callback.onError(new MyError("", errorMsg));
            }
            return;
        }

        LogUtil.LogMe("RCS Call is already made : " + (UpdateServiceConfig.updated ? "Yes" : "No"));
        UpdateServiceConfig.ConfigCallback configCallback = new WebTokenCallback(this, atsToken, userId, callback);

        // Use the stored error table if the configuration was already fetched.
        if(UpdateServiceConfig.updated){
            // In this case the config callback runs directly on this thread with the stored table,
            // and no config request is made.
            errorList = new ErrorTableStore(getContext()).getErrorTable();
            configCallback.onConfigResult(errorList);
        }else{
            UpdateServiceConfig service = new UpdateServiceConfig(getContext(), SdkGlobals.properties,
                    configCallback);
            service.refetchConfig();
        }

    }

    /**
     * Store the ATS token and account type for the given user ID.
     *
     * @param atsToken
     *            The ATS token to store.
     * @param userID
     *            The user id which is associated with ATS token.
     * @param accountType
     *            The account type, applied to an existing entry only if not empty.
     */
    public void saveATSTokenWithAccountType(String atsToken, String userID, String accountType) {
        LogUtil.LogMe(String.format("Method(saveATSToken), ATSToken(%s), UserID(%s), accountType(%s)", maskToken(atsToken), userID, accountType));

        AuthInfoStore store = new AuthInfoStore(getContext());
        AuthenticationInfo info = store.getInfoByUserId(userID);
        AuthenticationInfo newInfo = null;
        if (null != info) {
            info.setToken(atsToken);
            // A null or empty account type leaves the stored one in place. A new entry takes
            // whatever is passed, null included.
            if(null != accountType && !accountType.isEmpty()) {
                info.setAccountType(accountType);
            }
            newInfo = info;
        } else {
            newInfo = AuthenticationInfo.Builder().withUserId(userID).withToken(atsToken)
                    .withAccountType(accountType).build();
        }

        saveAuthInfo(newInfo);
    }

    /**
     * Acquire the ATS token for the given best token and app ID.
     *
     * @param bestToken
     * @param userId
     * @param appId
     * @param resp
     */
    public void acquireBestToken(String bestToken, String userId, String appId, SDKTokenResponser resp) {

        // A null resp is tolerated only in this check. The network check and the listeners call it
        // directly, so it must be non-null once the input is valid.
        if(TextUtils.isEmpty(bestToken) || TextUtils.isEmpty(appId)){
            LogUtil.LogMe(String.format("Invalid entries : BestToken (%s), AppID(%s)", maskToken(bestToken), appId));
            if(null != resp){
                // An empty status code and a null error list mean the message is delivered as
                // written, with no customized or mapped lookup.
                SDKDeliveryBean bean = buildErrorBean(true, null, "", "Invalid best token or appid", null);
                bean.setAppID(appId);
                resp.OnResponse(bean);
            }
            return;
        }

        if(!SdkUtils.isNetworkConnected(getContext())){
            SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "", isSpanishLanguage()?ErrorMessages.NO_INTERNET_CONNECTIVITY_ES:ErrorMessages.NO_INTERNET_CONNECTIVITY_EN, null);
            deliveryBean.setAppID(appId);
            resp.OnResponse(deliveryBean);
            return;
        }

        // BestTokenCallback takes appId before userId, the reverse of this method's parameter
        // order.
        UpdateServiceConfig service = new UpdateServiceConfig(getContext(), SdkGlobals.properties, new BestTokenCallback(this, bestToken, appId, userId, resp));
        service.refetchConfig();
    }

    /**
     * Acquire the ATS token for the given best token, app ID and cookie.
     *
     * @param bestToken
     * @param userId
     * @param appId
     * @param cookie
     * @param kmsi
     * @param resp
     */
    public void loginWithBestToken(String bestToken, final String userId, final String appId, final String cookie, final boolean kmsi, final SDKTokenResponser resp) {

        if(TextUtils.isEmpty(bestToken) || TextUtils.isEmpty(appId)){
            LogUtil.LogMe(String.format("Invalid entries : BestToken (%s), AppID(%s)", maskToken(bestToken), appId));
            if(null != resp){
                SDKDeliveryBean bean = buildErrorBean(true, null, "", "Invalid best token or appid", null);
                bean.setAppID(appId);
                resp.OnResponse(bean);
            }
            return;
        }

        if(!SdkUtils.isNetworkConnected(getContext())){
            if(null != resp){
                SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "", isSpanishLanguage()?ErrorMessages.NO_INTERNET_CONNECTIVITY_ES:ErrorMessages.NO_INTERNET_CONNECTIVITY_EN, null);
                deliveryBean.setAppID(appId);
                resp.OnResponse(deliveryBean);
            }
            return;
        }

        // bestToken is not declared final, and the anonymous class below can only capture final or
        // effectively final locals, so it uses this final copy.
        final String bestToken1 = bestToken;

        UpdateServiceConfig service = new UpdateServiceConfig(getContext(), SdkGlobals.properties, new UpdateServiceConfig.ConfigCallback() {
            @Override
            public void onConfigResult(List<CustomizedError> errList) {
                // The customized error list from the config is not used in this flow. Server
                // errors are wrapped in MyError directly with the JSON node instead of going
                // through buildErrorBean.
                HttpRequestProvider.sendTokenGen2fa(getContext(), bestToken1, appId, cookie, new ResponseCallback() {
                    @Override
                    public void onResult(HttpRequest req, JsonNode node) {
                        SDKDeliveryBean deliveryBean = null;
                        // A response that is not a JsonObject produces no callback.
                        if(node instanceof JsonObject){
                            JsonObject jNode = (JsonObject)node;
                            String atsToken = jNode.getString("atsToken");
                            if(hasNoErrors(jNode)) {
                                // With an empty token and a null resp nothing is delivered. On
                                // success, resp is called without a null check.
                                if (TextUtils.isEmpty(atsToken)) {
                                    if (null != resp) {
                                        deliveryBean = new SDKDeliveryBean(true, null, new MyError("SILENT LOGIN", "-1L", "Invalid token received."));
                                        resp.OnResponse(deliveryBean);
                                        return;
                                    }
                                } else {
                                    String userID = jNode.getString("userID");
                                    String atsWebToken = jNode.getString("atsWebToken");
                                    AuthenticationInfo info = AuthenticationInfo.Builder()
                                            .withToken(atsToken).withAppId(appId).withUserId(userID).withWebAtsToken(atsWebToken).withCookie(cookie).build();
                                    // Use the UserID if provided.
                                    if(!TextUtils.isEmpty(userId)){
                                        info.setUserID(userId);
                                    }
                                    // Only the token and the bean get the cleaned server user ID.
                                    // The stored AuthenticationInfo keeps the raw value unless the
                                    // caller's userId replaced it.
                                    String cleanedUserID = SdkUtils.removeDummyTokens(userID);
                                    AuthInfoStore store = new AuthInfoStore(getContext());
                                    // This path stores the AuthenticationInfo but does not call
                                    // saveTokenToDb, unlike BestTokenResponseListener.
                                    store.addInfo(info);
                                    Token sdkToken = new Token();
                                    sdkToken.setAuthNMethod(AuthenticationMethod.IPW);
                                    sdkToken.setTokenName("atsToken");
                                    sdkToken.setTokenValue(atsToken);
                                    // Use the UserID if provided.
                                    if(!TextUtils.isEmpty(userId)){
                                        sdkToken.setUserId(userId);
                                    }else{
                                        sdkToken.setUserId(cleanedUserID);
                                    }
                                    sdkToken.setAtsWebToken(atsWebToken);
                                    sdkToken.setCookie(cookie);
                                    sdkToken.setAccountType(info.getAccountType());
                                    deliveryBean = new SDKDeliveryBean(false, sdkToken, null);
                                    deliveryBean.setAppID(appId);
                                    deliveryBean.setUserID(!TextUtils.isEmpty(userId)?userId:cleanedUserID);
                                    deliveryBean.setWebSSOTokenValue(atsWebToken);
                                    deliveryBean.setTokenValue(atsToken);
                                    deliveryBean.setAccountType(info.getAccountType());
                                    resp.OnResponse(deliveryBean);
                                    return;
                                }
                            }else{
                                String errorCode = jNode.getString("errorCode");
                                String errorMessage = jNode.getString("errorMessage");
                                deliveryBean = new SDKDeliveryBean(true, null,  new MyError("Silent Login",errorCode,errorMessage,jNode));
                                resp.OnResponse(deliveryBean);
                            }
                        }
                    }
                });
            }
        });
        service.refetchConfig();
    }

    /**
     * Attempts to acquire the ATS (token) using the login service. It will use the login/password to acquire the ATS token.
     *
     * @param userId
     *            The user id to log in with.
     * @param password
     *            The password to log in with.
     * @param inputAppID
     *            The user provided application ID to identify the ATS token to be used.
     * @param kms keep me signed in
     * @param resp
     *            The handler to be used when the token acquisition is compelted/fail to acquire it
     */
    public void loginWithCredentials(final String userId, String password, final boolean kms, final String inputAppID,
                        final SDKTokenResponser resp) {

        // Code "100", like "110" below, is not empty, so buildErrorBean also asks ErrorMapper,
        // whose handler message can replace the hint text.
        if(!SdkUtils.isValidUserId(userId)){
            String errMsg = isSpanishLanguage()? ErrorMessages.INVALID_ID_HINT_ES : ErrorMessages.INVALID_ID_HINT_EN;
            if(null != resp){
                SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "100", errMsg, null);
                deliveryBean.setAppID(inputAppID);
                deliveryBean.setUserID(userId);
                resp.OnResponse(deliveryBean);
            }
            return;
        }

        if (!SdkUtils.isValidLength(password)) {
            String errMsg = isSpanishLanguage()? ErrorMessages.INVALID_PASSWORD_HINT_ES : ErrorMessages.INVALID_PASSWORD_HINT_EN;
            if(null != resp){
                LogUtil.LogMe("password id error");
                SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "110", errMsg, null);
                deliveryBean.setUserID(userId);
                resp.OnResponse(deliveryBean);
            }
            return;
        }

        if(!SdkUtils.isNetworkConnected(getContext())){
            if(null != resp){
                SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "", isSpanishLanguage()?ErrorMessages.NO_INTERNET_CONNECTIVITY_ES:ErrorMessages.NO_INTERNET_CONNECTIVITY_EN, null);
                deliveryBean.setUserID(userId);
                resp.OnResponse(deliveryBean);
            }
            return;
        }

        // Cleared before the request; shutdownHttpClient is what sets it back to true.
        SdkGlobals.isRequestCancelled = false;

        HttpRequestProvider.sendUserLoginWithDeviceInfo(new ResponseCallback(){

            @Override
            public void onResult(HttpRequest req, JsonNode node) {
                if(node instanceof JsonObject){
                    JsonObject jNode = (JsonObject)node;
                    // atsWebToken is overwritten before the error check, so an error response also
                    // replaces it, possibly with null.
                    String atsWebToken = jNode.getString("atsWebToken");
                    //Set the token to SDK globals
                    SdkGlobals.atsWebToken = atsWebToken;
                    SDKDeliveryBean deliveryBean = null;
                    if(hasNoErrors(jNode)) {
                        AuthenticationInfo info = null;
                        String atsToken = jNode.getString("atsToken");
                        String userID = jNode.getString("userID");
                        LogUtil.LogMe("tokenvalue:" + maskToken(atsToken));
                        // Only a null token stops here, and then no callback is made. An empty
                        // string is still stored and delivered.
                        if (null != atsToken) {
                            info = AuthenticationInfo.Builder()
                                    .withToken(atsToken).withAppId(inputAppID).withUserId(TextUtils.isEmpty(userID)?userId:userID).withKmsi(kms).withWebAtsToken(SdkGlobals.atsWebToken).build();
                            // This overwrites the builder's fallback, so the stored user ID is
                            // always the caller's userId.
                            info.setUserID(userId);
                            LogUtil.LogMe("authenticationInfo for user login:" + info);
                            Token sdkToken = new Token();
                            // The entry is stored before resp is notified.
                            saveAuthInfo(info);
                                sdkToken.setAuthNMethod(AuthenticationMethod.IPW);
                                sdkToken.setTokenName("atsToken");
                                sdkToken.setTokenValue(atsToken);
                                sdkToken.setAtsWebToken(SdkGlobals.atsWebToken);//set the ats web token
                                sdkToken.setKms(kms);
                                sdkToken.setUserId(userId);
                                sdkToken.setAuthNType(AuthenticationType.USER);
                                sdkToken.setAccountType(info.getAccountType());
                                // Save the token to DB.
                                saveTokenToDb(sdkToken);
                            if (null != resp) {
                                deliveryBean = new SDKDeliveryBean(false, sdkToken, null);
                                deliveryBean.setAppID(inputAppID);
                                deliveryBean.setUserID(userId);
                                deliveryBean.setKms(kms);
                                deliveryBean.setWebSSOTokenValue(SdkGlobals.atsWebToken);
                                deliveryBean.setTokenValue(atsToken);
                                deliveryBean.setAccountType(info.getAccountType());
                                resp.OnResponse(deliveryBean);
                            }
                            // saveToken runs even when resp is null, as does saveTokenToDb above.
                            SdkUtils.saveToken(getContext(), sdkToken);

                        }
                    }else{
                        // The server's errorCode is the lookup key and errorMessage the fallback
                        // text. With no customized list only ErrorMapper can change them. A null
                        // resp gets no callback.
                        String errorCode = jNode.getString("errorCode");
                        String errorMessage = jNode.getString("errorMessage");
                        deliveryBean = buildErrorBean(true, null, errorCode, errorMessage, null);
                        deliveryBean.setUserID(userId);
                        deliveryBean.setAppID(inputAppID);
                        if (null != resp) {
                            resp.OnResponse(deliveryBean);
                        }
                    }
                }
            }
        }, userId, password, kms, context);
    }

    /**
     * Attempts to acquire the ATS using the login service with the given cookie and stores the token in the SDK.
     *
     * @param userId
     *            The user ID.
     * @param password
     *            The password.
     * @param kms
     *            (Keep me signed in ) True or False.
     * @param cookieToken
     *            The cookie token to be used.
     * @param inputAppID
     *            The provided app ID.
     * @param resp
     *            The handler to be used when the token acquisition is compelted/fail to acquire it
     */
    public void loginWithCookie(String userId, String password, final boolean kms, String cookieToken, final String inputAppID,
                        final SDKTokenResponser resp) {

        // Set before any validation, so it changes even when the call fails its checks.
        SdkGlobals.tokenListener = context;
        LogUtil.LogMe(language.name());
        // userId is validated as a user ID and password as a password, with the same codes "100"
        // and "110" as loginWithCredentials.
        if(!SdkUtils.isValidUserId(userId)){
            String errMsg = isSpanishLanguage()? ErrorMessages.INVALID_ID_HINT_ES : ErrorMessages.INVALID_ID_HINT_EN;
            if(null != resp){
                SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "100", errMsg, null);
                deliveryBean.setAppID(inputAppID);
                deliveryBean.setUserID(userId);
                resp.OnResponse(deliveryBean);
            }
            return;
        }

        if (!SdkUtils.isValidLength(password)) {
            String errMsg = isSpanishLanguage()? ErrorMessages.INVALID_PASSWORD_HINT_ES : ErrorMessages.INVALID_PASSWORD_HINT_EN;
            if(null != resp){
                LogUtil.LogMe("password id error");
                SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "110", errMsg, null);
                deliveryBean.setUserID(userId);
                resp.OnResponse(deliveryBean);
            }
            return;
        }

        if(!SdkUtils.isNetworkConnected(getContext())){
            if(null != resp){
                SDKDeliveryBean deliveryBean = buildErrorBean(true, null, "", isSpanishLanguage()?ErrorMessages.NO_INTERNET_CONNECTIVITY_ES:ErrorMessages.NO_INTERNET_CONNECTIVITY_EN, null);
                deliveryBean.setUserID(userId);
                deliveryBean.setAppID(inputAppID);
                resp.OnResponse(deliveryBean);
            }
            return;
        }

        final String cookie = cookieToken;

        // These globals are written only after all checks pass, before the config fetch and the
        // login request.
        SdkGlobals.userId = userId;
        SdkGlobals.password = password;


        UpdateServiceConfig service = new UpdateServiceConfig(getContext(), SdkGlobals.properties, new UpdateServiceConfig.ConfigCallback() {
            @Override
            public void onConfigResult(List<CustomizedError> errList) {
                HttpRequestProvider.sendUserLogin(new ResponseCallback() {
                    @Override
                    public void onResult(HttpRequest req, JsonNode node) {
                        if(node instanceof JsonObject){
                            SDKDeliveryBean deliveryBean = null;
                            JsonObject jNode = (JsonObject)node;
                            String atsWebToken = jNode.getString("atsWebToken");
                            //Set the token to SDK globals
                            SdkGlobals.atsWebToken = atsWebToken;
                            if(hasNoErrors(jNode)) {
                                AuthenticationInfo info = null;
                                String atsToken = jNode.getString("atsToken");
                                String userID = jNode.getString("userID");
                                LogUtil.LogMe("tokenvalue:" + maskToken(atsToken));
                                // A null token ends the flow with no callback, after atsWebToken has
                                // already been replaced.
                                if (null == atsToken) {
                                    return;
                                }
                                info = AuthenticationInfo.Builder()
                                        .withToken(atsToken).withAppId(inputAppID).withUserId(TextUtils.isEmpty(userID)?userId:userID).withCookie(cookie).withWebAtsToken(SdkGlobals.atsWebToken).withKmsi(kms).build();
                                //set user id provided.
                                info.setUserID(userId);
                                LogUtil.LogMe("authenticationInfo:" + info);
                                saveAuthInfo(info);
                                Token token = new Token();
                                token.setAuthNMethod(AuthenticationMethod.IPW);
                                token.setTokenName("atsToken");
                                token.setAtsWebToken(SdkGlobals.atsWebToken);
                                token.setTokenValue(atsToken);
                                token.setUserId(userId);
                                token.setKms(kms);
                                token.setCookie(cookie);
                                token.setAccountType(info.getAccountType());
                                // The token is saved before the resp check, so it is stored even
                                // when nobody listens.
                                SdkUtils.saveToken(context, token);
                                if (null == resp) {
                                    return;
                                }
                                deliveryBean = new SDKDeliveryBean(false, token, null);
                                deliveryBean.setAppID(inputAppID);
                                deliveryBean.setUserID(userId);
                                deliveryBean.setKms(kms);
                                deliveryBean.setWebSSOTokenValue(SdkGlobals.atsWebToken);
                                deliveryBean.setTokenValue(atsToken);
                                deliveryBean.setAccountType(info.getAccountType());
                            }else{
                                String errorCode = jNode.getString("errorCode");
                                String errorMessage = jNode.getString("errorMessage");
                                // Unlike loginWithCredentials, this path passes the config's
                                // customized errors, so they take precedence over ErrorMapper.
                                deliveryBean = buildErrorBean(true, null, errorCode, errorMessage, errList);
                                deliveryBean.setUserID(userId);
                            }
                            // Reached from both branches; a null resp gets no callback.
                            if (null != resp) {
                                resp.OnResponse(deliveryBean);
                            }
                        }
                    }
                }, userId, cookie, password, kms, getContext());
            }
        });
        service.refetchConfig();
    }

    public SDKLIB_LANGUAGE getLanguage() {
        return language;
    }


    /**
     * Removes the stored SSO user info for the given user ID.
     *
     * @param userId The user ID whose SSO user info is removed.
     */
    public void clearSsoToken(String userId){
        SsoUserInfoStore ssoStore = new SsoUserInfoStore(this.context);
        ssoStore.removeBuildListUserInfo(userId);
    }

    /**
     * Local entries are removed and success is reported right after the request is issued, without
     * waiting for the response. Server errors are only logged.
     */
    public void logoutUser(final String userId, final String atsToken, final SilentLoginCallback<java.lang.Boolean> callback) {
        HttpRequestProvider.logout(new ResponseCallback(){

            @Override
            public void onResult(HttpRequest req, JsonNode node) {
                if(node instanceof JsonObject){
                    JsonObject jNode = (JsonObject)node;
                    if(!hasNoErrors(jNode)) {
                        String errorCode = jNode.getString("errorCode");
                        String errorMessage = jNode.getString("errorMessage");
                        LogUtil.LogMe("Error while logging out the user: error Code : " + errorCode + " Message : " + errorMessage);
                    }
                }
            }
        }, atsToken, getContext());
        // The clearing happens whatever the logout response turns out to be.
        AuthInfoStore store = new AuthInfoStore(getContext());
        store.removeInfoByToken(userId, atsToken);
        SsoUserInfoStore ssoStore = new SsoUserInfoStore(this.context);
        ssoStore.updateUserAfterLogout(userId, atsToken);
        if (null != callback) {
            callback.onSuccess(true);
        }
    }

    /**
     * Walks every stored entry, since a null app ID returns all of them. Each entry whose token
     * matches and whose cleaned user ID equals userId gets the web token, so userId must be given
     * in cleaned form.
     */
    public void updateWebATSToken(String atsToken, String userId, String webATSToken){
        AuthInfoStore infoStore = new AuthInfoStore(getContext());
        ArrayList<AuthenticationInfo> infos = getUsersByAppId(null);
        if(null != infos){
            for (int i = 0; i < infos.size(); i++) {
                AuthenticationInfo authenticationInfo = infos.get(i);;
                if(TextUtils.equals(atsToken, authenticationInfo.getToken()) && TextUtils.equals(userId, SdkUtils.removeDummyTokens(authenticationInfo.getUserID()))){
                    authenticationInfo.setWebATSToken(webATSToken);
                    infoStore.updateInfo(authenticationInfo, atsToken);
                }
            }
        }
    }

}
