/*
 * Registry that maps error codes to ErrorHandler instances and to numeric error types. getInstance
 * builds a single ErrorMapper lazily: its constructor sets the language once, builds the handler
 * table with the first Context it receives, then fills the type table. getHandler prefers a
 * Spanish "_sp" entry under SP, getDefaultHandler supplies a handler that forwards the code and
 * message unchanged, and getErrorType gives the numeric type. The instance is never replaced and
 * its tables are built only in the constructor, so a later language change has no effect on it.
 */
package com.att.astb.lib.exceptions.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.WebViewRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供错误码到错误处理接口的映射
 * Error 映射，表达一个Error和处理方法的对应
 * 所有的Handler缓存到该类之中
 * 单例，其他地方不能创建实例
 * 从这里获取错误处理接口 ErrorHandler
 * 同时对于其他错误码，这里也提供了公共的错误处理接口
 * 
 *
 */
public class ErrorMapper {

	/**
	 * Created on the first getInstance call that passes a non-null Context, then reused for every
	 * later call.
	 */
	private static ErrorMapper instance;

	/**
	 * Keyed by code, or by code plus "_sp" for the Spanish variant; one handler object can sit
	 * under several keys.
	 */
	private Map<String, ErrorHandler> handlers;

	/**
	 * Numeric type per code, from 1 to 4. Its keys differ from the handler table: "912" has type 3
	 * here, while "402", "-91" and "700" have handlers but no type.
	 */
	private Map<String, Integer> errorTypes;

	/**
	 * Defaults to EN and is fixed when the singleton is built; it picks the handler variant in
	 * getHandler.
	 */
	private SDKLIB_LANGUAGE language = SDKLIB_LANGUAGE.EN;

	/**
	 * A null Context before the first creation yields null. Once the instance exists, any Context,
	 * even null, returns it together with handlers bound to the original Context.
	 */
	public static ErrorMapper getInstance(Context context) {
		if (instance == null) {
			if(context == null) return null;
			instance = new ErrorMapper(context);
		}
		return instance;
	}

	//errorType 和 errorCodes 对应关系
	private void initErrorTypes(){
		// Codes missing from this table get -1 from getErrorType.
		errorTypes = new HashMap<String, Integer>();
		errorTypes.put("100", 1);
		errorTypes.put("110", 1);
		errorTypes.put("120", 1);
		errorTypes.put("130", 1);
		errorTypes.put("201", 1);
		errorTypes.put("201.1", 2);
		errorTypes.put("201.2", 1);
		errorTypes.put("201.3", 2);
		errorTypes.put("201.8", 1);
		errorTypes.put("202", 2);
		errorTypes.put("203.2", 1);
		errorTypes.put("203.3", 1);
		errorTypes.put("205.1", 1);
		errorTypes.put("205.2", 1);
		errorTypes.put("205.3", 1);
		errorTypes.put("205.4", 1);
		errorTypes.put("205.5", 3);
		errorTypes.put("205.6", 1);
		errorTypes.put("205.7", 1);
		errorTypes.put("205.8", 3);
		errorTypes.put("205.9", 1);
		errorTypes.put("205.10", 3);
		errorTypes.put("205.13", 3);
		errorTypes.put("205.14", 3);
		errorTypes.put("205.15", 3);
		errorTypes.put("205.16", 3);
		errorTypes.put("206.1", 3);
		errorTypes.put("900", 2);
		errorTypes.put("902", 2);
		errorTypes.put("905", 3);
		errorTypes.put("910", 4);
		errorTypes.put("912", 3);
	}

