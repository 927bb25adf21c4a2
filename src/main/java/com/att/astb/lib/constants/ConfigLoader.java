/*
 * Builds the SDK configuration as one java.util.Properties map held in SdkGlobals.properties, then
 * layers overrides onto it. loadDefaultConfig replaces that map outright with a new set of
 * built-in defaults, so it has to run first. mergeClientProperties then copies entries from the
 * app's bundled astb.lib.properties asset over the same keys. mergeRcsSharedPrefs passes that same
 * global map to SharedPrefsHelper under the key "updateProperties". Calling loadDefaultConfig
 * again afterwards drops every merged value, and failures reading the asset are logged rather than
 * thrown.
 */
package com.att.astb.lib.constants;

import android.content.Context;
import android.content.res.AssetManager;

import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SharedPrefsHelper;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Has no instance state; every method works on the shared SdkGlobals.properties map.
 */
final public class ConfigLoader {

	/**
	 * Overlays the host app's asset file onto the current global map, so SdkGlobals.properties
	 * must already be set, as loadDefaultConfig does. If the asset is missing or unreadable,
	 * clientProperties stays empty, the loop runs zero times and the defaults stand unchanged.
	 */
	public static void mergeClientProperties(Context context) {
		LogUtil.LogMe("start merge with Client props ..............");
		Properties clientProperties = new Properties();
		AssetManager mngr = context.getAssets();
		InputStream inputStream = null;
		try {
			// AssetManager.open resolves this relative name from the root of the app's assets
			// folder, so the file must sit there for overrides to apply.
			inputStream = mngr.open("astb.lib.properties");
			clientProperties.load(inputStream);
		} catch (Exception e) {
			// Open or parse errors are only logged; any entries Properties.load had already read
			// before the error remain in clientProperties and are still merged below.
			LogUtil.LogMe(": unable to read property file." + e.toString());
		} finally {
			try {
				// inputStream is still null when open itself threw, so close is skipped in that
				// case; a failing close is logged and not rethrown.
				if (null != inputStream)
					inputStream.close();
			} catch (Exception e) {
				LogUtil.LogMe(": unable to read property file."
						+ e.toString());
			}
		}
		// This is a reference to the global map, not a copy, so the puts below change
		// SdkGlobals.properties directly.
		Properties properties = SdkGlobals.properties;
		for (Map.Entry<Object, Object> entry : clientProperties.entrySet()) {
			Object key = entry.getKey();
			Object value = entry.getValue();
			// Properties.load only produces String keys and values, and the map rejects null, so
			// both toString calls always have an object to work on.
			LogUtil.LogMe("**Client prop** tag("
					+ key.toString() + ") value("
					+ value.toString() + ")");

			if (properties.contains(key))
				properties.remove(key);

			// put replaces any existing mapping for the key, so a client value wins over the
			// default; e.g. an asset line com.att.astb.lib.login.ui.mode=webview turns the default
			// "native" into "webview".
			properties.put(key, value);
		}
		SdkGlobals.properties = properties; // <---- make sure the merged
											// props live in SdkGlobals
		LogUtil.LogMe("end merge with Client props ..............");
	}

	/**
	 * Hands the live global map itself, not a copy, together with the preference key
	 * "updateProperties", to SharedPrefsHelper, so whatever that helper writes into the map
	 * becomes part of the active config. Like mergeClientProperties, it expects loadDefaultConfig
	 * to have set SdkGlobals.properties first.
	 */
	public static void mergeRcsSharedPrefs(Context context) {

		LogUtil.LogMe("start merge with RCS shared pref ..............");

		// Merge the properties stored in shared prefs
		new SharedPrefsHelper().loadPropertiesFromPrefs(context,
				"updateProperties",
				SdkGlobals.properties);

		LogUtil.LogMe("end merge with RCS shared pref ..............");
	}

