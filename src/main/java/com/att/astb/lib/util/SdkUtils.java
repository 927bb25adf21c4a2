/*
 * Static helpers for an Android sign-in library. They store tokens and a set of user ids in
 * private shared preferences, log users out against the server, route server error codes to
 * handlers, and deliver results to a registered responder or a local broadcast. They also build
 * dialogs and toasts and do small parsing and validation jobs. Per-user data lives in a
 * preferences file named by the MD5 hex of the user id, while the attsdk_default file holds the id
 * set, the saved language and the push token; saveToken writes this layout and loadUserLogonInfo,
 * logoutUser and logoutAll read it. The cached language field serves the dialogs, and logState
 * with logEnabled lets the first logMessage call decide once, from a marker file on external
 * storage, whether logging is on.
 */
package com.att.astb.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.astb.lib.comm.util.JsonCallback;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.CustomizedError;
import com.att.astb.lib.comm.util.beans.ResponseItemBean;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.beans.userLogonInfo;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.comm.util.json.JsonParser;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.exceptions.handler.ErrorHandler;
import com.att.astb.lib.exceptions.handler.ErrorMapper;
import com.att.astb.lib.exceptions.handler.ErrorMessageHandler;
import com.att.astb.lib.login.silentlogin.AuthenticationInfo;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Multiple utilties used throughout
 */
@SuppressWarnings("deprecation")
public class SdkUtils {
	/**
	 * Name of the marker file looked for at the root of external storage; when it exists,
	 * logMessage writes to logcat and to the log file.
	 */
	private static String markerFileName = "d33600715c5e79c155e268fbf99556f4.txt";
	/**
	 * -100 means the marker has not been checked yet; logMessage sets it to 1 on its first call,
	 * so the file check runs once per process.
	 */
	private static int logState = -100;
	/**
	 * Set to true by the first logMessage call only when the marker file exists; it stays false
	 * otherwise.
	 */
	private static boolean logEnabled = false;
	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
	 * + 0.5 = 28 px.
	 */
	public static int dpToPx(Context c, float dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Inverse of dpToPx with the same rounding: 28 px at density 2.75 is about 10.18, plus 0.5,
	 * truncated to 10 dp.
	 */
	public static int pxToDp(Context c, float px) {
		return (int) (px / c.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Cached SDK language used by the dialogs
	 */
	private static SDKLIB_LANGUAGE language;

	/**
	 * Converts a byte array to Bitmap
	 * 
	 * @param data
	 *            - Image in byte array
	 * 
	 * @return Image in Bitmap
	 */
	public static Bitmap decodeBitmap(byte[] data) {
		// data must not be null, because its length is read; BitmapFactory returns null when the
		// bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Parses the response JSON from server
	 * 
	 * @param data
	 *            - JSON in byte array
	 * @param httpRequest
	 *            - HttpRequest object
	 * 
	 * @return JsonNode parsed
	 */
	public static JsonNode parseJsonResponse(byte[] data, HttpRequest httpRequest) {
		// A missing body gives null instead of an exception, so callers must check the result.
		if (null == data) {
			return null;
		}
		
		try {
			// The replace removes the two-character text backslash-r as it appears in escaped
			// JSON, not real carriage-return characters.
			String json_data = new String( data, "UTF-8").replace("\\r", ""); //it means UTF-8
			if(json_data != null ) {
				json_data = json_data.trim();
			}
			
			LogUtil.LogMe("server response come back ---->"+json_data);
			
			httpRequest.getRequestType();
			// Malformed JSON is left to JsonParser; only the encoding exception is caught here.
			return JsonParser.parse(json_data);
		} catch (UnsupportedEncodingException e) {
			logMessage(e.getMessage());
			return null;
		}
	}

	/**
	 * Extract language from context configuration
	 * @param context
	 * @param fromDevice should language be extracted from locale or from string saved from SDK properties
	 * @return Language code, "en" when no SDK language has been saved
	 */
	public static String getLanguage(Context context, boolean fromDevice) {
		// A null context gives null, not the "en" default.
		if (null == context) {
			return null;
		}
		String lang = null;
		// The saved setting is the SDK_LANGUAGE enum name stored under sdkliblanguage, and it is
		// mapped to a language code here.
		if (!fromDevice) {
			SharedPreferences sdkPreferenceHolder = context.getSharedPreferences("attsdk_default",
					Context.MODE_PRIVATE);
			String language = sdkPreferenceHolder.getString("sdkliblanguage", null);
			if (language == null) {
				// No SDK language saved yet, default to English
				lang = "en";

			} else {
				// Only the SP enum name maps to "es"; a saved "EN" or any unknown text yields
				// "en".
				lang = SDKLIB_LANGUAGE.SP.name().equals(language) ? "es" : "en";
			}

		} else {

			// Device locale code in lower case, for example "es" on a Spanish device;
			// readSdkLanguage and getSdkLanguage both read this branch.
			lang = context.getResources().getConfiguration().locale.getLanguage();
			LogUtil.LogMe("Selected Language from devic : " + lang);
		}
		return lang;
	}

	/**
	 * value based on SDK environment property
	 * @param stage
	 * @param prod
	 * @return
	 */
	public static String getEnvProperty(String stage, String prod) {
		// Returns the stage property when SdkGlobals.environment is "stage"; otherwise it returns
		// the prod property, including when the environment is null or any other value. An empty
		// or null key of either kind, or properties not yet loaded, gives null.
		String value = null;
		if ("".equals(stage) || stage == null) {
			return null;
		}

		if ("".equals(prod) || prod == null) {
			return null;
		}

		// When properties file not loaded, do not proceed any further
		if (SdkGlobals.properties == null) {
			return null;
		}

		// For example, with environment "stage" and keys appid.stage and appid.prod, only
		// appid.stage is read.
		if ("stage".equals(SdkGlobals.environment)) {
			value = SdkGlobals.properties.getProperty(stage);
			LogUtil.LogMe("env is stage");
		} else if ("prod".equals(SdkGlobals.environment)) {
			value = SdkGlobals.properties.getProperty(prod);
			LogUtil.LogMe("env is prod");
		} else {
			LogUtil.LogMe("env is prod");
			value = SdkGlobals.properties.getProperty(prod);
		}
		LogUtil.LogMe(" value which come from properties file is:" + value);
		return value;
	}
	
	/**
	 * Splits the query part of a URL into key/value items
	 * @param data
	 * @return
	 */
	public static List<ResponseItemBean> parseQueryParams(String data) {

		// Takes everything after the first '?'; when there is none, indexOf gives -1, so substring
		// starts at 0 and the whole string is parsed. For example, "x?a=1&b=2" gives items a=1 and
		// b=2.
		List<ResponseItemBean> result = null;
		if ("".equals(data) || data == null) {
			return Collections.emptyList();
		}
		// A trailing '?' leaves an empty string, which returns the empty list below.
		data = data.substring((data.indexOf("?") + 1), data.length());

		if ("".equals(data) || data == null) {
			return Collections.emptyList();
		}

		result = new ArrayList<ResponseItemBean>();
		ResponseItemBean item;
		// Multi-pair case: empty pieces and pieces without '=' are skipped, so "a&b" returns an
		// empty list rather than the error item, and each value keeps everything after its first
		// '='.
		if (data.contains("&")) {
			String[] params = data.split("&");

			if (params == null) {
				item = new ResponseItemBean("error", "no token come back from server");
			} else {
				String param;
				String key, value;
				for (String s : params) {
					if ("".equals(s) || s == null) {
						continue;
					}
					param = s.trim();
					// Only the first '=' splits, so "t=a=b" gives key t and value "a=b".
					int index = param.indexOf("=");
					if (index == -1) {
						continue;
					}
					key = param.substring(0, index);
					value = param.substring(index + 1, param.length());
					LogUtil.LogMe("the key is:" + key);
					item = new ResponseItemBean(key, value);
					result.add(item);
				}
				return result;
			}

		} else if (data.contains("=")) {
			int index = data.indexOf("=");
			if (index == -1) {
				return result;
			}
			String key = data.substring(0, index);
			String value = data.substring(index + 1, data.length());
			LogUtil.LogMe("the key is:" + key);
			item = new ResponseItemBean(key, value);
			result.add(item);
			return result;

		} else {
			item = new ResponseItemBean("error", "no token come back from server");
		}

		result.add(item);
		return result;

	}

	/**
	 * Logs some information about the device
	 * @param activity
	 */
	public static void logDeviceInfo(Activity activity) {
		// Writes the build fields as one comma-separated line through logMessage, so the line only
		// appears when marker-file logging is on.
		if (activity == null) {
			return;
		}

		int version = Build.VERSION.SDK_INT;
		String Manufacturer = Build.MANUFACTURER;
		String Release = Build.VERSION.RELEASE;
		String Model = Build.MODEL;
		String Device = Build.DEVICE;
		String VERSION_SDK = "" + Build.VERSION.SDK_INT;

		String device_information = "SDK_INT:" + version + "," + "RELEASE:" + Release + "," + "MODEL:" + Model + ","
				+ "VERSION_SDK:" + VERSION_SDK + "," + "DEVICE:" + Device + "," + "MANUFACTURER:" + Manufacturer;

		logMessage(device_information);
		if (!"".equals(Manufacturer) && Manufacturer != null) {
			Manufacturer.contains("Amazon");
		}

	}

	/**
	 * Starts a plain background thread running ToastTask, which checks the activity and then posts
	 * the toast to the UI thread through ToastRunnable.
	 */
	public static void showToast(Activity activity, String msg) {
		new Thread(new ToastTask(activity, msg)).start();
	}

	/**
	 * Can be displayed to user in case of a error
	 * @param activity
	 * @param errorMsg
	 * @param contentView
	 */
	public static void showErrorDialog(final Activity activity, final String errorMsg, final View contentView) {

		// The language is resolved first (saved SDK language, then device language, else EN) so
		// the button label can be chosen. Nothing is shown when the activity is finishing or
		// contentView is null.
		logMessage("in showErrorDialog ===============the error msg is::" + errorMsg);
		
		// Only the first dialog call fills the shared cache; later dialogs reuse it, while
		// checkErrorResponseWithSource overwrites it on each error.
		if(language==null)
		{
			language = readSdkLanguage(activity);
			if(language==null)
			{
				language = SDKLIB_LANGUAGE.EN;
			}
		}
		
		if (activity == null || activity.isFinishing() || contentView == null) {
			return;
		}

		// All view and dialog work runs on the UI thread, so callers may call this from a network
		// callback thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
				// A non-empty message becomes a large custom title; an empty or null message
				// leaves the title off, and the title window feature is removed below.
				if (!"".equals(errorMsg) && errorMsg != null) {
					mBuilder = mBuilder.setCustomTitle(createTitleView(activity, errorMsg));
				}
				
				// SP gives "Cerrar"; EN and any other value give "Close".
				String close = language.equals(SDKLIB_LANGUAGE.EN)?"Close": (language.equals(SDKLIB_LANGUAGE.SP)?"Cerrar":"Close");
				
				// A view can have only one parent, so detaching contentView from an earlier dialog
				// lets the same view be shown again; without this, setView would fail when the
				// view is added again.
				ViewGroup parent = (ViewGroup) contentView.getParent();
				if(parent!=null){
					parent.removeView(contentView);
				}
				
				mBuilder.setView(contentView).setPositiveButton(close,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						
				Dialog mDialog = mBuilder.create();
				
				// requestWindowFeature has to be called before show(), which is why it sits
				// between create() and show().
				if("".equals(errorMsg)||errorMsg==null)
				{
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				}
				
				mDialog.show();
			}
		});

	}

	public static void showSupportDialog(final Activity activity, final String title, String msg) {

		// Builds a black panel with the message and a localized tappable line, both in white.
		// Tapping the line dismisses the dialog and opens the web view flow with the token service
		// handler; the OK button only dismisses.
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setPadding(10, 0, 10, 0);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		TextView dialog_text = new TextView(activity);
		TextView click_here = new TextView(activity);

		dialog_text.setText(msg);
		
		
		// Same language resolution as showErrorDialog; it fills the shared cache when it is still
		// empty.
		if(language==null)
		{
			language = readSdkLanguage(activity);
			if(language==null)
			{
				language = SDKLIB_LANGUAGE.EN;
			}
		}

		// localize the text here...
		String message = language.equals(SDKLIB_LANGUAGE.EN) ? ErrorMessages.CLICK_HERE_EN
				: (language.equals(SDKLIB_LANGUAGE.SP) ? ErrorMessages.CLICK_HERE_ES : ErrorMessages.CLICK_HERE_EN);

		click_here.setText(message);
		click_here.setTextColor(Color.parseColor("#ffffff"));
		dialog_text.setTextColor(Color.parseColor("#ffffff"));
		click_here.setTextSize(20);

		// filled in once the dialog has been created on the UI thread
		final Dialog[] alertDialogHolder = new Dialog[1];

		// The listener reads the holder when it is clicked, so it sees the dialog that is created
		// later on the UI thread.
		click_here.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The null check covers a click that arrives before the dialog has been stored;
				// the web view still starts.
				if(alertDialogHolder[0] !=null )
					if(alertDialogHolder[0].isShowing())
						alertDialogHolder[0].dismiss();
				WebViewProcessActivity.start(activity, WebViewRequests.tokenServiceHandler());
			}
		});

