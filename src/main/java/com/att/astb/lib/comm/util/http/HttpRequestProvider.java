/*
 * Builds and dispatches the SDK's server calls to the authentication back end. Each static send
 * method fills a JsonObject body, takes its URL from SdkUtils.getEnvProperty, from
 * SdkGlobals.environment or from the caller, and passes these to buildRequest with the callback, a
 * numeric request type and a Context. Most calls go to the HttpRequestExecutor singleton. The two
 * EAP-AKA calls go to ApacheHttpImpl and run as a pair: the first creates a shared client and the
 * second reuses it. Shared state read here includes SdkGlobals.environment and
 * SdkGlobals.atsWebToken, and MobileKeyAkaClient.clientId is written. No method returns a result;
 * answers arrive only through the ResponseCallback, and a call that stops at a guard simply
 * returns without invoking it.
 */
package com.att.astb.lib.comm.util.http;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.att.astb.lib.comm.util.eapAka.MobileKeyAkaClient;
import com.att.astb.lib.comm.util.http.impl.ApacheHttpImpl;
import com.att.astb.lib.comm.util.http.impl.HttpRequestExecutor;
import com.att.astb.lib.comm.util.http.impl.HttpRequestImpl;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.OPTIN_OPTOUT;
import com.att.astb.lib.util.DeviceInfo;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.UserAgent;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpRequestProvider {

    /**
     * Sets the five values every request carries on a new HttpRequestImpl. Callers set any extra
     * flags or a header customizer on the returned request before passing it to onRequest.
     */
    private static HttpRequest buildRequest(String url, JsonObject params, ResponseCallback callback, int requestType, Context context)
    {
        HttpRequest req = new HttpRequestImpl();
        req.setRequestType(requestType);
        req.setUrl(url);
        req.setParams(params);
        req.setCallback(callback);
        req.setContext(context);
        return req;
    }

    /**
     * Common starting body: respType json plus an appID read through SdkUtils.getEnvProperty with
     * the stage and prod app id keys. Methods that start from a bare JsonObject instead get no
     * respType unless they put it themselves, as sendHbaAuth does.
     */
    private static JsonObject createBaseParams()
    {
        JsonObject params = new JsonObject();
        params.put("respType","json");
        params.put("appID",SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));
        return params;
    }



    //USER CALLS
    public static void sendEapAkaTokenGen(Activity activity, ResponseCallback callback, String akaToken)
    {
        // Sends the EAP-AKA network token with TG_OP TokenGen,WebTokenGen and deviceType Android
        // as request type 111, with a JSON content-type header.
        LogUtil.LogMe("in EapAkaTokenGen call .....");
        // prepare the params
        JsonObject params = createBaseParams();
        params.put("TG_OP", "TokenGen,WebTokenGen");
        params.put("eapNetworkToken", akaToken);
        params.put("deviceType", "Android");
        // The url is set only when the environment is not stage; in stage the empty string is what
        // goes to buildRequest.
        String url = "";
        if (!"stage".equals(SdkGlobals.environment))
            url = "https://tprod.example/commonLogin/nxsATS/V1/EAPTokenGen";
        // build the request
        HttpRequest r = buildRequest(url, params, callback,111, activity);
        // The customizer receives the underlying Apache request; the null check keeps it from
        // failing if it is handed none.
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                }
            }
        });

        HttpRequestExecutor.getInstance().onRequest(r);

    }


    //OPT OUT CALL

    public static void sendOptInOptOut(Activity activity, ResponseCallback callback, String atsToken, OPTIN_OPTOUT isOptIn)
    {
        // Everything the server needs travels in the query string, so params stays an empty
        // JsonObject. OPTOUT selects SDKOPT-OUT and any other value selects SDKOPT-IN; a null
        // isOptIn throws on the equals call.
        LogUtil.LogMe("in OptOutWAM .....");

        JsonObject params = new JsonObject();
        String url = "";
        String appId = SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod");
        if(isOptIn.equals(OPTIN_OPTOUT.OPTOUT)) {
            // The atsWebToken query value is SdkGlobals.atsWebToken, not an argument of this method.
            url = "https://gateway.example/commonLogin/igate_wam/controller.do?IPAUTH_OP=SDKOPT-OUT&atsWebToken=" + SdkGlobals.atsWebToken+"&" +"appID="+appId;
            // stage uses only the query part
            if("stage".equals(SdkGlobals.environment))
                url = "?IPAUTH_OP=SDKOPT-OUT&atsWebToken=" + SdkGlobals.atsWebToken+"&"+"appID="+appId;
        }else {
            url = "https://gateway.example/commonLogin/igate_wam/controller.do?IPAUTH_OP=SDKOPT-IN&atsWebToken=" + SdkGlobals.atsWebToken+"&"+"appID="+appId;
            // Both branches leave a '?' in the url, so the indexOf in the log line never returns
            // -1. The prod url logs everything before the query, while the stage url starts with
            // '?' and logs an empty string.
            if("stage".equals(SdkGlobals.environment))
                url = "?IPAUTH_OP=SDKOPT-IN&atsWebToken=" + SdkGlobals.atsWebToken+"&"+"appID="+appId;
        }
        // the query holds the token, so only the part before it is logged
        LogUtil.LogMe("HttpRequestProvider : OptOutNew : URL : " + url.substring(0, url.indexOf('?')));

        // Request type 4, and the raw-body flag is set before the request reaches the executor.
        HttpRequest r = buildRequest(url, params, callback,4,activity);
        // Marked for a raw body, as is the opt-in/opt-out call that takes an IMSI.
        r.setRawBody(true);
        HttpRequestExecutor.getInstance().onRequest(r);

    }


    /**
     * First of the two EAP-AKA messages: message-id 1, the base64 device id, the NAI built from
     * the IMSI and the device manufacturer go to the entitlement url. sendEpakaAuthSecondCall
     * follows it with the challenge response.
     */
    public static void sendEpakaAuthFirstCall(Activity activity, ResponseCallback callback, String imsi, String deviceId)
    {
        // prepare the params
        if((imsi==null || deviceId ==null)){
            // A missing IMSI or device id ends the call here: nothing is sent and the callback is
            // never invoked.
            LogUtil.LogMe("imsi and deviceid are null in EPAKAAuthNFirstCall,give up .....");
            return ;

        }
        LogUtil.LogMe("in EPAKAAuthNFirstCall .....");

        JsonObject params = new JsonObject();
        String url = "";
        params.putLong("message-id",1L);
        params.put("method", "3gppAuthentication");
        byte[] data = null;
        try {
            data = deviceId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.LogMe(e.getMessage());
        }

        // Base64.DEFAULT ends its output with a newline, which trim removes; for example "abc"
        // encodes to "YWJj\n" and is sent as "YWJj". Inputs long enough to wrap also get line
        // breaks every 76 output characters, and trim leaves those in place.
        params.put("device-id",Base64.encodeToString(data, Base64.DEFAULT).trim());

        // The NAI is also stored in the static MobileKeyAkaClient.clientId, so code reading that
        // field sees the identity from the latest first call.
        String eapAkaClientId = SdkUtils.buildNai(imsi);
        MobileKeyAkaClient.clientId = eapAkaClientId;

        params.put("imsi-eap", eapAkaClientId);
        params.putLong("device-type",0L);
        params.putLong("os-type",0L);
        params.put("device-name", Build.MANUFACTURER);
        // Outside stage the prod entitlement url is used, in stage the stage one; unlike some
        // calls here, both environments get a full url.
        if(!"stage".equals(SdkGlobals.environment))
            url = "https://entitlement.example/WFC";
        else
            url = "https://entitlement-stage.example/WFC";
        // build the request
        HttpRequest r = buildRequest(url, params, callback,111, activity);
        // The first call creates the shared client; the second call reuses it instead.
        r.setCreateSharedClient(true);
        // The gzip flag matches the Content-Encoding and Accept-Encoding gzip headers added below,
        // and both EAP-AKA calls set wrapInArray.
        r.setGzipEnabled(true);
        r.setWrapInArray(true);
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                    request.addHeader("Content-Encoding", "gzip");
                    request.addHeader("Accept-Encoding", "gzip");
                }
            }
        });

        // Goes to ApacheHttpImpl rather than HttpRequestExecutor, the same executor the second
        // call uses.
        ApacheHttpImpl.getInstance().onRequest(r);

    }



    /**
     * Same as sendOptInOptOut, except that the atsWebToken query value is the atsWebToken argument
     * instead of SdkGlobals.atsWebToken.
     */
    public static void sendOptInOptOutWithWebToken(Activity activity, ResponseCallback callback, String atsToken, String atsWebToken, OPTIN_OPTOUT isOptIn)
    {
        LogUtil.LogMe("in OptOutWAM .....");

        JsonObject params = new JsonObject();
        String url = "";
        String appId = SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod");
        if(isOptIn.equals(OPTIN_OPTOUT.OPTOUT)) {
            // String concatenation turns a null atsWebToken into the text null in the query.
            url = "https://gateway.example/commonLogin/igate_wam/controller.do?IPAUTH_OP=SDKOPT-OUT&atsWebToken=" + atsWebToken+"&" +"appID="+appId;
            // stage uses only the query part
            if("stage".equals(SdkGlobals.environment))
                url = "?IPAUTH_OP=SDKOPT-OUT&atsWebToken=" + atsWebToken+"&"+"appID="+appId;
        }else {
            url = "https://gateway.example/commonLogin/igate_wam/controller.do?IPAUTH_OP=SDKOPT-IN&atsWebToken=" + atsWebToken+"&"+"appID="+appId;
            if("stage".equals(SdkGlobals.environment))
                url = "?IPAUTH_OP=SDKOPT-IN&atsWebToken=" + atsWebToken+"&"+"appID="+appId;
        }
        // the query holds the token, so only the part before it is logged
        LogUtil.LogMe("HttpRequestProvider : OptOutNew : URL : " + url.substring(0, url.indexOf('?')));

        // Same request type and raw-body flag as sendOptInOptOut.
        HttpRequest r = buildRequest(url, params, callback,4,activity);
        r.setRawBody(true);
        HttpRequestExecutor.getInstance().onRequest(r);

    }




    /**
     * Sends the AKA challenge response from akaChallengeResponse in the same body shape as the first call,
     * with message-id 2.
     */
    public static void sendEpakaAuthSecondCall(Activity activity, ResponseCallback callback, String imsi, String deviceId, String akaChallengeResponse)
    {
        // prepare the params
        if((imsi==null || deviceId ==null)){
            // Same guard as the first call: nothing is sent and the callback is not invoked.
            LogUtil.LogMe("imsi and deviceid are null in EPAKAAuthNFirstCall,give up .....");
            return ;

        }
        LogUtil.LogMe("in EPAKAAuthNSecondCall .....");

        JsonObject params = new JsonObject();
        String url = "";
        params.putLong("message-id",2L);
        params.put("method", "3gppAuthentication");
        byte[] data = null;
        try {
            data = deviceId.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.LogMe(e.getMessage());
        }
        params.put("device-id",Base64.encodeToString(data, Base64.DEFAULT).trim());
        // The NAI is rebuilt from imsi here instead of being read from
        // MobileKeyAkaClient.clientId, so passing the same imsi as the first call gives both
        // messages the same imsi-eap.
        params.put("imsi-eap", SdkUtils.buildNai(imsi));
        params.putLong("device-type",0L);
        params.putLong("os-type",0L);
        params.put("device-name", Build.MANUFACTURER);
        params.put("aka-challenge-rsp", akaChallengeResponse);
        if(!"stage".equals(SdkGlobals.environment))
            url = "https://entitlement.example/WFC";
        else
            url = "https://entitlement-stage.example/WFC";
        // build the request
        HttpRequest r = buildRequest(url, params, callback,111, activity);
        r.setReuseSharedClient(true);
        r.setGzipEnabled(true);
        r.setWrapInArray(true);
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                    request.addHeader("Content-Encoding", "gzip");
                    request.addHeader("Accept-Encoding", "gzip");
                }
            }
        });

        // Same executor as the first call, which created the client this one reuses.
        ApacheHttpImpl.getInstance().onRequest(r);

    }


    /**
     * Token refresh: lastKnownToken goes out as bestEpassToken with rememberID on, as request type
     * 9. appID is put a second time after createBaseParams, this time with the caller's value.
     */
    public static void sendTokenGen(Context context, String lastKnownToken, String appID, ResponseCallback callback) {

        JsonObject params = createBaseParams();
        params.put("TG_OP", "TokenGen,WebTokenGen");
        params.put("appID", appID);
        params.put("rememberID", "on");
        params.put("bestEpassToken", lastKnownToken);


        String url = SdkUtils.getEnvProperty("com.att.astb.lib.user.login.tokengen.url.stage","com.att.astb.lib.user.login.tokengen.url.prod");
        // TextUtils.isEmpty is true for both null and "", and either one throws
        // IllegalStateException to the caller, where sendUserLogin only logs and returns.
        if(TextUtils.isEmpty(url)) {
            LogUtil.LogMe("Invalid token genurl : " + url);
            throw new IllegalStateException("Invalid url sent");
        }
        HttpRequest r = buildRequest(url, params, callback, 9,context);
        HttpRequestExecutor.getInstance().onRequest(r);
    }

    //2FA
    public static void sendTokenGen2fa(Context context, String lastKnownToken, String appID, String ciamData, ResponseCallback callback) {

        // Same body as sendTokenGen plus 2FA Y and CIAM_DATA, with the same exception on an empty
        // url.
        JsonObject params = createBaseParams();
        params.put("TG_OP", "TokenGen,WebTokenGen");
        params.put("appID", appID);
        params.put("rememberID", "on");
        params.put("bestEpassToken", lastKnownToken);
        params.put("2FA", "Y");
        params.put("CIAM_DATA", ciamData);


        String url = SdkUtils.getEnvProperty("com.att.astb.lib.user.login.tokengen.url.stage","com.att.astb.lib.user.login.tokengen.url.prod");
        if(TextUtils.isEmpty(url)) {
            LogUtil.LogMe("Invalid token genurl : " + url);
            throw new IllegalStateException("Invalid url sent");
        }
        HttpRequest r = buildRequest(url, params, callback, 9,context);
        HttpRequestExecutor.getInstance().onRequest(r);
    }



    /**
     * Asks the update-config service for settings as request type 4. The appID put here uses the
     * same key and value that createBaseParams already put, and env copies SdkGlobals.environment.
     */
    public static void sendUpdateConfig(ResponseCallback callback, Context context) {
        JsonObject params = createBaseParams();

        params.put("TG_OP", "UpdateConfigService");
        params.put("appID",SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));
        params.put("env",SdkGlobals.environment);
        params.put("version","1.0.47");
        String clientType = UserAgent.getLibraryUserAgent();
        // client_version is the version of mk,now we hardcode its value to 1.0.47
        String clientVersion = "1.0.47";
        params.put("client_type",clientType);
        params.put("client_version", clientVersion);
        params.put("os","android");


        // There is no empty check on this url; whatever getEnvProperty returns goes to
        // buildRequest.
        String url = SdkUtils.getEnvProperty("com.att.astl.override.datahelper.url.stage","com.att.astl.override.datahelper.url.prod");

        // Unlike the token calls, this log prints the whole body, which holds only app,
        // environment and client details.
        LogUtil.LogMe("the url for UpdateConfigService is:"+url+","+ "the parameters are:"+params);
        HttpRequest r = buildRequest(url,params,callback,4,context);
        HttpRequestExecutor.getInstance().onRequest(r);
    }


    public static void sendPushToken(ResponseCallback callback, String pushToken, Context context) {

        JsonObject params = createBaseParams();
        params.put("TG_OP", "GetPushToken");
        params.put("Type", "ANDROID");

        // without a push token there is nothing to send
        if(pushToken == null)
        {
            // The base params are already built at this point and are dropped; no request is made
            // and the callback is not invoked.
            LogUtil.LogMe("push token is null in firstCall,just give up....");
            return;
        }
        params.put("PushToken", pushToken);

        String baseUrl = "";
        // Only outside stage does baseUrl get a value; in stage it stays the empty string.
        if(!"stage".equals(SdkGlobals.environment))
            baseUrl = "https://tprod.example/commonLogin/nxsATS/V1/GetPushToken";

        HttpRequest r = buildRequest(baseUrl,params,callback,10, context);
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                }
            }
        });
        HttpRequestExecutor.getInstance().onRequest(r);

    }


    /**
     * Posts appID, atsToken and password as request type 8 with a JSON content-type header. The
     * body starts from a bare JsonObject, so no respType is sent.
     */
    public static void sendValidateUserAuth(ResponseCallback callback, String userid, String password, String atsToken, Context context)
    {
        JsonObject params = new JsonObject();
        params.put("appID" , SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));

        params.put("atsToken", atsToken);
        params.put("password", password);

        String url = SdkUtils.getEnvProperty("com.att.astb.lib.validateUserAuth.url.stage","com.att.astb.lib.validateUserAuth.url.prod");

        // "".equals(url) is false for null, so testing it first cannot throw. A null or empty url
        // ends the call with no request and no callback.
        if("".equals(url)||url==null)
        {
            LogUtil.LogMe("server url value exception ,value is null,break the reuqest sending...");
            return;
        }
        LogUtil.LogMe("validateUserAuth server api call url is :"+url);

        HttpRequest r = buildRequest(url,params,callback,8,context);
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                }
            }
        });
        HttpRequestExecutor.getInstance().onRequest(r);

    }

    /**
     * Password login with 2FA Y and CIAM_DATA, sent as request type 9 with the library user agent
     * as client_type and the context's user agent as client_version.
     */
    public static void sendUserLogin(ResponseCallback callback, String userId, String ciamData, String password, boolean rememberID, Context context)
    {
        JsonObject params = createBaseParams();
        params.put("TG_OP", "TokenGen,WebTokenGen");
        params.put("userid", userId);
        params.put("password", password);

        String bughint = "on"; //Bug Hint on / off
        String rememberMe = "on";
        // rememberID true sends on under both rememberID and rememberMe; false sends off under
        // both. The bughint variable is what goes out under the rememberID key.
        if(rememberID == false)
        {
            bughint = "off";
            rememberMe = "off";
        }
        params.put("rememberID", bughint);
        params.put("rememberMe", rememberMe);		//2FA
        params.put("CIAM_DATA", ciamData);
        params.put("2FA", "Y");

        String clientType = UserAgent.getLibraryUserAgent();

        String clientVersion = UserAgent.getUserAgent(context);

        params.put("client_type",clientType);
        params.put("client_version",clientVersion);


        String url = null;
        // An exception from getEnvProperty is only logged and leaves url null, which the check
        // below turns into a quiet return without a callback.
        try
        {
            url = SdkUtils.getEnvProperty("com.att.astb.lib.user.login.tokengen.url.stage","com.att.astb.lib.user.login.tokengen.url.prod");
        }catch(Exception e)
        {
            LogUtil.LogMe("somethong wrrong happen is function:userLogin(),error msg is:"+e.getMessage());
        }

        if(url==null || "".equals(url))
        {
            LogUtil.LogMe("tokengen url is null,please check the properties file to reconfigure it");
            return;
        }

        HttpRequest r = buildRequest(url, params, callback,9, context);
        HttpRequestExecutor.getInstance().onRequest(r);
    }

    /**
     * Same login body without CIAM_DATA and 2FA, plus device make, model, type, identifier, OS and
     * OS version, push token, library version and language from DeviceInfo.
     */
    public static void sendUserLoginWithDeviceInfo(ResponseCallback callback, String userId, String password, boolean rememberID, Context context)
    {
        JsonObject params = createBaseParams();
        params.put("TG_OP", "TokenGen,WebTokenGen");
        params.put("userid", userId);
        params.put("password", password);

        String bughint = "on"; //Bug Hint on / off
        String rememberMe = "on";
        if(rememberID == false)
        {
            bughint = "off";
            rememberMe = "off";
        }
        params.put("rememberID", bughint);
        params.put("rememberMe", rememberMe);

        params.put("deviceMake", DeviceInfo.getManufacturer());
        params.put("deviceModel", DeviceInfo.getModel());
        params.put("deviceType", DeviceInfo.getDeviceType(context));
        params.put("deviceIdentifier", DeviceInfo.getDeviceId(context));
        params.put("deviceOS", DeviceInfo.getPlatform());
        params.put("deviceOSVersion", DeviceInfo.getSdkVersion());
        params.put("pushToken", DeviceInfo.getPushToken(context));
        params.put("mkVersion", DeviceInfo.getPlaceholderValue());
        params.put("mkSDKVersion", DeviceInfo.getLibraryVersion());
        params.put("mkLanguage", DeviceInfo.getLanguageCode(context));

        String clientType = UserAgent.getLibraryUserAgent();

        String clientVersion = UserAgent.getUserAgent(context);

        params.put("client_type",clientType);
        params.put("client_version",clientVersion);

        String url = null;
        try
        {
            url = SdkUtils.getEnvProperty("com.att.astb.lib.user.login.tokengen.url.stage","com.att.astb.lib.user.login.tokengen.url.prod");
        }catch(Exception e)
        {
            LogUtil.LogMe("somethong wrrong happen is function:userLogin(),error msg is:"+e.getMessage());
        }

        if(url==null || "".equals(url))
        {
            LogUtil.LogMe("tokengen url is null,please check the properties file to reconfigure it");
            return;
        }

        HttpRequest r = buildRequest(url, params, callback,9, context);
        HttpRequestExecutor.getInstance().onRequest(r);


    }




    /*Service for calling the Web ATS Token exchange
     * */

    public static void sendWebTokenGenWithAppId(String appIdToAuth, String webTokeNoc, ResponseCallback callback, Context context)
    {
        // Exchanges an ATS token for a web token for another app: appIdToAuth is put under appID
        // after createBaseParams put the SDK's own app id.
        JsonObject bundle = createBaseParams();
        bundle.put("TG_OP", "WebTokenGen");
        bundle.put("atsToken", webTokeNoc);
        bundle.put("appID", appIdToAuth);


        // the bundle holds the token, so it is not logged
        LogUtil.LogMe("bundle for Web ATS Token prepared");

        String url = SdkUtils.getEnvProperty("com.att.astb.lib.login.webtokengen.url.stage","com.att.astb.lib.login.webtokengen.url.prod");

        HttpRequest r = buildRequest(url,bundle, callback, 4, context);
        HttpRequestExecutor.getInstance().onRequest(r);

    }



    /**
     * Same as sendWebTokenGenWithAppId without the appID put, so the body keeps the app id from
     * createBaseParams.
     */
    public static void sendWebTokenGen(String webTokeNoc, ResponseCallback callback, Context context) {
        JsonObject bundle = createBaseParams();
        bundle.put("TG_OP", "WebTokenGen");
        bundle.put("atsToken", webTokeNoc);

        // the bundle holds the token, so it is not logged
        LogUtil.LogMe("bundle for Web ATS Token prepared");

        String url = SdkUtils.getEnvProperty("com.att.astb.lib.login.webtokengen.url.stage","com.att.astb.lib.login.webtokengen.url.prod");

        HttpRequest r = buildRequest(url,bundle, callback, 4, context);
        HttpRequestExecutor.getInstance().onRequest(r);

    }



    /**
     * Header-based authentication as request type 111, with appID, TG_OP and respType put by hand
     * on a bare JsonObject.
     */
    public static void sendHbaAuth(Activity activity, ResponseCallback callback, String tgIp)
    {
        LogUtil.LogMe("in HBACall .....");
        // prepare the params
        JsonObject params = new JsonObject();
        params.put("appID",SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));
        params.put("TG_OP", "TokenGen,WebTokenGen");
        String url = "";
        // "".equals(tgIp) is false for null, so the null test after it is still reached. A null or
        // empty tgIp is left out of the body here and out of the iv-remote-address header below.
        if(!"".equals(tgIp) && tgIp != null)
        {
            params.put("tgip", tgIp);
        }
        params.put("respType", "json");

        if(!"stage".equals(SdkGlobals.environment))
            url = "https://tprod2.example/commonLogin/nxsATS/V1/HBAAuth";
        // build the request

        HttpRequest r = buildRequest(url, params, callback,111, activity);
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                    // The anonymous class may read tgIp because the parameter is never reassigned,
                    // so it is effectively final.
                    if(tgIp !=null && !"".equals(tgIp))
                    {
                        request.addHeader("iv-remote-address",tgIp);
                    }
                }
            }
        });

        HttpRequestExecutor.getInstance().onRequest(r);

    }
    /**
     * Requests an OTP from the network-auth API as request type 11 with a JSON content-type
     * header; the url is set only outside stage.
     */
    public static void sendOtpGen(ResponseCallback callback, String pheToken, Context context) {
        JsonObject params = new JsonObject();
        params.put("appID",SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));

        params.put("TG_OP", "OTPGen");
        params.put("pheToken", pheToken);
        // pheToken is put before this check, so with a null token the built params are dropped; no
        // request is sent and the callback is not invoked.
        if(pheToken==null)
            return;
        String url = "";
        if(!"stage".equals(SdkGlobals.environment))
            url = "https://networkauth.example/NetworkAuth/ApiService/V1/NetworkAuthAPI";
        HttpRequest r = buildRequest(url, params, callback,11, context);
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                }
            }
        });
        HttpRequestExecutor.getInstance().onRequest(r);
    }



    /**
     * Sends to a url the caller supplies, with null params, as request type 1. A null or empty url
     * ends the call with nothing sent.
     */
    public static void sendNetworkAuth(ResponseCallback callback, String networkAuthUrl, Context context) {
        if("".equals(networkAuthUrl) || networkAuthUrl==null)
            return ;

        HttpRequest r = buildRequest(networkAuthUrl, null, callback, 1, context);
        HttpRequestExecutor.getInstance().onRequest(r);

    }

    /**
     * Same shape as sendOtpGen, also request type 11, but with TG_OP TokenGen,WebTokenGen and the
     * nheToken. A null nheToken returns before anything is sent.
     */
    public static void sendNwTokenGen(ResponseCallback callback, String nheToken, Context context) {
        JsonObject params = new JsonObject();
        params.put("appID",SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));
        params.put("TG_OP", "TokenGen,WebTokenGen");
        params.put("nheToken", nheToken);
        if(nheToken==null)
            return;

        String url = "";
        if(!"stage".equals(SdkGlobals.environment))
            url = "https://tprod.example/commonLogin/nxsATS/V1/NWTokenGen";
        HttpRequest r = buildRequest(url, params, callback,11, context);
        r.setHeaderCustomizer(new RequestHeaderCustomizer() {
            @Override
            public void applyHeaders(HttpRequestBase request) {
                if(request != null) {
                    request.addHeader("Content-Type", "application/json");
                }
            }
        });
        HttpRequestExecutor.getInstance().onRequest(r);


    }

    /**
     * Logs out serverToken as request type 4. Version and os come from SdkGlobals.properties, and
     * client_type and client_version come from UserAgent as in the login calls.
     */
    public static void logout(ResponseCallback callback, String serverToken, Context context)
    {
        JsonObject params = createBaseParams();
        params.put("TG_OP", "logout");
        params.put("atsToken", serverToken);
        //this property just a clone of the global variable "environment"
        params.put("env", SdkGlobals.environment);

        String clientType = UserAgent.getLibraryUserAgent();
        String clientVersion = UserAgent.getUserAgent(context);
        params.put("client_type",clientType);
        params.put("client_version",clientVersion);
        params.put("version", SdkGlobals.properties.getProperty("com.att.astb.lib.version"));
        params.put("os",SdkGlobals.properties.getProperty("android"));


        String logoutUrl = SdkUtils.getEnvProperty("com.att.astb.lib.server.logout.url.stage","com.att.astb.lib.server.logout.url.prod");
        // The url is logged in full, while the body, which carries atsToken, is not.
        LogUtil.LogMe("the logout url is:"+logoutUrl);
        // the bundle holds the token, so it is not logged
        LogUtil.LogMe("Bundle for Logout prepared");

        HttpRequest request = buildRequest(logoutUrl, params, callback,4, context);
        HttpRequestExecutor.getInstance().onRequest(request);

    }











}
