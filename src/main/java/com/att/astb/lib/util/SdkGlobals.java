/*
 * Holds process-wide SDK state as public static fields that other classes read and write directly:
 * credentials and tokens, screen metrics, UI visibility flags, the active authentication flow,
 * listeners and the configuration Properties. Starting values come from the field initializers.
 * clearSessionState nulls five listener and context references, and every other field keeps its
 * value.
 */
package com.att.astb.lib.util;

import android.content.SharedPreferences;

import com.att.astb.lib.comm.util.handler.TokenResponseHandler;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.login.authnModel.AuthnModel;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.ui.UIInjector;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Properties;

import org.apache.http.client.HttpClient;

public class SdkGlobals {
    public static boolean isDtvForgotRowHidden = false;
    public static String password;
    public static String atsWebToken;
    public static String userId;
    public static String maskedUserId;
    public static String userIdPrefill;
    public static HttpClient httpClient;
    public static float scaleFactor;
    public static int screenPixelCount;
    public static boolean isUserIdEditable = true;
    public static boolean isUserIdMasked;
    public static boolean isWebLoginDone;

    public static boolean resetGuid = true;
    public static boolean isRequestCancelled = false;
    public static boolean isReLogin;
    public static boolean isFromLoginPage;
    public static boolean isLoginCancelled;


    /**
     * Each flow carries a short code, and toString returns it. So string concatenation or
     * String.valueOf yields, for example, "IPW" for TRADITIONAL, while name() still gives the
     * constant's name.
     */
    public enum AuthnFlow {
        TRADITIONAL("IPW"),
        WIFIHBA("HBA"),
        NETWORKSIM("NEA"),
        NETWORKHEP("NHE"),
        SSONATIVEAPP("NAS"),
        SEAMLESS("SEAM"),
        SSOAPPLE("ASO");
        private final String code;
        AuthnFlow(String code) {
            this.code = code;
        }
        @Override
        public String toString() {
            return this.code;
        }
    }

    public static boolean isDtvGuestRowHidden = false;
    public static boolean isRetrying = false;
    public static int dtvDeviceType = 0;
    public static Object tokenListener;
    public static AuthnContext authnContext;
    public static UIInjector uiInjector;
    public static TokenResponseHandler[] responseHandlers;
    public static String forgotUserIdOriginationPoint;
    public static String registrationOriginationPoint;
    public static String forgotPasswordReAuthOriginationPoint;
    /**
     * Replaced as a whole by SharedPrefsHelper.loadPropertiesFromPrefs, and read by the
     * UpdateServiceConfig constructor for its refresh interval.
     */
    public static Properties properties;
    public static String forgotPasswordOriginationPoint;

    public static boolean isSessionExpired = false;
    public static boolean isOptOutPending;
    public static boolean isDtvSeparatorHidden = false;
    public static boolean isUpgrading;
    public static boolean isDtvCreateAccountHidden = false;
    public static AuthnModel authnModel;
    /**
     * Stays TRADITIONAL until other code assigns a different flow.
     */
    public static AuthnFlow authnFlow = AuthnFlow.TRADITIONAL;
    public static String atsToken;
    public static LinkedHashMap<String,String> headerMap;
    public static int loginViewFlag;
    public static int screenShortSideDp;
    public static String charset = "UTF-8";
    public static int screenLongSideDp;
    public static int screenLongSidePx;
    public static int screenShortSidePx;
    public static String environment = "prod";

    public static boolean isSsoEnabled = false;

    public static boolean isRegistered = false;

    public static UserInfo.AuthMethod defaultSsoType = UserInfo.AuthMethod.SSONATIVEAPP ;


    public static ArrayList <UserInfo> ssoApps;

    public static SDKTokenResponser tokenResponser;
    public static SharedPreferences sharedPrefs;
    /**
     * Drops only per-login objects: the model, token responder, listener, context and UI injector.
     * Password, userId, tokens, flags, properties and HTTP client keep their values, so anything
     * that must also forget those has to reset them itself.
     */
    public static void clearSessionState() {
        authnModel = null;
        tokenResponser = null;
        tokenListener = null;
        authnContext = null;
        uiInjector = null;
    }

}
