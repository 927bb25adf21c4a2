/*
 * Holds one process-wide login context that clients use to configure the SDK and to start or
 * manage sign-in. getAuthnContext creates that instance lazily, using double-checked locking on
 * the class. Most setters write static fields of SdkGlobals, which the login flows read later.
 * acquireUserAuthnContext picks the browser, webview or native flow from the
 * "com.att.astb.lib.login.ui.mode" property, and the native flow starts the AuthnModel that
 * initAuthNType chose, so initAuthNType must run first for a non-traditional model. Results reach
 * the client through SdkGlobals.tokenResponser, SdkUtils.deliverResponse or a local broadcast, not
 * through return values.
 */
package com.att.astb.lib.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.comm.util.beans.AuthenticationMethod;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.beans.userLogonInfo;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.comm.util.handler.SSOListResponser;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.AuthNType;
import com.att.astb.lib.constants.ConfigLoader;
import com.att.astb.lib.constants.IntentConstants;
import com.att.astb.lib.constants.OPTIN_OPTOUT;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.constants.TGuardSuffixes;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.exceptions.SdkException;
import com.att.astb.lib.login.authnModel.AuthnContextBase;
import com.att.astb.lib.login.authnModel.AuthnModel;
import com.att.astb.lib.login.authnModel.impl.EapAkaAuthnModel;
import com.att.astb.lib.login.authnModel.impl.IpBasedAuthModel;
import com.att.astb.lib.login.authnModel.impl.NetworkBasedAuthModel;
import com.att.astb.lib.login.authnModel.impl.SSOAuthNModel;
import com.att.astb.lib.login.authnModel.impl.SeamlessAuthNModel;
import com.att.astb.lib.login.authnModel.impl.TraditionalAuthNModel;
import com.att.astb.lib.login.silentlogin.AuthInfoStore;
import com.att.astb.lib.login.silentlogin.AuthenticationInfo;
import com.att.astb.lib.login.silentlogin.SilentLoginCallback;
import com.att.astb.lib.sso.SSOHelper;
import com.att.astb.lib.sso.SsoUserInfoStore;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.sso.model.UserInfo.AuthMethod;
import com.att.astb.lib.ui.UIInjector;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.Md5Utils;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.WebViewRequests;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

/**
 * Final, with a private constructor, so getAuthnContext is the only way to get an instance. Saved
 * users are read from SharedPreferences, SsoUserInfoStore and a SilentLoginManager built per call.
 */
public final class AuthnContext extends AuthnContextBase{
	
	/**
	 * Volatile so that a thread passing the unlocked first null check in getAuthnContext sees a
	 * fully constructed object. DestroySDK sets it back to null, so the next getAuthnContext call
	 * builds a new instance.
	 */
	private static volatile AuthnContext authnContext;

	
	/**
	 * initSystemVariables points this at SdkGlobals.properties, so it refers to the same
	 * Properties object that the setters below change.
	 */
	private Properties astbLibProperties = null;
	
	
	
	/**
	 * acquireUserAuthnContext writes the return values of the browser and native starters here.
	 */
	private String userAuthNToken = null;

	
	/**
	 * Set by initAuthNType, replaced by showReLoginScreen when it is non-null, and started by
	 * initiateUserLoginNativeUIMode. If still null at that point, it becomes a traditional model.
	 */
	private AuthnModel authNModel;
	/**
	 * Stored by buildListOfValidSavedUsersForAppId and read in ValidSavedUsersTask.onPostExecute.
	 * A second call before the first task finishes replaces it, so both tasks report to the newer
	 * responder.
	 */
	private SSOListResponser ssoResponser;


	/**
	 *  traditional indicator by default...
	 */
	private AuthNType currentAuthNType = AuthNType.TRADITIONAL;
	
	/**
	 * The activity goes to AuthnContextBase, and the rest of the class reads it back as mActivity
	 * and getContext().
	 */
	private AuthnContext(Activity activity) {
		super(activity);
		
		
		LogUtil.LogMe( ": in AuthnContext constructor()...");
		
		return;
	}
	
	
	private static void RemoteConfigService(Activity activity) {
		
	}

	
	/**
	 * Merges the client properties (when a reload is requested) and the remote config properties.
	 * 
	 * @param activity
	 */
	private static void UpdateWith_Client_and_RCS_Props(Activity activity) {
		
		// Client properties are merged only when the "reload.client.props" key exists, whatever
		// its value. The remote-config shared preferences are merged on every call, after any
		// client merge.
		if(SdkGlobals.properties.getProperty("reload.client.props")!=null){
			ConfigLoader.mergeClientProperties(activity);
		}
		ConfigLoader.mergeRcsSharedPrefs(activity);

	}
	
	/**
	 * Initializes the holder's context with the current activity and the global properties, but
	 * only when the holder already has a context; otherwise nothing happens.
	 */
	private void adobeSetup() {
		
		if(AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext()!=null)
			AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().onInitial(mActivity, SdkGlobals.properties);
	}
	

	/**
	 *  to obtain AuthnContext with app context as parameter,
	 *  pay attention to the double-checked-locking...	 
	 * 
	 * @param activity app context which should be an activity
	 * @return  the singleton instance of AuthnContext
	 */
	public static AuthnContext getAuthnContext(Activity activity) {
		
		/* first check */
		if(authnContext == null) {
			
			/* lock is on the java class object which is AuthnContext */
			synchronized (AuthnContext.class) {
				
				/* second check */
				if(authnContext == null) {

					// A null activity throws inside the try, and the catch only logs it. The
					// method then returns null, and the next call tries again because the field is
					// still null.
					try {
						if(activity == null)
							throw new SdkException(": app context is null.");

						authnContext = new AuthnContext(activity);
					}		
					catch (Exception e) {

						LogUtil.LogMe(e.getMessage());
					}						
				}
			}
		}
		
		// Once created, the same instance is returned whatever activity is passed, so a later call
		// with a different activity still gets the first one.
		return authnContext;
		
	}	
	
