/*
 * Runs the SDK's native user ID and password sign-in screen. onCreate reads the network authN
 * extra and the stored page flag, builds the matching LoginPage, and wires its cancel, forgot-link
 * and submit callbacks. It then starts an SSO flow whose finish, or empty result, hands control to
 * the global AuthnModel. A valid submit posts the credentials; a good response becomes a Token
 * that is saved through SSOHelper and passed to each TokenResponseHandler, and onTokenReceived
 * does the same for tokens that arrive later. State is shared through SdkGlobals, which onCreate
 * fills and onDestroy clears.
 */
package com.att.astb.lib.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.comm.util.ActionCallback;
import com.att.astb.lib.comm.util.EmptyMarker;
import com.att.astb.lib.comm.util.FlagCallback;
import com.att.astb.lib.comm.util.JsonCallback;
import com.att.astb.lib.comm.util.PushTokenListener;
import com.att.astb.lib.comm.util.SdkMarker;
import com.att.astb.lib.comm.util.beans.AuthenticationMethod;
import com.att.astb.lib.comm.util.beans.AuthenticationType;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.CancelListener;
import com.att.astb.lib.comm.util.handler.CredentialFieldsWatcher;
import com.att.astb.lib.comm.util.handler.EventCallback;
import com.att.astb.lib.comm.util.handler.TokenResponseHandler;
import com.att.astb.lib.comm.util.handler.VisibilityListener;
import com.att.astb.lib.comm.util.handler.WebViewResponseProcessor;
import com.att.astb.lib.comm.util.handler.impl.OptOutTokenHandler;
import com.att.astb.lib.comm.util.handler.impl.SampleAppTokenHandler;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.http.impl.HttpRequestExecutor;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.ErrorMessages;
import com.att.astb.lib.constants.IntentConstants;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.login.authnModel.AuthnModel;
import com.att.astb.lib.login.authnModel.impl.SSOAuthNModel;
import com.att.astb.lib.sso.SSOException;
import com.att.astb.lib.sso.SSOHelper;
import com.att.astb.lib.sso.model.SsoAccount;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.UpdateServiceConfig;
import com.att.astb.lib.util.WebViewRequests;

/**
 * Implements several SDK callback interfaces so the login page, the AuthnModel and the SSO flow
 * can all report back to this one activity, which is registered as SdkGlobals.tokenListener for
 * its lifetime.
 */