	/**
	 * load the SDK language from the preferences or the user's locale
	 * @param context
	 */
	private void loadLanguage(Context context) {
		SharedPreferences tmpSharedPreferences = context.getSharedPreferences("attsdk_default", context.MODE_PRIVATE);

		String customizedLanguage = tmpSharedPreferences.getString("sdkliblanguage", null);
		// Same rule as the error handler base class: a stored "EN" or "SP" wins, any other stored
		// value keeps EN, and an empty setting defers to the device language, where "es" gives SP.
		if("".equals(customizedLanguage)||null==customizedLanguage){}else{
			if(SDKLIB_LANGUAGE.EN.name().equals(customizedLanguage)){
				this.language = SDKLIB_LANGUAGE.EN;
			}else{
				if(SDKLIB_LANGUAGE.SP.name().equals(customizedLanguage))
				{
					this.language = SDKLIB_LANGUAGE.SP;
				}else{
					return;
				}
			}
			return;
		}

		String tmp = SdkUtils.getLanguage(context,true);
		if(SDKLIB_LANGUAGE.EN.name().equals(tmp)){
			this.language = SDKLIB_LANGUAGE.EN;
		}

		if("es".equalsIgnoreCase(tmp)){
			this.language = SDKLIB_LANGUAGE.SP;
		}
	}

