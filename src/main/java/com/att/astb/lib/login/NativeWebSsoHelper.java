/*
 * Exchanges a logged-in user's token for a web token, then sends an opt-in or opt-out choice along
 * with both tokens, and reports the outcome to an SsoTokenListener. startAcquire stores the logon
 * info, the opt-in flag and the listener, then calls requestWebToken. When the response holds a
 * non-empty web token, webSsoSuccess sends the opt-in/opt-out request. A progress dialog is shown
 * when the web token is requested and dismissed where each path ends.
 */
package com.att.astb.lib.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.att.astb.lib.comm.util.beans.userLogonInfo;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.OPTIN_OPTOUT;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkUtils;

import java.util.HashMap;

public class NativeWebSsoHelper {
	private Activity activity;
	/**
	 * The dialog is created once, on first use, and reused by later acquisitions on the same
	 * helper.
	 */
	private ProgressDialog progressDialog;
	private boolean optIn;
	private SsoTokenListener listener;
	/**
	 * Set by startAcquire and read by requestWebToken, so it must be set before any request
	 * starts.
	 */
	private userLogonInfo logonInfo;

	public NativeWebSsoHelper(Activity activity) {
		this.activity = activity;
	}

	private Activity getActivity() {
		return this.activity;
	}

	/**
	 * The isShowing check runs on the caller's thread, and only the dismissal is posted to the UI
	 * thread.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			});
		}
	}

	/**
	 * The show call is posted through runOnUiThread, so the dialog is shown on the UI thread
	 * whichever thread calls this.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage("Loading...");
		}

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressDialog.show();
			}
		});
	}

	private void requestWebToken() {
		// Throws if startAcquire has not stored a logon info with a token.
		final String atsToken = logonInfo.getToken().getTokenValue();
		LogUtil.LogMe("AtsToken present : " + !TextUtils.isEmpty(atsToken)
				+ " WebToken present : " + !TextUtils.isEmpty(logonInfo.getToken().getAtsWebToken()));

		showProgress();

		HttpRequestProvider.sendWebTokenGen(atsToken, new ResponseCallback() {

			@Override
			public void onResult(HttpRequest request, JsonNode node) {
				JsonObject json = (JsonObject) node;
				// check the result again
				if (!SdkUtils.checkErrorResponse(getActivity(), json)) {
					dismissProgress();
					return;
				}
				LogUtil.LogMe("the response of acquireNativeToWebSSOToken:"
						+ node.toJsonString());
				// http success
				String atsWebToken = json.getString("atsWebToken");
				// A missing or empty atsWebToken is reported to the listener as code "600".
				if (!TextUtils.isEmpty(atsWebToken)) {
					webSsoSuccess(atsToken, atsWebToken);
				} else {
					getListener().onError("600", "atsWebToken is not valid");
					dismissProgress();
				}
			}
		}, activity);
	}

	private void webSsoSuccess(String atsToken,String atsWebToken) {
		HttpRequestProvider.sendOptInOptOutWithWebToken(activity, new ResponseCallback() {
			@Override
			public void onResult(HttpRequest request, JsonNode node) {
				JsonObject obj = (JsonObject) node;
				// The response body is read as a query string. For example, "errorCode=X" becomes
				// onError("600", "Error[X]"), and a body without errorCode gives onSuccess.
				HashMap<String, String> results = SdkUtils.parseQueryMap(obj.getString("responsebody"));
				String errorCode = null;
				String errorMessage = null;
				if (results != null) {
					errorCode = results.get("errorCode");
					errorMessage = results.get("errorMessage");
				}

				if (TextUtils.isEmpty(errorCode)) {
					getListener().onSuccess();
				} else {
					getListener().onError("600","Error[" + errorCode + "]");
				}

				dismissProgress();
			}
		},atsToken,atsWebToken,optIn? OPTIN_OPTOUT.OPTIN: OPTIN_OPTOUT.OPTOUT);
	}


	/**
	 * When no listener was set, or null was passed, a do-nothing listener is created and kept, so
	 * callers never get null.
	 */
	public SsoTokenListener getListener() {
		if (listener == null) {
			listener = new SsoTokenListener() {
				@Override
				public void onSuccess() {

				}

				@Override
				public void onError(String errno, String errmsg) {

				}
			};
		}
		return listener;
	}


	/**
	 * The entry point. All three fields are set before the request chain begins, because the
	 * asynchronous callbacks read them later.
	 */
	protected void startAcquire(userLogonInfo logonInfo, boolean optIn,
								SsoTokenListener listener) {
		setListener(listener);
		this.optIn = optIn;
		this.logonInfo = logonInfo;
		requestWebToken();
	}


	public void setListener(SsoTokenListener listener) {
		this.listener = listener;
	}

	public interface SsoTokenListener {
		void onSuccess();

		void onError(String errno, String errmsg);
	}
}
