package com.att.astb.lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.att.astb.lib.comm.util.beans.userLogonInfo;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.constants.OPTIN_OPTOUT;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.ui.UIInjector;

import java.util.LinkedHashMap;

/**
 * Contract for the authentication context: login, silent and SSO login, logout, environment and UI
 * settings.
 */
public interface MyAuthnContext {

	void keepMeSignIn();

	/**
	 * The combination of authn params
	 * 
	 * @param leaveFieldsEditable
	 * @param isOptIn
	 * @param isRememberMe
	 */
	void authAuthOptIn(boolean leaveFieldsEditable, boolean isOptIn,
			boolean isRememberMe);

	/**
	 * The specialized validateUserAuth.
	 * 
	 * @param userId
	 *            The user's id or login.
	 * @param password
	 *            The user's password.
	 * @param tokenResponser
	 *            to handle the callback events
	 * @param registeredAppId
	 */
	void validateUserAuth(String userId, String password,
			SDKTokenResponser tokenResponser, String registeredAppId);

	/**
	 * Sets the SDK Language. Enumeration defined in SDKLIB_LANGUAGE
	 * 
	 * @param language
	 */
	void setUpLanguage(SDKLIB_LANGUAGE language);

	String processPostUserLogin(Intent data);

	void optINorOUT(String userId, OPTIN_OPTOUT optInOptOut);

	void initAuthNType(AuthNType authNType);

	void setupAutoAuthParams(LinkedHashMap<String, String> requestParams);

	userLogonInfo retrieveUserLoginInfo();

	/**
	 * @param userid
	 *            The user id
	 */
	userLogonInfo retrieveUserLoginInfo(String userid);

	/**
	 * @param environment
	 *            Value indicating the SDK runtime environment.
	 */
	AuthnContext setUpEnv(String environment);

	void DestroySDK();

	public void setUpAppID(String appName, String appID);

	void acquireNativeToWebSSOToken(String oauthToken);

	void acquireBrokerAuthNContext();

	/**
	 * No-argument logout. The overload below takes an explicit Context and a single user id.
	 */
	void initiateUserLogout();

	void initiateUserLogout(Context context, String userId);

	void acquireUserAuthnContext(SDKTokenResponser SDKTokenResponser);

	@Deprecated
	void contextTest(String appName);

	/**
	 * The silentLogin overloads differ only in the count and position of the boolean. password
	 * and appId are both Strings, so swapped arguments still compile.
	 */
	void silentLogin(String userID, String password,
			boolean keepSignedIn, String appId, SDKTokenResponser SDKTokenResponser);

	/**
	 * The same shape as the last overload, with the user ID and password first and keepSignedIn
	 * after them. Arguments must follow the order of the chosen overload exactly.
	 */
	void silentLogin(String userID, String password, boolean keepSignedIn,
			String cookie, String appId, SDKTokenResponser SDKTokenResponser);

	void silentLogin(String bestToken, String userID, String appId, SDKTokenResponser SDKTokenResponser);

	void silentLogin(String bestToken, boolean keepSignedIn, String userId,
			String cookie, String appId, SDKTokenResponser SDKTokenResponser);

	void setUIViewItems(UIInjector uIviewItems);

	AuthnContext setLoginUIModel(int loginUIModel);

	void acquirekeyStore();

	void useridEditable(boolean useridEditable);

	void useridPreFill(String userid);

	void useridMaskRequired(boolean mask);

	void silentNetworkAuthNLogin(Activity context,
			SDKTokenResponser responseHandlers);

	void silentSSOLogin(Activity context,
			SDKTokenResponser responseHandlers,
			boolean optInEnabledForSSO);

	/**
	 * Deprecated along with setUpDTVUIFlag below; kept for existing callers.
	 */
	@Deprecated
	void setUpDTVDeviceType(int deviceType);

	@Deprecated
	void setUpDTVUIFlag(boolean showATTLogo, boolean showBanner,
						boolean showIndentityManagerTitleText, boolean showButtomInformation);
}