	/**
	 * Registers the handler for each error code, Spanish variants keyed with "_sp"
	 * @param context
	 */
	private void initHandlers(final Context context) {

		LogUtil.LogMe("the language is :"+this.language);

		if(context == null){
            LogUtil.LogMe("context is null in ErrorMapper ,give up ...");
            return;
        }

		handlers = new HashMap<String, ErrorHandler>();

		// Shared handler for the multi-login codes. It marks the session expired only for 205.5,
		// then opens the multi-login web flow for every code it is registered under.
		final ErrorHandler multiLoginErrorHandler = new ErrorHandler() {
			@Override
			public void handle(Context ctx, MyError error) {
				if("205.5".equals(error.getError_code())){
					SdkGlobals.isSessionExpired = true;
				}
				WebViewProcessActivity.start(ctx, WebViewRequests.multiLoginHandler());
			}
		};
		handlers.put("905", multiLoginErrorHandler);
		handlers.put("205.10", multiLoginErrorHandler);
		handlers.put("205.5", multiLoginErrorHandler);
		handlers.put("205.13", multiLoginErrorHandler);
		handlers.put("205.14", multiLoginErrorHandler);
		handlers.put("205.15", multiLoginErrorHandler);
		handlers.put("205.16", multiLoginErrorHandler);
		// Only 205.13 to 205.16 have "_sp" keys here. Under SP, getHandler falls back to the plain
		// key for 905, 205.5, 205.10 or 206.1.
		handlers.put("205.13_sp", multiLoginErrorHandler);
		handlers.put("205.14_sp", multiLoginErrorHandler);
		handlers.put("205.15_sp", multiLoginErrorHandler);
		handlers.put("205.16_sp", multiLoginErrorHandler);
		handlers.put("206.1", multiLoginErrorHandler);

		// 912 does not show a message; it restarts token handling using values carried in the
		// error response.
		handlers.put("912", new ErrorHandler() {
			@Override
			public void handle(Context newContext, MyError errString) {
				// take the tokens from the original response and restart the token service flow
				LogUtil.LogMe("the error msg is:"+errString);
				// original_response must be present. Its "atsToken" and "atsWebToken" values go
				// into atsToken and atsWebToken before the token flow restarts.
				JsonObject jo = errString.getOriginal_response();				
				SdkGlobals.atsToken = jo.getString("atsToken");
				SdkGlobals.atsWebToken = jo.getString("atsWebToken");
				WebViewProcessActivity.start(newContext,WebViewRequests.tokenServiceHandler());				
			}
		});

		// Each ErrorMessageHandler gets the code, an outgoing code (null, "501", "510", "502",
		// "ERROR" or "700"), an English or Spanish default message, and a type string. The "1"
		// entries pass null as the outgoing code except 203.2 and 203.3, which pass "ERROR".
		handlers.put("910", new ErrorMessageHandler(context, "910", null , ErrorMessages.ERROR_NO_DESIGNATED_CTN_EN, "1"));
		handlers.put("910_sp", new ErrorMessageHandler(context, "910", null , ErrorMessages.ERROR_NO_DESIGNATED_CTN_ES, "1"));

		handlers.put("201", new ErrorMessageHandler(context, "201", null , ErrorMessages.ERROR_INVALID_ID_OR_PASSWORD_201_EN, "1"));
		handlers.put("201_sp", new ErrorMessageHandler(context, "201", null , ErrorMessages.ERROR_INVALID_ID_OR_PASSWORD_201_ES,"1"));
		handlers.put("201.2", new ErrorMessageHandler(context, "201.2", null , ErrorMessages.ERROR_INVALID_AUTH_CODE_201_2_EN, "1"));
		handlers.put("201.2_sp", new ErrorMessageHandler(context, "201.2", null , ErrorMessages.ERROR_INVALID_AUTH_CODE_201_2_ES,"1"));
		handlers.put("205.1", new ErrorMessageHandler(context, "205.1", null , ErrorMessages.ERROR_ACCOUNT_LOCKED_205_1_EN,"1"));
		handlers.put("205.1_sp", new ErrorMessageHandler(context, "205.1", null , ErrorMessages.ERROR_ACCOUNT_LOCKED_205_1_ES,"1"));
		handlers.put("205.2", new ErrorMessageHandler(context, "205.2", null, ErrorMessages.ERROR_ACCOUNT_LOCKED_205_2_EN, "1"));
		handlers.put("205.2_sp", new ErrorMessageHandler(context, "205.2", null, ErrorMessages.ERROR_ACCOUNT_LOCKED_205_2_ES, "1"));
		handlers.put("205.3", new ErrorMessageHandler(context, "205.3", null, ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_3_EN, "1"));
		handlers.put("205.3_sp", new ErrorMessageHandler(context, "205.3", null, ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_3_ES, "1"));
		handlers.put("205.4", new ErrorMessageHandler(context, "205.4", null, ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_4_EN, "1"));
		handlers.put("205.4_sp", new ErrorMessageHandler(context, "205.4", null, ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_4_ES, "1"));
		handlers.put("205.6", new ErrorMessageHandler(context, "205.6", null, ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_6_EN,"1"));
		handlers.put("205.6_sp", new ErrorMessageHandler(context, "205.6", null, ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_6_ES,"1"));
		handlers.put("205.7", new ErrorMessageHandler(context, "205.7", null , ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_7_EN,"1"));
		handlers.put("205.7_sp", new ErrorMessageHandler(context, "205.7", null , ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_7_ES,"1"));
		handlers.put("205.9", new ErrorMessageHandler(context, "205.9", null , ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_9_EN,"1"));
		handlers.put("205.9_sp", new ErrorMessageHandler(context, "205.9", null , ErrorMessages.ERROR_USER_ID_NOT_AUTHORIZED_205_9_ES,"1"));
		handlers.put("201.1", new ErrorMessageHandler(context, "201.1", "501", ErrorMessages.ERROR_INVALID_APP_ID_201_1_EN, "2"));
		handlers.put("201.1_sp", new ErrorMessageHandler(context, "201.1", "501", ErrorMessages.ERROR_INVALID_APP_ID_201_1_ES, "2"));
		handlers.put("201.3", new ErrorMessageHandler(context, "201.3", "501", ErrorMessages.ERROR_APP_ID_NOT_AUTHORIZED_201_3_EN, "2"));
		handlers.put("201.3_sp", new ErrorMessageHandler(context, "201.3", "501", ErrorMessages.ERROR_APP_ID_NOT_AUTHORIZED_201_3_ES, "2"));
		handlers.put("202", new ErrorMessageHandler(context, "202", "501", ErrorMessages.ERROR_TOKEN_EXPIRED_202_EN, "2"));
		handlers.put("202_sp", new ErrorMessageHandler(context, "202", "501", ErrorMessages.ERROR_TOKEN_EXPIRED_202_ES, "2"));
		// 205.8 has empty defaults and no "_sp" key, so under SP the plain key is used.
		handlers.put("205.8", new ErrorMessageHandler(context, "205.8", "", "", "2"));
		handlers.put("902", new ErrorMessageHandler(context, "902", "510", ErrorMessages.ERROR_INVALID_REQUEST_902_EN, "2"));
		handlers.put("902_sp", new ErrorMessageHandler(context, "902", "510", ErrorMessages.ERROR_INVALID_REQUEST_902_ES, "2"));
		handlers.put("900", new ErrorMessageHandler(context, "900", "502", ErrorMessages.ERROR_INTERNAL_PROCESSING_900_EN, "2"));
		handlers.put("900_sp", new ErrorMessageHandler(context, "900", "502", ErrorMessages.ERROR_INTERNAL_PROCESSING_900_ES, "2"));
		handlers.put("203.2", new ErrorMessageHandler(context, "203.2", "ERROR", ErrorMessages.ERROR_TEMP_PROTECTION_LOCK_FL001_EN, "1"));
		handlers.put("203.2_sp", new ErrorMessageHandler(context, "203.2", "ERROR", ErrorMessages.ERROR_TEMP_PROTECTION_LOCK_FL001_ES, "1"));
		handlers.put("203.3", new ErrorMessageHandler(context, "203.3", "ERROR", ErrorMessages.ERROR_PROTECTION_LOCK_CALL_203_3_EN, "1"));
		handlers.put("203.3_sp", new ErrorMessageHandler(context, "203.3", "ERROR", ErrorMessages.ERROR_PROTECTION_LOCK_CALL_203_3_ES, "1"));

		// 402 and -91 have literal English messages and no "_sp" key, so Spanish users get the
		// English text.
		handlers.put("402", new ErrorMessageHandler(context, "402", null, "No Network connection found.", "1"));
		handlers.put("-91", new ErrorMessageHandler(context, "-91", null, "Network Access failed.", "1"));
		handlers.put("700", new ErrorMessageHandler(context, "700", "700", ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN, "2"));
		handlers.put("700_sp", new ErrorMessageHandler(context, "700", "700", ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_ES, "2"));
	}