		linearLayout.setBackgroundColor(Color.parseColor("#000000"));
		linearLayout.addView(dialog_text);
		linearLayout.addView(click_here);

		// The views above are built before this check, and here only showing the dialog is
		// skipped.
		if (activity == null || activity.isFinishing()) {
			logMessage("the activity is just null or finished  already ,can not show the dialog...");
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
				mBuilder.setCustomTitle(createTitleView(activity, title)).setView(linearLayout)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// The dialog is stored in the holder so the click listener can dismiss it before
				// opening the web view.
				alertDialogHolder[0] = mBuilder.create();
				alertDialogHolder[0].show();
			}
		});

	}

	/**
	 * Log out every saved user
	 * @param context
	 */
	public static void logoutAll(Context context) {
		// Calls logoutUser for each id in the stored set and then removes the set key with a
		// synchronous commit. The removal happens right after the logout calls are issued, in this
		// method, not in their response callbacks.
		String warn = "";

		if (context == null) {
			warn = "mContext is null while doing LogOut4ALL...";
			LogUtil.LogMe(warn);
			return;
		}

		LogUtil.LogMe("start to take users logout...");
		SharedPreferences sp_default = context.getSharedPreferences("attsdk_default",
				Context.MODE_PRIVATE);
		if (sp_default == null) {
			warn = "sp_default is null while doing LogOut4ALL,just stop...";
			LogUtil.LogMe(warn);
			return;
		}

		// No set, or an empty set, means nobody is signed in, so the method stops without writing.
		Set<String> user_lists = sp_default.getStringSet("attsdk_userIDset", null);
		if (user_lists == null || user_lists.size() < 1) {
			warn = "user lists is null....stop...";
			LogUtil.LogMe(warn);
			return;
		}

		for (String user_id : user_lists) {
			LogUtil.LogMe(user_id + " is logout.....");
			logoutUser(context, user_id);
		}

		// at last, remove the user id set
		sp_default.edit().remove("attsdk_userIDset").commit();

		warn = "users logout is done ...";
		LogUtil.LogMe(warn);

	}

	/**
	 * Deliver the response to the registered SDKTokenResponser,
	 * or broadcast it locally when none is registered
	 * @param contex
	 * @param deliveryBean
	 * @param code
	 */
	public static void deliverResponse(Context contex, SDKDeliveryBean deliveryBean, int code) {

		// A null context or bean is dropped without notice. A registered SdkGlobals.tokenResponser
		// gets the bean directly, and any Exception it throws is caught and logged. Without one,
		// the bean goes as the extra sdkDeliverBean in a local broadcast, which reaches only
		// receivers registered through LocalBroadcastManager in this process.
		if (contex == null) {
			return;
		}

		if (deliveryBean == null) {
			return;
		}

		SDKTokenResponser tokenResponser = SdkGlobals.tokenResponser;
		if (tokenResponser != null) {
			try {
				tokenResponser.OnResponse(deliveryBean);
			} catch (Exception e) {
				LogUtil.LogMe("new exception happen in user`s callback interface...");
			}
		}
		else {
			LogUtil.LogMe("delivery:" + deliveryBean);
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(contex);
			Intent intent = new Intent("com.att.astb.lib.sampletokendelivery");

			intent.putExtra("sdkDeliverBean", deliveryBean);
			localBroadcastManager.sendBroadcast(intent);
		}

	}

	/**
	 * Save the tokens received from server per user
	 * @param context
	 * @param response
	 */
	public static void saveToken(Context context, Token response) {
		// Steps in order: check the token, a non-blank user id and the context; add the id to the
		// set in attsdk_default; then write the token fields to the per-user file. An id that is
		// blank or only whitespace stops before anything is written.
		if (response == null) {
			LogUtil.LogMe("token is null ,could not save token into sp....");
			return;
		}

		// save the user id set
		String mUserId = response.getUserId();
		if ("".equals(mUserId) || mUserId == null || "".equals(mUserId.trim())) {
			LogUtil.LogMe("user id is null ,could not save token into sp....");
			return;
		}

		if (context == null) {
			LogUtil.LogMe("context is not initialized  ,could not save token into sp....");
			return;
		}

		SharedPreferences sharedPreferences1 = context.getSharedPreferences("attsdk_default",
				Context.MODE_PRIVATE);

		if (sharedPreferences1 == null) {
			LogUtil.LogMe("the SharedPreferences is null  , could not save token into sp....");
			return;
		}

		// The preferences set is only read here; any change goes through a new HashSet, as the
		// comment below requires.
		Set<String> user_set = sharedPreferences1.getStringSet("attsdk_userIDset", null);

		// First user: a new one-element set is committed synchronously.
		if (user_set == null) {
			Set<String> new_user_set = new HashSet<String>();
			new_user_set.add(mUserId);

			SharedPreferences.Editor editor = sharedPreferences1.edit();
			editor.putStringSet("attsdk_userIDset", new_user_set);
			editor.commit();
		} else {

			// The set is compared with the untrimmed id, exactly as getUserId returned it.
			if (!user_set.contains(mUserId)) {

				// the set returned by the preferences must not be modified, so store a copy
				Set<String> user_set_user = new HashSet<String>();
				user_set_user.add(mUserId);
				user_set_user.addAll(user_set);

				SharedPreferences.Editor editor = sharedPreferences1.edit();
				// The remove and the put go through the same editor; each apply updates memory at
				// once and writes to disk in the background.
				editor.remove("attsdk_userIDset");
				editor.apply();

				editor.putStringSet("attsdk_userIDset", user_set_user);
				editor.apply();

				LogUtil.LogMe("add new user :" + mUserId + " into user id set successfully....");

			} else {
				LogUtil.LogMe(" user :" + mUserId
						+ " is already there int the sharedpreferences file....");
			}
		}

		// This logs the set as it was read, before any addition.
		LogUtil.LogMe("total users :" + user_set);

		// save the other information
		String fileName = mUserId.trim();

		// The per-user file name is the MD5 hex of the trimmed id, and logoutUser and
		// loadUserLogonInfo use the same hash to find it.
		String md5_rs = Md5Utils.md5Hex(fileName);
		if ("".equals(md5_rs) || md5_rs == null) {
			logMessage("MD5 fileName is null or empty ,just stop ....");
			return;
		}

		logMessage("the new user is saving into :" + md5_rs);

		SharedPreferences sharedPreferences = context.getSharedPreferences(md5_rs, Context.MODE_PRIVATE);
		SharedPreferences.Editor localeditor = sharedPreferences.edit();
		if (localeditor == null) {
			logMessage("could not open the editor while saving the user :" + fileName);
			return;
		}

		// These keys are read back by loadUserLogonInfo (atsToken, atsWebToken, appID,
		// KeepMeSignedIn) and by logoutUser (atsToken).
		localeditor.putBoolean("KeepMeSignedIn", response.isKms());
		localeditor.putString("atsToken", response.getTokenValue());
		localeditor.putString("atsWebToken", response.getAtsWebToken());
		// String concatenation stores the text form of the authentication type, and a null type is
		// stored as "null".
		localeditor.putString("prevAuthnType", "" + response.getAuthNType());
		// Persist userid as well to SP
		localeditor.putString("userid", response.getUserId());

		// appID comes from the properties for the current environment and is null when properties
		// are not loaded; a null value passed to putString removes the key.
		String appID = getEnvProperty("com.att.astb.lib.server.appid.stage",
				"com.att.astb.lib.server.appid.prod");
		localeditor.putString("appID", appID);

		// The commit is synchronous, so the token can be read back as soon as this returns.
		localeditor.commit();

	}

	/**
	 * Generate error code/message out of custom error bundles
	 * @param context
	 * @param errorTableHolder
	 * @param from
	 * @param error_code
	 * @param error_message
	 * @param jsonObject
	 */
	private static void handleErrorByType(Context context, CustomizedError errorTableHolder, String from,
			String error_code, String error_message, JsonObject jsonObject) {
		// Picks the Spanish or default message of the table entry by isSpanishLanguage, then acts
		// on the entry's type text. Types "1" and "2" go to ErrorMessageHandler with that message;
		// "3" builds a handler that opens the multi-login web flow; "4" opens the token service
		// web flow at once and returns; any other type does nothing.
		LogUtil.LogMe("handleErrorByType: Called.");

		if (context == null || errorTableHolder == null) {
			return;
		}

		// Pick the localized message for the error message handler
		String localizedMessage;
		boolean isSp = SdkUtils.isSpanishLanguage(context);
		if (isSp) {
			localizedMessage = errorTableHolder.getErrorMessageSP();
		} else {
			localizedMessage = errorTableHolder.getErrorMessage();
		}

		ErrorHandler errorHandler = null;
		if (TextUtils.equals(errorTableHolder.getErrorType(), "1") || TextUtils.equals(errorTableHolder.getErrorType(), "2")) {
			LogUtil.LogMe("handleErrorByType: either type1 or type2");
			errorHandler = new ErrorMessageHandler(context, errorTableHolder.getErrorCodeIn(),
					null, localizedMessage, errorTableHolder.getErrorType());
		} else if (TextUtils.equals(errorTableHolder.getErrorType(), "3")) {
			LogUtil.LogMe("handleErrorByType: Got a type3");
			errorHandler = new ErrorHandler() {
				@Override
				public void handle(Context context, MyError errorObject) {
					// Code 205.5 also marks the session as expired in SdkGlobals before the
					// multi-login flow starts.
					if("205.5".equals(errorObject.getError_code())){
						SdkGlobals.isSessionExpired=true;
					}					
					WebViewProcessActivity.start(context, WebViewRequests.multiLoginHandler());
				}
			};
		} else if (TextUtils.equals(errorTableHolder.getErrorType(), "4")) {
			LogUtil.LogMe("handleErrorByType: Got a type4");
			WebViewProcessActivity.start(context, WebViewRequests.tokenServiceHandler());
			return;	
		}

		if (errorHandler != null) {
			// MyError carries the source, code, message and full response JSON to whichever
			// handler was chosen.
			errorHandler.handle(context, new MyError(from, error_code, error_message, jsonObject));
		}
	}

	/**
	 * Clear the session and Token values per user
	 * @param context
	 * @param userid
	 */
	public static void logoutUser(Context context, String userid) {
		// Needs a non-blank id and a context. The token is read from the user's MD5-named file;
		// with no token nothing is sent and local data is left as it is. Otherwise the logout
		// request is sent, and a response with no error code removes the id from the stored set
		// and clears the user's file.
		String warn = "";
		if ("".equals(userid) || userid == null || context == null) {
			LogUtil.LogMe("uerid is null ,can not take any logout!");
			return;
		}

		if ("".equals(userid.trim())) {
			LogUtil.LogMe("uerid is empty ,can not take any logout!");
			return;
		}

		if (context == null) {
			LogUtil.LogMe("context is not initialized  ,could not save token into sp....");
			return;
		}

		// Final copies let the anonymous response callback capture the id and context.
		final String tmp_userid = userid;
		final Context tmp_context = context;
		// encoded userid
		String md5_fileName = Md5Utils.md5Hex(tmp_userid);
		LogUtil.LogMe("user :" + userid + " is loging out with :" + md5_fileName);

		if ("".equals(md5_fileName) || md5_fileName == null) {
			warn = "Md5 retrurn string is null for user:" + userid;

			LogUtil.LogMe(warn);
			return;
		}

		SharedPreferences sp = tmp_context.getSharedPreferences(md5_fileName, Context.MODE_PRIVATE);
		if (sp == null) {
			warn = "SharedPreferences is null when we get the instance for user:" + userid;
			LogUtil.LogMe(warn);
			return;
		}

		String atsToken = sp.getString("atsToken", null);
		if ("".equals(atsToken) || atsToken == null) {
			LogUtil.LogMe("no token ,do not need to logout!");

		} else {
			ResponseCallback logoutResponseCallback = new ResponseCallback() {
				@Override
				public void onResult(HttpRequest httpRequest, JsonNode responseData) {
					if (responseData instanceof JsonObject) {
						JsonObject response = (JsonObject) responseData;
						// The error code may arrive as text or as a number. When the text read
						// gives null or empty, the field is read as a long, with -1 meaning
						// absent; for example, numeric 300 becomes "300" and counts as a failure.
						String error_code = response.getString("errorCode");

						Long error_code_Long;

						if ("".equals(error_code) || error_code == null) {
							error_code_Long = response.getLong("errorCode", -1L);

							LogUtil.LogMe("error_code_Long :" + error_code_Long);

							if (error_code_Long != -1L) {
								error_code = error_code_Long + "";
							}
						}

						LogUtil.LogMe("response :" + response.toJsonString());
						LogUtil.LogMe("error code is :" + error_code + ",error msg is:" + response.getString("errorMessage"));

						// A logout counts as successful only when neither read found an error
						// code.
						if (error_code == null || "".equals(error_code)) {
							LogUtil.LogMe("logout success...");
							SharedPreferences sp_default = tmp_context.getSharedPreferences(
									"attsdk_default", Context.MODE_PRIVATE);

							if (sp_default == null) {
								LogUtil.LogMe("get SharedPreferences exception after logout success,let me stop...");
								return;
							}
							Set<String> user_id_sets = sp_default.getStringSet("attsdk_userIDset", null);
							// The id is removed and the user's file cleared only when the set
							// still exists and is not empty; if the set key is already gone, the
							// per-user file is kept.
							if (user_id_sets != null) {
								if (user_id_sets.size() > 0) {
									// a copy: logoutAll may still be iterating the set the preferences returned
									user_id_sets = new HashSet<String>(user_id_sets);
									user_id_sets.remove(tmp_userid);
									SharedPreferences.Editor editor = sp_default.edit();
									editor.remove("attsdk_userIDset");
									editor.putStringSet("attsdk_userIDset", user_id_sets);
									editor.commit();
									// remove the whole sharedprerences file as
									// well
									sp.edit().clear().commit();
								}
							}
						} else {
							LogUtil.LogMe("logout failed ,error_code:" + error_code.trim() + ",error_msg:"
									+ response.getString("errorMessage"));
						}
					}
				}
			};
			HttpRequestProvider.logout(logoutResponseCallback, atsToken, tmp_context);
		}
	}

	/**
	 * Process a push message and pass the token generation result to the registered callback
	 * @param context
	 * @param from
	 * @param mBundle
	 */
	public static void handlePushMessage(Context context, String from, Bundle mBundle) {
		// Copies every bundle extra into a JsonObject as text, parses the "body" extra as JSON and
		// needs a non-empty nheToken in it. It then sends a network token generation request. The
		// response callback adds authnType, userID, error_Code and error_Message from the push
		// body and hands the JSON to SdkGlobals.tokenListener when that listener is a
		// JsonCallback.
		String warn = "";
		if (mBundle == null || context == null) {
			warn = "the Bundle is null in handlePushMsg().....";
			LogUtil.LogMe(warn);
			return;
		}

		Set<String> keys = mBundle.keySet();
		JsonObject jsonObject = new JsonObject();

		for (String key : keys) {
			// String concatenation turns each extra into its toString form, and a null extra
			// becomes the text "null".
			jsonObject.add(key, "" + mBundle.get(key));
			LogUtil.LogMe(key + ":" + mBundle.get(key));
		}
		LogUtil.LogMe("Push Message:" + jsonObject.toString());

		String body_str = jsonObject.getString("body");
		if (body_str == null || "".equals(body_str)) {
			warn = "body_str is null or size 0.";
			LogUtil.LogMe(warn);
			return;
		}
		LogUtil.LogMe("body_str is size is:" + body_str);

		// The body must itself be a JSON object; a bare value or an array stops below.
		JsonNode body_jvalue = JsonParser.parse(body_str);
		if (body_jvalue == null) {
			warn = "body_jvaue is null ,give up...";
			LogUtil.LogMe(warn);
			return;
		}

		if (!(body_jvalue instanceof JsonObject)) {
			warn = "body_jvaue is not JsonObject ,give up again...";
			LogUtil.LogMe(warn);
			return;
		}

		JsonObject pushMsgBody = (JsonObject) body_jvalue;
		from.startsWith("/topics/");

		if (pushMsgBody == null) {
			warn = "the pushMsgBody is null..give up the third call.....";
			LogUtil.LogMe(warn);
			return;
		}

		final String authnType = pushMsgBody.getString("authnType");
		final String userId = pushMsgBody.getString("userID");
		final String errorCode = pushMsgBody.getString("error_Code");
		final String errorMessage = pushMsgBody.getString("error_Message");

		LogUtil.LogMe("the authnType is :" + authnType);
		LogUtil.LogMe("the userID is :" + userId);
		LogUtil.LogMe("the error_Code is :" + errorCode);
		LogUtil.LogMe("the error_Message is :" + errorMessage);

		// ThirdCall
		String nheToken = pushMsgBody.getString("nheToken");
		// A missing token stops here, and an empty one stops at the check further down.
		if (nheToken == null) {
			warn = "nheToken is null.give up the thord call....";
			LogUtil.LogMe(warn);
			return;
		}

		if (!"".equals(nheToken) && nheToken != null) {
			LogUtil.LogMe("we got the nheToken");
		}

		String tokenValue = nheToken;

		if ("".equals(tokenValue) || tokenValue == null) {
			LogUtil.LogMe("nheToken is null.ignore the thord call....");
			return;
		}

		LogUtil.LogMe("Authentication(3/4)....");

		ResponseCallback thirdCallResponseCallback = new ResponseCallback() {

			@Override
			public void onResult(HttpRequest httpRequest, JsonNode responseData) {
				LogUtil.LogMe("the thirdCall response is here:" + responseData);

				// The response is delivered only when a listener is registered and implements
				// JsonCallback; otherwise it is dropped.
				Object tokenListener = SdkGlobals.tokenListener;
				if (tokenListener != null && (tokenListener instanceof JsonCallback)) {
					JsonObject jsonObject = (JsonObject) responseData;
					jsonObject.add("authnType", authnType);
					jsonObject.add("userID", userId);
					jsonObject.add("error_Code", errorCode);
					jsonObject.add("error_Message", errorMessage);

					((JsonCallback) SdkGlobals.tokenListener).handleJson(responseData);
				}
			}
		};
		// The fields captured above reach the callback only through the final locals, because the
		// push body is not kept anywhere else.
		HttpRequestProvider.sendNwTokenGen(thirdCallResponseCallback, nheToken, context);

	}

	/**
	 * Deliver errors to registered callback
	 * @param context
	 * @param error_code
	 * @param error_message
	 */
	public static void deliverError(Context context, String error_code, String error_message) {

		// Both the code and the message must be non-empty, or nothing is delivered. Delivery
		// follows deliverResponse: straight to tokenResponser with exceptions caught, or else a
		// local broadcast under the same action and extra name.
		if ("".equals(error_code) || error_code == null) {
			return;
		}
		if ("".equals(error_message) || error_message == null) {
			return;
		}

		// The bean carries the flag true, no token and the error object.
		SDKDeliveryBean sdkDeliveryBean = new SDKDeliveryBean(true, null, new MyError(error_code, error_message));

		logMessage("my error delivery===============" + "error_code:" + error_code + ",error_msg:" + error_message);

		SDKTokenResponser tokenResponser = SdkGlobals.tokenResponser;
		if (tokenResponser != null) {
			try {
				tokenResponser.OnResponse(sdkDeliveryBean);
			} catch (Exception e) {
				LogUtil.LogMe("new exception happen in user`s callback interface...");
			}
		} else {
			LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
			Intent intent = new Intent("com.att.astb.lib.sampletokendelivery");

			intent.putExtra("sdkDeliverBean", sdkDeliveryBean);
			localBroadcastManager.sendBroadcast(intent);
		}
	}

	/**
	 * Only ASCII 'A' to 'Z' (codes 65 to 90) count; accented capitals return false.
	 */
	public static boolean isUpperCaseLetter(char input) {
		if (input >= 65 && input <= 90)
			return true;
		return false;
	}

	/**
	 * Checks a server response for an error code and hands any error to its handler
	 * @param activity
	 * @param response
	 * @return true when the response carries no error code
	 */
	public static boolean checkErrorResponse(Activity activity, JsonObject response) {
		// Same as the source variant with a null source, which handlers receive in MyError.
		return checkErrorResponseWithSource(activity, response, null);
	}

	/**
	 * Returns true when the response has no error code. Otherwise it refreshes the cached language
	 * and sends the error to a handler registered in ErrorMapper for the code, or else to an
	 * ErrorTableStore entry handled by type, or else to ErrorMapper's default handler, and returns
	 * false. For example, a numeric errorCode 300 with a mapped handler is handled there and false
	 * is returned.
	 */
	public static boolean checkErrorResponseWithSource(Activity activity, JsonObject response, String source) {
		String error_code = response.getString("errorCode");
		LogUtil.LogMe("Error code for this time is : "+error_code);
		Long error_code_Long;

		// The error code can be text or a number, as in logoutUser; -1 from the numeric read means
		// absent.
		if ("".equals(error_code) || error_code == null) {
			error_code_Long = response.getLong("errorCode", -1L);

			LogUtil.LogMe("One error_code_Long :" + error_code_Long);

			if (error_code_Long != -1L) {

				error_code = error_code_Long + "";
			}
		}

		LogUtil.LogMe("response :" + response.toJsonString());
		LogUtil.LogMe("error code is :" + error_code + ",error msg is:" + response.getString("errorMessage"));

		String error_message = "";

		// A null code means no error, and because of the trim a code of only spaces also returns
		// true below.
		if (error_code != null) {
			error_code = error_code.trim();
			error_message = response.getString("errorMessage");
		} else {
			return true;
		}

		if ("".equals(error_code) || error_code == null) {
			return true;
		}
		
		// SDK language from shared preferences, falling back to the device language
		language = readSdkLanguage(activity);
		
		// Forward the error to custom error composers/handlers
		ErrorHandler errorHandler = ErrorMapper.getInstance(activity).getHandler(error_code);
		// A handler registered in ErrorMapper takes precedence over the error table.
		if (errorHandler != null) {
			LogUtil.LogMe("Here, Found a handler...");
			errorHandler.handle(activity, new MyError(source, error_code, error_message, response));			
		} else {
			// Search in the Error Table Store
			ErrorTableStore store = new ErrorTableStore(activity.getBaseContext());
			// The table store is built from the base context and looked up with the trimmed code.
			CustomizedError mError = store.findEntry(error_code);
			if (mError == null) {
				errorHandler = ErrorMapper.getInstance(activity).getDefaultHandler();
				// The default handler gets a MyError without the response JSON, unlike the other
				// two paths.
				errorHandler.handle(activity, new MyError(source, error_code, error_message));			
			} else {				
				LogUtil.LogMe("Found an error to spec handling");			
				handleErrorByType(activity, mError, source, error_code, error_message, response);
			}
		}
		
		return false;
	}

	/**
	 * Create a user logon info
	 * @param context
	 * @param user_id
	 * @return
	 */
	public static userLogonInfo loadUserLogonInfo(Context context, String user_id) {
		// Returns null unless the id is non-blank, is in the stored id set and its MD5-named file
		// holds an atsToken. The result carries the token with its web token, the id, the
		// keep-signed-in flag (false when absent) and the appID.
		if ("".equals(user_id) || user_id == null) {
			return null;
		}
		if (context == null) {
			return null;
		}
		if ("".equals(user_id.trim())) {
			return null;
		}
		SharedPreferences sp_default = context.getSharedPreferences("attsdk_default",
				Context.MODE_PRIVATE);
		Set<String> user_id_sets = sp_default.getStringSet("attsdk_userIDset", null);
		if (user_id_sets == null) {
			return null;
		}
		// Membership is checked with the id exactly as given, untrimmed, and the file name below
		// is the hash of that same untrimmed id.
		if (!user_id_sets.contains(user_id)) {
			return null;
		}

		String encode_user_id = Md5Utils.md5Hex(user_id);
		SharedPreferences sp = context.getSharedPreferences(encode_user_id, Context.MODE_PRIVATE);
		if (sp == null) {
			LogUtil.LogMe("sp is null when retrieve user...");
			return null;
		}

		String access_token = sp.getString("atsToken", null);
		String webToken = sp.getString("atsWebToken", null);
		String appID = sp.getString("appID", null);
		Boolean kms = sp.getBoolean("KeepMeSignedIn", false);
		if (access_token == null) {
			return null;
		}

		userLogonInfo mtmp_userlogoninfo = new userLogonInfo();
		Token mToken = new Token(access_token, user_id);
		mToken.setAtsWebToken(webToken);
		
		mtmp_userlogoninfo.setToken(mToken);
		mtmp_userlogoninfo.setUserid(user_id);
		mtmp_userlogoninfo.setKeepMeSignedIn(kms);
		mtmp_userlogoninfo.setAppID(appID);

		return mtmp_userlogoninfo;
	}

	/**
	 * Shows errorMsg as a plain message with an OK button and no title window, on the UI thread;
	 * nothing is shown when the activity is null or finishing.
	 */
	public static void showMessageDialog(final Activity activity, final String title, final String errorMsg) {
		logMessage("in showErrorDialog ===============the error msg is::" + errorMsg);
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
				mBuilder.setMessage(errorMsg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

				Dialog mDialog = mBuilder.create();
				// The title feature is removed before show(), as the window requires.
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.show();
			}
		});

	}

	/**
	 * On SharedPreferences, putString with a null value removes the key, so getOptInUserKey
	 * afterwards reads null for the user id; the app id key is left in place.
	 */
	public static void clearOptInUser(Context appcontext) {
		LogUtil.LogMe("====deleteUserIDOptInOut user id opt in out in sharedpref");

		if (appcontext == null) {
			LogUtil.LogMe("context is not initialized  ,could not save deleteUserIDOptInOut into sp....");
			return;
		}

		SharedPreferences sharedPreferences1 = appcontext.getSharedPreferences("attsdk_OptInOut",
				Context.MODE_PRIVATE);

		if (sharedPreferences1 == null) {
			LogUtil.LogMe("the SharedPreferences is null  , could not save deleteUserIDOptInOut into sp....");
			return;
		}

		SharedPreferences.Editor editor = sharedPreferences1.edit();
		editor.putString("userIDThatSaidYes", null);
		editor.commit();
	}

	/**
	 * Stores the user and app id in the attsdk_OptInOut file, where getOptInUserKey joins them
	 * later. A null app id removes that key.
	 */
	public static void saveOptInUser(Context appcontext, String thisUserIDThatSaidYes, String thisAppID) {
		LogUtil.LogMe("====saving user id opt in out in sharedpref : user ID: " + thisUserIDThatSaidYes);

		if (appcontext == null) {
			LogUtil.LogMe("context is not initialized  ,could not save token into sp....");
			return;
		}

		if (thisUserIDThatSaidYes == null || "".equals(thisUserIDThatSaidYes)) {
			LogUtil.LogMe("user id is null ,could not save token into sp....");
			return;
		}

		SharedPreferences sharedPreferences1 = appcontext.getSharedPreferences("attsdk_OptInOut",
				Context.MODE_PRIVATE);

		if (sharedPreferences1 == null) {
			LogUtil.LogMe("the SharedPreferences is null  , could not save token into sp....");
			return;
		}

		SharedPreferences.Editor editor = sharedPreferences1.edit();
		editor.putString("userIDThatSaidYes", thisUserIDThatSaidYes);
		editor.putString("appIDThatSaidYes", thisAppID);
		editor.commit();

	}

	/**
	 * True only when the app id property for the current environment is non-empty; it is false
	 * when properties are not loaded.
	 */
	public static boolean isAppIdConfigured() {
		String appId = getEnvProperty("com.att.astb.lib.server.appid.stage",
				"com.att.astb.lib.server.appid.prod");
		if (appId == null || appId.equals("")) {
			return false;
		}
		return true;
	}

	public static boolean isValidUserIdChars(String userid) {
		if ("".equals(userid) || userid == null) {
			return false;
		}

		// Any '=', '~', '(', ')', newline, carriage return or double quote anywhere makes the
		// match fail; every other character, spaces included, is allowed. For example, "john.doe"
		// passes and "a=b" fails.
		String checkRegEx = "^[^=~()\\n\\r\"]*$";

		Pattern p = Pattern.compile(checkRegEx);
		Matcher m = p.matcher(userid);
		boolean rs = m.matches();
		System.out.println("userid regex validation :" + rs);
		return rs;
	}

	/**
	 * Black text at 1.5 times the size on a white background with padding. An empty message gives
	 * a bare TextView with no text and no background.
	 */
	private static TextView createTitleView(Activity activity, String message) {
		TextView title = new TextView(activity);
		title.setTextColor(Color.parseColor("#000000"));
		if (!"".equals(message) && message != null) {
			SpannableString ss = new SpannableString(message);
			ss.setSpan(new RelativeSizeSpan(1.5f), 0, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			title.setText(ss);
			title.setPadding(25, 5, 5, 5);
			title.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return title;
	}

	public static String getOperatorName(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// The operator name may be empty when the device has no SIM or no registered network.
		String operatorName = telephonyManager.getNetworkOperatorName();
		logMessage("operator code：" + operatorName);
		return operatorName;
	}

	/**
	 * Builds the network access identifier from the IMSI
	 * @param imsi - international mobile subscriber identification number
	 * @return
	 */
	public static String buildNai(String imsi) {

		if ("".equals(imsi) || imsi == null) {
			return null;
		}

		String mcc = imsi.substring(0, 3);
		String mnc = imsi.substring(3, 6);

		"stage".equals(SdkGlobals.environment);

		return "0" + imsi + "@" + "nai.epc.mnc" + mnc + ".mcc" + mcc + ".3gppnetwork.org";

	}

	public static void openUrl(Context mcontext, String url) {

		if (mcontext == null) {
			return;
		}

		// Uri.parse needs a non-null url; the view intent lets the system choose the handling app.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		// Started without FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an Activity.
		mcontext.startActivity(intent);

	}

	public static boolean hasUserId() {
		String userId = SdkGlobals.userId;
		// True when SdkGlobals.userId is non-null and non-empty.
		if (userId == null || userId.equals("")) {
			return false;
		}
		return true;
	}

	public static AuthenticationType parseAuthType(String authType) {
		
		// The match ignores case, so "user" gives USER; empty, null or any other text gives null.
		if(!TextUtils.isEmpty(authType)){
			if(authType.equalsIgnoreCase("USER")) {
				return AuthenticationType.USER;
			}
			else if(authType.equalsIgnoreCase("DEVICE")){
				return AuthenticationType.DEVICE;
			}
		}
		
		return null;
	}

	public static String getPushToken(Context appContext) {
		if (appContext == null) {
			return null;
		}
		SharedPreferences sharedPreferences = appContext.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
		// Returns the value stored by savePushToken, or null before one has been saved.
		return sharedPreferences.getString("push_token_in_local", null);
	}

	public static void savePushToken(Context appContext, String token) {
		if (appContext == null || token == null) {
			return;
		}
		LogUtil.LogMe("let`s save the google push token");
		SharedPreferences sharedPreferences = appContext.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
		// The token is stored trimmed and committed synchronously; a null token is ignored above.
		sharedPreferences.edit().putString("push_token_in_local", token.trim()).commit();
	}

	public static boolean isSdCardMarkerPresent() {
		boolean isAvailable = false;
		// True only when external storage is mounted and the marker file sits at its root.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
			String destFileName = path + markerFileName;
			if (new File(destFileName).exists()) {
				isAvailable =  true;
			}
		}
		return isAvailable;
	}

	public static SDKLIB_LANGUAGE getSdkLanguage(Context context) {

		// Unlike readSdkLanguage, this never returns null: anything not recognized as Spanish
		// gives EN.
		if (null == context) {
			return SDKLIB_LANGUAGE.EN;
		}

		SharedPreferences sdkPreferenceHolder = context.getSharedPreferences("attsdk_default",
				Context.MODE_PRIVATE);
		String language = sdkPreferenceHolder.getString("sdkliblanguage", null);

		if (TextUtils.isEmpty(language)) {

			// Nothing is saved, so the device language decides: "es" in any case gives SP.
			if (getLanguage(context, true).equalsIgnoreCase("es")) {
				return SDKLIB_LANGUAGE.SP;
			}

		} else {
			// A saved value other than the SP enum name, unknown text included, gives EN.
			if (SDKLIB_LANGUAGE.SP.name().equals(language)) {
				return SDKLIB_LANGUAGE.SP;
			}
		}

		return SDKLIB_LANGUAGE.EN;

	}

	/**
	 * Extract tokens from url - parse the query params and it`s respective
	 * tokens
	 * 
	 * @param mData
	 *            - URL holds the tokens at query params
	 * @return map
	 */
	public static HashMap<String, String> parseQueryMap(String mData) {

		// Splits on '&' and then each piece on its first '=' only, so "a=1&b=x=y&c" gives a=1,
		// b="x=y" and c="". Unlike parseQueryParams, no '?' prefix is stripped. Null or empty
		// input, or any exception, returns null, and a repeated key keeps its last value.
		HashMap<String, String> map = null;

		try {

			if (!TextUtils.isEmpty(mData)) {

				String[] token_value_pair_str = mData.split("\\&");

				if (token_value_pair_str != null && token_value_pair_str.length > 0) {

					map = new HashMap<String, String>();

					for (int i = 0; i < token_value_pair_str.length; i++) {

						// A limit of 2 keeps any further '=' inside the value.
						String token_value[] = token_value_pair_str[i].split("\\=", 2);

						if (token_value != null) {

							LogUtil.LogMe("Tokens : " + token_value[0]);

							map.put(token_value[0], token_value.length > 1 ? token_value[1] : "");
						}

					}
				}

			}
		} catch (Exception e) {
			map = null;
		}

		return map;

	}
	
	/**
	 * Sets the two shared SdkGlobals flags back to their reset values.
	 */
	public static void resetFlags(){
		SdkGlobals.resetGuid = true;
		SdkGlobals.isUpgrading = false;
	}

	/**
	 * Builds an HttpClient with 60-second socket and connect timeouts, an 8 KB buffer, HTTP/1.1
	 * and UTF-8 content, pooled through a thread-safe connection manager. Port 80 uses plain
	 * sockets and 443 uses TrustAllSocketFactory. If any step throws, a default DefaultHttpClient
	 * without these settings is returned.
	 */
	public static HttpClient createHttpClient(Context context) {
				
		try {

			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// An empty key store is loaded, since the SSLSocketFactory constructor needs one.
			trustStore.load(null, null);
			SSLSocketFactory sslSocketFactory = new TrustAllSocketFactory(trustStore);

			HttpParams parms = new BasicHttpParams();

			parms.setIntParameter("http.socket.timeout", 60000);

			parms.setIntParameter("http.connection.timeout", 60000);

			parms.setIntParameter("http.socket.buffer-size", 8192);

			HttpProtocolParams.setVersion(parms, HttpVersion.HTTP_1_1);

			HttpProtocolParams.setContentCharset(parms, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sslSocketFactory, 443));
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(parms, registry);
			return new DefaultHttpClient(manager, parms);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * Both createSocket overrides take sockets from a TLS SSLContext that is initialized with null
	 * managers, which under JSSE means the default key and trust managers and the default random
	 * source.
	 */
	public static class TrustAllSocketFactory extends SSLSocketFactory {
		/**
		 * Field initializers run after super() returns and before the rest of the constructor, so
		 * the context exists when init is called below; getInstance may throw
		 * NoSuchAlgorithmException, which the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException,
				NoSuchAlgorithmException, UnrecoverableKeyException {
			super(truststore);

			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			// The layered form wraps an existing socket, as used when tunnelling through a proxy;
			// the socket is closed with the wrapper when autoClose is true.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}
	
	/**
	 * Character.isDigit also accepts non-ASCII Unicode digits; signs, spaces and decimal points
	 * make it false, and empty or null input is false.
	 */
	public static boolean isNumeric(String str) {
		if ("".equals(str) || str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}
		return true;
	}
	
	/**
	 * Joins the stored user id and app id. A missing part appears as the text "null", so user "u1"
	 * with no app id gives "u1null"; a null context gives null.
	 */
	public static String getOptInUserKey(Context appcontext){
	
	if (appcontext == null) {
		return null;
	}

	SharedPreferences sharedPreferences1 = appcontext.getSharedPreferences("attsdk_OptInOut",
			Context.MODE_PRIVATE);
	String userIDThatHasOptedIn = sharedPreferences1.getString("userIDThatSaidYes", null);
	
	String appIDthatHasOptedIn = sharedPreferences1.getString("appIDThatSaidYes", null);

	LogUtil.LogMe("====Returning USer id from shared pref : " + userIDThatHasOptedIn);
	LogUtil.LogMe("====Returning AppID id from shared pref : " + appIDthatHasOptedIn);
	
	return userIDThatHasOptedIn+appIDthatHasOptedIn;
	
		
	}

	/**
	 * Checks the user id length of a username and returns true if 
	 * length is valid.
	 * @param userId
	 * @return
	 */
	public static boolean isValidLength(String userId) {
		// Valid lengths are 4 to 60 characters inclusive, with no check on the characters.
		if((!TextUtils.isEmpty(userId)) && userId.length()>=4 && userId.length()<=60) return true;
		else return false;
	}
	

	
	/**
	 * A saved "EN" gives EN, a saved "SP" gives SP, and any other saved text gives null. With
	 * nothing saved, the device language decides: "es" in any case gives SP, otherwise EN. The
	 * context must not be null.
	 */
	public static SDKLIB_LANGUAGE readSdkLanguage(Context context)
	{
		
		SDKLIB_LANGUAGE sdklib_language = null;
		
		SharedPreferences sdkPreferenceHolder =
				context.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
		String sdklanguage = sdkPreferenceHolder.getString("sdkliblanguage", null);
		
			if("".equals(sdklanguage) || sdklanguage == null)
			{
				String current_language_fromdevice_en = getLanguage(context, true);	
				
				// Locale codes are lower case, so an English device reaches EN through the
				// fallback below.
				if (SDKLIB_LANGUAGE.EN.name().equals(current_language_fromdevice_en)) {
					sdklib_language = SDKLIB_LANGUAGE.EN;
				}
				
				
				
				if ("es".equalsIgnoreCase(current_language_fromdevice_en)) {
					sdklib_language = SDKLIB_LANGUAGE.SP;
				}
				
				// Any device language other than Spanish ends here as EN.
				if(sdklib_language==null)
				{
					sdklib_language = SDKLIB_LANGUAGE.EN;
				}
				
				
			}
			else
			{
				if (SDKLIB_LANGUAGE.EN.name().equals(sdklanguage)) {
					sdklib_language = SDKLIB_LANGUAGE.EN;
				}else if (SDKLIB_LANGUAGE.SP.name().equals(sdklanguage)) {
					sdklib_language = SDKLIB_LANGUAGE.SP;
				}else
				{
					sdklib_language = null;
				}
					
				
			}
			

	return sdklib_language;
	
	
	}
	
	/**
	 * Stricter than isValidLength: 5 to 50 characters, and the characters must pass
	 * isValidUserIdChars.
	 */
	public static boolean isValidUserId(String userId)
	{
		
		return (!TextUtils.isEmpty(userId)) && userId.length()>=5 && userId.length()<=50 && isValidUserIdChars(userId); 
	}
	
	
	
	
	public static void logMessage(String message)
	{
		// Only the first call checks for the marker; later calls use the stored logEnabled flag.
		if (logState == -100)
		{
			logState = 1;
			if (isSdCardMarkerPresent() == false)
			{
				return;
			}
			logEnabled = true;
		}
		if (logEnabled == false)
		{
			return;
		}
		// Non-null messages go to logcat at error level and are appended to the log file with a
		// newline.
		if(message!=null){Log.e("acme_tgard_sdk_lib_android", message);writeLogFile(message+"\n");}
	}
	/**
	 * Routes the process's traffic over the given network, or over the default one again when it
	 * is null. API 23 and later use bindProcessToNetwork; older versions the static
	 * setProcessDefaultNetwork.
	 */
	public static void bindProcessToNetwork(ConnectivityManager connectivityManager, Network network) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			connectivityManager.bindProcessToNetwork(network);
		} else {
			ConnectivityManager.setProcessDefaultNetwork(network);
		}
	}

	public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // True only when the active network is cellular; no active network gives false.
        if (netInfo != null && netInfo.getType()== ConnectivityManager.TYPE_MOBILE) {    
            return true;
        }
        return false;
    }
 public static boolean isWifiConnected(Context context) {
     ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
     NetworkInfo netInfo = cm.getActiveNetworkInfo();
     // True only when the active network is Wi-Fi; no active network gives false.
     if (netInfo != null && netInfo.getType()== ConnectivityManager.TYPE_WIFI) {   
            return true;
        }
        return false;
    }
	
	/**
	 * Appends to log_sdk_lib.txt in a tguard directory at the root of external storage, creating
	 * both when they are missing. Write failures are logged at debug level with the exception
	 * message, and an unmounted card is reported the same way.
	 */
	private static void writeLogFile(String message)
	{
		String error = "";
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			//SDCard
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"tguard"+File.separator;
			try {

				File dirFile = null;
				File curFile = null;
				String desFile = dirPath+"log_sdk_lib.txt";
						
					dirFile = new File(dirPath);
					if(!dirFile.exists()){
						// mkdir creates only the last level, which is enough because the storage
						// root exists.
						dirFile.mkdir();
					}
					
					curFile = new File(desFile);
					if(!curFile.exists()){
						try {
							curFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else
					{
						// start a new file once the log exceeds 5 MB
						if(curFile.length()>5242880)
						{
							try{
							curFile.delete();
							curFile.createNewFile();
							}
							catch(IOException e)
							{
								e.printStackTrace();
							}
						}
					}
				
				// true opens in append mode; the finally block closes the stream even when the
				// write throws.
				FileOutputStream out = new FileOutputStream(curFile,true);
				try {
				// getBytes uses the platform default charset.
				out.write(message.getBytes());
				} finally {
					out.close();
				}
					return;
			}catch(Exception e){
				error= e.getMessage();
			}
		}else{
			error ="you do not have sd card";
		}
		android.util.Log.d("acme_tgard_sdk_lib_android",error);
	}
	public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // The connecting state also counts as connected, so true does not mean traffic can flow
        // yet.
        if (ni != null && ni.isConnectedOrConnecting()) {              
            return true;
        }
        return false;
    }
	
	/**
	 * Parse the color hex string to int
	 * if there is error ,we give all white color
	 * @param colorStr
	 * @return
	 */
	
	public static int parseColor(String colorStr) {
		// Accepts six hex digits without '#' (prefixed here) or '#' plus six digits; every other
		// form, including eight-digit alpha colors and "#abc", becomes white. For example,
		// "ff0000" becomes "#ff0000". Input of the right length with non-hex characters still
		// reaches Color.parseColor, which throws IllegalArgumentException.
		String white_color = "#ffffff";
		if("".equals(colorStr) || colorStr == null)
		{
		return Color.parseColor(white_color);
		}
		if(colorStr.length()==6)
		{
			if(colorStr.charAt(0)!='#')
			{
				return Color.parseColor("#"+colorStr);
			}else{
				return Color.parseColor(white_color);
			}
		}
		else if(colorStr.length()==7)
		{
			if(colorStr.charAt(0)!='#')
			{
			return Color.parseColor(white_color);
			}
			else{
				return Color.parseColor(colorStr);
			}
			
		}
		return Color.parseColor(white_color);
	}
	
	public static boolean isSpanishLanguage(Context appContext) {

		if (appContext == null) {
			return false;
		}

		// Follows getSdkLanguage, so a saved SP setting, or a Spanish device with nothing saved,
		// gives true.
		SDKLIB_LANGUAGE sdkLanguage = getSdkLanguage(appContext);
		if (sdkLanguage == SDKLIB_LANGUAGE.SP) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Removes every occurrence of the first dummy token found in the query, and only that one
	 * token, then keeps the text up to the second '@'. For example, "a@b@c" becomes "a@b". Null or
	 * empty input is returned unchanged.
	 */
	public static String removeDummyTokens(String query) {

		if(TextUtils.isEmpty(query)) {
			return query;
		}

		ArrayList<String> dummyTokens = AuthenticationInfo.getDummyTokens();
		for (int i = 0; i < dummyTokens.size(); i++) {
			String dummyToken = dummyTokens.get(i);
			if (query.contains(dummyToken)) {
				query = query.replace(dummyToken, "");
				break;
			}
		} 

		// split drops trailing empty parts, so "a@b@" also becomes "a@b", while a query without
		// '@' is returned after the token removal alone.
		String[] params = query.split("@");

		// keep only the first two parts around '@'
		if (params.length >= 2) {
			query = new String(params[0] + "@" + params[1]);
		}

		return query;
	}
	
}
