/*
 * Builds WebViewResponseProcessor objects, each describing one page flow to open in a WebView.
 * Each one supplies a target URL from getRedirectUrl, a parameter string from getRequestParams, an
 * HTTP method code from getHttpMethod, and its handling of response items. Every factory except
 * fixedUrlHandler returns an anonymous WebViewLoginHandler subclass; all but multiLoginHandler
 * pass true to its constructor. Values come from SdkGlobals.properties, from
 * SdkUtils.getEnvProperty given a stage key and a prod key, from SdkGlobals fields, or from fixed
 * URLs, and most are URL-encoded with the shared charset. getRequestParams reads these sources on
 * each call, so SdkGlobals must be filled before a processor is used.
 */
package com.att.astb.lib.util;

import android.util.Log;

import com.att.astb.lib.comm.util.beans.ResponseItemBean;
import com.att.astb.lib.comm.util.handler.WebViewResponseProcessor;
import com.att.astb.lib.comm.util.handler.impl.WebViewLoginHandler;
import com.att.astb.lib.ui.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * WebView Hosted HTTP Requests
 */

public class WebViewRequests {

    /**
     * Copied once when the class is initialized, so a later reassignment of SdkGlobals.charset
     * does not reach the encoders here.
     */
    private static String charset = SdkGlobals.charset;

    /**
     * Only points the WebView at the given url. Responses are ignored, and the request params are a
     * single space rather than an empty string.
     */
    public static WebViewResponseProcessor fixedUrlHandler(String url) {
        return new WebViewResponseProcessor() {
            @Override
            public String getRedirectUrl() {
                // The captured url is returned as given, with no encoding or check.
                return url;
            }

            @Override
            public void processResponse(BaseActivity activity, String responseString) {
                //do nothing
            }

            @Override
            public int getHttpMethod() {
                return 0;
            }

            @Override
            public String getRequestParams() {
                return " ";
            }
        };
    }