	/**
	 * Builds a fresh Properties object and installs it only at the end, discarding anything merged
	 * earlier, so this must run before both merge methods. Every value is stored as a String, so
	 * readers parse numbers, flags and colors themselves.
	 */
	public static void loadDefaultConfig(Context context) {

		LogUtil.LogMe("start to load and merge the configuration data..............");

		Properties properties = new Properties();

		// An empty string means the key exists with no value: getProperty returns "" for it rather
		// than null, and this holds for every empty .stage entry below too.
		properties.put("com.att.astb.lib.default.testuserid", "");
		properties.put("com.att.astb.lib.default.testpassword", "");
		// Fractional settings such as this rate are stored as decimal text, e.g. "0.69", and must
		// be parsed by whoever reads them.
		properties.put("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate",
				"0.69");
		properties.put("com.att.astb.lib.dtv.DtvBtnTextFontSize",
				"1");

		properties.put("com.att.astb.lib.version", "1.0.99");

		// webView login url
		properties.put("com.att.astb.lib.user.webview.login.stage.url", "");
		properties.put("com.att.astb.lib.user.webview.login.prod.url",
				"https://token-server.example:443/wvLogin/wv_wam/ncTokenService.do");
		properties.put("com.att.astb.server.webview.registration.dtv.url.stage", "");
		properties.put("com.att.astb.server.webview.registration.dtv.url.prod",
				"https://www.tv-provider.example/m/#FindAccount?referer=&CMP=&deepLinkingMobile=");
		properties.put("com.att.astb.server.webview.registration.url.stage", "");
		properties.put("com.att.astb.server.webview.registration.url.prod",
				"https://m.carrier.example/my/#/welcome");

		properties.put("com.att.astb.lib.login.ui.mode", "native");

		properties.put("com.att.astb.lib.logindisplay.mode",
				"sensor");
		// Colors are six hex digits with no leading '#', e.g. "ffffff" here and "ef6f00" for the
		// banner background.
		properties.put("com.att.astb.lib.color.banner.middletxt.txtcolor",
				"ffffff");
		properties.put("com.att.astb.lib.color.banner.bgcolor.orangelike",
				"ef6f00");
		properties.put("com.att.astb.lib.color.mainarea.bgcolor.white",
				"ffffff");
		properties.put("com.att.astb.lib.color.usrid.label",
				"000000");
		properties.put("com.att.astb.lib.color.password.label",
				"000000");
		properties.put("com.att.astb.lib.color.kmsi.label", "035076");
		properties.put("com.att.astb.lib.color.continue.btn.bgcolor",
				"0574ac");
		properties.put("com.att.astb.lib.color.continue.btn.txtcolor",
				"ffffff");
		properties.put("com.att.astb.lib.color.continue.btn.bgcolor.focus",
				"034c71");
		properties.put("com.att.astb.lib.color.register.label",
				"035076");
		properties.put("com.att.astb.lib.color.register.label.focus",
				"b0c1b0");
		properties.put("com.att.astb.lib.color.forgotid.label",
				"035076");
		properties.put("com.att.astb.lib.color.forgotid.label.focus",
				"b0c1b0");
		properties.put("com.att.astb.lib.color.forgotpwd.label",
				"035076");
		properties.put("com.att.astb.lib.color.forgotpwd.label.focus",
				"b0c1b0");
		properties.put("com.att.astb.lib.color.privacy.label",
				"565656");
		properties.put("com.att.astb.lib.color.privacy.label.focus",
				"b0c1b0");
		properties.put("com.att.astb.lib.color.termofuse.label",
				"565656");
		properties.put("com.att.astb.lib.color.termofuse.label.focus",
				"b0c1b0");
		properties.put("com.att.astb.lib.dtv.guest.config",
				"enable");
		properties.put("com.att.astb.lib.login.webSSO",
				"disabled");
		properties.put("com.att.astb.lib.login.ui.native.kmsi",
				"yes");
		properties.put("com.att.astb.lib.login.ui.native.kmsi.default",
				"off");
		properties.put("com.att.astb.lib.login.ui.native.header.text",
				"Enter your product name here");
		properties.put("com.att.astb.lib.login.ui.native.header.text.font.size",
				"1.5");
		properties.put("com.att.astb.lib.login.ui.native.webview.title.back.font.size",
				"1.5");

		// terms and privacy url
		properties.put("com.att.astb.lib.terms.url.stage", "");
		properties.put("com.att.astb.lib.terms.url.prod",
				"http://www.carrier.example/gen-mobile/general?pid=11561");
		properties.put("com.att.astb.lib.privacy.url.stage", "");
		properties.put("com.att.astb.lib.privacy.url.prod",
				"https://www.carrier.example/gen-mobile/privacy-policy?pid=2506");
		// Many URL settings come in .stage/.prod pairs: every .stage default is an empty string,
		// while the .prod entries carry full URLs.
		properties.put("com.att.astb.lib.server.environment", "stage");
		properties.put("com.att.astb.lib.login.webtokengen.url.stage", "");
		properties.put("com.att.astb.lib.login.webtokengen.url.prod",
				"https://token-server.example/commonLogin/nxsATS/WebTokenGen");
		properties.put("com.att.astb.lib.login.ssoauth.url.stage", "");
		properties.put("com.att.astb.lib.login.ssoauth.url.prod",
				"https://token-server.example/commonLogin/nxsATS/V1/SSOAuth");
		properties.put("com.att.astb.lib.login.nativessso.url.stage", "");
		properties.put("com.att.astb.lib.login.nativessso.url.prod",
				"https://token-server.example/commonLogin/nxsATS/V2/SSOAuth");
		properties.put("com.att.astb.lib.validateUserAuth.url.stage", "");
		properties.put("com.att.astb.lib.validateUserAuth.url.prod",
				"https://token-server.example/sdkHelper/nxsATS/SessionReauth");
		properties.put("com.att.astb.lib.TOSNotAcceptedError.url.stage", "");
		properties.put("com.att.astb.lib.TOSNotAcceptedError.url.prod",
				"https://web-login.example/commonLogin/igate_wam/multiLogin.do");
		properties.put("com.att.astb.lib.IDCollisionError.url.stage", "");
		properties.put("com.att.astb.lib.IDCollisionError.url.prod",
				"https://web-login.example/commonLogin/igate_wam/multiLogin.do");
		properties.put("com.att.astb.lib.DirecTVIDPendingDelete.url.stage", "");
		properties.put("com.att.astb.lib.DirecTVIDPendingDelete.url.prod",
				"https://web-login.example/commonLogin/igate_wam/multiLogin.do");
		properties.put("com.att.astb.lib.designateCTN.url.stage", "");
		properties.put("com.att.astb.lib.designateCTN.url.prod",
				"https://m.carrier.example/mycarrier/#/passthrough/profile");
		properties.put("com.att.astb.lib.designateCTN.returnUrl.stage", "");
		properties.put("com.att.astb.lib.designateCTN.returnUrl.prod",
				"https://www.carrier.example/olam/passthroughAction.myworld");
		properties.put("com.att.astb.lib.dirtypassword.url.stage", "");
		properties.put("com.att.astb.lib.dirtypassword.url.prod",
				"https://web-login.example/commonLogin/igate_wam/multiLogin.do");
		properties.put("com.att.astb.lib.user.login.tokengen.url.stage", "");
		properties.put("com.att.astb.lib.user.login.tokengen.url.prod",
				"https://token-server.example/sdkHelper/nxsATS/SDK/TokenGen");

		// login server info
		properties.put("com.att.astb.lib.user.login.server.host",
				"token-server.example");
		properties.put("com.att.astb.lib.user.login.server.stage.host", "");
		properties.put("com.att.astb.lib.user.login.server.protocol",
				"https");
		properties.put("com.att.astb.lib.user.login.server.port", "443");
		properties.put("com.att.astb.lib.user.webview.login.server.url",
				"/wvLogin/wv_wam/ncTokenService.do");
		properties.put("com.att.astb.lib.user.login.server.returnurl", "");
		properties.put("com.att.astb.lib.callbackactivity.classname",
				"com.att.astl.testapp.LoginActivity");

		// default GW URL
		properties.put("com.att.astb.lib.server.tokengen.url",
				"/sdkHelper/nxsATS/SDK/TokenGen");
		properties.put("com.att.astb.lib.server.n2w.tokengen.url",
				"/commonLogin/nxsATS/WebTokenGen");
		properties.put("com.att.astb.server.smspingen.url",
				"/commonLogin/nxsATS/AuthZCode");
		properties.put("com.att.astb.server.sessiongen.url",
				"/commonLogin/nxsEDAM/controller.do");
		properties.put("com.att.astb.server.updatepassword.url",
				"/commonLogin/nxsATS/TokenGen");
		// Operation names pair with the paths above by key stem: smspingen with AuthZCode,
		// tokengen with TokenGen, n2w.tokengen with WebTokenGen and updatepassword with
		// UpdatePass.
		properties.put("com.att.astb.lib.server.smspingen.op.name",
				"AuthZCode");
		properties.put("com.att.astb.lib.server.tokengen.op.name",
				"TokenGen");
		properties.put("com.att.astb.lib.server.n2w.tokengen.op.name",
				"WebTokenGen");
		properties.put("com.att.astb.lib.server.updatepassword.op.name",
				"UpdatePass");

		properties.put("com.att.astb.lib.server.web.sessiongen.url",
				"https://web-login.example/commonLogin/igate_wam/controller.do");
		properties.put("com.att.astb.lib.server.web.sessiongen.op.name",
				"WTL");
		properties.put("com.att.astb.lib.server.web.sessiongen.targeturl",
				"https://success.carrier.example/");
		properties.put("com.att.astb.lib.server.web.sessiongen.loginurl",
				"https://failure.carrier.example/");
		properties.put("com.att.astb.lib.nrp.client",
				"true");

		properties.put("com.att.astb.lib.server.wts.url",
				"https://token-service.example/TokenService/nxsATS/WATokenService");
		properties.put("com.att.astb.lib.server.wts.appid",
				"YOUR_WTS_APP_ID");

		// checkbox size
		properties.put("com.att.astb.lib.login.ui.checkbox.size.rate",
				"0.5");

		// registration SSO params
		properties.put("com.att.astb.server.webview.registration.origination_point",
				"tguardsdk");
		properties.put("com.att.astb.server.webview.NodesignCtn.origination_point",
				"tguardsdk");
		properties.put("com.att.astb.server.webview.registration.returnUrl",
				"https://sdk-return.example/");
		// Differs from the registration returnUrl only by the canceled=Y query, which is what
		// tells a cancel apart from a normal return.
		properties.put("com.att.astb.server.webview.registration.cancel_UR",
				"https://sdk-return.example?canceled=Y");
		properties.put("com.att.astb.server.webview.registration.generateToken",
				"Y");
		properties.put("com.att.astb.server.webview.registration.tokenAppId",
				"Y");

		// forget userID
		properties.put("com.att.astb.server.webview.forgetid.url.stage", "");
		properties.put("com.att.astb.server.webview.forgetid.url.prod",
				"https://m.carrier.example/my/#/forgotLoginLanding");
		properties.put("com.att.astb.server.webview.origination_point_forgetid",
				"FPWD_DROIDSDKLIB");

		properties
				.put("com.att.astb.server.webview.registration.returnUrl_forgetid",
						"https://sdk-return.example/");

		// forget password
		properties.put("webview.forgetpwd.url.stage", "");
		// These forget-password keys lack the com.att.astb prefix used elsewhere, so lookups must
		// use these short names exactly.
		properties.put("webview.forgetpwd.url.prod",
				"https://m.carrier.example/my/#/forgotLoginLanding");
		properties.put("webview.origination.point.forgetpwd",
				"FPWD_DROIDSDKLIB");
		properties.put("webview.origination.point.forgetpwdreauth",
				"DFWREAUTH");

		properties.put("webview.return.url.forgetpwd",
				"https://sdk-return.example/");
		properties.put("webview.cancel.url.forgetpwd",
				"https://sdk-return.example/?canceled=Y");
		properties.put("webview.generatetoken.forgetpwd",
				"Y");

		// data helper override
		properties.put("com.att.astl.override.datahelper.url.stage", "");
		properties.put("com.att.astl.override.datahelper.url.prod",
				"https://token-server.example/sdkHelper/DataHelper/DataHelper");

		// Timeouts are integer text, "2000" for both connection and socket; the unit depends on
		// the code that reads them.
		properties.put("com.att.astl.override.datahelper.timeout.connection",
				"2000");

		properties.put("com.att.astl.override.datahelper.timeout.socket",
				"2000");

		// auto update config service interval
		properties.put("com.att.astl.update.config.service.interval.minute",
				"60");

		//logout api call url
		properties.put("com.att.astb.lib.server.logout.url.stage", "");
		// Logout follows the same .stage/.prod pattern, with an empty stage default and a full
		// prod URL.
		properties.put("com.att.astb.lib.server.logout.url.prod",
				"https://token-server.example/commonLogin/nxsATS/logOut");

		LogUtil.LogMe("load and merge the configuration data is finish..............");

		// The global reference changes only here, after the whole default set is built, and any
		// values merged into the previous map are dropped with it.
		SdkGlobals.properties = properties; // <---- make sure the merged props
											// live in SdkGlobals
	}
}
