/*
 * Builds an SSO sign-in screen entirely in code from the list of known IDs in SdkGlobals.ssoApps.
 * onCreate picks the language first. It then parses two asset XML files that overwrite style
 * fields and that language's strings, starts the icon decodes and calls refreshLayout, which
 * builds a single-ID or a list layout. Choosing an ID either returns a token through
 * SdkUtils.deliverResponse and the SSO callback, or, for a guard-rejected ID, starts
 * SSOLoginRequestPassword and closes on its result. All sizes derive from the SdkGlobals screen
 * dimensions, and a rotation rebuilds the whole view tree and reopens an open info dialog.
 */
package com.att.astb.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.adobe.AdobeContext;
import com.att.astb.lib.comm.util.beans.BitmapHolder;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.BeanResponseListener;
import com.att.astb.lib.comm.util.xml.XmlAssetReader;
import com.att.astb.lib.constants.IntentConstants;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.constants.TGuardSuffixes;
import com.att.astb.lib.sso.SSOCallbackHolder;
import com.att.astb.lib.sso.SSOUseDifferentIDHolder;
import com.att.astb.lib.sso.SsoUserInfoStore;
import com.att.astb.lib.sso.model.UserInfo;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.ui.image.EncodedImages;
import com.att.astb.lib.util.ImageDecoder;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * SSO screen that offers the IDs already signed in with other apps, lets the user continue
 * with one of them or switch to a different ID.
 */
public class SSOActivity extends BaseActivity {
	/**
	 * Charset passed to the pull parser for both asset XML files.
	 */
	private String encoding = "utf-8";
	/**
	 * Defaults to English and may be switched by loadLanguage. It must be final before parsing,
	 * because parseScreenXml keeps only the content entries for this language.
	 */
	private SDKLIB_LANGUAGE language = SDKLIB_LANGUAGE.EN;
	/**
	 * Corner radius in pixels of the GradientDrawable behind the sign-in and ID buttons. The
	 * buttonconfig tag's buttonRadius attribute overrides it.
	 */
	private float buttonCornerRadius = 100;
	/**
	 * Left and right margin in pixels for the title, description, instruction and info blocks. The
	 * screen tag's leftRightMargin attribute overrides it.
	 */
	private int sideMargin = 50;
	/**
	 * Color defaults that parseScreenXml can replace: the background from the screen tag's
	 * bgColor, the text from its screentextColor, and the link from the hyperlinkconfig tag's
	 * textColor. The divider color has no attribute and keeps this value.
	 */
	private int backgroundColor = Color.parseColor("#ffffff");
	private int textColor = Color.parseColor("#4A4A4A");
	private int linkColor = Color.parseColor("#248EDB");
	private int dividerColor = Color.parseColor("#CCCCCC");
	/**
	 * Root of the screen. It is created once in onCreate, and refreshLayout fills it again after
	 * each rotation empties it.
	 */
	private RelativeLayout rootLayout;
	/**
	 * Vertical column inside the ScrollView. Each add method appends to it, so the call order in
	 * showSingleId and showMultipleIds is the order on screen.
	 */
	private LinearLayout contentLayout;
	private TextView userIdView;
	/**
	 * Bottom footer holding the different-ID link. buildScrollContainer reads its id, so it must
	 * be built first.
	 */
	RelativeLayout differentIdContainer;
	/**
	 * Non-null while the info dialog is open. onConfigurationChanged uses it to decide whether to
	 * reopen the dialog after a rotation.
	 */
	private AlertDialog infoDialog;
	
	/**
	 * Created on first use by getSsoManager.
	 */
	private SsoUserInfoStore ssoManager;
	
	/**
	 * Text sizes in sp. Tablets scale them by 1.05 or 1.1 depending on orientation.
	 */
	private int  titleTextSize = 24, bodyTextSize = 18, smallTextSize = 15;
	/**
	 * showLogo starts true, and the logo tag's display attribute can turn it off. alignLeft is
	 * recomputed by every refreshLayout as the portrait flag.
	 */
	private boolean showLogo = true, alignLeft;
	/**
	 * Filled from the logo tag. The description becomes the logo's content description when it is
	 * non-empty.
	 */
	private String logoImage,logoDescription;	
	
	/**
	 * Default strings. A content tag for the current language replaces them, and a tag without a
	 * text attribute sets its field to null.
	 */
	private String multiIdTitle = "We found your IDs";	
	private String infoText = "We'll keep you signed in with this ID.";
	private String infoMessageOne = "Anyone on this device could use this app without entering a password.";
	private String infoMessageTwo = "For anything important, like account access, we will ask for your password again.";
	private String infoMessageThree = "You can sign out in the app's settings.";
	
	/**
	 * Read by FocusGainedIconUpdater and FocusLostIconUpdater as well as this class. Both stay
	 * null until the async decodes started in loadIconBitmaps deliver.
	 */
	Bitmap unfocusedIconBitmap;
	Bitmap focusedIconBitmap;
	/**
	 * Button background, focused fill and text colors. The buttonconfig tag can override each of
	 * them.
	 */
	private int buttonBgColor = Color.parseColor("#0574ac"), buttonFocusColor = Color.parseColor("#0000ff"), buttonTextColor = Color.parseColor("#ffffff");
   	/**
   	 * Button text size in sp. A value of 0 leaves the platform's default size.
   	 */
   	private int buttonTextSize = 18;
   	private boolean textItalic;
   	private Bitmap[] iconBitmaps = new Bitmap[2];
	/**
	 * Copied from SdkGlobals.uiInjector in onCreate. Its InjectIcons array is read by index, and a
	 * positive entry is used as a drawable resource: 8 for the background, 10 for the info icon,
	 * 11 for the dialog image and 12 for the logo.
	 */
	UIInjector uiInjector;
	/**
	 * Set only in the single-ID layout. setSignInEnabled ignores calls while it is null.
	 */
	private Button signInButton;
	
	/**
	 * Sends two analytics tags for a finished SSO sign-in when analytics are required. Callers
	 * pass 1 after a success and 0 after a failure. Each tag is guarded by its own context check.
	 * Any exception, such as one from a null ID list in the list-size argument, is logged and
	 * swallowed, so tracking cannot interrupt the sign-in flow.
	 */
	private void trackSsoLogin(int ssoAction, String userId,Activity activity ){
		
		try{

			if(AdobeAnalyzeHolder.adobeAnalyticsRequired){
				String preferredLanguage = SdkUtils.getLanguage(activity, true);
				
				if(AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
					AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagAutoLoginAction(ssoAction, "0", activity, userId,SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), preferredLanguage, SdkGlobals.authnFlow.toString());	
				
				if(AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
				AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginSSOFAction(ssoAction, "0", activity, userId,SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), preferredLanguage, SdkGlobals.authnFlow.toString(),getIdList().size());
			}

		} catch ( Exception e) {
			LogUtil.LogMe("Exception SSO Based Auth Adobe : " + e.toString());
		}
	}
	
	/**
	 * Chooses EN or SP. A non-empty sdkliblanguage preference wins, and a stored value that names
	 * neither keeps the current language. Without a stored value, the language from
	 * SdkUtils.getLanguage is used: exactly "EN" gives English, "es" in any letter case gives
	 * Spanish, and anything else keeps the EN default.
	 */
	private void loadLanguage( Activity activity) {
	    SharedPreferences sharedPreferences = activity.getSharedPreferences("attsdk_default", Activity.MODE_PRIVATE);
	    String lang = sharedPreferences.getString("sdkliblanguage", null);
	    // equals with a null argument returns false, so a missing preference still falls through
	    // to the else branch despite the order of the checks.
	    if (!"".equals(lang) && lang != null) {
	    	if(SDKLIB_LANGUAGE.EN.name().equals(lang)) this.language = SDKLIB_LANGUAGE.EN;
	    	else if(SDKLIB_LANGUAGE.SP.name().equals(lang)) this.language = SDKLIB_LANGUAGE.SP;
	    } else {
	    	String userLangSetting = SdkUtils.getLanguage(activity, true);
	    	if(SDKLIB_LANGUAGE.EN.name().equals(userLangSetting)) this.language = SDKLIB_LANGUAGE.EN;
	    	if("es".equalsIgnoreCase(userLangSetting)) this.language = SDKLIB_LANGUAGE.SP;
	    }
	}
	