	/**
	 * loadLanguage runs first so the language logged by initHandlers is the final one; the handler
	 * table keeps this first Context for its message handlers.
	 */
	private ErrorMapper(Context context) {
		super();
		loadLanguage(context);
		initHandlers(context);
		initErrorTypes();
	}

	/**
	 * 默认错误处理接口
	 * @return
	 */
	public ErrorHandler getDefaultHandler() {
		// Returns a new anonymous handler on each call. It passes the incoming code and message
		// straight to SdkUtils.deliverError, with no dialog or analytics.
		return new ErrorHandler() {

			@Override
			public void handle(Context context, MyError errString) {

				SdkUtils.deliverError(context, errString.getError_code(), errString.getError_msg());
			}
		};
	}

	/**
	 * 通过errorCode查询该errorCode的错误处理接口
	 * @param errorCode
	 * @return
	 */
	public ErrorHandler getHandler(String errorCode) {
		LogUtil.LogMe("Request for Error Handler for : " + errorCode);

		// Null or empty codes return null before any lookup.
		if("".equals(errorCode)||null==errorCode) return null;
		if(SDKLIB_LANGUAGE.SP.name().equals(this.language.name())){
			LogUtil.LogMe("the language is:_sp...");
			// The "_sp" key is tried first: "201" becomes "201_sp" and is found, while
			// "905" has no "_sp" key and falls back to the plain key.
			ErrorHandler spHandler = this.handlers.get(errorCode + "_sp");
			if (spHandler != null) return spHandler;
		}
		else {
			if(SDKLIB_LANGUAGE.EN.name().equals(this.language.name()))
				LogUtil.LogMe("the language is:_en...");
			else
				LogUtil.LogMe("the language is:_en here...");
		}
		// Under EN, or when there is no "_sp" entry, the plain key is used; unknown codes return
		// null in either language, e.g. "999".
		return this.handlers.get(errorCode);
	}

	/**
	 * Returns the mapped type, e.g. "202" gives 2 and "910" gives 4; a null, empty or unmapped
	 * code gives -1.
	 */
	public Integer getErrorType(String errorCode){
		if (!TextUtils.isEmpty(errorCode) && errorTypes != null && errorTypes.containsKey(errorCode))
			return errorTypes.get(errorCode);
		return -1;
	}
}