public class UserLoginCodeUIActivity extends BaseActivity implements VisibilityListener, ActionCallback, JsonCallback, SdkMarker,
        FlagCallback, EmptyMarker, PushTokenListener {
    /**
     * Read from the env property in onCreate; a missing or empty value becomes "sensor", and the
     * result is trimmed.
     */
    private String displayMode;

    /**
     * Height of the default display in pixels, read once in onCreate after the content view is
     * added.
     */
    private int screenHeight = 0;

    /**
     * Run in array order on every saved token. Set in onCreate, shared through
     * SdkGlobals.responseHandlers, and nulled in onDestroy so that late callbacks skip the loop.
     */
    private TokenResponseHandler[] handlers;

    /**
     * Page variant chosen by createLoginView; it builds the view and owns the credential fields.
     */
    private LoginPage loginView;
    /**
     * Scroll container that wraps the page view, so that hide() can scroll the form.
     */
    private ScrollView rootView;

    /**
     * The one progress dialog used by showProgress and hideProgress; once it is null after
     * onDestroy, both become no-ops.
     */
    private ProgressDialog loadingDialog;

    // language used to pick the error messages of the login form
    private SDKLIB_LANGUAGE language = null;

    // whether the caller enabled network authN
    private boolean networkAuthN;

    /**
     * Maps the page flag to the listener that setCancelListener installs. The default family opens
     * the registration web flow, and the DTV family opens the DTV registration flow. Any other
     * flag, including the reauth page and DEFAULT_TV_LoginView, returns null, so the page gets a
     * null listener.
     */
    private CancelListener createActionHandler(int flag) {
        CancelListener result;
        switch (flag) {
            case IntentConstants.Default_LoginView:
            case IntentConstants.DEFAULT_CONFIGURABLE:
                result = new CancelListener() {
                    @Override
                    public void onCancel() {
                        WebViewResponseProcessor webViewProcHand;

                        // The handler is kept in a local so that its redirect URL can be tagged
                        // after the web activity starts.
                        webViewProcHand = WebViewRequests.registrationHandler();
                        WebViewProcessActivity.start(UserLoginCodeUIActivity.this, webViewProcHand);

                        //code to tag - link click
                        if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                            String adobeLinkUrl = webViewProcHand.getRedirectUrl();
                            // The click is tagged only when analytics is required and the holder
                            // has a context; otherwise it goes unrecorded and the web flow still
                            // opens.
                            if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_CREATE_ID, adobeLinkUrl);
                        }
                    }
                };
                break;
            case IntentConstants.DTV_LoginView:
            case IntentConstants.DTV_CONFIGURABLE:
            case IntentConstants.DTV_Simplified:
            case IntentConstants.DTV_KIDS_LoginView:
                result = new CancelListener() {
                    @Override
                    public void onCancel() {
                        WebViewResponseProcessor webViewProcHand;

                        // Same shape as the default branch, but it uses the DTV registration
                        // handler.
                        webViewProcHand = WebViewRequests.dtvRegistrationHandler();
                        WebViewProcessActivity.start(UserLoginCodeUIActivity.this, webViewProcHand);

                        //code to tag - link click
                        if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                            String adobeLinkUrl = webViewProcHand.getRedirectUrl();
                            if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_CREATE_ID, adobeLinkUrl);
                        }
                    }
                };
                break;
            default:
                // Flags with no registration flow get no cancel action.
                result = null;
        }

        return result;
    }

    /**
     * A null token means there is no window to detach the keyboard from, so nothing happens; with
     * HIDE_NOT_ALWAYS, a keyboard shown with SHOW_FORCED stays up.
     */
    private void hideKeyboard(IBinder win) {
        if (win != null) {
            InputMethodManager ipmm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (ipmm != null)
                ipmm.hideSoftInputFromWindow(win, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Wires the forgot links by event: 0 is forgot user ID, 1 is forgot password and 2 is reauth.
     * The target web flow depends on SdkGlobals.loginViewFlag. With flag 6, no branch matches and
     * the events do nothing. Event 2 acts only when the flag is 7.
     */
    private void setupForgotLinks(LoginPage loginView) {
        if (loginView != null) {
            // Replaces any earlier callback on the page. SdkGlobals.loginViewFlag is read on each
            // event, not at wiring time, so a later change to the flag changes the target flow.
            loginView.setEventCallback(new EventCallback() {
                @Override
                public void onEvent(int flag, Object obj) {
                    switch (flag) {
                        case 0:
                            LogUtil.LogMe("forget userID");
                            // DTV-family pages use the alternate forgot-ID handler.
                            if (SdkGlobals.loginViewFlag == IntentConstants.DTV_LoginView || SdkGlobals.loginViewFlag == IntentConstants.DTV_CONFIGURABLE || SdkGlobals.loginViewFlag == IntentConstants.DTV_Simplified || SdkGlobals.loginViewFlag == IntentConstants.DTV_KIDS_LoginView) {
                                WebViewResponseProcessor webViewProcHand;

                                webViewProcHand = WebViewRequests.forgetIdHandlerAlt();
                                WebViewProcessActivity.start(UserLoginCodeUIActivity.this, webViewProcHand);

                                //code to tag - Forgot User Id Link
                                if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                                    String adobeLinkUrl = webViewProcHand.getRedirectUrl();
                                    if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_FORGOT_ID, adobeLinkUrl);
                                }
                            }

                            // Default-family pages use the plain handler. The two flag sets do not
                            // overlap, so one event starts at most one web flow.
                            if (SdkGlobals.loginViewFlag == IntentConstants.Default_LoginView || SdkGlobals.loginViewFlag == IntentConstants.DEFAULT_CONFIGURABLE) {
                                WebViewResponseProcessor webViewProcHand;

                                webViewProcHand = WebViewRequests.forgetIdHandler();
                                WebViewProcessActivity.start(UserLoginCodeUIActivity.this, webViewProcHand);

                                //code to tag - Forgot User Id Link
                                if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                                    String adobeLinkUrl = webViewProcHand.getRedirectUrl();
                                    if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_FORGOT_ID, adobeLinkUrl);
                                }
                            }
                            break;
                        case 1:
                            LogUtil.LogMe("forget userPassword");
                            // DTV-family pages use forgetPasswordHandler, while the default family
                            // below uses forgetPasswordLoggingHandler.
                            if (SdkGlobals.loginViewFlag == IntentConstants.DTV_LoginView || SdkGlobals.loginViewFlag == IntentConstants.DTV_CONFIGURABLE || SdkGlobals.loginViewFlag == IntentConstants.DTV_Simplified || SdkGlobals.loginViewFlag == IntentConstants.DTV_KIDS_LoginView) {
                                WebViewResponseProcessor webViewProcHand;

                                webViewProcHand = WebViewRequests.forgetPasswordHandler();
                                WebViewProcessActivity.start(UserLoginCodeUIActivity.this, webViewProcHand);

                                //code to tag - Forgot User Password Link
                                if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                                    String adobeLinkUrl = webViewProcHand.getRedirectUrl();
                                    if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_FORGOT_PASS, adobeLinkUrl);
                                }
                            }

                            if (SdkGlobals.loginViewFlag == IntentConstants.Default_LoginView || SdkGlobals.loginViewFlag == IntentConstants.DEFAULT_CONFIGURABLE) {
                                WebViewResponseProcessor webViewProcHand;

                                webViewProcHand = WebViewRequests.forgetPasswordLoggingHandler();
                                WebViewProcessActivity.start(UserLoginCodeUIActivity.this, webViewProcHand);

                                //code to tag - Forgot User Password Link
                                if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                                    String adobeLinkUrl = webViewProcHand.getRedirectUrl();
                                    if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_FORGOT_PASS, adobeLinkUrl);
                                }
                            }
                            break;
                        case 2:
                            Log.d("ReAuth", "ReAuth FPW flag=2");
                            // Only the reauth page reacts, and the click is tagged with the same
                            // link ID as event 1.
                            if (SdkGlobals.loginViewFlag == IntentConstants.RELOGIN_VIEW) {
                                WebViewResponseProcessor webViewProcHand;

                                webViewProcHand = WebViewRequests.reauthHandler();
                                WebViewProcessActivity.start(UserLoginCodeUIActivity.this, webViewProcHand);

                                //code to tag - Reauth Link
                                if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                                    String adobeLinkUrl = webViewProcHand.getRedirectUrl();
                                    if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_FORGOT_PASS, adobeLinkUrl);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns early when the dialog is gone, already showing, or the activity is finishing.
     * Otherwise it posts to the UI thread, so callbacks from request threads can call it directly.
     */
    private void showProgress(final String message) {
        if (null == loadingDialog || loadingDialog.isShowing() || isFinishing())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setMessage(message);
                loadingDialog.show();
            }
        });
    }

    /**
     * Only a focused EditText counts; any other view, or null, gives false, so the keyboard stays.
     * Bounds are strict: for a field at left 40, top 300 and 50 px high, bottom is 350, so a touch
     * at y 320 is inside (false), while y 360, or y exactly 350, counts as outside (true).
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        if (null != v) {
            if (v instanceof EditText) {
                int[] l = {0, 0};
                v.getLocationInWindow(l);
                int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
                boolean fingerInsideEditText = ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom;
                return !fingerInsideEditText;
            }
        }
        return false;
    }

    /**
     * Null tokens are ignored. The token is stored under SdkGlobals.defaultSsoType with the USER
     * auth type. A failed save is logged and swallowed, so callers go on to run the handlers
     * anyway.
     */
    private void saveToken(Token token) {
        if (token != null) {
            SSOHelper helper = null;
            try {
                helper = new SSOHelper(this);
                helper.saveToken(SdkGlobals.defaultSsoType, UserInfo.AuthType.USER, token);
            } catch (SSOException exception) {
                exception.printStackTrace();
                LogUtil.LogMe("Error while saving the token to DB, err : " + exception.getMessage());
            }
        }
    }

    /**
     * A missing extra gives false, and the key must match the sender's spelling exactly. Any read
     * failure is logged and leaves the field at its default of false.
     */
    private void checkNetworkAuthN() {
        try {
            networkAuthN = getIntent().getBooleanExtra("isNetwrokAuthN", false);
            LogUtil.LogMe("the authN type is isNetwrokAuthN=>" + networkAuthN);
        } catch (NullPointerException e) {
            LogUtil.logException("checkNetworkAuthN:  Failed to get the Network authN", e);
        } catch (Exception e) {
            LogUtil.logException("checkNetworkAuthN:  Failed to get the Network authN", e);
        }
    }

    /**
     * Dismisses progress and, only when the network authN extra was true, runs the global
     * AuthnModel.
     */
    @Override
    public void onAction() {
        hideProgress();
        if (networkAuthN) startAuthnModel();
    }

    /**
     * Does nothing when SdkGlobals.authnModel is null. onAction and both SSO callbacks reach the
     * model only through this method.
     */
    private void startAuthnModel() {
        AuthnModel authnModel = SdkGlobals.authnModel;
        if (authnModel != null) {
            authnModel.authenticate(this, this);
        }
    }

    /**
     * Branches on the token's error code. Code 912 closes the screen and reports error 700 only
     * while SdkGlobals.isRetrying; otherwise it is ignored. Code 913 with a user ID shows that ID
     * on the page. Any other token, including one with no error code, is saved and passed to every
     * handler.
     */
    public void onTokenReceived(Token token) {
        if (token == null) {
            LogUtil.LogMe("UserLoginCodeUIActivity - onError -> token is null");
        } else {
            String errorcode = token.getError_code();
            if (errorcode != null && "912".equals(errorcode)) {
                boolean oauthstub = SdkGlobals.isRetrying;
                if (oauthstub) {
                    // finish() only schedules the close, so the error response below is still
                    // built and delivered.
                    finish();
                    JsonObject jobj = new JsonObject();
                    jobj.put("errorCode", "700");
                    jobj.put("errorMessage", ErrorMessages.ERROR_AUTO_AUTHENTICATION_700_EN);
                    SdkUtils.checkErrorResponseWithSource(this, jobj, "Seamless auth");
                }
            } else if (errorcode != null && "913".equals(errorcode) && token.getUserId() != null) {
                String userid = token.getUserId();
                // Shows the part before the first "@": for "ab@cd" the index is 2 and "ab" is
                // shown. An ID with no "@", or with "@" at position 0, is shown whole.
                int index = userid.indexOf("@");
                if (index > 0) {
                    String name = userid.substring(0, index);
                    loginView.onMessage(name);
                } else {
                    loginView.onMessage(userid);
                }
            } else {
                saveToken(token);
                if (handlers != null) {
                    for (TokenResponseHandler handler : handlers) {

                        handler.handle(token, this);
                    }
                }
            }
        }
    }


    @Override
    public void handleJson(JsonNode node) {

        LogUtil.LogMe("let`s prepare for the fourth call..");
        // Default text covers a non-object node; the null case overwrites it below.
        String msg = " the obj is not JsonObject!leave.....";
        if (node == null) {
            msg = "UserLoginCodeUIActivity - onMsg -> the third call`s response is null!";
        } else if (node instanceof JsonObject) {
            JsonObject config = (JsonObject) node;
            String token = config.getString("atsToken");
            if (token != null && !"".equals(token)) {
                //fire the fourth call .
                AuthnModel authnModel = SdkGlobals.authnModel;
                if (authnModel != null) {
                    authnModel.authenticate(this, config);
                }
            }
            // Every JsonObject returns here, so only null and non-object nodes reach the log
            // below.
            return;
        }


        LogUtil.LogMe(msg);
    }


    @Override
    public void onProgressChanged(String msg, boolean isProgress) {
        // A progress request with null or empty text is ignored and leaves any current dialog as
        // it is; every false flag goes to hideProgress.
        if (isProgress) {
            if (null != msg && false == "".equals(msg)) {
                showProgress(msg);
            }
        } else {
            hideProgress();
        }
    }

    @Override
    public void show() {
        LogUtil.LogMe("i am inFocus");
    }

    @Override
    public void hide() {
        LogUtil.LogMe("i am onFocus");
        if (rootView == null) {
            LogUtil.LogMe("UserLoginCodeUIActivity - onFocus -> rootView is null");
        }
        // Scrolls the form up to 54% of the root height; for example, a 1000 px tall root scrolls
        // to y 540.
        int y = (int) (rootView.getHeight() * 0.54);
        rootView.scrollTo(0, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down is checked. A touch outside the focused EditText hides the keyboard,
        // and the event always goes on to super, so normal touch handling still runs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // isTouchOutsideEditText returns false for a null view, so v is non-null on the next
            // line.
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onBackPressed() {
        // Super runs first; the cancel and tagging below still run after it.
        super.onBackPressed();
        LogUtil.LogMe("UserLoginCodeUI Back button pressed");

        // LoginView2 is the page built for RELOGIN_VIEW, so only the reauth page gets onCancel
        // here.
        if (loginView instanceof LoginView2) {
            LoginView2 view = (LoginView2) loginView;
            view.onCancel();
        }

        // adobe tracking - usercode screen back pressed
        if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
            String language = SdkUtils.getLanguage(this, true);
            if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginAction(-1, "-1", this,
                        SdkGlobals.userId, SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), language,
                        SdkGlobals.authnFlow.toString(), 1, 1);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the new orientation is logged before the change is passed on to super.
        boolean allowRotation = "sensor".equals(displayMode);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtil.LogMe("landscape");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtil.LogMe("portrait");
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the network flag and config are read first, the dialog exists before any
        // showProgress call, createLoginView sets SdkGlobals.loginViewFlag before
        // createActionHandler reads it, and the SSO flow starts last, once the page and handlers
        // are ready for its callbacks.
        super.onCreate(savedInstanceState);

        checkNetworkAuthN();
        updateConfig();
        // Registers this screen as the global token listener; onDestroy clears it.
        SdkGlobals.tokenListener = this;

        displayMode = SdkUtils.getEnvProperty("com.att.astb.lib.logindisplay.mode", "com.att.astb.lib.logindisplay.mode");

        if (null == displayMode || displayMode.equals("")) {
            displayMode = "sensor";
        }

        // Trimming after the fallback lets a padded " sensor " still match "sensor".
        displayMode = displayMode.trim();

        super.setupScreenMetrics();
        this.rootView = new ScrollView(this);
        initProgressDialog();
        this.loginView = createLoginView();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Flags without a cancel action set a null listener.
        this.loginView.setCancelListener(this.createActionHandler(SdkGlobals.loginViewFlag));

        // SampleAppTokenHandler runs before OptOutTokenHandler for each token.
        handlers = new TokenResponseHandler[]{new SampleAppTokenHandler(),
                new OptOutTokenHandler()};

        SdkGlobals.responseHandlers = handlers;

        loginView.setFocusListener(this);
        setupForgotLinks(loginView);
        // Each submit is checked in order: ID, then password, then connectivity. Only the first
        // failure is shown, and no request is sent until all three pass.
        loginView.setLoginListener(new CredentialFieldsWatcher() {
            @Override
            public void onFieldsChanged(EditText userid, EditText passwd, boolean useKMSI) {
                // The ID is trimmed but the password is not, so spaces in a password count toward
                // its length.
                String id = userid.getText().toString().trim();
                String pw = passwd.getText().toString();

                // resolve the language once for the error messages
                if (language == null) {
                    // Resolved on the first submit and cached in the field; a null read falls back
                    // to EN, so language is non-null below.
                    language = SdkUtils.readSdkLanguage(UserLoginCodeUIActivity.this);

                    if (language == null) {
                        language = SDKLIB_LANGUAGE.EN;
                    }
                }


                // An ID is rejected when it is shorter than 5 characters after trimming or when
                // SdkUtils rejects its characters; "abcd" fails and "abcde" passes the length
                // check.
                if (id == null || "".equals(id) || id.length() < 5 || !SdkUtils.isValidUserIdChars(id)) {
                    // A language other than EN or SP keeps the generic invalid-character text.
                    String errmsg = ErrorMessages.INVALID_CHARACTER_EN;
                    if ((language.name()).equals(SDKLIB_LANGUAGE.EN.name()))
                        errmsg = ErrorMessages.INVALID_ID_HINT_EN;
                    else if ((language.name()).equals(SDKLIB_LANGUAGE.SP.name()))
                        errmsg = ErrorMessages.INVALID_ID_HINT_ES;

                    SdkUtils.showMessageDialog(UserLoginCodeUIActivity.this, "ERROR", errmsg);

                } else if (pw == null || "".equals(pw) || pw.length() < 6) {
                    // Passwords under 6 characters are rejected; "abcde" fails and "abcdef"
                    // passes. The default text is already English, so only SP changes it.
                    String errmsg = ErrorMessages.INVALID_PASSWORD_HINT_EN;
                    if ((language.name()).equals(SDKLIB_LANGUAGE.EN.name()))
                        errmsg = ErrorMessages.INVALID_PASSWORD_HINT_EN;
                    else if ((language.name()).equals(SDKLIB_LANGUAGE.SP.name()))
                        errmsg = ErrorMessages.INVALID_PASSWORD_HINT_ES;

                    SdkUtils.showMessageDialog(UserLoginCodeUIActivity.this, "ERROR", errmsg);
                } else {
                    // An offline submit stops here, with no request and no progress dialog.
                    if (false == SdkUtils.isNetworkConnected(UserLoginCodeUIActivity.this)) {
                        String noconnectmsg = ErrorMessages.NO_INTERNET_CONNECTIVITY_EN;
                        if ((language.name()).equals(SDKLIB_LANGUAGE.EN.name()))
                            noconnectmsg = ErrorMessages.NO_INTERNET_CONNECTIVITY_EN;
                        else if ((language.name()).equals(SDKLIB_LANGUAGE.SP.name()))
                            noconnectmsg = ErrorMessages.NO_INTERNET_CONNECTIVITY_ES;

                        SdkUtils.showMessageDialog(UserLoginCodeUIActivity.this, "ERROR", noconnectmsg);
                        return;
                    }
                    // Final copies let the response callback use this submit's ID and KMSI choice,
                    // even if the fields change before the reply.
                    final String finalID = id;
                    final boolean finalKMS = useKMSI;
                    // Adobe login tagging later reads SdkGlobals.userId, so it holds the ID of
                    // the latest submit.
                    SdkGlobals.userId = id;
                    // The password is kept in SdkGlobals next to the ID, and onDestroy's
                    // clearSessionState runs when the screen closes.
                    SdkGlobals.password = pw;
                    // The dialog goes up before the request, and onResult hides it first, whatever
                    // the reply.
                    showProgress("Loading...");
                    // The reply comes back through onResult; a non-object reply only hides the
                    // dialog.
                    HttpRequestProvider.sendUserLoginWithDeviceInfo(new ResponseCallback() {
                        @Override
                        public void onResult(HttpRequest req, JsonNode node) {
                            hideProgress();
                            if (node instanceof JsonObject) {
                                JsonObject jobj = (JsonObject) node;
                                // The web token is stored globally before the error check, so it
                                // is set even when the reply carries an error.
                                SdkGlobals.atsWebToken = jobj.getString("atsWebToken");
                                // check the errorcode in response returned by tokengen.
                                if (SdkUtils.checkErrorResponseWithSource(UserLoginCodeUIActivity.this, jobj, "tokengen")) {
                                    // A token is built only when the error check passes: the ats
                                    // token with the submitted ID, the stored web token, USER
                                    // type, IPW method and the KMSI choice.
                                    String atsToken = jobj.getString("atsToken");
                                    Token token = new Token(atsToken, finalID);
                                    token.setAtsWebToken(SdkGlobals.atsWebToken);
                                    token.setAuthNType(AuthenticationType.USER);
                                    token.setAuthNMethod(AuthenticationMethod.IPW);
                                    token.setKms(finalKMS);
                                    saveToken(token);
                                    if (handlers != null) {
                                        for (TokenResponseHandler handler : handlers) {
                                            handler.handle(token, UserLoginCodeUIActivity.this);
                                        }
                                    }

                                    //Added for Adobe tagAction
                                    if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                                        String language = SdkUtils.getLanguage(UserLoginCodeUIActivity.this, true);
                                        // Tagging reads KMSI and the user ID count from shared
                                        // prefs, not from finalKMS; missing keys give false and 0.
                                        // This local language shadows the field of the same name.
                                        boolean isKMS = SdkGlobals.sharedPrefs.getBoolean("KeepMeSignedIn", false);

                                        int keepMeSignedIn = isKMS ? 1 : 0;

                                        int totalUserIds = SdkGlobals.sharedPrefs.getInt("totaluserids", 0);
                                        // adobe tagging
                                        if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                                            AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginAction(1, "0", UserLoginCodeUIActivity.this,
                                                    SdkGlobals.userId, SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), language,
                                                    SdkGlobals.authnFlow.toString(), keepMeSignedIn, totalUserIds);
                                    }
                                }
                            }
                        }
                    }, id, pw, useKMSI, UserLoginCodeUIActivity.this);
                }
            }
        });

        // The page view is built after every listener is set, then wrapped in the scroll view with
        // fillViewport so that a short page still fills the screen.
        View lv = loginView.createView();

        rootView.addView(lv);
        rootView.setFillViewport(true);
        addContentView(rootView, params);

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        int padding = screenHeight / 5;


        // The SSO model uses the default SSO type. An empty account result or a finished flow both
        // hand control to the AuthnModel, while onStart hides and onProgress shows the dialog.
        SSOAuthNModel ssoAuthNModel = new SSOAuthNModel();
        ssoAuthNModel.setSsoConfig(SdkGlobals.defaultSsoType);
        ssoAuthNModel.setListener(new SSOAuthNModel.SSOFlowListener() {

            @Override
            public void onResult(SsoAccount account) {
                // A non-null account starts nothing here.
                if (account == null) {
                    startAuthnModel();
                }
            }

            @Override
            public void onStart() {
                hideProgress();
            }

            @Override
            public void onFinish() {
                startAuthnModel();

            }

            @Override
            public void onProgress() {
                showProgress("Please Wait...");
            }
        });

        // Started last, since its callbacks use the dialog and the page built above.
        ssoAuthNModel.startFlow(this, false);
    }

    /**
     * Any failure building UpdateServiceConfig is logged and ignored, so the screen still opens
     * with the current SdkGlobals.properties.
     */
    private void updateConfig() {
        try {
            new UpdateServiceConfig(getApplicationContext(), SdkGlobals.properties);
        } catch (Exception e) {
            LogUtil.logException("Update config service failed.", e);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: cancel any running AuthnModel, unregister the listener, dismiss the
        // dialog, release the page, clear session state, and reset the shared HTTP executor before
        // super. Nulling the dialog and handlers makes late callbacks skip them.
        LogUtil.LogMe("remove tokenListener from VariableKeeper...");
        AuthnModel authnModel = SdkGlobals.authnModel;
        if (authnModel != null) authnModel.cancel();
        SdkGlobals.tokenListener = null;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (loginView != null) {
            loginView.release();
            loginView = null;
        }
        // release all resources ...
        SdkGlobals.clearSessionState();


        loginView = null;
        rootView = null;
        language = null;
        handlers = null;

        HttpRequestExecutor.getInstance().resetInstance();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a went-back result with code 0 to the caller, then lets default handling
        // run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                SDKDeliveryBean bean = new SDKDeliveryBean();
                bean.setDidGoBack(true);
                SdkUtils.deliverResponse(this, bean, 0);
                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are tagged only when analytics is required and a context exists.
        if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
            if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLifeCyclePause();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the page built there came from preferences, not from this saved
        // flag; the restored value affects only later reads, such as the forgot links.
        super.onRestoreInstanceState(savedInstanceState);
        SdkGlobals.loginViewFlag = savedInstanceState.getInt("LoginViewFlag");
        LogUtil.LogMe("the Restore LoginViewFlag is:" + SdkGlobals.loginViewFlag);
        // The page restores the field state it wrote in saveState.
        this.loginView.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
            if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
                AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLifeCycleLaunch(UserLoginCodeUIActivity.this);
        }
        // isWebLoginDone is a one-shot flag: it is reset before finish, so the next screen does not
        // close on resume.
        if (SdkGlobals.isWebLoginDone) {
            SdkGlobals.isWebLoginDone = false;
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the "LoginViewFlag" read in onRestoreInstanceState.
        outState.putInt("LoginViewFlag", SdkGlobals.loginViewFlag);
        LogUtil.LogMe("the saved LoginViewFlag is:" + SdkGlobals.loginViewFlag);
        this.loginView.saveState(outState);
    }

    private void hideProgress() {
        // Mirrors showProgress: it skips when there is no dialog, the dialog is not showing, or
        // the activity is finishing, and it dismisses on the UI thread.
        if (null == loadingDialog || !loadingDialog.isShowing() || isFinishing())
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The message is cleared before dismissing, so the next show starts from the text
                // its caller passes.
                loadingDialog.setMessage("");
                loadingDialog.dismiss();
            }
        });
    }

    private void initProgressDialog() {
        // Neither back nor outside touches can dismiss it, so only hideProgress or onDestroy close
        // it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage("Loading...");
    }

    /**
     * Reads the login page variant from the "attsdk_default" preferences into
     * SdkGlobals.loginViewFlag. createActionHandler and the forgot-link callbacks read that same
     * global, so this must run before them in onCreate. A missing key gives 0, and any value
     * outside 0..7 falls back to the same page as 0.
     */
    private LoginPage createLoginView() {
        SharedPreferences sp = getSharedPreferences("attsdk_default", MODE_PRIVATE);
        SdkGlobals.loginViewFlag = sp.getInt("LoginViewFlag", 0);

        if (SdkGlobals.loginViewFlag == IntentConstants.Default_LoginView) {
            return new LoginViewGenerator(this);
        } else if (SdkGlobals.loginViewFlag == IntentConstants.DTV_LoginView) {
            return new DtvLoginView2(this);
        } else if (SdkGlobals.loginViewFlag == IntentConstants.DTV_KIDS_LoginView) {
            return new PlaceholderLoginView(this);
        } else if (SdkGlobals.loginViewFlag == IntentConstants.DTV_Simplified) {
            return new DtvLoginView3(this);
        } else if (SdkGlobals.loginViewFlag == IntentConstants.DTV_CONFIGURABLE) {
            return new DtvLoginView(this);
        } else if (SdkGlobals.loginViewFlag == IntentConstants.DEFAULT_CONFIGURABLE) {
            return new LoginView(this);
        } else if (SdkGlobals.loginViewFlag == IntentConstants.DEFAULT_TV_LoginView) {
            return new DtvLoginPage(this);
        } else if (SdkGlobals.loginViewFlag == IntentConstants.RELOGIN_VIEW) {
            // Only the reauth page takes SdkGlobals.uiInjector.
            return new LoginView2(this, SdkGlobals.uiInjector);
        } else {
            return new LoginViewGenerator(this);
        }
    }
}