	/**
	 * Creates a SilentLoginManager bound to the client context
	 * 
	 * @return a SilentLogin instance
	 */
	private SilentLoginManager getSilentLogin() {
		
		// Each call builds a new manager from getContext(). No manager is kept between calls such
		// as cancelSilentLogin and the silent login methods.
		return new SilentLoginManager(getContext());
	}

	/**
	 *  Starts the login flow in an external browser.
	 */	
	private String initiateUserLoginBrowserMode() {
		
		LogUtil.LogMe(toString()+": in initiateUserLoginBrowserMode()...");
		
		// The web sign-in address of the webview mode, with the return URL the browser comes back to.
		Uri userLoginUrl = Uri.parse(SdkUtils.getEnvProperty("com.att.astb.lib.user.webview.login.stage.url","com.att.astb.lib.user.webview.login.prod.url")).buildUpon()
				.appendQueryParameter(IntentConstants.userLoginServerAppId_parameterName, SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"))
				.appendQueryParameter("return_url", IntentConstants.returnURL_value).build();
		LogUtil.LogMe(toString()+": in initiateUserLoginBrowserMode()...received userLogin URL:"+userLoginUrl);
		
		// ACTION_VIEW with the URL as data hands the sign-in page to whichever app handles that
		// URL.
		Intent browserIntent = new Intent();
		browserIntent.setAction(Intent.ACTION_VIEW);
		browserIntent.setData(userLoginUrl);
		// open the browser in a new task
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		LogUtil.LogMe(toString()+": in initiateUserLoginBrowserMode()...starting browser logn flow");
		
		try {			
			mActivity.startActivity(browserIntent);		
		}
		catch (Exception e) {
			
			LogUtil.LogMe(toString()+": in initiateUserLoginBrowserMode()...exception:"+e.toString());
			// Rethrows after logging, so a failure to start an activity, such as
			// ActivityNotFoundException when no app can open the URL, reaches
			// acquireUserAuthnContext and its caller.
			throw e;
		}
		
		// Always null, because the browser returns the token later through an Intent that
		// processPostUserLogin reads.
		return null;
	}



	
	
	private String initiateUserLoginNativeUIMode() {
		
		
		// A traditional model is created only when initAuthNType never set one; a model chosen
		// earlier is started as it is. The token comes later, so null is returned.
		if(authNModel==null){
			currentAuthNType = AuthNType.TRADITIONAL;
			authNModel = new TraditionalAuthNModel();
		}
		// start receives mActivity, so the flow runs against the activity this context was created
		// or last bound with.
		authNModel.start(mActivity);
		
		return null;
	}



	/**
	 * Launches the login flow inside a WebView.
	 */
	private void initiateUserLoginWebviewMode() {
				
		LogUtil.LogMe(toString()+": in initiateuserLoginWebviewMode()...");
		
		WebViewProcessActivity.start(mActivity, WebViewRequests.webviewLoginHandler());		
	}
	
	
	/**
	 * Compares userID with each entry's user ID in a linear scan. A null list gives false, but
	 * userID itself must be non-null because equals is called on it.
	 */
	private boolean isSSOUserInAllUsers(ArrayList<AuthenticationInfo> allusers,
			String userID) {
		if(allusers !=null){
			for(int xx=0;xx <allusers.size();xx++){
				if(userID.equals(allusers.get(xx).getUserID())){
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Saves the relogin view flag (in memory and in preferences, through setLoginUIModel), marks
	 * relogin and upgrade in the globals, then starts the native flow.
	 */
	private void showReLoginScreen() {
		try {
			
			
			setLoginUIModel(IntentConstants.RELOGIN_VIEW);
			SdkGlobals.isReLogin = true;
			SdkGlobals.isUpgrading = true;
			// The type and any existing model are reset here, so the native flow starts the
			// traditional model.
			if(authNModel!=null){
				currentAuthNType = AuthNType.TRADITIONAL;
				authNModel = new TraditionalAuthNModel();
			}
			initiateUserLoginNativeUIMode();
			
			
		} catch (Exception e) {
			// Any exception is printed and swallowed, so callers such as authAuthOptIn get no
			// error signal from here.
			e.printStackTrace();
		}
		
	}

	/**
	 * Besides clearing the singleton, this nulls mActivity on this object. Any later call on the
	 * same reference that reads mActivity meets null, so clients should call getAuthnContext
	 * again.
	 */
	@Override
	public void DestroySDK(){
		/* Clear singleton reference */
		authnContext = null;
		mActivity = null;
		SdkGlobals.clearSessionState();
	}

	/**
	 * Combines the silent-login users fetched with a null app ID and the SSO users not flagged
	 * removed, then strips dummy tokens from every user ID. A user present in both sources appears
	 * twice, because no duplicate check is made.
	 */
	public ArrayList<AuthenticationInfo> acquireAllUsers() {
        ArrayList<AuthenticationInfo> allusers = getSilentLogin().getUsersByAppId(null);
		
		/* get list of SSO users from SP and merge to allusers */
		LogUtil.LogMe("acquireAllUsers: get list of saved sso users from SP and merge to acquireAllUsers");
		
		SsoUserInfoStore ssoUserInfoStore = new SsoUserInfoStore(getContext());				
        ArrayList<UserInfo> ssoUserList = ssoUserInfoStore.getBuildListUserInfo();
		mActivity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
		
		// getUsersByAppId may give null, so an empty list takes its place and the SSO users can still
		// be added.
		if(allusers == null) {
			// The loop below adds the SSO users to this list.
			allusers = new ArrayList<>();
		}
		
		for (UserInfo userInfo : ssoUserList) {
			
			LogUtil.LogMe("userID from sso: " + userInfo.getUserId());
			
			if(!userInfo.getUserRemoved()) {	

				// Turns each kept SSO user into an AuthenticationInfo carrying its user ID, auth
				// token, web token, app ID and account type.
				AuthenticationInfo authenticationInfo = new AuthenticationInfo(userInfo.getUserId(), 
						userInfo.getAuthToken(), 
						userInfo.getWebAtsToken(),
						userInfo.getAppId(),  
						false, false, "N/A", userInfo.getAccountType());
				
				allusers.add(authenticationInfo);
			
			}
		}
		
		// Runs over the combined list, so IDs from both sources are cleaned in place on the same
		// objects that are returned.
		for(int i = 0; i < allusers.size(); i++) {
			
			AuthenticationInfo authInfo = allusers.get(i);
			
			LogUtil.LogMe("userID from allUsers list: " + authInfo.getUserID());
			
			authInfo.setUserID(SdkUtils.removeDummyTokens(authInfo.getUserID()));
			
		}

		return allusers;
	}

    /**
     * Returns null for a null or empty userID without touching the store, and null when the store
     * has no entry. A found entry has dummy tokens removed from its user ID before it is returned.
     */
    public AuthenticationInfo acquireAuthenticationInfo(String userID, String accountType) {

        if (TextUtils.isEmpty(userID))
            return null;
        AuthInfoStore authInfoStore = new AuthInfoStore(getContext());
        AuthenticationInfo authenticationInfo = authInfoStore.getInfo(userID, accountType);
        if (authenticationInfo != null)
            authenticationInfo.setUserID(SdkUtils.removeDummyTokens(authenticationInfo.getUserID()));
        return authenticationInfo;
    }

	
	@Override
	public void acquireBrokerAuthNContext() {
		
	}

	/**
	 * Trades an ATS token for a web SSO token. Empty or null input delivers an error bean at once.
	 * Otherwise the request's callback delivers either the token or an error bean; every delivery
	 * uses response code 0.
	 */
	@Override
	public void acquireNativeToWebSSOToken(String atsToken) {
		
		SDKDeliveryBean sdkDeliveryBeanCommon = new SDKDeliveryBean(true, null, new MyError("","atsToken is null"));

		if("".equals(atsToken) || atsToken ==  null ){

			SdkUtils.deliverResponse(mActivity, sdkDeliveryBeanCommon, 0);
			return;
		}


		LogUtil.LogMe("the atsToken is :");

		HttpRequestProvider.sendWebTokenGen(atsToken, new ResponseCallback() {
			@Override
			public void onResult(HttpRequest request, JsonNode response) {
				
				// Responses that are not JSON objects are ignored, so nothing is delivered for
				// them.
				if(response instanceof JsonObject) {
					JsonObject resp = (JsonObject) response;						
					// When checkErrorResponse returns false, the callback ends here with no
					// delivery of its own.
					if(!SdkUtils.checkErrorResponse(mActivity, resp)) {
						return;
					}
					/* this is success, get ss token */
					LogUtil.LogMe("the response for atswebtoken is :");

					String aValue = resp.getString("atsWebToken");

					SDKDeliveryBean itemBean;
					int responseCodes;

					if("".equals(aValue) || aValue ==  null ){

						itemBean = new SDKDeliveryBean(true, null, new MyError("","atsWebToken is null"));
						responseCodes = 0;
					}
					else{
						itemBean = new SDKDeliveryBean();
						itemBean.setWebSSOTokenValue(aValue);
						responseCodes = 0;
					}

					/* deliver the atstoken */
					SdkUtils.deliverResponse(mActivity, itemBean, responseCodes);
				}


			}
		}, mActivity);

	}

	/**
	 *  public implementation for user login, initiated by the client...
	 *  Warning: the user AuthN token is not returned here, it stays null;
	 *  the result is delivered through the registered callback.
	 */
	@Override
	public void acquireUserAuthnContext(SDKTokenResponser sdkTokenResponser) {
		
		// The responder is stored globally before any flow starts, so later code can reach it
		// through SdkGlobals.tokenResponser; validateUserAuth and silentNetworkAuthNLogin use the
		// same field.
		SdkGlobals.tokenResponser = (sdkTokenResponser);




		String sdklibloginmode = "";

		// This instance is registered as SdkGlobals.authnContext only when the webSSO property
		// equals exactly "enable".
		if("enable".equals(SdkGlobals.properties.getProperty("com.att.astb.lib.login.webSSO"))) {

			SdkGlobals.authnContext = this;

		}

		LogUtil.LogMe("the full config items:"+SdkGlobals.properties);

		sdklibloginmode = SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.mode");
		LogUtil.LogMe("current loginMode is :"+sdklibloginmode);

		// "browser" and "webview" match ignoring case, but "native" must be exact. For example,
		// "Native" falls to the unrecognized branch, which only logs and starts no flow.
		if("browser".equalsIgnoreCase(sdklibloginmode)) {

			LogUtil.LogMe(toString()+": initiating browser mode login flow...");
			
			userAuthNToken = initiateUserLoginBrowserMode();			
		}
		else if("webview".equalsIgnoreCase(sdklibloginmode)) {

			LogUtil.LogMe(toString()+": initiating webview mode login flow...");
			
			initiateUserLoginWebviewMode();			
			
		}
		else if("native".equals(sdklibloginmode)){
		
			LogUtil.LogMe(toString()+": initiating native UI login flow...");
			
			userAuthNToken = initiateUserLoginNativeUIMode();

		}
		else {
			
			LogUtil.LogMe(toString()+": in acquireUserAuthNContext()...unrecognized operating mode");
		}
		
	}

	@Override
	public void acquirekeyStore() {

		

	}

	/**
	 * Takes the direct path only when a saved user exists, login is not forced and that user's
	 * token has type USER. In every other case, including no saved user, the relogin screen is
	 * shown instead.
	 */
	@Override
	public void authAuthOptIn(final boolean optIn, final boolean isLoginRequired, boolean resetGuid) {

		final userLogonInfo userlogininfo = retrieveUserLoginInfo();

		LogUtil.LogMe("Optin : " +optIn+" Force Login : " +isLoginRequired+ " UpdateUser Info : " + resetGuid);

		// A saved user session without forced login: update the opt-in directly
		if (userlogininfo != null && !isLoginRequired && userlogininfo.getToken() != null && userlogininfo.getToken().getAuthNType() == AuthenticationType.USER) {

			new NativeWebSsoHelper(mActivity).startAcquire(userlogininfo, optIn, new NativeWebSsoHelper.SsoTokenListener() {

				@Override
				public void onSuccess() {

					// Both callbacks reset the flags before delivering. On success, the opt-in
					// user is saved or cleared only after the client has already been notified.
					SdkUtils.resetFlags();

					LogUtil.LogMe("Response is Success");
					SdkUtils.deliverResponse(mActivity, new SDKDeliveryBean(true, "status:success"), 0);

					if(optIn) {
						SdkUtils.saveOptInUser(mActivity, userlogininfo.getUserid(), userlogininfo.getAppID());
					} else {
						SdkUtils.clearOptInUser(mActivity);
					}				

				}

				@Override
				public void onError(String code, String msg) {

					LogUtil.LogMe("Response is Error : " + code + " : " + msg);
					SdkUtils.resetFlags();
					SdkUtils.deliverResponse(mActivity, new SDKDeliveryBean(true, null, new MyError(code, msg)), 0);
				}
			});
		}
		else {

			// userId is set only when a saved user exists, and resetGuid is kept in
			// SdkGlobals.resetGuid for the re-login flow.
			if(userlogininfo != null) {

				// userId is set only when a saved user exists; resetGuid is always stored for the
				// relogin flow.
				SdkGlobals.userId = userlogininfo.getUserid();
			}
			SdkGlobals.resetGuid = resetGuid;
			showReLoginScreen();		
		}

	}

	/**
	 * Stores the responder, then runs the lookup off the main thread; validSavedUsers becomes the
	 * task's checkTokenExpiry flag.
	 */
	public void buildListOfValidSavedUsersForAppId(boolean validSavedUsers, SSOListResponser ssoListResponser) {

		ssoResponser = ssoListResponser;

		new ValidSavedUsersTask(validSavedUsers).execute();
	}

	/**
	 * Cancels the pending silent login.
	 */
	public void cancelSilentLogin() {
		
		getSilentLogin().shutdownHttpClient();
	}
	
	/**
	 * Method to test the setup for the application 
	 * 
	 * @param testString string to be shown in output
	 */
	@Override
	@Deprecated
	public void contextTest(String testString) {
		
		// Logs only when the SD card marker is present; otherwise it returns without output.
		if(!SdkUtils.isSdCardMarkerPresent()) {
		
			return;
		}	
		
		LogUtil.LogMe(testString);
		
		return;
	}

	/**
	 * Get webATSToken
	 * @param  atsToken
	 * @param  userID
	 * @param resultListener
	 */
	public void getWebATSToken(String atsToken, String userID, SilentLoginCallback<String> resultListener) {
		
		
		getSilentLogin().getWebATSToken(atsToken, userID, resultListener);
	}

	/**
	 * A null type leaves the type, the model and defaultSsoType unchanged. Otherwise
	 * defaultSsoType starts as SSONATIVEAPP, and each branch sets currentAuthNType and, except
	 * when network authN falls back, a new model.
	 */
	@Override
	public void initAuthNType(AuthNType authNType) {
		
		/* error-check */
		if(authNType == null) {
			
			return;			
		}
		/* provide default */
		SdkGlobals.defaultSsoType = AuthMethod.SSONATIVEAPP;

		if(AuthNType.NETWORK_AUTHN.equals(authNType)){

		
			
			LogUtil.LogMe("the current authn type is:"+authNType+",just network authn...");
						
			String operatorType = SdkUtils.getOperatorName(mActivity);
			
			boolean mobileConnected = SdkUtils.isMobileConnected(mActivity);

			LogUtil.LogMe("the current carrier is :"+operatorType);
			
			
			// Network authN is used only when the operator name equals the expected string and
			// mobile data is connected. On fallback the type becomes TRADITIONAL but authNModel
			// keeps its previous value, and defaultSsoType becomes NETWORKHEP in both cases.
			if(!"AT&T".equals(operatorType) || !mobileConnected){

				LogUtil.LogMe("the current carrier is not AT&T or not mobile data connection,ignore networkAuthN");
				currentAuthNType = AuthNType.TRADITIONAL;
			}
			else{
				// try networkAuthN
				currentAuthNType = AuthNType.NETWORK_AUTHN;
				authNModel = new NetworkBasedAuthModel();
			}
			SdkGlobals.defaultSsoType = AuthMethod.NETWORKHEP;
			
			return;
		}
		else if(AuthNType.HBA_AUTHN.equals(authNType) && SdkUtils.isWifiConnected(mActivity)){

			// try wifi ipauthN..
			currentAuthNType = AuthNType.HBA_AUTHN;
			authNModel = new IpBasedAuthModel();
			SdkGlobals.defaultSsoType = AuthMethod.WIFIHBA;

		}else if(AuthNType.SSO_AUTHN.equals(authNType)){

			currentAuthNType = AuthNType.SSO_AUTHN;
			authNModel = new SSOAuthNModel();


			return;
		}else if(AuthNType.EPAKA.equals(authNType)){

			currentAuthNType = AuthNType.EPAKA;
			authNModel = new EapAkaAuthnModel();


			return;
		}
		else if(AuthNType.SEAMLESS.equals(authNType)){
			
			currentAuthNType = AuthNType.SEAMLESS;
			authNModel = new SeamlessAuthNModel();
			
			
			
			return;
		}
		else {
			//Default we use traditional authN.

			currentAuthNType = AuthNType.TRADITIONAL;
			authNModel = new TraditionalAuthNModel();


			return;
		}

	}

	/**
	 * setUpEnv calls this after choosing the environment, so the analytics setup runs again on
	 * each setUpEnv call.
	 */
	@Override
	public void initSystemVariables() {

		astbLibProperties = SdkGlobals.properties;
		
		/* initiate the Adobe context */

		adobeSetup();
	}


	public void initiateBuildUserLogout(String userID) {
		
		// Each call uses a fresh SilentLoginManager to clear the stored SSO token for that one
		// user.
		getSilentLogin().clearSsoToken(userID);
	}
	
	/**
	 * 		
	 *	Removes all saved users and the saved SSO user list.
	 */
	@Override
	public void initiateUserLogout() {

		SsoUserInfoStore ssoUserInfoStore = new SsoUserInfoStore(getContext());

		removeAllUsers();
		ssoUserInfoStore.deleteBuildListUserInfo();

	}

    /**
     * Marks only this user as logged out in the SSO store, passing an empty string as the second
     * value, then lets SdkUtils finish the logout for the given context.
     */
    @Override
    public void initiateUserLogout(Context context, String userId) {

        removeSingleUser(userId);
        SdkUtils.logoutUser(context, userId);
    }
	
	public void initiateUserLogout(String userID,String atsToken,SilentLoginCallback<Boolean> resultListener) {


		getSilentLogin().logoutUser(userID, atsToken, resultListener);
	}
	
	@Override
	public void keepMeSignIn() {

		// SdkGlobals.sharedPrefs must already be set here. commit writes synchronously before the
		// method returns.
		SharedPreferences.Editor editor = SdkGlobals.sharedPrefs.edit();			
		editor.putBoolean("KeepMeSignedIn", true);			
		editor.commit();
	}
	
	@Override
	public void optINorOUT(String atsToken,OPTIN_OPTOUT inorout) {


		// An empty or null token, or a null choice, only logs and returns, so no request is sent.
		if("".equals(atsToken) || atsToken ==  null  || inorout == null){

			LogUtil.LogMe("atstoken is null or inorout is invalid in optINorOUT...");
			return;

		}
		else{
			HttpRequestProvider.sendOptInOptOut(mActivity, new ResponseCallback() {
				@Override
				public void onResult(HttpRequest request, JsonNode response) {

					// The server reply is only logged; nothing is delivered to the client.
					LogUtil.LogMe("response for optINorOUT is:"+response.toJsonString());
				}
			},atsToken,inorout);

		}
	}
	
	/**
	 * Method for application to process the event on receipt of intent from browser
	 */
	@Override
	public String processPostUserLogin(Intent intent) {
				
		LogUtil.LogMe(toString()+": in processPostUserLogin()...");
		
		String atsToken = null;
						
		try {
			
			Uri uri = intent.getData();
			
			// The logged URI has its query cleared, so the token itself does not appear in the
			// log.
			LogUtil.LogMe(toString()+": in processPostUserLogin()... browser Intent Uri:"+uri.buildUpon().clearQuery().build().toString());
			
			atsToken = uri.getQueryParameter("atsToken");
			
		}
		catch(Exception exception) {
			
			LogUtil.LogMe(toString()+": in processPostUserLogin()... exception:"+exception.toString());
		}
		
		
		LogUtil.LogMe(toString()+": in processPostUserLogin()... token received:"+(atsToken != null ? "yes" : "no"));
		
		return atsToken;
	}


    public void removeAllUsers() {
        SsoUserInfoStore ssoUserInfoStore = new SsoUserInfoStore(getContext());
        ssoUserInfoStore.clearUserInfoList();
    }

    public void removeSingleUser(String userId) {

        SsoUserInfoStore ssoUserInfoStore = new SsoUserInfoStore(getContext());
        ssoUserInfoStore.updateUserAfterLogout(userId, "");
    }

    
    /**
     * if return null,it means no previous user...
     */
	@Override
	public userLogonInfo retrieveUserLoginInfo() {
		
		SharedPreferences sp = mActivity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);

		// get last login user id
		String last_login_user = sp.getString("thelastloginuserid", null);

		if("".equals(last_login_user) || last_login_user == null) {

			LogUtil.LogMe("the last login user is just null....");
			
			return null;
		}

		String last_login_user_trim = last_login_user.trim();
		
		if("".equals(last_login_user_trim.trim())) {

			LogUtil.LogMe("the last login user is just empty space....");
			
			return null;
		}


		Set<String> users = sp.getStringSet("attsdk_userIDset", null);

		if(users == null) {

			LogUtil.LogMe("the login users is just null,can not retrive anything ....");
			
			return null;
		}

		// Membership is checked with the trimmed ID, so a set entry with surrounding spaces does
		// not match.
		boolean contains = users.contains(last_login_user_trim);

		if(contains==false) {

			LogUtil.LogMe("the last login user exception,can not retrive anything ....");
			
			return null;
		}

		/* error-check done, proceed further */ 


		String md5_last_loginuser = Md5Utils.md5Hex(last_login_user_trim);

		/* get the appropriate SP */
		SharedPreferences septima_sp = mActivity.getSharedPreferences(md5_last_loginuser, Context.MODE_PRIVATE);


		if(septima_sp != null) {

			// When no atsToken is stored, an empty userLogonInfo is returned instead of null.
			// Callers such as authAuthOptIn therefore check getToken() as well.
			userLogonInfo userLogonInfo = new userLogonInfo();

			String atsToken = septima_sp.getString("atsToken", null);
			String atsWebToken = septima_sp.getString("atsWebToken", null);
			String appID = septima_sp.getString("appID", null);
			String authNTypeString = septima_sp.getString("prevAuthnType", null);
			Boolean expressOptIn = septima_sp.getBoolean("KeepMeSignedIn", false);

			if(atsToken != null) {

				userLogonInfo = new userLogonInfo();

				Token token = new Token(atsToken,last_login_user_trim);
				// An empty or missing prevAuthnType leaves the token's type unset from storage,
				// and authAuthOptIn then does not treat the session as USER.
				if(!TextUtils.isEmpty(authNTypeString))
					token.setAuthNType(SdkUtils.parseAuthType(authNTypeString));
				token.setAtsWebToken(atsWebToken);
				userLogonInfo.setToken(token);
				userLogonInfo.setUserid(last_login_user_trim);
				userLogonInfo.setKeepMeSignedIn(expressOptIn);
				userLogonInfo.setAppID(appID);
			}

			return userLogonInfo;
		}

		LogUtil.LogMe("sp is null when retrieve user...");
		
		
		return null;
	}


	@Override
	public userLogonInfo retrieveUserLoginInfo(String userId) {
		
		LogUtil.LogMe("in retrieveUserLoginInfo,uid is :"+userId);
		
		// Unlike the no-argument overload, this delegates the whole lookup for the given ID to
		// SdkUtils.
		return SdkUtils.loadUserLogonInfo(mActivity, userId);
	}

	public void saveATSToken( String atsToken, String userID) {

		// userID must be non-null because it is trimmed here; the overload that takes accountType
		// passes it untrimmed.
		getSilentLogin().saveATSToken(atsToken, userID.trim());
	}
	
	public void saveATSToken(String atsToken, String userID, String accountType) {

		getSilentLogin().saveATSTokenWithAccountType(atsToken, userID, accountType);
	}
	/**
	 * Method to set url using which user will initiate forgot password 
	 */
	public void setForgotPWOriginiationPoint(String forgotPwOriginationPt) {
		LogUtil.LogMe("setForgotUserOriginationPoint, value is : " + forgotPwOriginationPt);

		if( ! TextUtils.isEmpty(forgotPwOriginationPt) ) {
			SdkGlobals.forgotPasswordOriginationPoint = forgotPwOriginationPt;
			if( SdkGlobals.properties != null ) {
				SdkGlobals.properties.put("webview.origination.point.forgetpwd", forgotPwOriginationPt);
			}
		}
	}
	
	/**
	 * Method to set url using which user will initiate forgot password 
	 */
	public void setForgotPWReAuthOriginiationPoint(String forgotPwOriginationPt) {
		Log.d("ReAuth", "saved OP DFWREAUTH");
		LogUtil.LogMe("setForgotPWReAuthOriginiationPoint, value is : " + forgotPwOriginationPt);

		if( ! TextUtils.isEmpty(forgotPwOriginationPt) ) {
			SdkGlobals.forgotPasswordReAuthOriginationPoint = forgotPwOriginationPt;
			if( SdkGlobals.properties != null ) {
				SdkGlobals.properties.put("webview.origination.point.forgetpwdreauth", forgotPwOriginationPt);
			}
		}
	}
	
	/**
	 * Method to set url using which user will initiate forgot user
	 */
	public void setForgotUserOriginationPoint(String forgotUserOriginationPt) {
		LogUtil.LogMe("setForgotUserOriginationPoint, value is : " + forgotUserOriginationPt);

		if( ! TextUtils.isEmpty(forgotUserOriginationPt) ) {
			SdkGlobals.forgotUserIdOriginationPoint = forgotUserOriginationPt;
			if( SdkGlobals.properties != null ) {
				SdkGlobals.properties.put("com.att.astb.server.webview.origination_point_forgetid", forgotUserOriginationPt);
			}
		}
	}
	
	/**
	 * Keeps the flag in memory and under "LoginViewFlag" in the default preferences. It returns
	 * the static singleton rather than this, so after DestroySDK it returns null.
	 */
	@Override
	public AuthnContext setLoginUIModel(int loginUIModel) {

		SdkGlobals.loginViewFlag = loginUIModel;

		SharedPreferences sp = mActivity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);

		SharedPreferences.Editor e = sp.edit();
		e.putInt("LoginViewFlag", loginUIModel);
		e.commit();
		return authnContext;
	}
	
	/**
	 * 
	 *  the registration url origination point...
	 *  
	 */
	public void setRegistrationOriginationPoint(String registrationOriginationPoint) {

		LogUtil.LogMe("setForgotUserOriginationPoint, value is : " + registrationOriginationPoint);

		if( ! TextUtils.isEmpty(registrationOriginationPoint) ) {
			SdkGlobals.registrationOriginationPoint = registrationOriginationPoint;
			if( SdkGlobals.properties != null ) {
				SdkGlobals.properties.put("com.att.astb.server.webview.registration.origination_point", registrationOriginationPoint);
			}
		}
	}




	@Override
	public void setUIViewItems(UIInjector uIInjector) {
		SdkGlobals.uiInjector = uIInjector;
	}

	
	/**
	 * Both IDs must be non-empty and the properties must be loaded; otherwise nothing changes. The
	 * silent login overloads pass one appId for both, so the stage and prod entries end up equal.
	 */
	@Override
	public void setUpAppID(String appIDStage, String appIDProd) {

		if("".equals(appIDStage) || "".equals(appIDProd) || appIDProd == null || appIDStage == null) {

			LogUtil.LogMe("appidStage or appidProd is null...give up");
			return;
		}

		if(SdkGlobals.properties == null) {

			LogUtil.LogMe(" VariableKeeper.mProperties   is null...give up");

			
			return;
		}

		
		SdkGlobals.properties.setProperty("com.att.astb.lib.server.appid.stage", appIDStage);
		SdkGlobals.properties.setProperty("com.att.astb.lib.server.appid.prod", appIDProd);
	}

	@Override
	public void setUpDTVDeviceType(int dtvDeviceType) {

		SdkGlobals.dtvDeviceType = dtvDeviceType;
	}

	@Override
	public void setUpDTVUIFlag(boolean isDtvForgotRowHidden, boolean isDtvSeparatorHidden, boolean isDtvGuestRowHidden, boolean isDtvCreateAccountHidden) {

		SdkGlobals.isDtvForgotRowHidden = isDtvForgotRowHidden;

		SdkGlobals.isDtvSeparatorHidden = isDtvSeparatorHidden;

		SdkGlobals.isDtvGuestRowHidden = isDtvGuestRowHidden;

		SdkGlobals.isDtvCreateAccountHidden = isDtvCreateAccountHidden;
	}


	/**
	 * Only the exact text "stage" selects staging. Null, empty or any other text, for example
	 * "STAGE", gives "prod". The system variables are then reinitialized.
	 */
	@Override
	public AuthnContext setUpEnv(String envValue) {


		if("".equals(envValue) || envValue == null) {

			envValue = "prod";
		}

		if("prod".equals(envValue)) {

			SdkGlobals.environment = "prod";
		}
		else if ("stage".equals(envValue)) {

			SdkGlobals.environment = "stage";
		}
		else {

			// default
			SdkGlobals.environment = "prod";

		}

		
		
		this.initSystemVariables();
		
		return authnContext;
	}


	/**
	 * language must be non-null because name() is called on it. The enum name is stored under
	 * "sdkliblanguage" and committed synchronously.
	 */
	@Override
	public void setUpLanguage(SDKLIB_LANGUAGE language) {

		SharedPreferences sharedPref = mActivity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);

		LogUtil.LogMe("the language is :" + language.name());

		sharedPref.edit().putString("sdkliblanguage", language.name()).commit();

	}

	/**
	 * Null becomes an empty map, so later readers of headerMap need no null check. A non-null map
	 * is stored as the same instance, so later changes the caller makes to it are seen.
	 */
	@Override
	public void setupAutoAuthParams(LinkedHashMap<String, String> headerparams) {

		if(headerparams == null){

			SdkGlobals.headerMap = new LinkedHashMap<>();
		}
		else{
			SdkGlobals.headerMap = headerparams;
		}
	}

	@Override
	public void silentLogin(String bestToken, String userID, String appId, SDKTokenResponser sdkTokenResponser) {
		
		getSilentLogin().acquireBestToken(bestToken, userID, appId, sdkTokenResponser);
	}
	
	/**
	 * Writes appId to both the stage and prod properties before logging in, which changes the app
	 * ID that later requests read in either environment.
	 */
	@Override
	public void silentLogin(String userID, String password, boolean keepSignedIn, String appId, SDKTokenResponser sdkTokenResponser) {
		LogUtil.LogMe(toString()+": Check Silent Login");
		setUpAppID(appId, appId);
		getSilentLogin().loginWithCredentials(userID, password, keepSignedIn, appId, sdkTokenResponser);
	}
	
	@Override
	public void silentLogin(String userID, String password, boolean keepSignedIn, String cookie, String appId, SDKTokenResponser sdkTokenResponser) {
		
		setUpAppID(appId, appId);
		getSilentLogin().loginWithCookie(userID, password, keepSignedIn, cookie, appId, sdkTokenResponser );
	}
	
	@Override
	public void silentLogin(String bestToken, boolean keepSignedIn, String userID, String cookie, String appId, SDKTokenResponser sdkTokenResponser) {		
		
		setUpAppID(appId, appId);
		getSilentLogin().loginWithBestToken(bestToken, userID, appId, cookie, keepSignedIn, sdkTokenResponser );
	}
	
	@Override
	public void silentNetworkAuthNLogin(Activity act, SDKTokenResponser sdkTokenResponser) {
		// The responder goes to the global first, because the network model is started without it.
		SdkGlobals.tokenResponser = sdkTokenResponser;
		
		new NetworkAuthnModel(act).startNetworkAuthn();

	
	}

    /**
     * Starts the SSO login flow without user interaction.
     *
     * @param modact
     * @param sdkTokenResponser
     */
    @Override
    public void silentSSOLogin(Activity modact, SDKTokenResponser sdkTokenResponser, boolean rightAwayWebSSO) {

        SdkGlobals.tokenResponser = sdkTokenResponser;

        SdkGlobals.isUpgrading = false;

		// Uses a fresh SSO model rather than authNModel. It is configured with the defaultSsoType
		// that initAuthNType last chose and told to finish when done.
		SSOAuthNModel ssoaMode = new SSOAuthNModel();
		ssoaMode.setSsoConfig(SdkGlobals.defaultSsoType);
		ssoaMode.setFinishOnDone(true);

		/* need to pass the flag for sso flow...*/
		ssoaMode.startFlow(modact,rightAwayWebSSO);


    }


	@Override
	public void useridEditable(boolean useridEditable) {

		SdkGlobals.isUserIdEditable = useridEditable;
	}

	@Override
	public void useridMaskRequired(boolean useridMask) {

		SdkGlobals.isUserIdMasked = useridMask;

	}

	@Override
	public void useridPreFill(String useridPrefill) {

		// Null, empty or blank values store "". Other values are stored trimmed, so "  user1 "
		// becomes "user1".
		if("".equals(useridPrefill) || useridPrefill == null || "".equals(useridPrefill.trim())) {
			SdkGlobals.userIdPrefill = "";
		}
		else {

			SdkGlobals.userIdPrefill = useridPrefill.trim();
		}

	}

	@Override
	public void validateUserAuth(String userid, String password, SDKTokenResponser sdkTokenResponser, String appid) {


		// An empty or null password returns without any callback, and the global responder stays
		// unchanged.
		if("".equals(password) || password ==  null ){

			LogUtil.LogMe("password is null or empty while taking the user ReAuthN..");
			return;

		}
		
		SdkGlobals.tokenResponser = (sdkTokenResponser);

		
		HttpRequestProvider.sendValidateUserAuth(new ResponseCallback() {
			@Override
			public void onResult(HttpRequest request, JsonNode response) {
				
				if(response instanceof JsonObject) {

					JsonObject resp = (JsonObject) response;
					String value = resp.getString("status");

					LogUtil.LogMe("the status of session reAuth is:"+value);

					SDKDeliveryBean itemBean;

					// Only the exact status "success" gives a true bean. Any other status,
					// including a missing one, gives false.
					if("success".equals(value)){

						itemBean = new SDKDeliveryBean(true);

					}
					else{

						itemBean = new SDKDeliveryBean(false);
					}

					// The global is read at response time, so a responder set by another call in
					// the meantime receives this result. With none set, the bean is broadcast
					// locally instead.
					SDKTokenResponser responser = SdkGlobals.tokenResponser;

					if(responser != null) {

						// Exceptions from the client's callback are caught and logged, so they do
						// not escape the HTTP callback.
						try {
							responser.OnResponse(itemBean);	
						}
						catch(Exception exception) {

							LogUtil.LogMe("new exception happen in user`s callback interface...");
						}

					}
					else {

						Intent intent = new Intent("com.att.astb.lib.sampletokendelivery");

						intent.putExtra("atsToken", itemBean);

						LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
					}
				}
			}


		}, userid, password, appid, mActivity);
		
	}

    /**
     * Fetches saved SSO users on a background thread and turns each one into an SDKDeliveryBean.
     * onPostExecute then hands the list to ssoResponser on the main thread.
     */
    private class ValidSavedUsersTask extends AsyncTask<String, String, ArrayList<SDKDeliveryBean>> {

		boolean checkTokenExpiry;

		public ValidSavedUsersTask(boolean checkTokenExpiry){
			this.checkTokenExpiry = checkTokenExpiry;
		}

		@Override
        protected ArrayList<SDKDeliveryBean> doInBackground(final String... params) {

            SDKDeliveryBean itemBean;

            String env = SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.prod");
            LogUtil.LogMe("GetListOfIsdAsync: do in bg called : appID : "+env);

			ArrayList<UserInfo> validSavedUsersList = new SSOHelper(mActivity).retrieveUsers(env,checkTokenExpiry,mActivity,SdkGlobals.defaultSsoType);
			String userID = null;
			ArrayList<SDKDeliveryBean> deliveryBean  = null;
			// A null or empty result leaves deliveryBean null, so the responder receives null
			// rather than an empty list.
			if(validSavedUsersList!=null&&validSavedUsersList.size()>0){
				deliveryBean = new ArrayList<>();
				for(int x=0;x<validSavedUsersList.size();x++){
					UserInfo userInfo = validSavedUsersList.get(x);
					Token atsToken = new Token();
					atsToken.setAuthNMethod(AuthenticationMethod.IPW);
					atsToken.setTokenName("atsToken");
					atsToken.setTokenValue(userInfo.getAuthToken());
					// The web token fields carry SdkGlobals.atsWebToken, not a per-user token.
					atsToken.setAtsWebToken(SdkGlobals.atsWebToken);
					atsToken.setUserId(userInfo.getUserId());
					atsToken.setAuthNType(AuthenticationType.USER);
					atsToken.setAccountType(userInfo.getAccountType());

					itemBean = new SDKDeliveryBean(false, atsToken,null);
					itemBean.setAppID(userInfo.getAppId());
					userID  = userInfo.getUserId();

					// Removes each non-empty suffix with replaceAll, which treats the suffix as a
					// regular expression. The bean gets the stripped ID, while the token keeps the
					// original one.
					for (int xx = 0; xx < TGuardSuffixes.suffixes.length; xx++) {
						String suffix = TGuardSuffixes.suffixes[xx];
						if (! TextUtils.isEmpty(userID) && !TextUtils.isEmpty(suffix))
							userID = userID.replaceAll(suffix, "");
					}

					itemBean.setUserID(userID);
					itemBean.setWebSSOTokenValue(SdkGlobals.atsWebToken);
					itemBean.setTokenValue(userInfo.getAuthToken());
					itemBean.setAccountType(userInfo.getAccountType());
					deliveryBean.add(itemBean);
				}
			}


			return deliveryBean;
        }


        @Override
        protected void onPostExecute(ArrayList<SDKDeliveryBean> overrallresult) {
            super.onPostExecute(overrallresult);

            // No null check is made here; buildListOfValidSavedUsersForAppId sets the responder
            // before executing the task.
            ssoResponser.OnResponse(overrallresult);
        }
    }



}
