/*
 * Shows an SDK web flow in a full-screen WebView below a blue title bar that has a Back button. A
 * caller passes a WebViewResponseProcessor to start, which keeps it in a static field and launches
 * the activity. onCreate builds the views, then reads the URL, parameters and HTTP method from
 * that processor and loads the page by POST or GET. While pages load, the WebViewClient shows a
 * progress dialog. When a navigation begins with one of four return-address prefixes, it stops
 * loading and hands the URL to processResponse. onDestroy dismisses the dialog and clears and
 * destroys the WebView.
 */
package com.att.astb.lib.ui.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.att.astb.lib.comm.util.handler.WebViewResponseProcessor;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import org.apache.http.util.EncodingUtils;

/**
 * Base activity for the pages which use the webview from the sdk.
 */
public class WebViewProcessActivity extends BaseActivity {
	private WebView webView;
	private ProgressDialog loadingDialog;
	/**
	 * Static, so the callback set by start is shared by every instance and kept until the next
	 * start replaces it; initViews reads it once the activity is created.
	 */
	private static WebViewResponseProcessor requestData;
	private String url;
	private String postData;
	private TextView backButton;
	/**
	 * One charset serves both as the WebView's default text encoding and for turning postData into
	 * bytes for a POST.
	 */
	private String encoding = "UTF-8";
	private TextView titleView;
	private boolean sslAccepted;

	/**
	 * Starts the web flow described by the given callback.
	 * 
	 * @param context
	 * @param callback
	 */
	public static void start(Context context, WebViewResponseProcessor callback) {

		// Stored before the null check, so even a call with a null context replaces the previous
		// callback.
		requestData = callback;

		if (context != null) {
			Intent intent = new Intent(context, WebViewProcessActivity.class);
			context.startActivity(intent);
		} else
			LogUtil.LogMe("context is null ,could not start web-flow as well ,just stop.............");
	}