    /**
     * Sends Flow_Indicator=FID with generateToken=Y, the origination point and the return URL from
     * properties, a fixed cancel URL, and the app ID as tokenAppId; response items are ignored.
     */
    public static WebViewResponseProcessor forgetIdHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                String params = "", originationPoint = "", returnUrl = "", cancelUrl = "", appId = "";
                // Any exception is caught here, including the one URLEncoder.encode throws when a
                // property is absent, and every value not yet assigned stays empty. For example, a
                // missing origination point leaves all four empty, giving
                // origination_point=&return_url=&Return_URL=&cancel_url=... with an empty
                // tokenAppId.
                try {
                    originationPoint = URLEncoder.encode(SdkGlobals.properties.getProperty("com.att.astb.server.webview.origination_point_forgetid"), charset);
                    returnUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.returnUrl_forgetid"), charset);
                    cancelUrl = URLEncoder.encode("https://sso-portal.example", charset);
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each URL is sent under both a lower-case and a capitalised parameter name,
                // because the two name forms are separate query parameters.
                params = "origination_point=" + originationPoint + "&return_url=" + returnUrl +
                        "&Return_URL=" + returnUrl + "&cancel_url=" + cancelUrl +
                        "&Cancel_URL=" + cancelUrl + "&generateToken=Y&Flow_Indicator=FID&tokenAppId=" + appId;

                return params;
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {
            }

            @Override
            public String getRedirectUrl() {
                // The stage key comes first and the prod key second, the same order used for the
                // app ID.
                return SdkUtils.getEnvProperty("com.att.astb.server.webview.forgetid.url.stage","com.att.astb.server.webview.forgetid.url.prod");
            }

            @Override
            public int getHttpMethod() {
                return 0;
            }

        };
    }

    /**
     * This is the same flow and URL as forgetIdHandler, but the cancel parameters carry the return
     * URL, there is no separate cancel URL, and the HTTP method is 1 (POST).
     */
    public static WebViewResponseProcessor forgetIdHandlerAlt() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                String params = "", originationPoint = "", returnUrl = "", appId = "";
                // As in forgetIdHandler, any exception is caught and the values after the failing
                // one stay empty.
                try {
                    originationPoint = URLEncoder.encode(SdkGlobals.properties.getProperty("com.att.astb.server.webview.origination_point_forgetid"), charset);
                    returnUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.returnUrl_forgetid"), charset);
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                params = "origination_point=" + originationPoint + "&return_url=" + returnUrl +
                        "&Return_URL=" + returnUrl + "&cancel_url=" + returnUrl +
                        "&Cancel_URL=" + returnUrl + "&generateToken=Y&Flow_Indicator=FID&tokenAppId=" + appId;

                return params;
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {
            }

            @Override
            public String getRedirectUrl() {
                return SdkUtils.getEnvProperty("com.att.astb.server.webview.forgetid.url.stage","com.att.astb.server.webview.forgetid.url.prod");
            }

            @Override
            public int getHttpMethod() {
                return 1;
            }

        };
    }

    /**
     * Sends Flow_Indicator=FPWD with the app ID under both tokenAppId and appID. Unlike
     * forgetPasswordHandler, it sends only the lower-case generateToken and logs the response
     * items.
     */
    public static WebViewResponseProcessor forgetPasswordLoggingHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                String params = "", originationPoint = "", returnUrl = "", cancelUrl = "", appId = "";
                // Only UnsupportedEncodingException is caught. An absent property makes
                // URLEncoder.encode throw an exception that leaves getRequestParams, instead of
                // producing an empty value.
                try {
                    originationPoint = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.origination.point.forgetpwd"), charset);
                    returnUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.return.url.forgetpwd"), charset);
                    cancelUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.cancel.url.forgetpwd"), charset);
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params = "origination_point=" + originationPoint + "&Return_URL=" + returnUrl +
                        "&Cancel_URL=" + cancelUrl + "&generateToken=Y&tokenAppId=" + appId +
                        "&appID=" + appId + "&Flow_Indicator=FPWD";
                return params;
            }

            @Override
            public String getRedirectUrl() {
                return SdkUtils.getEnvProperty("webview.forgetpwd.url.stage","webview.forgetpwd.url.prod");
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {
                // responseItems must not be null, because toString is called on it directly; the
                // logged text includes whatever the items hold.
                LogUtil.LogMe("the responseItems(include userid) is:"+responseItems.toString());
            }

            @Override
            public int getHttpMethod() {
                return 0;
            }
        };
    }



    /**
     * Uses the same properties and URL as forgetPasswordLoggingHandler, but sends both
     * generateToken=Y and GenerateToken=Y and ignores the response items.
     */
    public static WebViewResponseProcessor forgetPasswordHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                String params = "", originationPoint = "", returnUrl = "", cancelUrl = "", appId = "";
                try {
                    originationPoint = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.origination.point.forgetpwd"), charset);
                    returnUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.return.url.forgetpwd"), charset);
                    cancelUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.cancel.url.forgetpwd"), charset);
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params = "origination_point=" + originationPoint + "&Return_URL=" + returnUrl +
                        "&Cancel_URL=" + cancelUrl + "&generateToken=Y&GenerateToken=Y&tokenAppId=" + appId +
                        "&appID=" + appId + "&Flow_Indicator=FPWD";
                return params;
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {

            }

            @Override
            public String getRedirectUrl() {
                return SdkUtils.getEnvProperty("webview.forgetpwd.url.stage","webview.forgetpwd.url.prod");
            }

            @Override
            public int getHttpMethod() {
                return 0;
            }
        };
    }

    /**
     * Uses a separate origination point property with the forgot-password return, cancel and URL
     * keys, and adds isNative=yes plus the current ID and masked ID from SdkGlobals.
     */
    public static WebViewResponseProcessor reauthHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                // String concatenation writes a null SdkGlobals.userId or maskedUserId as the text
                // null, giving ...&ID=null&maskedID=null.
                String params = "", originationPoint = "", returnUrl = "", cancelUrl = "", appId = "";
                try {
                    originationPoint = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.origination.point.forgetpwdreauth"), charset);
                    returnUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.return.url.forgetpwd"), charset);
                    cancelUrl = URLEncoder.encode(SdkGlobals.properties.getProperty("webview.cancel.url.forgetpwd"), charset);
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // userId and maskedUserId are appended without URL encoding, so they must
                // already be valid in a query string.
                params = "origination_point=" + originationPoint + "&Return_URL=" + returnUrl +
                        "&Cancel_URL=" + cancelUrl + "&Flow_Indicator=FPWD&generateToken=Y&GenerateToken=Y&tokenAppId=" + appId +
                        "&appID=" + appId + "&isNative=yes&ID=" + SdkGlobals.userId+"&maskedID="+SdkGlobals.maskedUserId;
                Log.d("ReAuth","params built");
                return params;
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {

            }

            @Override
            public String getRedirectUrl() {
                return SdkUtils.getEnvProperty("webview.forgetpwd.url.stage","webview.forgetpwd.url.prod");
            }


            @Override
            public int getHttpMethod() {
                return 0;
            }
        };
    }

    /**
     * Uses fixed return and cancel URLs, defAccountType=wireless, and a lower-case generateToken
     * value of y.
     */
    public static WebViewResponseProcessor registrationHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                String params = "", originationPoint = "", returnUrl = "", cancelUrl = "";
                String appId = "";
                try {
                    originationPoint = URLEncoder.encode(
                            SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.origination_point")
                            , charset);

                    returnUrl = URLEncoder.encode("https://signup-done.example/", charset);
                    cancelUrl = URLEncoder.encode("https://signup-cancel.example/", charset);
                    URLEncoder.encode(
                            SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.generateToken"), charset);
                    // If encoding throws, appId keeps its empty default, and tokenAppId is sent
                    // with no value.
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Only the lower-case return_url and cancel_url names are sent here, unlike the
                // forgot-ID and forgot-password flows.
                params = "origination_point=" + originationPoint
                        + "&return_url=" + returnUrl
                        + "&cancel_url=" + cancelUrl
                        + "&defAccountType=wireless"
                        + "&generateToken=" + "y" + "&tokenAppId=" + appId;
                return params;
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {

            }

            @Override
            public String getRedirectUrl() {
                // The stage key is given first and the prod key second.
                String redirectUrl  = SdkUtils.getEnvProperty("com.att.astb.server.webview.registration.url.stage","com.att.astb.server.webview.registration.url.prod");
                return redirectUrl;
            }

            @Override
            public int getHttpMethod() {
                return 0;

            }


        };
    }


    /**
     * This differs from registrationHandler in its property-sourced return and cancel URLs, its
     * own registration URL and HTTP method 1 (POST). Note the property key ending in "cancel_UR".
     */
    public static WebViewResponseProcessor dtvRegistrationHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                String params = "", originationPoint = "", returnUrl = "", cancelUrl = "";
                String appId = "";
                try {
                    originationPoint = URLEncoder.encode(
                            SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.origination_point")
                            , charset);
                    returnUrl = URLEncoder.encode(
                            SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.returnUrl")
                            , charset);
                    cancelUrl = URLEncoder.encode(
                            SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.cancel_UR")
                            , charset);
                    URLEncoder.encode(
                            SdkGlobals.properties.getProperty("com.att.astb.server.webview.registration.generateToken"), charset);
                    // appId is the last value assigned, so any earlier failure leaves it empty as
                    // well.
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // generateToken is an upper-case Y here, while registrationHandler sends a
                // lower-case y.
                params = "origination_point=" + originationPoint + "&return_url=" + returnUrl +
                        "&cancel_url=" + cancelUrl + "&defAccountType=wireless&generateToken=Y&tokenAppId=" + appId;
                return params;
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {

            }

            @Override
            public String getRedirectUrl() {
                // This uses its own registration URL keys, separate from the ones
                // registrationHandler reads.
                String redirectUrl  = SdkUtils.getEnvProperty("com.att.astb.server.webview.registration.dtv.url.stage","com.att.astb.server.webview.registration.dtv.url.prod");
                return redirectUrl;
            }

            @Override
            public int getHttpMethod() {
                return 1;
            }
        };
    }

    /**
     * Sends the stored user ID and password with the app ID and a keep-signed-in flag. It is the
     * only factory here that uses WebViewLoginHandler's no-argument constructor.
     */
    public static WebViewResponseProcessor multiLoginHandler() {
        return new WebViewLoginHandler() {

            @Override
            public String getRequestParams() {
                String params = "", appId = "", returnUrl = "", userId = "",
                        password = "";
                String rememberPhone = "", sameRequest = "";
                try {
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);
                    // SdkGlobals.userId and password must not be null. URLEncoder.encode throws on
                    // null, and only UnsupportedEncodingException is caught.
                    userId = URLEncoder.encode(SdkGlobals.userId, charset);
                    password = URLEncoder.encode(SdkGlobals.password, charset);
                    // The KeepMeSignedIn preference, false when unset, becomes rememberPhone=on or
                    // off, and it is sent unencoded.
                    rememberPhone = SdkGlobals.sharedPrefs.getBoolean("KeepMeSignedIn", false) ? "on" : "off";
                    // appId is already encoded at this point, so it is encoded a second time here.
                    // For example, ab_c gives ab_c_SRB_TG unchanged, but any % left by the first
                    // pass becomes %25. This line must stay after the appId assignment, or
                    // sameReqChk would carry only _SRB_TG.
                    sameRequest = URLEncoder.encode(appId+"_SRB_TG", charset);
                    returnUrl = URLEncoder.encode("https://sso-portal.example/", charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // The same return URL goes out under three names: return_url, Return_URL and
                // returnURL.
                params = "appID=" + appId + "&userid=" + userId + "&password=" + password + "&return_url=" + returnUrl + "&Return_URL=" + returnUrl +
                        "&returnURL=" + returnUrl + "&rememberPhone=" + rememberPhone + "&sameReqChk=" + sameRequest;
                return params;
            }

            @Override
            public String getRedirectUrl() {
                // stage yields an empty URL. prod, any other environment value, and null all yield
                // the same gateway URL, because "stage".equals(null) is false.
                return ("stage".equals(SdkGlobals.environment)) ? ""
                        : ("prod".equals(SdkGlobals.environment)) ? "https://login-gateway.example/commonLogin/igate_wam/multiLogin.do" : "https://login-gateway.example/commonLogin/igate_wam/multiLogin.do";
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {

            }

            @Override
            public int getHttpMethod() {
                return 1;
            }
        };
    }

    /**
     * Builds a request whose targetURL embeds a token-service URL, and whose returnURL nests a
     * profile page URL carrying its own origination point, return URL and cancel URL.
     */
    public static WebViewResponseProcessor tokenServiceHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                // TG_OP_J, TG_OP_P and TG_OP_S are fixed values. TG_OP_J always goes into TG_OP,
                // and the environment picks one of the other two.
                String params, TG_OP_J = "WTL", TG_OP_P = "M81162", TG_OP_S = "M81193";
                String returnUrl_P = "", RETURN_URL, originationPoint;
                String atsWebToken = SdkGlobals.atsWebToken;
                String TG_OP, source = "", loginURL = "", URL = "", REDIRECT_TO;
                String AMP = "", URL_S = "", returnURL_P_encode;
                try {
                    source = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);
                    // originationPoint is concatenated below without being encoded first, so a
                    // missing property appears as the text null inside the nested URL.
                    originationPoint = SdkGlobals.properties.getProperty("com.att.astb.server.webview.NodesignCtn.origination_point");
                    returnUrl_P = URLEncoder.encode("https://sso-portal.example/", charset);
                    // A null token is left unencoded and later appended as the text null, giving
                    // &atsWebToken=null.
                    if (atsWebToken != null)
                        atsWebToken = URLEncoder.encode(atsWebToken, charset);
                    // For stage, loginURL encodes to an empty string; for any other environment it
                    // is the web login page, encoded once.
                    loginURL = URLEncoder.encode(
                            ("stage".equals(SdkGlobals.environment)) ? ""
                                    : ("prod".equals(SdkGlobals.environment)) ? "https://webview-login.example/wvLogin/wv_wam/wvLogin.do" : "https://webview-login.example/wvLogin/wv_wam/wvLogin.do",
                            charset);
                    // The value ends with the encoded "?appID=", which is %3FappID%3D, and the
                    // chosen code is appended directly after it. For prod this gives
                    // ...WATokenService%3FappID%3DM81193, which decodes to ?appID=M81193.
                    URL = URLEncoder.encode(
                            ("stage".equals(SdkGlobals.environment)) ? "?appID="
                                    : ("prod".equals(SdkGlobals.environment)) ? "https://token-service.example/TokenService/nxsATS/WATokenService?appID="
                                    : "https://token-service.example/TokenService/nxsATS/WATokenService?appID=",
                            charset);

                    // These encode to %26 and %3D, so the returnURL pair stays inside the
                    // targetURL value instead of becoming a top-level parameter.
                    AMP = URLEncoder.encode("&", charset);
                    URL_S = URLEncoder.encode("=", charset);

                    // This overwrites the encoded value assigned earlier in this block. For stage,
                    // the page part is empty, so the nested URL starts at ?redirect_to=.
                    returnUrl_P = (("stage".equals(SdkGlobals.environment)) ? ""
                            : "https://mobile-account.example/account/#/passthrough/profile")
                            + "?redirect_to=mywirelessnumber&origination_point="
                            + originationPoint + "&Return_URL=https://sso-portal.example/&Cancel_URL="
                            + "https://sso-portal.example/?canceled=Y";
                    // the return URL is encoded twice on purpose
                    returnUrl_P = URLEncoder.encode(returnUrl_P, charset);
                    // The first encoding is undone when targetURL itself is decoded, which leaves
                    // returnURL still encoded once inside the target URL, as a query value there
                    // must be.
                    returnUrl_P = URLEncoder.encode(returnUrl_P,charset);
                    returnURL_P_encode = returnUrl_P;
                } catch (UnsupportedEncodingException e) {
                    // This assignment is required because returnURL_P_encode must be definitely
                    // assigned before it is used below. After a failure, it takes whatever
                    // returnUrl_P held at that moment.
                    returnURL_P_encode = returnUrl_P;
                    LogUtil.LogMe(e.getMessage());
                }
                TG_OP = "TG_OP=" + TG_OP_J;
                atsWebToken = "&atsWebToken=" + atsWebToken;
                source = "&source=" + source;
                URL = "&loginURL=" + loginURL + "&targetURL=" + URL;
                // stage takes TG_OP_P; every other environment value, null included, takes
                // TG_OP_S.
                REDIRECT_TO = ("stage".equals(SdkGlobals.environment)) ? TG_OP_P : TG_OP_S;
                RETURN_URL = AMP + "returnURL" + URL_S + returnURL_P_encode;

                // The parameters come out in this order: TG_OP=WTL, &atsWebToken=..., &source=...,
                // &loginURL=..., then &targetURL= followed by the encoded token-service URL, the
                // code, and %26returnURL%3D with the double-encoded return URL.
                params = TG_OP + atsWebToken + source + URL + REDIRECT_TO + RETURN_URL;

                LogUtil.LogMe("the token service parameters are built");
                return params;
            }

            @Override
            public String getRedirectUrl() {
                // This uses the same stage/prod/default pattern as multiLoginHandler, but points
                // at the controller endpoint.
                return ("stage".equals(SdkGlobals.environment)) ? ""
                        : ("prod".equals(SdkGlobals.environment)) ? "https://login-gateway.example/commonLogin/igate_wam/controller.do" : "https://login-gateway.example/commonLogin/igate_wam/controller.do";
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {

            }

            @Override
            public int getHttpMethod() {
                return 0;
            }
        };
    }


    /**
     * The return URL is sent as both return_url and Return_URL, and the HTTP method is 1 (POST).
     */
    public static WebViewResponseProcessor webviewLoginHandler() {
        return new WebViewLoginHandler(true) {

            @Override
            public String getRequestParams() {
                String params = "", appId = "", returnUrl = "";
                try {
                    // The fixed return URL is encoded here once and is not read from properties.
                    returnUrl = URLEncoder.encode("https://sso-portal.example/", charset);
                    appId = URLEncoder.encode(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"), charset);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params = "appID=" + appId +"&return_url="+returnUrl+"&Return_URL="+returnUrl;
                // The whole parameter string is logged, including the app ID and the return URL.
                LogUtil.LogMe("webview login http post parameter is:"+params);
                return params;
            }

            @Override
            public void handleResponseItems(List<ResponseItemBean> responseItems) {
            }

            @Override
            public String getRedirectUrl() {
                // Unlike the other lookups, these keys put stage or prod before the url suffix.
                return SdkUtils.getEnvProperty("com.att.astb.lib.user.webview.login.stage.url","com.att.astb.lib.user.webview.login.prod.url");
            }

            @Override
            public int getHttpMethod() {
                return 1;
            }
        };
    }

}
