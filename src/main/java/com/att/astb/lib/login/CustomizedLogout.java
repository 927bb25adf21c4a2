package com.att.astb.lib.login;

import android.content.Context;

import com.att.astb.lib.constants.ConfigLoader;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

/**
 * The CustomizedLogout tool builds an instance that allows logging out
 * user ids.
 */
public class CustomizedLogout {
	/**
	 * Single shared instance. The environment and config apply only when it is first built, so
	 * later calls with another environment get the first one.
	 */
	private static CustomizedLogout customizedLogout;

	private CustomizedLogout(Context context, String environment) {

		if ("".equals(environment) || environment == null) {
			SdkGlobals.environment = "prod";
		}

		// Anything other than "stage" ends up as "prod", including null and empty.
		if ("prod".equals(environment)) {
			SdkGlobals.environment = "prod";
		} else if ("stage".equals(environment)) {
			SdkGlobals.environment = "stage";
		} else {
			SdkGlobals.environment = "prod";
		}

		SdkGlobals.sharedPrefs = context.getSharedPreferences("attsdk_default",
				Context.MODE_PRIVATE);
		ConfigLoader.loadDefaultConfig(context);
		ConfigLoader.mergeClientProperties(context);

		ConfigLoader.mergeRcsSharedPrefs(context);
	}

	/**
	 * Returns the shared CustomizedLogout instance, creating it on first use.
	 * 
	 * @param context
	 *            This is the Context for your application.
	 * @param environment
	 *            "stage" or "prod"
	 * @return the instance, or null when the context or environment is missing
	 */
	public static CustomizedLogout getCustomizedLogoutInstance(Context context,
			String environment) {
		// Returns null rather than throwing, so callers must check the result before use.
		if (context == null || "".equals(environment) || environment == null) {
			LogUtil.LogMe("context is null or env_production_or_stage,can not take the CustomizedLogoutInstance!");
			return null;
		} else {
			if (customizedLogout == null) {
				customizedLogout = new CustomizedLogout(context, environment);
			}
			return customizedLogout;
		}

	}

	/**
	 * if you want to logout all the user ids,please use this method.
	 * @param context
	 * @throws Exception
	 */
	public void initiateUserLogout(Context context) throws Exception {
		if (context == null) {
			throw new Exception(
					"the Context is null ,please give a proper value..");
		}
		// Logs out every user id, unlike the overload below that targets one.
		SdkUtils.logoutAll(context);

	}

	/**
	 * if you want to logout a special userid,please use this method.
	 * @param context
	 * @param userid
	 * @throws Exception
	 */
	public void initiateUserLogout(Context context, String userid)
			throws Exception {
		if (context == null) {
			throw new Exception(
					"the Context is null ,please give a proper value..");
		}
		// Whitespace-only ids are rejected too, but a valid id is passed on untrimmed.
		if ("".equals(userid) || userid == null || "".equals(userid.trim())) {
			throw new Exception(
					"user id is null ,please give a proper value..");
		}
		SdkUtils.logoutUser(context, userid);

	}
}