	/**
	 * Posted to the UI thread so WebView callbacks can call it; when the dialog was never created
	 * this does nothing.
	 */
	private void dismissLoading() {
		if (loadingDialog != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					loadingDialog.dismiss();
				}
			});
		}
	}

	private void initViews() {
		LinearLayout llContentView = new LinearLayout(this);
		LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		llContentView.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleLayout = new RelativeLayout(this);

		titleView = new TextView(this);
		backButton = new TextView(this);
		SpannableString alertButtonText = new SpannableString("Back");

		// The Back label scale comes from SdkGlobals.properties with default 1.0, so the text
		// keeps its normal size unless the property is set. A non-numeric value makes
		// Float.valueOf throw NumberFormatException during onCreate.
		alertButtonText.setSpan(new RelativeSizeSpan(
				Float.valueOf(SdkGlobals.properties
						.getProperty(
								"com.att.astb.lib.login.ui.native.webview.title.back.font.size",
								"1.0")).floatValue()), 0,
				alertButtonText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		backButton.setText(alertButtonText);
		backButton.setTextColor(Color.parseColor("#ffffff"));
		titleView.setTextColor(Color.parseColor("#ffffffff"));
		titleLayout.setBackgroundColor(Color.parseColor("#0577b2"));

		titleView.setPadding(0, 3, 0, 3);
		titleView.setText("");

		LayoutParams titleParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		titleParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		LayoutParams backParam = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		backParam
				.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		backParam.rightMargin = 10;
		titleLayout.addView(titleView, titleParam);
		titleLayout.addView(backButton, backParam);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		webView = new WebView(this);

		llContentView.addView(titleLayout, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		llContentView.addView(webView, webParams);
		setContentView(llContentView, contentParam);

		// The user cannot cancel this dialog, so it stays until onPageFinished, onReceivedError or
		// onDestroy dismisses it.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("Loading...");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);

		if (requestData != null) {
			url = requestData.getRedirectUrl();
			postData = requestData.getRequestParams();

			LogUtil.LogMe("detail for the request url:" + url);
			// An empty or null URL or parameter string ends the activity before anything loads, so
			// the GET branch of configureWebView never sees a null postData. Calling equals on the
			// literal tolerates null, so the empty checks may come first.
			if ("".equals(url) || url == null || "".equals(postData)
					|| postData == null) {
				SdkUtils.showToast(this, "url or postdata is null....");
				finish();
			} else {
				showLoading();
				configureWebView();
			}
		} else {
			SdkUtils.showToast(this, "no url data to load..");
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	private void configureWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSaveFormData(false);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSupportZoom(false);
		webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// JavaScript, DOM storage, file access and script-opened windows are enabled for the
		// loaded pages, while form data and passwords are not saved.
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDefaultTextEncodingName(encoding);
		webSettings.setDomStorageEnabled(true);

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {
				// Consumes only the key-down of Back while the WebView has history. In every other
				// case it returns false, so onKeyDown and the platform still get the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							LogUtil.LogMe("webview goback");
							if (webView.canGoBack())
								webView.goBack();
							else
								finish();
							return true;
						}
					}
				}
				return false;
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				// Only the part before the first '?' is logged, which keeps query parameters out
				// of the log; the same split is used in onPageStarted and
				// shouldOverrideUrlLoading.
				LogUtil.LogMe("-test onLoadResource url is:" + url.split("\\?")[0]);
			}

			public void onPageFinished(WebView view, String url) {

				LogUtil.LogMe("-test onPageFinished:");
				super.onPageFinished(view, url);
				dismissLoading();
			}

			@Override
			public void onPageStarted(WebView view, final String url,
					Bitmap favicon) {
				LogUtil.LogMe("-test onPageStarted url is:" + url.split("\\?")[0]);
				LogUtil.LogMe("url length:" + url.length());

				// about:blank ends the flow, any URL containing "http" shows the dialog and
				// continues, and anything else ends the flow with a toast. A return URL with a
				// query string still starts with its prefix, so loading stops and the full URL,
				// query included, goes to processResponse.
				if ("about:blank".equals(url)) {
					SdkUtils.showToast(WebViewProcessActivity.this,
							"unrecognized url destination:" + url);
					finish();
				} else if (url.contains("http")) {
					super.onPageStarted(view, url, favicon);
					showLoading();

					if (url.startsWith("https://sdk-return.example")
							|| url.startsWith("https://signup-done.example")
							|| url.startsWith("https://signup-cancel.example")
							|| url.startsWith("https://sso-portal.example")) {
						view.stopLoading();
						if (requestData != null) {
							requestData.processResponse(WebViewProcessActivity.this,
									url);
						}

					}

				} else {
					SdkUtils.showToast(WebViewProcessActivity.this,
							"unrecognized url destination:" + url);
					finish();
				}

			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// when error happens then stop to load page
				LogUtil.LogMe("webview error,errorCode:" + errorCode
						+ ",description:" + description + ",failingUrl:"
						+ failingUrl);
				// Stopping and hiding the uncancelable dialog leaves the activity open and usable
				// after a load error, instead of stuck behind the dialog.
				view.stopLoading();
				dismissLoading();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view,
					final SslErrorHandler handler, SslError error) {

				{
					// Both buttons finish the activity and cancel the handler, so the page with
					// the certificate error is not loaded either way; Continue also sets
					// sslAccepted.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WebViewProcessActivity.this);
					builder.setMessage("Invalid SSLCert From Server!");
					builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							WebViewProcessActivity.this.finish();
							handler.cancel();
							sslAccepted = true;
						}
					});
					builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							WebViewProcessActivity.this.finish();
							handler.cancel();

						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				LogUtil.LogMe("-test onReceivedSslError:" + error);
			}

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links open the dialer and any URL containing ".apk" is opened with
				// ACTION_VIEW outside this WebView. Returning true stops the WebView from loading
				// them itself.
				if (url.startsWith("tel:")) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					return true;
				} else if (url.indexOf(".apk") != -1) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					return true;
				}
				LogUtil.LogMe("shouldOverrideUrlLoading url:" + url.split("\\?")[0]);
				// Other http URLs are reloaded in this same WebView through loadUrl, which passes
				// through onPageStarted and its return-prefix check again. Returning false leaves
				// the remaining schemes to the WebView.
				if (!(url.contains("about:blank")) && url.contains("http")) {
					view.loadUrl(url);
					return true;
				}
				return false;
			}
		});
		WebChromeClient chromeClient = new WebChromeClient() {

			@Override
			@TargetApi(Build.VERSION_CODES.FROYO)
			public boolean onConsoleMessage(ConsoleMessage cm) {
				LogUtil.LogMe("javascript console message"
						+ " by tguard sdk:" + cm.message() + " -- From line "
						+ cm.lineNumber() + " of " + cm.sourceId());

				// Returning true marks the message as handled once it is logged.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				LogUtil.LogMe("in MyChromeClient and newProgress is:"
						+ newProgress);
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				"".equals(title);
			}
		};
		webView.setWebChromeClient(chromeClient);

		// load data according to request method: 1 is post, 0 is get
		if (requestData != null) {
			// Method 1 posts postData as the body to url. Method 0 uses GET and appends postData
			// after '?' unless it is blank: url a/b with postData x=1 loads a/b?x=1. Any other
			// value loads nothing and leaves the loading dialog showing.
			int httpMethod = requestData.getHttpMethod();
			if (httpMethod == 1) {
				LogUtil.LogMe("the request was send by post , post data is:"
						+ postData + ",url is:" + url);
				webView.postUrl(url, EncodingUtils.getBytes(postData, encoding));
			} else if (httpMethod == 0) {
				String url2;
				if (postData.trim().length() < 1)
					url2 = url;
				else
					url2 = url + "?" + postData;

				LogUtil.LogMe("the request was send by get:" + url);
				webView.loadUrl(url2);
			}
		}
	}

	private void showLoading() {
		if (loadingDialog != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SdkUtils.logDeviceInfo(this);
		// The soft keyboard stays hidden when the window opens; initViews may still finish the
		// activity before any page loads.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is dismissed before the WebView goes so it does not outlive the window.
		// Cache, form data and child views are cleared before destroy. Nulling the dialog makes
		// later showLoading and dismissLoading calls do nothing.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (webView != null) {
			webView.clearCache(true);
			webView.clearFormData();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		url = null;
		postData = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Moves back through WebView history while possible; with no history, Back falls through
		// to the default activity handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Clears the WebView cache, then super runs BaseActivity.onLowMemory, which finishes this
	 * activity.
	 */
	@Override
	public void onLowMemory() {
		// releases memory here
		webView.clearCache(true);
		super.onLowMemory();
	}

}