	/**
	 * Completes sign-in with a stored identity. Its auth token and user id are wrapped in a Token,
	 * which goes into a delivery bean together with the environment's app ID. A registered SSO
	 * callback is notified, the bean is delivered to the caller, and the screen closes last.
	 */
	private void loginWithAccount( UserInfo identity) {
		Token token = new Token( identity.getAuthToken(), identity.getUserId());
		SDKDeliveryBean sdkDeliveryBean = new SDKDeliveryBean(false, token, null);
		sdkDeliveryBean.setUserID(token.getUserId());
		sdkDeliveryBean.setAuthNType(token.getAuthNType());
		sdkDeliveryBean.setAuthNMethod(token.getAuthNMethod());
		sdkDeliveryBean.setAppID(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));
		
		if (SSOCallbackHolder.getInstance().getCallback() != null)
			SSOCallbackHolder.getInstance().getCallback().onSuccess(null);
		SdkUtils.deliverResponse(SSOActivity.this, sdkDeliveryBean, 0);
		finish();
	}
	
	/**
	 * Both asset files go through the same parser. loadConfigFiles parses ScreenContent.xml
	 * second, so a value set in tgSdkBuildIn.xml is overwritten by the same attribute or
	 * identifier there.
	 */
	private void parseBuildInConfig( InputStream is ) throws IOException, XmlPullParserException {
	    parseScreenXml(is);
	}

	/**
	 * Appends one paragraph block to contentLayout. On tablets the text is centered and scaled
	 * from smallTextSize, so 15 becomes 15.75 sp in portrait or 16.5 sp in landscape. On phones
	 * the size stays 15 and the alignment follows alignLeft.
	 */
	private void addDescription( String text ) {
		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textTextView = new TextView(this);
		textTextView.setText( text );

		float fontSize;
		if (isTablet(this)){
			textTextView.setGravity(Gravity.CENTER);
			if(isPortrait()) fontSize = 1.05F * smallTextSize;
			else fontSize = 1.1F * smallTextSize;
		} else {
			if(alignLeft) textTextView.setGravity(Gravity.LEFT);
			else textTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			fontSize = smallTextSize;
		}
		textTextView.setTextSize( fontSize );
		textTextView.setTextColor( textColor );

		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Tablets always center the text. Phones left-align it only when alignLeft is set, which
		// means portrait.
		if(isTablet(this) || !alignLeft) textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		else textLayoutParams.gravity = Gravity.LEFT;
		textLayout.addView(textTextView, textLayoutParams);

		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin is 3% of SdkGlobals.screenLongSidePx, e.g. 1920 gives 57 px.
		containerLayoutParams.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.03f);
		containerLayoutParams.leftMargin = containerLayoutParams.rightMargin = sideMargin;

		contentLayout.addView(textLayout, containerLayoutParams);
	}

	/**
	 * Returns new params on every call, because callers change the margins and gravity of the
	 * object they get.
	 */
	private LinearLayout.LayoutParams createFullWidthParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Places a ScrollView between the top of rootLayout and the footer and fills it with a new
	 * contentLayout. It reads differentIdContainer's id, so buildDifferentIdFooter must run first;
	 * otherwise the footer is null and getId throws.
	 */
	private void buildScrollContainer() {
		ScrollView scrollView = new ScrollView( this);		
		contentLayout = new LinearLayout( this);
		contentLayout.setOrientation( LinearLayout.VERTICAL);
		contentLayout.setGravity( Gravity.CENTER_HORIZONTAL);
		
		android.view.ViewGroup.LayoutParams linearLayoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);		
		RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);		
		
		// The ABOVE rule stops the scrolling content at the footer, so the link stays visible
		// however long the content is.
		scrollViewParams.addRule(RelativeLayout.ABOVE, differentIdContainer.getId());
		scrollViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		
		// Tablet top padding is 5% of the long side in portrait and 3% in landscape; for example,
		// 2048 gives 102 or 61 px.
		if (isTablet(this)) {			
			if(alignLeft) contentLayout.setPadding(0, (int) (0.05f * SdkGlobals.screenLongSidePx), 0, 0);		
			else contentLayout.setPadding(0, (int) (0.03f * SdkGlobals.screenLongSidePx), 0, 0);				
			scrollView.scrollTo(0, scrollView.getTop());			
		}
		
		scrollView.addView( contentLayout, linearLayoutParams);
		
		rootLayout.addView(scrollView, scrollViewParams);
	}

	/**
	 * Starts two async decodes of built-in encoded images and stores the results in
	 * unfocusedIconBitmap and focusedIconBitmap when they arrive. Nothing waits for them, so views
	 * built right after onCreate can see null fields. addInfoSection handles that case by decoding
	 * the unfocused image again.
	 */
	private void loadIconBitmaps() {
		iconBitmaps[0] = unfocusedIconBitmap;
		iconBitmaps[1] = focusedIconBitmap;

		ImageDecoder.decodeImageAsync( 
				EncodedImages.getEncodedPng5(), 
				new BeanResponseListener() {
					@Override
					public void onBeanReceived(BitmapHolder beanResponse) {
						unfocusedIconBitmap = beanResponse.getBitmap();
					}
				}
				);

		ImageDecoder.decodeImageAsync( 
				EncodedImages.getEncodedPng6(), 
				new BeanResponseListener() {
					@Override
					public void onBeanReceived(BitmapHolder beanResponse) {
						focusedIconBitmap = beanResponse.getBitmap();
					}
				}
				);
	}

	/**
	 * Both parses share one try block. An exception from the first file skips the second, and
	 * fields set before the failure keep their new values. Errors are only logged, so the screen
	 * still builds from whatever values are in place.
	 */
	private void loadConfigFiles( Activity activity) {
		try {
			parseBuildInConfig(XmlAssetReader.openAsset(activity, "tgSdkBuildIn.xml"));
			parseScreenContent(XmlAssetReader.openAsset(activity, "ScreenContent.xml"));
		} catch (Exception e) {
			LogUtil.LogMe(e.getMessage());
		}
	}

	/**
	 * The order of steps matters. refreshLayout needs the injector, the language must be known
	 * before the XML parse picks strings, and the parsed styles must be in place before
	 * refreshLayout builds views. refreshLayout may already call finish() when there are no IDs,
	 * yet the rest of onCreate still runs and rootLayout is attached last.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		uiInjector = SdkGlobals.uiInjector;		
		loadLanguage( this);		
		loadConfigFiles( this);
		loadIconBitmaps();		
		rootLayout = new RelativeLayout( this);
		refreshLayout();
		
		// Sends the two screen-opened analytics tags, each only when an analytics context exists.
		if(AdobeAnalyzeHolder.adobeAnalyticsRequired)
		{
			String prefLang = SdkUtils.getLanguage(this, true);
			if(AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
				AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginSSOFAction(1, "0", this, SdkGlobals.userId,SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), prefLang, SdkGlobals.authnFlow.toString(),getIdList().size());
			if(AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null)
				AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginKMSIAction(this.getApplicationContext(),SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), prefLang, SdkGlobals.authnFlow.toString());

		}

		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView( rootLayout, layoutParams);   
	}

	/**
	 * Clearing SdkGlobals.ssoApps means a later instance of this screen finds no ID list and
	 * closes in refreshLayout, unless the list is set again first.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rootLayout != null) {
			rootLayout.removeAllViews();
			rootLayout = null;
		}
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout = null;
		}
		SdkGlobals.ssoApps = null;
	}
	
	/**
	 * Reads the live configuration, so after a rotation it can differ from alignLeft until
	 * refreshLayout runs again.
	 */
	private boolean isPortrait() {
		return (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Large and extra-large screen layouts count as tablet.
	 */
	public boolean isTablet(Context context) {
	    // Small, normal and undefined size classes all return false.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}

	private void parseScreenContent( InputStream is) throws IOException, XmlPullParserException {
		parseScreenXml( is);
	}
	
	/**
	 * Copies recognised attributes from the screen, logo, buttonconfig, hyperlinkconfig,
	 * infoTextView and content tags into fields. A null stream is a no-op. Other tags and
	 * attributes are ignored. A non-numeric size or an unparsable Color.parseColor value throws
	 * and ends the parse. The stream is closed either way.
	 */
	private void parseScreenXml( InputStream is) throws IOException, XmlPullParserException {
	    if (is == null)
	        return;
	    
	    try {
	    XmlPullParser parser = Xml.newPullParser();
	    
	    parser.setInput( is, encoding);
	    
	    int eventType = parser.getEventType();
	    String tagName;
	    int attrCnt;
	    String attrName;
	    String attrVal;
	    
	    // Walks every event until END_DOCUMENT but inspects only START_TAG events. Text and end
	    // tags are skipped, so nesting makes no difference.
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        tagName = "";
	        attrName = "";
	        attrVal = "";
	        
	        if (eventType == XmlPullParser.START_TAG) {
	        	attrCnt = parser.getAttributeCount();
	        	tagName = parser.getName();
	        	
	        	if ("screen".equals(tagName)) {
	        		for (int i = 0; i < attrCnt; i++) {
	        			attrName = parser.getAttributeName(i);
	        			attrVal = parser.getAttributeValue(i);
	        			
	        			// Integer.valueOf accepts only a plain integer: "40" works, but "40dp"
	        			// throws.
	        			if ("leftRightMargin".equals(attrName))
	        				sideMargin = Integer.valueOf(attrVal);
	        			else if ("bgImage".equals(attrName)){
	        				//do nothing
	        			}
	        			else if ("bgColor".equals(attrName)) {
	        				LogUtil.LogMe("           ===>the bgColor is:" + attrVal);
	        				// A result of -1 from SdkUtils.parseColor keeps the current background
	        				// color.
	        				int bgColor = SdkUtils.parseColor(attrVal);
	        				if (bgColor != -1)
	        					backgroundColor = bgColor;
	        			} else if ("screentextColor".equals(attrName)) {
	        				LogUtil.LogMe("           ===>the screentextColor is:" + attrVal);
	        				textColor = Color.parseColor(attrVal);
	        			}
	        		}
	        	} else if ("logo".equals(tagName)) {
	        		for (int i = 0; i < attrCnt; i++) {
	    				attrName = parser.getAttributeName(i);
	    				attrVal = parser.getAttributeValue(i);
	    				LogUtil.LogMe("==logo: =attrName : " + attrName + ", attrVal : " + attrVal);
	    				// Only the exact upper-case "TRUE" keeps the logo; "true" or any other
	    				// value hides it.
	    				if ("display".equals(attrName))
	    					showLogo = "TRUE".equals(attrVal);
	    				if ("image".equals(attrName))
	    					logoImage = attrVal;
	    				if ("description".equals(attrName))
	    					logoDescription = attrVal;
	        		}
	        		LogUtil.LogMe("the log :" + showLogo + "," + logoImage + "," + logoDescription);
	        	} else if ("buttonconfig".equals(tagName)) {
	        		for (int i = 0; i < attrCnt; i++) {
	        			attrName = parser.getAttributeName(i);
	        			attrVal = parser.getAttributeValue(i);
	        			if ("buttonBgColor".equals(attrName)){	        				
	        				int bgColor = SdkUtils.parseColor(attrVal);
	        				if (bgColor != -1)
	        					buttonBgColor = bgColor;
	        			}else if ("buttonBgColorFocus".equals(attrName)){	        				
	        				int focusbgColor = SdkUtils.parseColor(attrVal);
	        				if (focusbgColor != -1)
	        					buttonFocusColor = focusbgColor;
	        			}else if ("textColor".equals(attrName)){	        				
	        				int txtColor = SdkUtils.parseColor(attrVal);
	        				if (txtColor != -1)
	        					buttonTextColor = txtColor;
	        			}else if ("textFontSize".equals(attrName)){
	        				buttonTextSize = Integer.parseInt(attrVal);
	        			}else if ("textItalic".equals(attrName)){
	        				// Unlike the logo's display flag, isTrue accepts "true" in any letter
	        				// case.
	        				textItalic = isTrue(attrVal);
	        			}
	                    if("buttonRadius".equals(attrName))
	                    	buttonCornerRadius = Integer.valueOf(attrVal);
	        		}
	        	} else if ("hyperlinkconfig".equals(tagName)) {
	        		for (int i = 0; i < attrCnt; i++) {
	        			attrName = parser.getAttributeName(i);
	        			attrVal = parser.getAttributeValue(i);
	        			if ("textColor".equals(attrName))
	        				linkColor = Color.parseColor(attrVal);
	        		}
	        	} else if ("infoTextView".equals(tagName)) {
	        		for (int i = 0; i < attrCnt; i++) {
	        			attrName = parser.getAttributeName(i);
	        			attrVal = parser.getAttributeValue(i);
	        			if ("textColor".equals(attrName))
	        				Color.parseColor(attrVal);
	        		}
	        	} else if ("content".equals(tagName)) {
	        		// Each content tag is read whole before its values are used, so identifier and
	        		// text may appear in any order.
	        		String identifier = null;
	        		String text = null;
	        		for (int i = 0; i < attrCnt; i++) {
	        			attrName = parser.getAttributeName(i);
	        			attrVal = parser.getAttributeValue(i);
	        			if ("text".equals(attrName))
	        				text = attrVal;
	        			if ("identifier".equals(attrName))
	        				identifier = attrVal;
	        		}
	        		LogUtil.LogMe("the language items:" + identifier + ":" + text );
	        		// Identifiers carry a .en or .sp suffix. Entries for the other language and
	        		// unknown identifiers are ignored, and a later duplicate overwrites an earlier
	        		// one, including across the two files.
	        		if (language.equals(SDKLIB_LANGUAGE.EN)) {
	        			LogUtil.LogMe("Language ENGLISH");
	        			if ("sso.titlemultipleid.en".equals(identifier))
	        				multiIdTitle = text;
	        			else if ("sso.titlesingleid.en".equals(identifier))
	        				singleIdTitle = text;
	        			else if ("sso.descsingleid.en".equals(identifier))
	        				singleIdDescription = text;
	        			else if ("sso.descmultipleid.en".equals(identifier))
	        				multiIdDescription = text;
	        			else if ("sso.instructions.en".equals(identifier))
	        				instructions = text;
	        			else if ("sso.info.en".equals(identifier))
	        				infoText = text;
	        			else if ("sso.hyperlink.en".equals(identifier))
	        				useDifferentIdLabel = text;
	        			else if ("sso.button.signinwithdifferentid.en".equals(identifier))
	        				signInButtonLabel = text;
	        			else if ("sso.info.messageone.en".equals(identifier))
	        				infoMessageOne = text;
	        			else if ("sso.info.messagetwo.en".equals(identifier))
	        				infoMessageTwo = text;
	        			else if ("sso.info.messagethree.en".equals(identifier))
	        				infoMessageThree = text;
	        			else if ("sso.acceptbutton.en".equals(identifier))
	        				acceptButtonLabel = text;
	        		} else if (language.equals(SDKLIB_LANGUAGE.SP)) {
	        			LogUtil.LogMe("Language SP");
	        			if ("sso.titlemultipleid.sp".equals(identifier))
	        				multiIdTitle = text;
	        			else if ("sso.titlesingleid.sp".equals(identifier))
	        				singleIdTitle = text;
	        			else if ("sso.descsingleid.sp".equals(identifier))
	        				singleIdDescription = text;
	        			else if ("sso.descmultipleid.sp".equals(identifier))
	        				multiIdDescription = text;
	        			else if ("sso.instructions.sp".equals(identifier))
	        				instructions = text;
	        			else if ("sso.info.sp".equals(identifier))
	        				infoText = text;
	        			else if ("sso.hyperlink.sp".equals(identifier))
	        				useDifferentIdLabel = text;
	        			else if ("sso.button.signinwithdifferentid.sp".equals(identifier))
	        				signInButtonLabel = text;
	        			else if ("sso.info.messageone.sp".equals(identifier))
	        				infoMessageOne = text;
	        			else if ("sso.info.messagetwo.sp".equals(identifier))
	        				infoMessageTwo = text;
	        			else if ("sso.info.messagethree.sp".equals(identifier))
	        				infoMessageThree = text;
	        			else if ("sso.acceptbutton.sp".equals(identifier))
	        				acceptButtonLabel = text;
	        		}
	        	}
	        }
	        
	        eventType = parser.next();
	    }
	    } finally {
	        // Closing in finally runs even when parsing throws. The exception still propagates to
	        // loadConfigFiles afterwards.
	        is.close();
	    }
	}



    /**
     * Default texts, used unless a content tag for the current language replaces them. As instance
     * fields they are initialised at construction, before onCreate parses anything, even though
     * they are declared after the parser.
     */
    private String singleIdTitle = "Welcome back";
    private String singleIdDescription = "You're currently signed into another Northwind app with this ID.";
    private String multiIdDescription = "We found Northwind IDs used with other Northwind apps.";
    private String instructions = "Select an ID to sign in with";
    private String useDifferentIdLabel = "Use a different ID";
	private String signInButtonLabel = "Sign in with this ID.";
	
	private String acceptButtonLabel = "Got it";

	
	/**
	 * Builds the whole screen into an empty rootLayout: background, padding, alignment, then one
	 * of the two layouts. onCreate calls it once, and onConfigurationChanged empties rootLayout
	 * before calling it again.
	 */
	private void refreshLayout() {		
		// A positive injector entry 8 is set as the background drawable through runOnUiThread.
		// Otherwise backgroundColor, from the XML or its default, is used.
		if (uiInjector != null && uiInjector.InjectIcons(this) != null && uiInjector.InjectIcons(this).length > 8 && uiInjector.InjectIcons(this)[8] > 0) {
			LogUtil.LogMe("Displaying BG from the Injector at 8th position");
			this.runOnUiThread(new Runnable()  {  
			    public void run() {  
			    	rootLayout.setBackground(getResources().getDrawable(uiInjector.InjectIcons(SSOActivity.this)[8]));
			    }  
			});			
		} else {
			LogUtil.LogMe("Displaying BG Color from xml : bg_color :  "+ backgroundColor);
			rootLayout.setBackgroundColor(backgroundColor);				
		}
		// Horizontal padding is 2% of SdkGlobals.screenShortSidePx, e.g. 1080 gives 21 px.
		int hSidePadding = (int) (0.02 * SdkGlobals.screenShortSidePx);
		rootLayout.setPadding( hSidePadding, 5, hSidePadding, 5);
		// alignLeft is captured here, true in portrait and false in landscape. Most add methods
		// read this snapshot rather than the live orientation.
		alignLeft = isPortrait();

		ArrayList<UserInfo> listOfIds = getIdList();
		// With no ID list, or an empty one, there is nothing to offer, so the screen closes without building views.
		if (listOfIds == null || listOfIds.isEmpty()) {
			LogUtil.LogMe("return back to the calling app with 700 error code...");
			finish();
			return;
		}
		LogUtil.LogMe("SSOActivity  : listOfIds.size()  : "+listOfIds.size());
		// A list of one entry takes the single-ID layout. Two or more take the list layout.
		if ( listOfIds == null || listOfIds.size() <= 1) showSingleId(listOfIds);
		else showMultipleIds(listOfIds);
	}	
	
	/**
	 * Builds the list layout. The footer comes first because buildScrollContainer anchors above
	 * it. The remaining calls stack from top to bottom in contentLayout: logo, title, description,
	 * instructions, info row and the ID list.
	 */
	private void showMultipleIds(ArrayList<UserInfo> listOfIds) {
		buildDifferentIdFooter();
		buildScrollContainer();
		addLogo();
		addTitle(multiIdTitle);
		addDescription(multiIdDescription);
		addInstructions();
		addInfoSection();
		addIdList(listOfIds);
	}
	
	/**
	 * Builds the one-ID layout. It shows the first entry's ID and a sign-in button that uses that
	 * same entry. As in the list layout, the footer is built before the scroll container.
	 */
	private void showSingleId(ArrayList<UserInfo> listOfIds) {
		Log.e("====", "initSingleIdView called");
		buildDifferentIdFooter();
		final UserInfo identity = listOfIds.get(0);
		buildScrollContainer();
		addLogo();
		addTitle(singleIdTitle);
		addDescription(singleIdDescription);
		addIdLabel(identity.getUserId());
		addInfoSection();
		addSignInButton(listOfIds);
	}
	
	/**
	 * Reads the shared list on every call rather than caching it. Later calls therefore see the
	 * reset to null made in onDestroy, and trackSsoLogin gets the current size.
	 */
	private ArrayList<UserInfo> getIdList()
	{
		return SdkGlobals.ssoApps;
	}	

	/**
	 * Adds the bold user ID line. Every known suffix is removed from the shown text. replaceAll
	 * treats each suffix as a regular expression and removes every match, not only a trailing one.
	 */
	private void addIdLabel(String userId) {
		userIdView = new TextView( this);
						
		userIdView.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams userIdParams = createFullWidthParams();
     	userIdParams.gravity = Gravity.CENTER_HORIZONTAL;

		userIdParams.setMargins(10, 30, 0, 40);
     	
		// Strip the known suffixes from the shown ID
		for(int i=0; i<TGuardSuffixes.suffixes.length; i++)
		{
			String s = TGuardSuffixes.suffixes[i];
			
	         // Empty or null IDs and suffixes are skipped, so replaceAll is never called on a null
	         // ID.
	         if (!( TextUtils.isEmpty(userId) || TextUtils.isEmpty(s)))
	         {   	             	         	
	         	userId = userId.replaceAll(s, "");        	
	         }
		}
		
		userIdView.setText( userId);

       float fontSize;
       // Tablets scale bodyTextSize by alignLeft: 18 becomes 18.9 sp in portrait and 19.8 sp in
       // landscape.
       if (isTablet(this)){
    	   if(alignLeft) fontSize = 1.05f * bodyTextSize;
    	   else fontSize = 1.1f * bodyTextSize;
       } else {
    	   fontSize = bodyTextSize;
       }
		userIdView.setTextSize( fontSize);
		userIdView.setTextColor(textColor);
		userIdView.setTypeface(null, Typeface.BOLD);		
		userIdView.setLayoutParams(userIdParams);
		contentLayout.addView( userIdView);
	}

	/**
	 * Null or empty returns false. Otherwise only "true" in any letter case returns true, so
	 * "TRUE" and "True" pass while "yes" and "1" do not.
	 */
	private boolean isTrue(String value) {
		if (TextUtils.isEmpty(value))
			return false;
		else
			return Boolean.parseBoolean(value.toLowerCase());
	}		
	/**
	 * Opens the "keep me signed in" explanation dialog. Sizes are derived on the calling thread,
	 * and the views are built on the UI thread. On phones the body size is smallTextSize × 0.8,
	 * e.g. 15 gives 12. The padding is 5% of SdkGlobals.screenLongSidePx, e.g. 1920 gives 96 px.
	 */
	private void showInfoDialog(final Activity activity) {
		int padding;
		int topImageLayoutMargins;
		float titleSizeTemp;
		float contentSize;
		int textSideMargin;

		// Tablet values are the same in both orientations. A long side of 2048 gives a 102 px text
		// margin, 40 px padding and a 122 px image bound, and the title is 1.05 × titleTextSize,
		// 24 becoming 25.2 sp. On phones, 1920 gives 19, 96 and 38 px, and the title uses
		// bodyTextSize.
		if (isTablet(activity)){
			isPortrait();
			if(isPortrait()){
				titleSizeTemp = 1.05f * titleTextSize;
				contentSize = bodyTextSize;
				textSideMargin = (int) (0.05f * SdkGlobals.screenLongSidePx);
				padding = (int) (0.02 * SdkGlobals.screenLongSidePx);
				topImageLayoutMargins= (int) (0.06f * SdkGlobals.screenLongSidePx);
			} else {				
				float heightPixels =  SdkGlobals.screenLongSidePx;
				titleSizeTemp = 1.05f * titleTextSize;
				contentSize = bodyTextSize;
				textSideMargin = (int) (0.05f * heightPixels);
				padding = (int) (0.02 * heightPixels);
				topImageLayoutMargins = (int) (0.06f * heightPixels);
			}
		} else {
			float heightPixels =  SdkGlobals.screenLongSidePx;
			titleSizeTemp = bodyTextSize;
			contentSize = smallTextSize * 0.8f;
			textSideMargin = (int) (0.01f * heightPixels);
			padding = (int) (0.05f * heightPixels);
			topImageLayoutMargins = (int) (0.02f * heightPixels);
		}
		
		if(activity==null)return;
		// Copied into finals so the Runnable below can capture them.
		final int paddingFinal = padding;
		final int textSideMarginFinal = textSideMargin;
		final int topImageLayoutMarginsFinal = topImageLayoutMargins;
		final float contentSizeFinal = contentSize;
		final float titleSizeTempFinal = titleSizeTemp;
		
		activity.runOnUiThread(new Runnable()  {  
		    public void run() {  		    	
		      // infoDialog is cleared first and is assigned again only once the new dialog has
		      // been created.
		      infoDialog = null;
			   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			   LinearLayout contentLayout = new LinearLayout(activity);
			   contentLayout.setOrientation(LinearLayout.VERTICAL);
			   contentLayout.setBackgroundColor(backgroundColor);	

			   if (isTablet(activity)) {
				   // Tablets pad all four sides in portrait and only top and bottom in landscape.
				   // Phones pad only in portrait, using half the padding at the sides, so 96
				   // becomes 48.
				   if(isPortrait())contentLayout.setPadding(paddingFinal, paddingFinal, paddingFinal, paddingFinal);
				   else contentLayout.setPadding(0, paddingFinal, 0, paddingFinal);
			   }else {
				   if(isPortrait())contentLayout.setPadding((int)(paddingFinal*0.5), paddingFinal, (int)(paddingFinal*0.5), paddingFinal);
			   }			   
								
				final ImageView imageView = new ImageView(activity);

				// A positive injector entry 11 replaces the platform's info-details icon at the
				// top of the dialog.
				if (uiInjector != null && uiInjector.InjectIcons(SSOActivity.this) != null && uiInjector.InjectIcons(SSOActivity.this).length > 11 && uiInjector.InjectIcons(SSOActivity.this)[11] > 0) {
					SSOActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							imageView.setImageDrawable(getResources().getDrawable(uiInjector.InjectIcons(SSOActivity.this)[11]));
							
						}
					});
				} else {
					imageView.setImageResource(android.R.drawable.ic_menu_info_details);
				}																

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				// Tablets bound the image to topImageLayoutMargins pixels in each direction, with
				// 20% of that as top and bottom margin; for example, 122 gives 24. Phones only pad
				// the image's top, and only in landscape.
				if (isTablet(activity)){
					imageView.setMaxWidth(topImageLayoutMarginsFinal);
					imageView.setMaxHeight(topImageLayoutMarginsFinal);
					layoutParams.topMargin=layoutParams.bottomMargin = (int) (0.2 * topImageLayoutMarginsFinal);
				}else {
					if(!isPortrait()) imageView.setPadding(0,topImageLayoutMarginsFinal,0,0);

				}								
				imageView.setLayoutParams(layoutParams);
				
				
				contentLayout.addView(imageView);

				TextView textView = new TextView(activity);
				textView.setText(infoText);
				textView.setTextColor(textColor);
				textView.setMovementMethod(LinkMovementMethod.getInstance());
				textView.setTextSize(titleSizeTempFinal);
				
				if (isTablet(activity)){
					if(!isPortrait()) {
						textView.setPadding(0, paddingFinal, 0, paddingFinal);
						textView.setGravity(Gravity.LEFT);
					} else{
						textView.setPadding(0, paddingFinal, 0,  paddingFinal);
						textView.setGravity(Gravity.LEFT|Gravity.START);
					}
				}else {
				// Phone landscape uses 60% of the padding at the sides and none above or below;
				// for example, 96 gives 57.
				if(!isPortrait()) 	{
					int p = (int)(0.6f * paddingFinal);
					textView.setPadding(p, 0, p, 0);
					
				}
				else textView.setPadding(0, paddingFinal, 0, paddingFinal);
				textView.setGravity(Gravity.LEFT|Gravity.START);
				}
				LinearLayout.LayoutParams infoTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				infoTextLayoutParams.leftMargin = infoTextLayoutParams.rightMargin=textSideMarginFinal;
				textView.setLayoutParams(infoTextLayoutParams);
				contentLayout.addView(textView);

				final TextView infoDialogTextView = new TextView(activity);
				infoDialogTextView.setSingleLine(false);
				// The three messages are joined with a blank line between each pair.
				infoDialogTextView.setText(infoMessageOne+"\n"+"\n"+ infoMessageTwo+"\n"+"\n"+ infoMessageThree);
				infoDialogTextView.setMovementMethod(LinkMovementMethod.getInstance());
				infoDialogTextView.setTextSize(contentSizeFinal);
				infoDialogTextView.setTextColor(textColor);
				
				if (isTablet(activity)){
					if(!isPortrait()) {
						infoDialogTextView.setPadding(0, paddingFinal, 0, paddingFinal);				
						infoDialogTextView.setGravity(Gravity.LEFT);
					} else{
						infoDialogTextView.setPadding(0, paddingFinal, 0, paddingFinal);
						infoDialogTextView.setGravity(Gravity.LEFT|Gravity.START);
						
					}
				}else {
				if(!isPortrait())	{
					int p = (int)(0.6f * paddingFinal);
					infoDialogTextView.setPadding(p, 0, p, 0);
					infoDialogTextView.setGravity(Gravity.LEFT|Gravity.START);
				}
				else {
					infoDialogTextView.setGravity(Gravity.LEFT|Gravity.START);
					// Phone portrait uses only 5% of the padding above and below; for example, 96
					// gives 4 px.
					int p = (int)(0.05f * paddingFinal);
					infoDialogTextView.setPadding(0, p, 0, p);
				}
				}
				LinearLayout.LayoutParams infoDialogTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				infoDialogTextLayoutParams.leftMargin = infoDialogTextLayoutParams.rightMargin=textSideMarginFinal;				
				infoDialogTextView.setLayoutParams(infoDialogTextLayoutParams);
				contentLayout.addView(infoDialogTextView);
				
				// The positive button cancels the dialog and clears infoDialog, so a later
				// rotation does not reopen it. It then tags the click when analytics are on.
				builder.setView(contentLayout).setPositiveButton(acceptButtonLabel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						infoDialog.cancel();
						infoDialog = null;
						if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
							if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
								 LogUtil.LogMe("Got it clicked");								
								 AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_GOT_IT, null);	
							}
						}
					}
				});
				infoDialog = builder.create();
				// Touches outside the dialog do not close it.
				infoDialog.setCanceledOnTouchOutside(false);
				infoDialog.show();

				// The button is looked up after show(), once the dialog has created it. The button
				// bar is centered and its child at index 1 is hidden. Any exception while
				// restyling, such as a parent of another type, is ignored and leaves the default
				// look.
				try {
				Button yesBtn = infoDialog.getButton(AlertDialog.BUTTON_POSITIVE);												
				yesBtn.setTextColor(textColor);
				yesBtn.setBackgroundColor(backgroundColor);

				final LinearLayout buttonLayout = (LinearLayout) yesBtn.getParent();
                buttonLayout.setGravity( Gravity.CENTER_HORIZONTAL);
                buttonLayout.getChildAt( 1).setVisibility( View.GONE);
				} catch(Exception e){}

		    }  
		});
		
	}
	

	/**
	 * Adds the title block. The top margin is 3% of SdkGlobals.screenLongSidePx, e.g. 1920 gives 57 px.
	 */
	private void addTitle( String titleString) {
		LinearLayout titleLayout = new LinearLayout(this);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView titleTextView = new TextView(this);
		titleTextView.setText(titleString);

		float fontSize;
		// Tablets scale titleTextSize by alignLeft: 24 becomes 25.2 sp in portrait and 26.4 sp in
		// landscape. Phones use 24 unchanged.
		if (isTablet(this)){
			titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			if(alignLeft) fontSize = 1.05f * titleTextSize;
			else fontSize = 1.1f * titleTextSize;
		} else {
			if(alignLeft) titleTextView.setGravity(Gravity.LEFT);
			else titleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			fontSize = titleTextSize;
		}
		titleTextView.setTextSize( fontSize);
		titleTextView.setTextColor( textColor);

		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     	if(alignLeft) textLayoutParams.gravity = Gravity.LEFT;
     	else textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
     	titleLayout.addView(titleTextView, textLayoutParams);

		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.03f);
		containerLayoutParams.leftMargin = containerLayoutParams.rightMargin = sideMargin;
		contentLayout.addView(titleLayout, containerLayoutParams);
	}

    /**
     * Adds a centered logo row only when showLogo is set. The image comes only from injector entry
     * 12; without it, an empty ImageView is still added with its margins.
     */
    private void addLogo() {
    	if (showLogo) {
    		LinearLayout logoLayout = new LinearLayout(this);
    		logoLayout.setOrientation(LinearLayout.HORIZONTAL);
			
    		final ImageView logo = new ImageView( this);

     		if (!"".equals(logoDescription) && logoDescription != null) {
     			logo.setContentDescription( logoDescription);
            }

     		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     		     		

			if (uiInjector != null && uiInjector.InjectIcons(SSOActivity.this) != null && uiInjector.InjectIcons(SSOActivity.this).length > 12 && uiInjector.InjectIcons(SSOActivity.this)[12] > 0) {
				LogUtil.LogMe("Displaying logo from the Injector at 13th position");
				this.runOnUiThread(new Runnable()  {
					public void run() {
						logo.setImageDrawable(getResources().getDrawable(uiInjector.InjectIcons(SSOActivity.this)[12]));
					}
				});
				if (isTablet(this)) {
					// Tablets add 3% of the long side above the image, and only when the injected
					// logo exists.
					layoutParams.setMargins(0, (int) (0.03f * SdkGlobals.screenLongSidePx), 0, 0);
				}
			} else
				LogUtil.LogMe("No logo image found at 13th position in injnector");
     		
     		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
     		logoLayout.addView(logo, layoutParams);

         LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
         // The row sits 2% of the long side below the previous block; for example, 1920 gives 38
         // px.
         containerLayoutParams.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.02f);
         
        contentLayout.addView(logoLayout, containerLayoutParams);
    	}
    }

	/**
	 * Adds the instructions line, which appears in the list layout only.
	 */
	private void addInstructions() {
		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textTextView = new TextView(this);
		textTextView.setText(instructions);

		// Tablets pick 1.05 or 1.1 × titleTextSize by the live orientation; 24 gives 25.2 or 26.4
		// sp. Phones use titleTextSize as it is.
		if (isTablet(this)){

			if(isPortrait()) textTextView.setTextSize(1.05f * titleTextSize);
			else textTextView.setTextSize(1.1f * titleTextSize);
			textTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		} else {
			if(alignLeft) textTextView.setGravity(Gravity.LEFT);
			else textTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			textTextView.setTextSize(titleTextSize);
		}
		textTextView.setTextColor(textColor);

		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     	if(alignLeft) textLayoutParams.gravity = Gravity.LEFT;
     	else textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
     	textLayout.addView(textTextView, textLayoutParams);

		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		containerLayoutParams.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.03f);
		containerLayoutParams.leftMargin = containerLayoutParams.rightMargin = sideMargin;

		contentLayout.addView(textLayout, containerLayoutParams);
	}


	/**
	 * Adds the single-ID layout's button. It is styled like the list buttons, with a rounded
	 * GradientDrawable in buttonBgColor and the XML text settings, and it signs in with the first
	 * list entry when clicked.
	 */
	private void addSignInButton(final ArrayList<UserInfo> listOfIds) {
		signInButton = new Button(this);
		signInButton.setText(signInButtonLabel);
		signInButton.setAllCaps(false);

		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		gradientDrawable.setColor(buttonBgColor);
		gradientDrawable.setCornerRadius(buttonCornerRadius);
		signInButton.setBackground(gradientDrawable);
		signInButton.setTextColor(buttonTextColor);

		if (buttonTextSize != 0)
			signInButton.setTextSize(buttonTextSize);
		if (textItalic)
			signInButton.setTypeface(signInButton.getTypeface(), Typeface.ITALIC);

		signInButton.setOnFocusChangeListener( new View.OnFocusChangeListener() {

			// Only a focus gain is handled: it replaces the rounded drawable with a flat
			// buttonFocusColor fill.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					signInButton.setBackgroundColor(buttonFocusColor);
			}
		} );
		
		signInButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// onIdSelected may already call finish(). finish does not stop this handler, so
				// the analytics tag is still sent afterwards.
				onIdSelected(listOfIds.get(0));
				
				if(AdobeAnalyzeHolder.adobeAnalyticsRequired)
				{
					AdobeContext tmpCtx = AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext();
					if(tmpCtx != null)
						tmpCtx.tagLinksClick(AdobeAnalyzeHolder.LINK_SIGN_IN_WITH_THIS_ID, null);
				}

			}
		});
		
		// Enabling sets the background's alpha to 255.
		setSignInEnabled(true);
		LinearLayout.LayoutParams signInButtonParams = createFullWidthParams();
		// Tablets fix the width at 45% of the short side in portrait and 47% in landscape, then
		// center the button; for example, 1536 gives 691 or 721 px.
		if(isTablet(this)){
			if(isPortrait()) signInButtonParams.width = (int)  (0.45f * SdkGlobals.screenShortSidePx);
			else signInButtonParams.width = (int) (0.47f * SdkGlobals.screenShortSidePx);
			signInButtonParams.gravity = Gravity.CENTER_HORIZONTAL;
		} else {
			// On phones the button width comes from side margins. Each side is 5% of screenShortSidePx in
			// portrait and 40% in landscape, e.g. 1080 gives 54 px or 432 px.
			if(alignLeft) signInButtonParams.leftMargin = signInButtonParams.rightMargin = (int) (0.05f * SdkGlobals.screenShortSidePx);
			else signInButtonParams.leftMargin = signInButtonParams.rightMargin = (int) (0.40f * SdkGlobals.screenShortSidePx);
		}
		
		signInButton.setLayoutParams(signInButtonParams);		
		// These margins go on the params object already attached to the button, so they still
		// apply at layout: 7% of the long side above and 3% below, which is 134 and 57 px for
		// 1920.
		signInButtonParams.topMargin = (int) (0.07f * SdkGlobals.screenLongSidePx);
		signInButtonParams.bottomMargin = (int) (0.03f * SdkGlobals.screenLongSidePx);
		contentLayout.addView(signInButton);
	}	
	
	/**
	 * Adds a row with infoText followed by a focusable icon. IconFocusListener swaps the icon's
	 * image on focus changes, and a click opens showInfoDialog. The click and every key event on
	 * the icon are tagged when analytics are on.
	 */
	private void addInfoSection() {
		LinearLayout textLayout = new LinearLayout(this);
		textLayout.setOrientation(LinearLayout.HORIZONTAL);

		TextView textTextView = new TextView(this);
		textTextView.setText(infoText);

		float fontSize;
		if (isTablet(this)){
			textTextView.setGravity(Gravity.CENTER);
			// Tablets scale bodyTextSize by alignLeft: 18 becomes 18.9 sp in portrait or 19.8 sp
			// in landscape.
			if(alignLeft) fontSize = 1.05f * bodyTextSize;
			else fontSize = 1.1f * bodyTextSize;
		} else {
			if(alignLeft) textTextView.setGravity(Gravity.LEFT);
			else textTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			fontSize = bodyTextSize;
		}

		textTextView.setTextSize(fontSize);
		textTextView.setTextColor(textColor);

     	LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
     	

     	if(isTablet(this)) textLayoutParams.gravity = Gravity.CENTER;
     	else {
     		if(alignLeft) textLayoutParams.gravity = Gravity.LEFT;
     		textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
     	}
     	
     	
     	
		textLayout.addView(textTextView, textLayoutParams);

		LinearLayout.LayoutParams containerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The row keeps 7% of the long side below it, which is 134 px for 1920. It is centered
		// except on phones in portrait, where it is left-aligned.
		containerLayoutParams.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.07f);
		containerLayoutParams.leftMargin = containerLayoutParams.rightMargin = sideMargin;
		if(isTablet(this) || !alignLeft) containerLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		else containerLayoutParams.gravity = Gravity.LEFT;

		ImageView imgView = new ImageView(this);		
		// The icon's content description is infoText, so accessibility services read the same
		// sentence as the row.
		imgView.setContentDescription(infoText);
		imgView.setFocusable(true);
		
		if (isTablet(this)){
			// On tablets the icon is bounded to 0.75 and 0.95 × bodyTextSize pixels; for example,
			// 18 gives a 13 px height and a 17 px width.
			imgView.setMaxHeight((int)(0.75F * bodyTextSize));
			imgView.setMaxWidth((int)(0.95F * bodyTextSize));
		}

		final ImageView iconView = imgView;


		iconView.setOnFocusChangeListener(new IconFocusListener(this, iconView));
		
		iconView.setOnKeyListener(new View.OnKeyListener() {

	        // Returning false leaves each key event unconsumed, so normal click handling still
	        // follows the tag.
	        public boolean onKey(View iconView, int keyCode, KeyEvent event) {
	        	LogUtil.LogMe("the keycode is :"+keyCode);

	        	
								if(AdobeAnalyzeHolder.adobeAnalyticsRequired)
								{
									AdobeContext tmpCtx = AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext();
									LogUtil.LogMe("Calling tg link 10 adobeContext: " +tmpCtx );
									if(tmpCtx != null)
										tmpCtx.tagLinksClick(AdobeAnalyzeHolder.LINK_KMSI_TOOL_TIP, null);
								}
	            return false;
	        }
	    });
		
		// The initial image is injector entry 10 when it is positive; otherwise it is the
		// unfocused bitmap from loadIconBitmaps.
		if (uiInjector != null && uiInjector.InjectIcons(SSOActivity.this) != null && uiInjector.InjectIcons(SSOActivity.this).length > 10 && uiInjector.InjectIcons(SSOActivity.this)[10] > 0) {
			this.runOnUiThread(new Runnable()  {
				public void run() {

					iconView.setImageDrawable(getResources().getDrawable(uiInjector.InjectIcons(SSOActivity.this)[10]));
					
				}
			});
		} else {
			this.runOnUiThread(new Runnable()  {
				public void run() {
					iconView.setImageBitmap(unfocusedIconBitmap);
					// If the earlier decode has not delivered yet, the image is decoded again. The
					// result is set only while the icon lacks focus, so it does not replace the
					// image the focus listener set.
					if (unfocusedIconBitmap == null) {
						ImageDecoder.decodeImageAsync(
								EncodedImages.getEncodedPng5(),
								new BeanResponseListener() {
									@Override
									public void onBeanReceived(final BitmapHolder beanResponse) {
										SSOActivity.this.runOnUiThread(new Runnable() {
											public void run() {
												if (!iconView.hasFocus())
													iconView.setImageBitmap(beanResponse.getBitmap());
											}
										});
									}
								}
								);
					}
				}
			});
		}
		
		iconView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				if(AdobeAnalyzeHolder.adobeAnalyticsRequired)
				{
					AdobeContext tmpCtx = AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext();
					LogUtil.LogMe("Calling tg link 12" );
					if(tmpCtx != null)
						tmpCtx.tagLinksClick(AdobeAnalyzeHolder.LINK_KMSI_TOOL_TIP, null);
				}
				showInfoDialog(SSOActivity.this);

			}
		});

		// Wrap-content params, centered vertically so the icon lines up with the text beside it.
		LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconViewParams.gravity = Gravity.CENTER_VERTICAL;
		iconView.setLayoutParams(iconViewParams);

		textLayout.addView( iconView);

		contentLayout.addView( textLayout, containerLayoutParams);
	}

	/**
	 * Does nothing while signInButton is null, as in the list layout. The background's alpha is
	 * 255 when enabled and 125 when disabled, about half.
	 */
	private void setSignInEnabled(boolean isEnabled) {
		if (signInButton != null) {
			signInButton.setEnabled(isEnabled);
			signInButton.getBackground().setAlpha(isEnabled ? 255 : 125);
		}
	}

	/**
	 * Builds the bottom-aligned footer: a 2 px divider above a focusable link. The container gets
	 * a fixed id so that buildScrollContainer's ABOVE rule can reference it.
	 */
	private void buildDifferentIdFooter() {
		differentIdContainer = new RelativeLayout( this);
		int differentIdContainerId = 401;
		differentIdContainer.setId(differentIdContainerId);
		LinearLayout layout = new LinearLayout( this);		
		layout.setOrientation(LinearLayout.VERTICAL);
		
		View divider = new View( this);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		divider.setLayoutParams( dividerParams);
		// The margin is set after the params are attached but still applies: 2% of the long side,
		// which is 38 px for 1920.
		dividerParams.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.02f);

		divider.setBackgroundColor(dividerColor);
		layout.addView(divider);

		SpannableString useDifferentIdSpannable = new SpannableString( useDifferentIdLabel);

		// Screens with a short side under 700 px draw the label at 70% size, so 18 sp is shown as
		// 12.6 sp; a 720 px short side keeps the full size.
		if (SdkGlobals.screenShortSidePx < 700)
			useDifferentIdSpannable.setSpan( new RelativeSizeSpan( 0.7f), 0, useDifferentIdSpannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		final TextView link = new TextView( this);
		link.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// A registered override handler runs before the screen closes; without one, the
				// screen simply finishes. The tag is sent after finish(), which does not stop this
				// method.
				Log.e("====", "SSOUseDifferentIDHolder.getSSOUseDifferentIDHolder().getSSOUseDifferentIdContext()  : " + SSOUseDifferentIDHolder.getSSOUseDifferentIDHolder().getSSOUseDifferentIdContext());
				if (SSOUseDifferentIDHolder.getSSOUseDifferentIDHolder().getSSOUseDifferentIdContext() != null) {
					SSOUseDifferentIDHolder.getSSOUseDifferentIDHolder().getSSOUseDifferentIdContext().overrideSDKLoginScreenForSSO();
				}								
				finish();
				if(AdobeAnalyzeHolder.adobeAnalyticsRequired)
				{
					AdobeContext tmpCtx = AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext();
					if(tmpCtx != null)
					{
						LogUtil.LogMe("adobe context LINK_USE_A_DIFFERENT_ID" );
						tmpCtx.tagLinksClick(AdobeAnalyzeHolder.LINK_USE_A_DIFFERENT_ID, null);
					}

				}				
			}
		});

		link.setText(useDifferentIdSpannable);
		
		link.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus fills the background with linkColor, and losing focus makes it transparent
				// again.
				if (hasFocus)
					link.setBackgroundColor(linkColor);
				else
					link.setBackgroundColor(Color.TRANSPARENT);
			}
		});
		
		link.setTextColor(linkColor);
		link.setContentDescription( useDifferentIdLabel);
		
		link.setTextSize( bodyTextSize);
		
		link.setFocusable(true);
		link.setTextColor(linkColor);
		link.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.addView(link);		
		
		// Gives 20 px of padding above the divider and below the link.
		layout.setPadding(0, 20, 0, 20);
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		
		differentIdContainer.addView(layout, layoutParams);		
		
		RelativeLayout.LayoutParams differentIdContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		differentIdContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		rootLayout.addView(differentIdContainer, differentIdContainerParams);

	}

	/**
	 * The list height grows with the number of IDs: size / 9 × SdkGlobals.screenLongSidePx. For example,
	 * 3 IDs and 1920 give 640 px, and tablets use half of that, 320 px. An explicit height is used
	 * because the list sits inside a ScrollView.
	 */
	private void addIdList(ArrayList<UserInfo> listOfIds) {
		
		// Float division keeps the fraction: 2 IDs give 0.222, which is 426 px for a 1920 long
		// side.
		float listItemToPixel = (listOfIds.size() / 9f);
		LogUtil.LogMe("listItemToPixel : "+listItemToPixel);		
		int listSize = (int) (listItemToPixel * SdkGlobals.screenLongSidePx);
		LogUtil.LogMe("listSize : "+listSize);		

		LinearLayout container = new LinearLayout( this);
		LinearLayout.LayoutParams listViewParams;
		if (isTablet(this)){
			listViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(listSize*0.5));
		} else{
			listViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listSize);
		}
		
		ListView listView = new ListView( this);
		listViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		listView.setLayoutParams(listViewParams);
		// No dividers are drawn between rows; the spacing comes from each IdButtonView's top
		// margin.
		listView.setDivider(null);
		listView.setFastScrollEnabled(false);
		
		IdListAdapter adapter = new IdListAdapter(this, listOfIds);
		listView.setAdapter(adapter);
		
		container.addView( listView);
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = 10;
		if (isTablet(this)) layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView(container, layoutParams);		
	}

	/**
	 * Routes a chosen ID. A guard-rejected flag equal to "205.17" opens SSOLoginRequestPassword,
	 * whose result onActivityResult handles. Any other value stores the identity, signs in with
	 * its token and tags a success.
	 */
	private void onIdSelected( UserInfo identity) {		
			if (identity.getGuardRejectedFlag().equals( "205.17")) {
				Intent intent = new Intent( this, SSOLoginRequestPassword.class);
				// The extra key is the SdkGlobals.userId value itself.
				intent.putExtra( SdkGlobals.userId, identity.getUserId());
				startActivityForResult( intent, REQUEST_CODE_TICKET);
			} else {
				// The identity is saved before loginWithAccount, because that call finishes the
				// activity.
				getSsoManager().saveBuildListUserInfo(identity);
				loginWithAccount(identity);
				trackSsoLogin(1,identity.getUserId(), this );
			}
	}	


	/**
	 * Request code that onActivityResult matches to recognise the password screen's result.
	 */
	private final static int REQUEST_CODE_TICKET = 600;
	
	/**
	 * One row of the ID list. It is a button that shows the user ID with known suffixes removed,
	 * uses the same button fields as the sign-in button, and passes its identity to onIdSelected
	 * when clicked.
	 */
	class IdButtonView extends LinearLayout {
		public IdButtonView(Context context, final UserInfo identity) {
			super(context);
			this.setId(100);
			Button button = new Button(SSOActivity.this);			
			String idText = identity.getUserId();
			// Strip the known suffixes from the shown ID
			for(int i=0; i<TGuardSuffixes.suffixes.length; i++)
			{
				String s = TGuardSuffixes.suffixes[i];
				
		         if (!( TextUtils.isEmpty(idText) || TextUtils.isEmpty(s))) 
		         {   	             	         	
		        	idText = idText.replaceAll(s, "");        	
		         }
			}

			button.setText( idText);
			button.setAllCaps(false);	
			
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setColor(buttonBgColor);
			gradientDrawable.setCornerRadius(buttonCornerRadius);
			button.setBackground(gradientDrawable);
			button.setTextColor(buttonTextColor);
			
			if (buttonTextSize != 0)
				button.setTextSize(buttonTextSize);
			if (textItalic)
				button.setTypeface(button.getTypeface(), Typeface.ITALIC);

			
			button.setOnFocusChangeListener( new OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus)
						button.setBackgroundColor(buttonFocusColor);
			}
		} );
		
		button.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				onIdSelected(identity);
			}
		});
		LinearLayout.LayoutParams buttonParams = createFullWidthParams();
		button.setLayoutParams(buttonParams);
		// Side margins narrow the button. On tablets each side is 28% of the short side in
		// portrait and 48% in landscape, so 1536 gives 430 or 737 px. Phones use a top margin of
		// 2% of the long side and side margins of 5% or 40% of the short side, chosen by
		// alignLeft.
		if (isTablet(SSOActivity.this)){
			if(isPortrait()){
			buttonParams.topMargin = (int) (0.02f * SdkGlobals.screenShortSidePx);
			buttonParams.rightMargin = buttonParams.leftMargin = (int) (0.28f * SdkGlobals.screenShortSidePx);
			button.setGravity(Gravity.CENTER_HORIZONTAL);
			buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		} else {
			buttonParams.topMargin = (int) (0.01f * SdkGlobals.screenShortSidePx);
			buttonParams.rightMargin = buttonParams.leftMargin = (int) (0.48f * SdkGlobals.screenShortSidePx);
			button.setGravity(Gravity.CENTER_HORIZONTAL);
			buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
		}
		} else {
			buttonParams.topMargin = (int) (0.02f * SdkGlobals.screenLongSidePx);
			if(alignLeft) buttonParams.leftMargin = buttonParams.rightMargin = (int) (0.05f * SdkGlobals.screenShortSidePx);
			else buttonParams.leftMargin = buttonParams.rightMargin = (int) (0.4f * SdkGlobals.screenShortSidePx);
		}
		addView(button);
	}
	}

	
	/**
	 * Adapts the ID list to the ListView. The item id is simply the position.
	 */
	class IdListAdapter extends BaseAdapter {

		
		Context context;		
		ArrayList<UserInfo> userInfos;
		
		public IdListAdapter( final Context context, final ArrayList<UserInfo> userInfos) {
			this.userInfos = userInfos;	
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return userInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return userInfos.get( position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call builds a new IdButtonView for the entry at that
			// position.
			return new IdButtonView( context, userInfos.get(position));
		}
	}

	/**
	 * Handles only the password screen's result. On error or success, the SSO callback is notified
	 * and the outcome tagged only when a callback is registered, and then this screen closes. A
	 * cancel or any other code returns and leaves the ID choices on screen; the cancel code also
	 * tags a cancel link click.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == REQUEST_CODE_TICKET){
			if(resultCode == IntentConstants.password_result_code_sso_error){
				LogUtil.LogMe("SSOActivity : onActivityResult : error");
				if (SSOCallbackHolder.getInstance().getCallback() != null) {
					SSOCallbackHolder.getInstance().getCallback().onFailure();
					// The tag uses SdkGlobals.userId, not the ID selected on this screen.
					trackSsoLogin(0,SdkGlobals.userId, this );
				}
			} else if(resultCode == IntentConstants.password_result_code_sso_success){
				LogUtil.LogMe("SSOActivity : onActivityResult : success");
				if (SSOCallbackHolder.getInstance().getCallback() != null) {
					SSOCallbackHolder.getInstance().getCallback().onSuccess(null);
					trackSsoLogin(1,SdkGlobals.userId, this );
				}
			} else{
				if(resultCode == IntentConstants.cancel_result_code_sso){
					LogUtil.LogMe("adobeAnalyticsRequired: "+ AdobeAnalyzeHolder.adobeAnalyticsRequired);
					if(AdobeAnalyzeHolder.adobeAnalyticsRequired){
						AdobeContext tmpCtx = AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext();
						LogUtil.LogMe("LINK_CANCEL " );
						if(tmpCtx != null)
							tmpCtx.tagLinksClick(AdobeAnalyzeHolder.LINK_CANCEL, null);
					}
					LogUtil.LogMe("SSOActivity : onActivityResult : cancelled");
				}
				return;
			}
			finish();
		}
	}	
	
	/**
	 * Builds the store on first use with the application context and returns the same instance
	 * afterwards.
	 */
	public SsoUserInfoStore getSsoManager() {
		if(null == ssoManager)
			ssoManager = new SsoUserInfoStore(this.getApplicationContext());
		return ssoManager;
	}

	/**
	 * super.onBackPressed() finishes the screen first. Then the registered SSO callback gets
	 * onCancel, or, when none is registered, a cancel response is delivered through
	 * SdkUtils.deliverResponse.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (SSOCallbackHolder.getInstance().getCallback() != null)
			SSOCallbackHolder.getInstance().getCallback().onCancel();
		else
			SdkUtils.deliverResponse( this, new SDKDeliveryBean(true, "status:cancel"), 0);
	}

	/**
	 * Called when the activity handles a configuration change such as rotation itself. The view
	 * tree is rebuilt so that sizes and alignLeft follow the new orientation, and an open info
	 * dialog is closed and reopened with the new dimensions.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.LogMe("VariableKeeper.screenHeightPixel : "+ SdkGlobals.screenLongSidePx+", width : "+SdkGlobals.screenShortSidePx);
		LogUtil.LogMe("VariableKeeper.screenHeightDIP : "+ SdkGlobals.screenLongSideDp+", width : "+SdkGlobals.screenShortSideDp);
		// rootLayout stays attached as the content view; only its children are removed, because
		// refreshLayout adds new ones to it.
		if (rootLayout != null) {		
			rootLayout.removeAllViews();
		}
		refreshLayout();
		
		if(infoDialog!=null){
			infoDialog.cancel();
			infoDialog=null;
			showInfoDialog(SSOActivity.this);
		}
	}

}
