/*
 * Builds the native sign-in screen entirely in code and styles it from XML assets, with an
 * optional UIInjector from SdkGlobals that can supply icons, popups, a header and a footer. The
 * constructor reads the prefill, editability and language settings and starts decoding hint icons.
 * createView then loads properties if needed, parses four XML assets into the many style and text
 * fields, and adds logo, form, links and footer to rootLayout, which it returns to the caller.
 * User actions leave through listeners set on this object: sign-in and Enter hand both fields to
 * the CredentialFieldsWatcher, the forgot links fire EventCallback events 0 and 1, and the
 * register link calls the CancelListener. Validation results arrive through onResult, which
 * toggles the error strips, pads a masked user ID and enables the sign-in button only when both
 * fields are long enough.
 */
package com.att.astb.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.adobe.AdobeContext;
import com.att.astb.lib.comm.util.EditTextHandler;
import com.att.astb.lib.comm.util.beans.BitmapHolder;
import com.att.astb.lib.comm.util.beans.PendingHandler;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.handler.BeanResponseListener;
import com.att.astb.lib.comm.util.handler.CancelListener;
import com.att.astb.lib.comm.util.handler.CredentialFieldsWatcher;
import com.att.astb.lib.comm.util.handler.ErrorMessageType;
import com.att.astb.lib.comm.util.handler.EventCallback;
import com.att.astb.lib.comm.util.handler.ObjectResponseListener;
import com.att.astb.lib.comm.util.handler.VisibilityListener;
import com.att.astb.lib.comm.util.xml.XmlAssetReader;
import com.att.astb.lib.constants.ConfigLoader;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.ui.image.EncodedImages;
import com.att.astb.lib.util.ImageDecoder;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements LoginPage so a host can create, save, restore and release the screen. It is also the
 * key listener for both fields and the ObjectResponseListener and EditTextHandler handed to each
 * field's InputValidationWatcher.
 */
public class LoginView implements LoginPage,View.OnKeyListener,ObjectResponseListener,EditTextHandler{
	/**
	 * Host activity. Every view is created with it, and results from background decodes are posted
	 * to the UI thread through its runOnUiThread.
	 */
	BaseActivity activity;
	private EditText userIdField,passwordField;
	/**
	 * Decides which "content" entries in the XML apply and which built-in dialog texts appear. Any
	 * value other than SP gives the English texts.
	 */
	private SDKLIB_LANGUAGE language=SDKLIB_LANGUAGE.EN;//default is EN
	private LinearLayout rootLayout;
	/**
	 * Kept as the raw attribute string. A header and footer are injected only when it is exactly
	 * "TRUE" and an injector exists, so "true" leaves both out.
	 */
	private String headerFooterDisplay="FALSE";
	private String backgroundImage;
	/**
	 * Used as a raw pixel margin on both sides of the form and the guest rows. A "leftRightMargin"
	 * attribute on the screen tag replaces it.
	 */
	private int horizontalMargin=35;
	/**
	 * Painted first by applyBackground. A background image loaded from the assets then covers it.
	 */
	private int backgroundColor=Color.parseColor("#ffffff");
	private CredentialFieldsWatcher loginListener;
	private String logoImage;
	private boolean logoDisplay=true;	
	private String logoDescription;
	private String userIdLabel="User ID";
	private int userIdLabelColor=Color.parseColor("#000000");
	/**
	 * A font size of 0 means no size was configured. Each size field is passed to setTextSize only
	 * when it is nonzero, so the platform default stays otherwise.
	 */
	private float userIdLabelFontSize=0;
	private boolean userIdLabelDisplay=true;
	private int userIdTextColor=Color.parseColor("#000000");
	private float userIdTextFontSize=0;
	private String userIdHint="";
	/**
	 * Unlike the text sizes, the hint sizes become a RelativeSizeSpan proportion. A value of 0.8
	 * draws the hint at 80% of the field's text size.
	 */
	private float userIdHintFontSize=0;
	private LinearLayout contentLayout; 
	private Button loginButton;
	private String uidHelpText="";
	private String uidHelpTextSp="";
	private String passwordHelpText="";
	private String passwordHelpTextSp="";
	private String kmsiHelpText="";
	private String kmsiHelpTextSp="";
	private boolean passwordLabelDisplay=true;
	private String passwordLabel="Password";
	private int passwordLabelColor=Color.parseColor("#000000");
	private float passwordLabelFontSize=0;
	private int passwordTextColor=Color.parseColor("#000000");
	private float passwordTextFontSize=0;
	private String passwordHint="Password";
	private float passwordHintFontSize=0;
	/**
	 * A box hidden through this flag still gets its state and listener from initKeepSignedIn, and
	 * its value is still sent on sign-in.
	 */
	private boolean kmsiCheckBoxDisplay=true;
	private boolean kmsiLabelDisplay=true;
	private String kmsiLabel="Keep Me Signed In";
	private int kmsiLabelColor=Color.parseColor("#000000");
	private float kmsiLabelFontSize=0;
	private boolean kmsiHelpDisplay=true;
	private int loginButtonBgColor=Color.parseColor("#0574ac");
	private String loginButtonText="Sign in";
	private int loginButtonTextColor=Color.parseColor("#ffffff");
	private float loginButtonFontSize=0;
	/**
	 * Replaces loginButtonBgColor while the sign-in button holds focus. The focus listener
	 * restores the normal colour on blur.
	 */
	private int loginButtonFocusColor=Color.parseColor("#0000ff");
	private boolean guestDisplay=false;
	private int guestLabelColor=Color.parseColor("#ffffff");
	private float guestLabelFontSize=0;
	private String guestButtonText="View as guest";
	private int guestButtonTextColor=Color.parseColor("#ffffff");
	private float guestButtonFontSize=0;
	private int guestButtonBgColor=Color.DKGRAY;
	private int guestButtonFocusColor=Color.parseColor("#808080");
	private boolean forgotDisplay=true;
	private int forgotLinkColor=Color.parseColor("#000000");
	private float forgotLinkFontSize=0;
	private String userIdLinkText="user ID";
	private int userIdLinkFocusBg=Color.parseColor("#b0c1b0");
	private int userIdLinkColor=Color.parseColor("#035076");
	private float userIdLinkFontSize=0;
	private String userIdLinkDescription="Forgot userID";
	private String passwordLinkText="password ?";
	private int passwordLinkColor=Color.parseColor("#035076");
	private int passwordLinkFocusBg=Color.parseColor("#b0c1b0");
	private float passwordLinkFontSize=0;
	private String passwordLinkDescription="Forgot password link";
	private boolean registerDisplay=true;
	private String registerLabelText="Don't have an ID?";
	private int registerLabelColor=Color.parseColor("#000000");
	private float registerLabelFontSize=0;
	private String registerLinkText="Register now";
	private int registerLinkColor=Color.parseColor("#003577");
	private float registerLinkFontSize=0;
	private String registerLinkDescription="Register link";
	private String xmlEncoding="utf-8";
	private int registerFocusBg=Color.parseColor("#b0c1b0");
	/**
	 * Colour of the user ID and password error texts while an error is shown.
	 */
	private static final int ERROR_COLOR=Color.parseColor("#a20000");
	/**
	 * The two slots that release recycles. loadHintBitmaps fills them.
	 */
	private Bitmap[] hintBitmaps=new Bitmap[2];
	/**
	 * Set by the background decode callback in loadHintBitmaps. It stays null until that decode
	 * finishes.
	 */
	Bitmap infoIconBitmap;
	private boolean userIdHintDisplay=true;
	private boolean passwordHintDisplay=true;
	/**
	 * Each popup view is taken from the injector on the first tap and cached, so later taps show
	 * the same view instance.
	 */
	private View passwordPopup,userIdPopup,kmsiPopup;
	private LinearLayout userIdErrorLayout;
	private LinearLayout passwordErrorLayout;
	private TextView userIdErrorText;
	private TextView passwordErrorText;
	private EventCallback eventCallback;
	private CancelListener registerListener;
	private String forgotLabelPrefix="Forgot ";
	private String forgotLabelOr=" or ";
	private String forgotUserIdDescription="Forgot userID link";
	private String forgotPasswordDescription="Forgot password link";
	/**
	 * Copied from SdkGlobals.userIdPrefill in loadSavedValues. It is written into the user ID
	 * field when the form is built.
	 */
	private String prefillUserId;
	private boolean userIdEditable;
	/**
	 * The user ID length at the end of the previous masking pass in onResult. The single-character
	 * padding rules compare against it.
	 */
	private int lastUserIdLength = 0;
	Bitmap secondIconBitmap;
	private CheckBox keepSignedInBox;
	private TextView keepSignedInLabel;
	
	/**
	 * Optional source of replacement icons, popups, a header and a footer, read once from
	 * SdkGlobals.uiInjector. An icon-array entry is used only when the array is longer than its
	 * index and the entry is above 0; otherwise the built-in encoded image is decoded. This class
	 * reads InjectIcons indexes 0 (user ID tip), 1 (password tip), 2 (keep-signed-in tip), 3 and 4
	 * (checked and unchecked box) and 6 (logo).
	 */
	UIInjector injector;
	/**
	 * Focus listener for the password tip icon. On focus it shows GetSpecialDrawable index 2, or
	 * the built-in Png42 image. On blur it shows InjectIcons index 1, or the built-in Png5 image.
	 */
	private class PrimaryIconFocusListener implements View.OnFocusChangeListener{
		ImageView hintIcon;
		public PrimaryIconFocusListener(LoginView tempContext,ImageView hIC) {
			this.hintIcon = hIC;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			final ImageView hintIcon = this.hintIcon;
			if(hasFocus){
				// Index 2 needs an array of at least three entries and a positive resource id.
				// Otherwise the built-in focused image is decoded instead.
				if(injector!=null&&injector.GetSpecialDrawable(activity)!=null&&injector.GetSpecialDrawable(activity).length>2&&injector.GetSpecialDrawable(activity)[2]>0){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Posted to the UI thread so the icon change is safe to run even when
							// focus callbacks arrive during layout.
							hintIcon.setImageDrawable(activity.getResources().getDrawable(injector.GetSpecialDrawable(activity)[2]));
						}
					});
				}else{
					// The built-in image is decoded in the background. setDecodedIcon posts it to
					// the icon once the decode is ready, so the icon may briefly keep its previous
					// image.
					setDecodedIcon(hintIcon, EncodedImages.getEncodedPng42());
				}
			}else{
				if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>1&&injector.InjectIcons(activity)[1]>0){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hintIcon.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[1]));
						}
					});
				}else{
					setDecodedIcon(hintIcon, EncodedImages.getEncodedPng5());
				}
			}
		}
	}
	/**
	 * Focus listener for the user ID tip icon. It pairs GetSpecialDrawable index 1 on focus with
	 * InjectIcons index 0 on blur, and falls back to the same two built-in images as the password
	 * listener.
	 */
	private class LeftIconFocusListener implements View.OnFocusChangeListener{
		ImageView hintIcon;
		public LeftIconFocusListener(LoginView tempContext,ImageView hIC) {
			this.hintIcon = hIC;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			final ImageView hintIcon = this.hintIcon;
			if(hasFocus){
				if(injector!=null&&injector.GetSpecialDrawable(activity)!=null&&injector.GetSpecialDrawable(activity).length>1&&injector.GetSpecialDrawable(activity)[1]>0){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hintIcon.setImageDrawable(activity.getResources().getDrawable(injector.GetSpecialDrawable(activity)[1]));
						}
					});
				}else{
					setDecodedIcon(hintIcon, EncodedImages.getEncodedPng42());
				}
			}else{
				if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>0&&injector.InjectIcons(activity)[0]>0){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hintIcon.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[0]));
						}
					});
				}else{
					setDecodedIcon(hintIcon, EncodedImages.getEncodedPng5());
				}
			}
		}
	}
	/**
	 * Focus listener for the keep-signed-in tip icon. It uses InjectIcons index 2 for both states,
	 * so an injected icon looks the same with or without focus. Only the built-in fallback
	 * differs: Png42 on focus and Png5 on blur.
	 */
	private class IconFocusListener implements View.OnFocusChangeListener{
		ImageView hintIcon;
		public 	IconFocusListener(LoginView tempContext,ImageView hIC) {
			this.hintIcon = hIC;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			final ImageView hintIcon = this.hintIcon;
			if(hasFocus){
				if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>2&&injector.InjectIcons(activity)[2]>0){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hintIcon.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[2]));
						}
					});
				}else{
					setDecodedIcon(hintIcon, EncodedImages.getEncodedPng42());
				}
			}else{
				if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>2&&injector.InjectIcons(activity)[2]>0){
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hintIcon.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[2]));
						}
					});
				}else{
					setDecodedIcon(hintIcon, EncodedImages.getEncodedPng5());
				}
			}
		}
	}
	/**
	 * Creates the two vertical containers and reads settings, but adds no views. The screen is
	 * assembled only when createView runs, so the field references stay null until then.
	 */
	public LoginView(BaseActivity ctx) {
		activity=ctx;
		// The injector is read once here, so a UIInjector set in SdkGlobals after construction
		// does not affect this screen.
		injector = SdkGlobals.uiInjector;
		rootLayout=new LinearLayout(activity);
		contentLayout=new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// Resolves the language before any config is parsed, and starts the icon decodes early.
		loadSavedValues();
	}

	/**
	 * Built-in user ID tip dialog, used when the injector supplies no PopUp1 view. "More Info"
	 * dismisses the dialog and opens a support page through SdkUtils.openUrl.
	 */
	private void showSignInInfoDialog(final Activity activity){
		// Everything runs inside runOnUiThread, so the method can be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				String msg;
				String btnOneText;
				String btnTwoText;
				// True for EN and for every value other than SP, so only SP selects the Spanish
				// text.
				if(language.name().equals(SDKLIB_LANGUAGE.EN.name())||!language.name().equals(SDKLIB_LANGUAGE.SP.name())){
					msg = "Sign in using your:\n-Acme Access ID\n-Wireless number\nBe sure you use the Access ID associated with your device's wireless number.";
					btnOneText = "Close";
					btnTwoText = "More Info";
				}else{
					msg = "Inicie sesión con su:\n- Acme ID de acceso\n-Número inalámbrico \nAsegúrese de utilizar el ID de acceso asociado al número inalámbrico del dispositivo.";
					btnOneText =  "Cerrar";
					btnTwoText =  "Más Info";
				}
				
				builder.setMessage(msg)
				       .setNeutralButton(btnOneText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
				       .setPositiveButton(btnTwoText, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.dismiss();
				        	   SdkUtils.openUrl(activity,"https://support.acme.example/esupport/article.html#!/wireless/KM1008921");
				           }
				       });
				builder.create().show();
			}
		});
				
		
	}

	/**
	 * Shows a message with a single "Close" button, posted to the UI thread. It is used for the
	 * built-in password and keep-signed-in tips.
	 */
	private void showMessageDialog(final Activity activity, final String message){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message)
				.setNeutralButton("Close", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
					
				builder.create().show();
			}
		});
				
		
	}
	
	/**
	 * Both loaders delegate to the same parser. They differ only in which assets loadConfigFiles
	 * passes to them.
	 */
	private void loadBuiltInConfig(InputStream xml) throws IOException, XmlPullParserException{
		parseXmlConfig(xml);
	}
	private void loadClientConfig(InputStream xml) throws IOException, XmlPullParserException{
		parseXmlConfig(xml);
	}
	
	// half of the user ID length, rounded up
	private int getMaskedLength() {
		// Reads the live user ID field rather than the sequence being masked. With no field, or an
		// empty one, the result is 0.
		final int userIdLen = userIdField != null ? userIdField.getText().toString() != null && userIdField.getText().toString().length() > 0 ? userIdField.getText().toString().length() : 0 : 0;
		// Example: a length of 5 gives 5/2 = 2, and the odd remainder raises it to 3. A length of
		// 4 gives 2 with no change.
		int mid = userIdLen / 2;
		if(userIdLen % 2 == 0)
			mid = userIdLen / 2;
		else
			mid = (userIdLen / 2) + 1;
		return mid;
	}
	
	/**
	 * Walks the document once. For each known start tag it copies the recognised attributes, or
	 * the element text, into the matching field. Unknown tags and attributes are ignored, and
	 * fields that are not mentioned keep their current values, so each later file overrides only
	 * what it names. A malformed number or colour throws out of the loop, and the stream is still
	 * closed.
	 */
	private void parseXmlConfig(InputStream xml) throws IOException, XmlPullParserException {
		// A null stream is a no-op that returns normally, so loadConfigFiles continues with the
		// next asset.
		if(null==xml)
		{
		return;
		}
		try {
		XmlPullParser parser=Xml.newPullParser();
		parser.setInput(xml, xmlEncoding);
		int eventType=parser.getEventType();
		String nodeName;
		int attrCtn;
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				nodeName=parser.getName();
				attrCtn=parser.getAttributeCount();
				LogUtil.LogMe("there are :"+attrCtn+" items in "+parser.getName());
				// The tooltip flags are compared case-insensitively against "enable". "ENABLE"
				// turns an icon on; any other value, such as "on", turns it off.
				if("tooltip".equals(nodeName)){
					for(int i=0;i<attrCtn;++i){
						String name=parser.getAttributeName(i);
						String val=parser.getAttributeValue(i);
						if(TextUtils.equals("userid", name)){
							userIdHintDisplay= (TextUtils.equals(val.toLowerCase(),"enable"));
							
						}else if(TextUtils.equals("password", name)){
							passwordHintDisplay= (TextUtils.equals(val.toLowerCase(),"enable"));
						}						
					}
					LogUtil.LogMe("ToolTip conf  UserID : "+userIdHintDisplay+" PWD : "+passwordHintDisplay);
				}
				else if("HeaderFooter".equals(nodeName)){
					for(int i=0;i<attrCtn;++i){
						String name=parser.getAttributeName(i);
						if("display".equals(name)){
							headerFooterDisplay=parser.getAttributeValue(i);
							LogUtil.LogMe("           ===>the attr display`s value is:"+headerFooterDisplay);
							break;
						}
					}
				}
				else if ("screen".equals(nodeName))		
					{
					for(int i=0;i<attrCtn;++i)//iterator each item
					{
						String name=parser.getAttributeName(i);
						String val=parser.getAttributeValue(i);
						if("leftRightMargin".equals(name)){
							// A non-integer value such as "35px" throws NumberFormatException.
							// That aborts this file and, because loadConfigFiles uses one try
							// block, every asset after it.
							horizontalMargin=Integer.valueOf(val);
						}
						if("bgImage".equals(name)){
							backgroundImage=val;
						}
						if("bgColor".equals(name)){
							LogUtil.LogMe("           ===>the bgColor is:"+val);
							// A result of -1 is treated as "not parsed", so the previous
							// background colour is kept.
							int color=SdkUtils.parseColor(val);
							if(-1!=color){
								backgroundColor=color;
							}
						}
					}
					
				}
				else if("logo".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String name=parser.getAttributeName(index);
						String val=parser.getAttributeValue(index);
						if("display".equals(name)){
							// Display flags here and in the later tags are true only for exactly
							// "TRUE". "true" or "yes" hides the element.
							logoDisplay=	"TRUE".equals(val);
						}
						if("image".equals(name)){
							logoImage=val;
						}
						if("description".equals(name)){
							logoDescription=val;
						}
					}
					LogUtil.LogMe("the log :"+logoDisplay+","+logoImage+","+logoDescription);
				}
				else if("useridLabel".equals(nodeName)){//userid label
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("plaintText".equals(itemName)){
							// Empty values are skipped throughout, so the default or an earlier
							// file's value survives an attribute written as "".
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdLabel=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB".
								// Any other text throws IllegalArgumentException, which ends
								// config loading the same way a bad number does.
								userIdLabelColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdLabelFontSize=Float.valueOf(itemVal);
							}
						}
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdLabelDisplay="TRUE".equals(itemVal);
							}
						}
					}
				}
				else if("useridEditText".equals(nodeName)){//useridField
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdTextColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdTextFontSize=Float.valueOf(itemVal);
							}
						}
						if("placeholdertext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdHint=itemVal;
							}
						}
						if("hinttextFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdHintFontSize=Float.valueOf(itemVal);
								
							}
						}
					}					
				}
				else if("useridHelp".equals(nodeName)){
					// nextText returns the element's text and leaves the parser on its end tag.
					// The element must contain only text, not child elements.
					String nodeVal=parser.nextText();
					uidHelpText=nodeVal;
					LogUtil.LogMe("uidHelpText is:"+uidHelpText);
					LogUtil.LogMe("uidHelpText length is:"+uidHelpText.length());
				}
				else if("useridHelpSp".equals(nodeName)){
					String nodeVal=parser.nextText();
					uidHelpTextSp=nodeVal;
					LogUtil.LogMe("uidHelpText is:"+uidHelpTextSp);
					LogUtil.LogMe("uidHelpText length is:"+uidHelpTextSp.length());
				}
				else if("passwordLabel".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordLabelDisplay="TRUE".equals(itemVal);
							}
						}
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordLabel=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordLabelColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordLabelFontSize=Float.valueOf(itemVal);
							}
						}
					}
				}
				else if("passwordEditText".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordTextColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordTextFontSize=Float.valueOf(itemVal);
							}
						}
						if("placeholdertext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordHint=itemVal;
							}
						}
						if("hinttextFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordHintFontSize=Float.valueOf(itemVal);
							}
						}
					}
				}
				else if("passwordHelp".equals(nodeName)){
					String nodeValue=parser.nextText();
					passwordHelpText=nodeValue;
					LogUtil.LogMe("passwordHelpHtmlText is:"+passwordHelpText);
					LogUtil.LogMe("passwordHelpHtmlText length is:"+passwordHelpText.length());
					
				}
				else if("passwordHelpSp".equals(nodeName)){
					String nodeValue=parser.nextText();
					passwordHelpTextSp=nodeValue;
					LogUtil.LogMe("passwordHelpHtmlTextSp is:"+passwordHelpTextSp);
					LogUtil.LogMe("passwordHelpHtmlTextSp length is:"+passwordHelpTextSp.length());
					
				}
				else if("kmsiCheckBox".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								kmsiCheckBoxDisplay="TRUE".equals(itemVal);
							}
						}
						if("checked".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								boolean radio="TRUE".equals(itemVal);
							}
						}
					}
				}
				
				else if("kmsiLabel".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								kmsiLabelDisplay="TRUE".equals(itemVal);
							}
						}
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								kmsiLabel=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								kmsiLabelColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								kmsiLabelFontSize=Float.valueOf(itemVal);
							}
						}
					}
				}
				else if("kmsiHelp".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								kmsiHelpDisplay="TRUE".equals(itemVal);
							}
						}
					}
					// The attributes are read before nextText, because nextText moves the parser
					// past the start tag, after which they are no longer available.
					String nodeValue=parser.nextText();
					kmsiHelpText=nodeValue;
					LogUtil.LogMe("kmsiHelpHtmlText is:"+kmsiHelpText);
					LogUtil.LogMe("kmsiHelpHtmlText length is:"+kmsiHelpText.length());
				}
				else if("kmsiHelpSp".equals(nodeName)){
					// This tag also writes kmsiHelpDisplay, so whichever of kmsiHelp and
					// kmsiHelpSp is parsed last decides whether the tip icon appears.
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								kmsiHelpDisplay="TRUE".equals(itemVal);
							}
						}
					}
					String nodeValue=parser.nextText();
					kmsiHelpTextSp=nodeValue;
					LogUtil.LogMe("kmsiHelpHtmlTextSp is:"+kmsiHelpTextSp);
					LogUtil.LogMe("kmsiHelpHtmlTextSp length is:"+kmsiHelpTextSp.length());
				}
				else if("loginButton".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("buttonBgColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								// The button colours go through SdkUtils.parseColor rather than
								// Color.parseColor, and its result is stored as returned.
								loginButtonBgColor=SdkUtils.parseColor(itemVal);
							}
						}
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								loginButtonText=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								loginButtonTextColor=SdkUtils.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								loginButtonFontSize=Float.valueOf(itemVal);
							}
						}
						if("buttonBgColorFocus".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								loginButtonFocusColor=SdkUtils.parseColor(itemVal);
							}
						}
					}
				}
				else if("guest".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestDisplay="TRUE".equals(itemVal);
							}
						}
					}
				}
				else if("guestLabel".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestLabelColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestLabelFontSize=Float.valueOf(itemVal);
							}
						}
					}
				}
				else if("guestButton".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestButtonText=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestButtonTextColor=SdkUtils.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestButtonFontSize=Float.valueOf(itemVal);
							}
						}
						if("buttonBgColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestButtonBgColor=SdkUtils.parseColor(itemVal);
								
							}
						}
						if("buttonBgColorFocus".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								guestButtonFocusColor=SdkUtils.parseColor(itemVal);
								
							}
						}
					}
				}
				else if("forgot".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								forgotDisplay="TRUE".equals(itemVal);
							}
						}
					}
				}
				else if("forgotHyperlabel".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								forgotLinkColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								forgotLinkFontSize=Float.valueOf(itemVal);
							}
						}
					}
				}
				else if("useridHyperlink".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdLinkText=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdLinkColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdLinkFontSize=Float.valueOf(itemVal);
							}
						}
						if("description".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								userIdLinkDescription=itemVal;
							}
						}
						if("textBgColorFocus".equals(itemName)){
							userIdLinkFocusBg =SdkUtils.parseColor(itemVal);
						}
					}
				}
				else if("passwordHyperlink".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordLinkText=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordLinkColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								passwordLinkFontSize=Float.valueOf(itemVal);
							}
						}
						if("textBgColorFocus".equals(itemName)){
							passwordLinkFocusBg =SdkUtils.parseColor(itemVal);
						}
					}
				}
				
				else if("register".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("display".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerDisplay="TRUE".equals(itemVal);
							}
						}
					}
				}
				else if("registerHyperlabel".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerLabelText=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerLabelColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerLabelFontSize=Float.valueOf(itemVal);
							}
						}
					}
				}
				else if("registerHyperlink".equals(nodeName)){
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("plaintext".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerLinkText=itemVal;
							}
						}
						if("textColor".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerLinkColor=Color.parseColor(itemVal);
							}
						}
						if("textFontSize".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerLinkFontSize=Float.valueOf(itemVal);
							}
						}
						if("description".equals(itemName)){
							if(!"".equals(itemVal)&&null!=itemVal){
								registerLinkDescription=itemVal;
							}
						}
						if("textBgColorFocus".equals(itemName)){
							registerFocusBg=SdkUtils.parseColor(itemVal);
						}
					}
				}
				else if("content".equals(nodeName)){
					// Each content tag carries one identifier/text pair. A tag missing either
					// attribute leaves that side null and then matches no identifier.
					String ikey=null;
					String ikeyText=null;
					for(int index=0;index<attrCtn;index++){
						String itemName=parser.getAttributeName(index);
						String itemVal=parser.getAttributeValue(index);
						if("text".equals(itemName)){
							ikeyText=itemVal;
						}
						if("identifier".equals(itemName)){
							ikey=itemVal;
						}
					}
					LogUtil.LogMe("the language items:"+ikey+":"+ikeyText);
					// Only identifiers with the current language's suffix are applied. With SP,
					// "userid.label.en" is ignored and "userid.label.sp" sets userIdLabel. A later
					// file or tag with the same identifier overwrites the earlier text.
					if(language.equals(SDKLIB_LANGUAGE.EN)){
						if("logo.description.en".equals(ikey)){
							logoDescription=ikeyText;
						}else if("userid.label.en".equals(ikey)){
							userIdLabel=ikeyText;
						}else if("userid.hint.en".equals(ikey)){
							userIdHint=ikeyText;
						}else if("password.label.en".equals(ikey)){
							passwordLabel=ikeyText;
						}else if("password.hint.en".equals(ikey)){
							passwordHint=ikeyText;
						}else if("kmsi.label.en".equals(ikey)){
							kmsiLabel=ikeyText;
						}else if("button.login.en".equals(ikey)){
							loginButtonText=ikeyText;
						}else if("forgot.label1.en".equals(ikey)){
							forgotLabelPrefix=ikeyText;
						}else if("forgot.hyperlink1.en".equals(ikey)){
							userIdLinkText=ikeyText;
						}else if("forgot.label2.en".equals(ikey)){
							forgotLabelOr=ikeyText;
						}else if("forgot.hyperlink2.en".equals(ikey)){
							passwordLinkText=ikeyText;
						}else if("forgot.description1.en".equals(ikey)){
							forgotUserIdDescription=ikeyText;
						}else if("forgot.description2.en".equals(ikey)){
							forgotPasswordDescription=ikeyText;
						}else if("guest.button.en".equals(ikey)){
							guestButtonText=ikeyText;
						}else if("register.registerhyperlabel.en".equals(ikey)){
							registerLabelText=ikeyText;
						}else if("register.registerhyperlink.en".equals(ikey)){
							registerLinkText=ikeyText;
						}else if("register.description.en".equals(ikey)){
							registerLinkDescription=ikeyText;
						}
					}
					else if(language.equals(SDKLIB_LANGUAGE.SP)){
						if("logo.description.sp".equals(ikey)){
							logoDescription=ikeyText;
						}else if("userid.label.sp".equals(ikey)){
							userIdLabel=ikeyText;
						}else if("userid.hint.sp".equals(ikey)){
							userIdHint=ikeyText;
						}else if("password.label.sp".equals(ikey)){
							passwordLabel=ikeyText;
						}else if("password.hint.sp".equals(ikey)){
							passwordHint=ikeyText;
						}else if("kmsi.label.sp".equals(ikey)){
							kmsiLabel=ikeyText;
						}else if("button.login.sp".equals(ikey)){
							loginButtonText=ikeyText;
						}else if("forgot.label1.sp".equals(ikey)){
							forgotLabelPrefix=ikeyText;
						}else if("forgot.hyperlink1.sp".equals(ikey)){
							userIdLinkText=ikeyText;
						}else if("forgot.label2.sp".equals(ikey)){
							forgotLabelOr=ikeyText;
						}else if("forgot.hyperlink2.sp".equals(ikey)){
							passwordLinkText=ikeyText;
						}else if("forgot.description1.sp".equals(ikey)){
							forgotUserIdDescription=ikeyText;
						}else if("forgot.description2.sp".equals(ikey)){
							forgotPasswordDescription=ikeyText;
						}else if("guest.button.sp".equals(ikey)){
							guestButtonText=ikeyText;
						}else if("register.registerhyperlabel.sp".equals(ikey)){
							registerLabelText=ikeyText;
						}else if("register.registerhyperlink.sp".equals(ikey)){
							registerLinkText=ikeyText;
						}else if("register.description.sp".equals(ikey)){
							registerLinkDescription=ikeyText;
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}//end switch
			// After nextText the parser sits on the end tag, so next moves on to the following
			// event. The loop ends at END_DOCUMENT.
			eventType=parser.next();
		}//end while
		} finally {
		// The stream is closed whether or not the document parsed without an exception.
		xml.close();
		}
	}
	
	/**
	 * Sets the colour first, then, when bgImage names an asset, replaces it with that bitmap. If
	 * the asset cannot be opened, the IOException is logged and the colour stays.
	 */
	private void applyBackground(){
		rootLayout.setBackgroundColor(backgroundColor);
		if(!"".equals(backgroundImage)&&null!=backgroundImage){
			AssetManager assetManager=activity.getAssets();
			InputStream opener=null;
			try {
				// The name is a path inside the app's assets, opened with AssetManager.open.
				opener=assetManager.open(backgroundImage);
				if(null!=opener){
					Bitmap img=BitmapFactory.decodeStream(opener);
					rootLayout.setBackground(new BitmapDrawable(activity.getResources(), img));
				}
			} catch (IOException e) {
				LogUtil.LogMe(e.getMessage());
			} finally {
				// The stream is closed whether or not decoding worked. A failure while closing is
				// only logged.
				if(null!=opener){
					try {
						opener.close();
					} catch (IOException e) {
						LogUtil.LogMe(e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Sets the keep-signed-in box's state and background, then installs the listener that persists
	 * changes. A null "firstFlag" means the user has never toggled the box, so the "kmsi.default"
	 * property decides. After that, the saved "KeepMeSignedIn" value is restored. Because the
	 * platform checkbox image is made transparent, the background is the only visible state:
	 * injected icon 3 or the built-in Png2 image when checked, and icon 4 or Png3 when unchecked.
	 */
	private void initKeepSignedIn(){        
	        // Only the change listener below writes firstFlag. Until the user taps the box, every
	        // visit goes through the default branch.
	        if(SdkGlobals.sharedPrefs.getString("firstFlag", null)==null){
	        	// Only the exact value "on" pre-checks the box. A missing property or any other
	        	// value leaves it unchecked.
	        	if("on".equals( SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.kmsi.default"))){
	        		SharedPreferences.Editor editor = SdkGlobals.sharedPrefs.edit();	
	        		editor.putBoolean("KeepMeSignedIn", true);
	        		// The default is committed synchronously, so a sign-in right after this
	        		// already sees KeepMeSignedIn as true.
	        		editor.commit();
	        		keepSignedInBox.setChecked(true);
	        		
	        		if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>3&&injector.InjectIcons(activity)[3]>0){
	        			activity.runOnUiThread(new Runnable() {
	    					@Override
	    					public void run() {
	    						keepSignedInBox.setBackground(activity.getResources().getDrawable(injector.InjectIcons(activity)[3]));
	    					}
	    				});
	        		}else{
	        			// The decode callback scales the bitmap and then posts to the UI thread,
	        			// because the box may only be changed there.
	        			ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng2(), new  BeanResponseListener() {
	    					
	    					@Override
	    					public void onBeanReceived(BitmapHolder bean) {
	    						// scale the decoded bitmap to 80% of its width and height
	    						final Bitmap b = bean.getBitmap();
	    						int width = b.getWidth();
	    						int height = b.getHeight();
	    						Matrix matrix = new Matrix();
	    						// Both axes are scaled by 0.8. A 60×60 bitmap becomes 48×48, and
	    						// the filter flag smooths the downscale.
	    						matrix.postScale(0.8f,0.8f);
	    						final Bitmap scaled = Bitmap.createBitmap(b,0, 0, width, height, matrix, true);
	    						activity.runOnUiThread(new Runnable() {
	    							@Override
	    							public void run() {
	    						         keepSignedInBox.setBackground(new BitmapDrawable(scaled));
	    						         }
	    						});
	    						
	    					}
	    				});
	        		}
	        	}else{
	        		// The unchecked default is not written to preferences, so KeepMeSignedIn stays
	        		// at whatever it held before.
	        		keepSignedInBox.setChecked(false);
	        		if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>4&&injector.InjectIcons(activity)[4]>0){
	        			activity.runOnUiThread(new Runnable() {
	    					@Override
	    					public void run() {
	    						keepSignedInBox.setBackground(activity.getResources().getDrawable(injector.InjectIcons(activity)[4]));
	    					}
	    				});
	        		}else{
	        			ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng3(), new  BeanResponseListener() {
	    					
	    					@Override
	    					public void onBeanReceived(BitmapHolder bean) {
	    						// scale the decoded bitmap to 80% of its width and height
	    						final Bitmap b = bean.getBitmap();
	    						int width = b.getWidth();
	    						int height = b.getHeight();
	    						Matrix matrix = new Matrix();
	    						matrix.postScale(0.8f,0.8f);
	    						final Bitmap scaled = Bitmap.createBitmap(b,0, 0, width, height, matrix, true);
	    						activity.runOnUiThread(new Runnable() {
	    							@Override
	    							public void run() {
	    						         keepSignedInBox.setBackground(new BitmapDrawable(scaled));
	    						         }
	    						});
	    						
	    					}
	    				});
	        	}
	        }
	        }else{
	        	
	        	// A missing key reads as false, which gives an unchecked box.
	        	keepSignedInBox.setChecked( SdkGlobals.sharedPrefs.getBoolean("KeepMeSignedIn", false)); 
	        	if(keepSignedInBox.isChecked()){
	        		if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>3&&injector.InjectIcons(activity)[3]>0){
	        			activity.runOnUiThread(new Runnable() {
	    					@Override
	    					public void run() {
	    						keepSignedInBox.setBackground(activity.getResources().getDrawable(injector.InjectIcons(activity)[3]));
	    					}
	    				});
	        		}else{
	        			ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng2(), new  BeanResponseListener() {
	    					
	    					@Override
	    					public void onBeanReceived(BitmapHolder bean) {
	    						// scale the decoded bitmap to 80% of its width and height
	    						final Bitmap b = bean.getBitmap();
	    						int width = b.getWidth();
	    						int height = b.getHeight();
	    						Matrix matrix = new Matrix();
	    						matrix.postScale(0.8f,0.8f);
	    						final Bitmap scaled = Bitmap.createBitmap(b,0, 0, width, height, matrix, true);
	    						activity.runOnUiThread(new Runnable() {
	    							@Override
	    							public void run() {
	    						         keepSignedInBox.setBackground(new BitmapDrawable(scaled));
	    						         }
	    						});
	    						
	    					}
	    				});
	        		}
	        	}else{
	        		
	        		if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>4&&injector.InjectIcons(activity)[4]>0){
	        			activity.runOnUiThread(new Runnable() {
	    					@Override
	    					public void run() {
	    						keepSignedInBox.setBackground(activity.getResources().getDrawable(injector.InjectIcons(activity)[4]));
	    					}
	    				});
	        		}else{
	        			ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng3(), new  BeanResponseListener() {
	    					
	    					@Override
	    					public void onBeanReceived(BitmapHolder bean) {
	    						// scale the decoded bitmap to 80% of its width and height
	    						final Bitmap b = bean.getBitmap();
	    						int width = b.getWidth();
	    						int height = b.getHeight();
	    						Matrix matrix = new Matrix();
	    						matrix.postScale(0.8f,0.8f);
	    						final Bitmap scaled = Bitmap.createBitmap(b,0, 0, width, height, matrix, true);
	    						activity.runOnUiThread(new Runnable() {
	    							@Override
	    							public void run() {
	    						         keepSignedInBox.setBackground(new BitmapDrawable(scaled));
	    						         }
	    						});
	    						
	    					}
	    				});
	        		}
	        	}
	        }
	        
	        // The listener is attached only after the initial setChecked calls above, so setting
	        // up the screen neither writes firstFlag nor persists the restored value again.
	        keepSignedInBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// save the sharedpreference
					SharedPreferences.Editor editor = SdkGlobals.sharedPrefs.edit();	
	        		editor.putBoolean("KeepMeSignedIn", isChecked);
	        		// Any non-null value marks that the user has made a choice, so future screens
	        		// restore KeepMeSignedIn instead of applying the default.
	        		editor.putString("firstFlag", "no..");
	        		editor.commit();
	        		// The background image is swapped on every toggle so it matches the new state,
	        		// using the same icon indexes and built-in images as the initial setup.
	        		if(isChecked) {
	        			if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>3&&injector.InjectIcons(activity)[3]>0){
		        			activity.runOnUiThread(new Runnable() {
		    					@Override
		    					public void run() {
		    						keepSignedInBox.setBackground(activity.getResources().getDrawable(injector.InjectIcons(activity)[3]));
		    					}
		    				});
		        		}else{
		        			ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng2(), new  BeanResponseListener() {
		    					
		    					@Override
		    					public void onBeanReceived(BitmapHolder bean) {
		    						// scale the decoded bitmap to 80% of its width and height
		    						final Bitmap b = bean.getBitmap();
		    						int width = b.getWidth();
		    						int height = b.getHeight();
		    						Matrix matrix = new Matrix();
		    						matrix.postScale(0.8f,0.8f);
		    						final Bitmap scaled = Bitmap.createBitmap(b,0, 0, width, height, matrix, true);
		    						activity.runOnUiThread(new Runnable() {
		    							@Override
		    							public void run() {
		    						         keepSignedInBox.setBackground(new BitmapDrawable(scaled));
		    						         }
		    						});
		    						
		    					}
		    				});
		        		}
	        			
	        		} else {
	        			if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>4&&injector.InjectIcons(activity)[4]>0){
		        			activity.runOnUiThread(new Runnable() {
		    					@Override
		    					public void run() {
		    						keepSignedInBox.setBackground(activity.getResources().getDrawable(injector.InjectIcons(activity)[4]));
		    					}
		    				});
		        		}else{
		        			ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng3(), new  BeanResponseListener() {
		    					
		    					@Override
		    					public void onBeanReceived(BitmapHolder bean) {
		    						// scale the decoded bitmap to 80% of its width and height
		    						final Bitmap b = bean.getBitmap();
		    						int width = b.getWidth();
		    						int height = b.getHeight();
		    						Matrix matrix = new Matrix();
		    						matrix.postScale(0.8f,0.8f);
		    						final Bitmap scaled = Bitmap.createBitmap(b,0, 0, width, height, matrix, true);
		    						activity.runOnUiThread(new Runnable() {
		    							@Override
		    							public void run() {
		    						         keepSignedInBox.setBackground(new BitmapDrawable(scaled));
		    						         }
		    						});
		    						
		    					}
		    				});
		        		}
	        		}
			}
		});
	}

	/**
	 * Adds a hidden layout holding placeholder text between the logo and the form. No field keeps
	 * a reference to it, so this class never shows it.
	 */
	private void addCustomErrorLayout()
	{
		LinearLayout customizedErrotLayout = new LinearLayout(activity);
		customizedErrotLayout.setVisibility(View.GONE);

		TextView errorMsg = new TextView(activity);
		errorMsg.setTextColor(Color.BLACK);
		errorMsg.setText("CustomizedErrotLayout");

		customizedErrotLayout.addView(errorMsg);

		LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Vertical margins throughout are fractions of SdkGlobals.scaleFactor truncated to int. A
		// scaleFactor of 2000 gives 30 px here.
		contentLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.015f);
		contentLayout.addView(customizedErrotLayout, contentLayoutParam);
		
	}
	
	/**
	 * Appends three optional rows in order: the forgot user ID / password line, the guest sign-in
	 * block, and the register line. Each is controlled by its own display flag from the XML.
	 */
	private void addLinks(){
		if(forgotDisplay){
			RelativeLayout forgotLinkLayout = new RelativeLayout(activity);
			
			LinearLayout forgotLinkLinearLayout= new LinearLayout(activity);
			forgotLinkLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			SpannableString forgotPrefix=new SpannableString(forgotLabelPrefix);
			SpannableString forgotUserId=new SpannableString(userIdLinkText);
			SpannableString forgotOr=new SpannableString(forgotLabelOr);
			SpannableString forgotPassword=new SpannableString(passwordLinkText);
			// On devices whose short screen side is under 700 px, every part of the forgot line is
			// drawn at 70% of its size. The text size set below still applies underneath that
			// span.
			if(SdkGlobals.screenShortSidePx<700)
			{
			forgotPrefix.setSpan(new RelativeSizeSpan(0.7f), 0,forgotPrefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			forgotUserId.setSpan(new RelativeSizeSpan(0.7f), 0,forgotUserId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			forgotOr.setSpan(new RelativeSizeSpan(0.7f), 0,forgotOr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			forgotPassword.setSpan(new RelativeSizeSpan(0.7f), 0,forgotPassword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			TextView forgetPrefixTextView = new TextView(activity);
			forgetPrefixTextView.setText(forgotPrefix);
			forgetPrefixTextView.setTextColor(forgotLinkColor);
			if(forgotLinkFontSize!=0f){
				forgetPrefixTextView.setTextSize(forgotLinkFontSize);
			}
			
			TextView forgotUserIdTextView = new TextView(activity);
			// The click handler is attached only when a callback was set before createView.
			// Setting it afterwards leaves both forgot links without a click action.
			if (eventCallback != null) {
				forgotUserIdTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Event 0 means forgot user ID. The password link below sends 1. Neither
						// passes data.
						eventCallback.onEvent(0, null);
					}
				});
			}
			forgotUserIdTextView.setText(forgotUserId);
			forgotUserIdTextView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						forgotUserIdTextView.setBackgroundColor(userIdLinkFocusBg);
					}else{
						forgotUserIdTextView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
			forgotUserIdTextView.setTextColor(userIdLinkColor);
			forgotUserIdTextView.setContentDescription(userIdLinkDescription);
			if(userIdLinkFontSize!=0f){
				forgotUserIdTextView.setTextSize(userIdLinkFontSize);
			}
			// This second call replaces the description set above, so screen readers announce
			// forgotUserIdDescription.
			forgotUserIdTextView.setContentDescription(forgotUserIdDescription);
			forgotUserIdTextView.setFocusable(true);
			forgotUserIdTextView.setTextColor(userIdLinkColor);
		
			TextView forgotOrTextView = new TextView(activity);
			forgotOrTextView.setText(forgotOr);
			forgotOrTextView.setTextColor(forgotLinkColor);
			if(forgotLinkFontSize!=0f){
				forgotOrTextView.setTextSize(forgotLinkFontSize);
			}
			
			TextView forgotPasswordTextView = new TextView(activity);
			forgotPasswordTextView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						forgotPasswordTextView.setBackgroundColor(passwordLinkFocusBg);
					}else{
						forgotPasswordTextView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
			forgotPasswordTextView.setContentDescription(forgotPasswordDescription);
			forgotPasswordTextView.setText(forgotPassword);
			forgotPasswordTextView.setTextColor(passwordLinkColor);
			// The same rule applies here: the later call wins, so passwordLinkDescription is what
			// is announced.
			forgotPasswordTextView.setContentDescription(passwordLinkDescription);
			if(passwordLinkFontSize!=0f){
				forgotPasswordTextView.setTextSize(passwordLinkFontSize);
			}
			if (eventCallback != null) {
				forgotPasswordTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						eventCallback.onEvent(1, null);
					}
				});
			}
			forgotPasswordTextView.setFocusable(true);
			
			forgotLinkLinearLayout.addView(forgetPrefixTextView);
			forgotLinkLinearLayout.addView(forgotUserIdTextView);
			forgotLinkLinearLayout.addView(forgotOrTextView);
			forgotLinkLinearLayout.addView(forgotPasswordTextView);
			// The padding is in raw pixels, 20 above and below the row.
			forgotLinkLinearLayout.setPadding(0, 20, 0, 20);
			
			RelativeLayout.LayoutParams forgotLinkLinearLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			forgotLinkLinearLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			forgotLinkLinearLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			forgotLinkLayout.addView(forgotLinkLinearLayout,forgotLinkLinearLayoutParam);
			
			RelativeLayout.LayoutParams forgotLinkLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			forgotLinkLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.031f);
			contentLayout.addView(forgotLinkLayout, forgotLinkLayoutParam);
		}
		
		
		if(guestDisplay){
			RelativeLayout guestLineLayout = new RelativeLayout(activity);
			
			View guestLine = new View(activity);
			// A 2 px high line behind the "or" label, centred vertically in its row.
			guestLine.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.WHITE,Color.BLACK,Color.WHITE}));//the line behind the "or" label
			RelativeLayout.LayoutParams guestLineParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			guestLineParam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
			guestLineParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			guestLineParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			guestLineLayout.addView(guestLine,guestLineParam);
			
			TextView or = new TextView(activity);
			// The label is "o" only for SP and "or" for every other language.
			if(language.name().equals(SDKLIB_LANGUAGE.EN.name())||!language.name().equals(SDKLIB_LANGUAGE.SP.name())){
			or.setText("or");//or
			}else{
				or.setText("o");
			}
			or.setTextColor(guestLabelColor);
			if(guestLabelFontSize!=0f){
				or.setTextSize(guestLabelFontSize);
			}
			
			RelativeLayout.LayoutParams orParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orParam.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
			// The "or" label's top margin is scaled from the same scaleFactor as the other
			// vertical margins, for example 40 px at a scaleFactor of 2000.
			orParam.topMargin = (int)(SdkGlobals.scaleFactor*0.02);
			
			or.setPadding(10,10,10,10);
			guestLineLayout.addView(or,orParam);
			
			LinearLayout.LayoutParams orLineLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			orLineLayoutParam.rightMargin= orLineLayoutParam.leftMargin=horizontalMargin;
		
			contentLayout.addView(guestLineLayout,orLineLayoutParam);
			
			LinearLayout guestLinearLayout= new LinearLayout(activity);
				
			Button guest= new Button(activity);
			GradientDrawable guestDrawable = new GradientDrawable();
			guestDrawable.setShape(GradientDrawable.RECTANGLE);
			guestDrawable.setColor(guestButtonBgColor);
			guestDrawable.setCornerRadius(200.0f);//for curve corner
			guestDrawable.setStroke(2,Color.parseColor("#666666"));//for the border color and weight
			guest.setBackground(guestDrawable);
			guest.setText(guestButtonText);
			guest.setTextColor(guestButtonTextColor);
			guest.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On gaining focus, the rounded, outlined drawable is replaced by a flat
					// background in guestButtonFocusColor.
					if(hasFocus){
						guest.setBackgroundColor(guestButtonFocusColor);
					}
				}
			});
			
			
			if(guestButtonFontSize!=0f){
				guest.setTextSize(guestButtonFontSize);}
			// Applied only above API 20, so the configured button text keeps its own letter case.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
				guest.setAllCaps(false);
			}
			guestLinearLayout.addView(guest, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			guest.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A guest sign-in sends a delivery bean with no credentials. It carries the
					// current SdkGlobals.userId, the app id and the guest flag set to true.
					SDKDeliveryBean attsdkDeliveryBean=new SDKDeliveryBean();
					attsdkDeliveryBean.setUserID(SdkGlobals.userId);
					// SdkUtils.getEnvProperty chooses between the stage and prod app-id property
					// keys.
					attsdkDeliveryBean.setAppID(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage","com.att.astb.lib.server.appid.prod"));
					attsdkDeliveryBean.setGuest4DTV(true);
					SdkUtils.deliverResponse(activity, attsdkDeliveryBean,0);
					// The guest click is reported to analytics only when analytics is required and
					// a context exists. A null context skips the tag silently.
					if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
						AdobeContext adobeContext = AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext();
						if (adobeContext != null) {
							adobeContext.tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_VIEW_AS_GUEST, null);
						}
					}
					// The activity is finished after the response is delivered, which closes the
					// sign-in screen.
					activity.finish();
				}
			});
			
			LinearLayout.LayoutParams guestLinearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			guestLinearLayoutParam.topMargin = (int)(SdkGlobals.scaleFactor*0.002);
			guestLinearLayoutParam.rightMargin = guestLinearLayoutParam.leftMargin=horizontalMargin;
			contentLayout.addView(guestLinearLayout, guestLinearLayoutParam);
			
			
		}
		// The register line is a plain label followed by a focusable link. Both are shrunk to 70%
		// on small screens, as the forgot line is.
		if(registerDisplay){
			RelativeLayout registerLayout = new RelativeLayout(activity);
			LinearLayout registerLinearLayout= new LinearLayout(activity);
			registerLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			SpannableString registerLabel=new SpannableString(registerLabelText);
			SpannableString registerLink=new SpannableString(registerLinkText);
			if(SdkGlobals.screenShortSidePx<700)
			{
			registerLabel.setSpan(new RelativeSizeSpan(0.7f), 0, registerLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			registerLink.setSpan(new RelativeSizeSpan(0.7f), 0, registerLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			TextView registerTextView = new TextView(activity);
			registerTextView.setText(registerLabel);
			registerTextView.setTextColor(registerLabelColor);
			if(registerLabelFontSize!=0f){
				registerTextView.setTextSize(registerLabelFontSize);
			}
			
			TextView registerLinkTextView = new TextView(activity);
			registerLinkTextView.setFocusable(true);
			registerLinkTextView.setText(registerLink);
			registerLinkTextView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						registerLinkTextView.setBackgroundColor(registerFocusBg);
					}else{
						registerLinkTextView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			});
			if(registerLinkFontSize!=0f){
				registerLinkTextView.setTextSize(registerLinkFontSize);
			}
			
			// As with the forgot links, the listener must be set before createView for the link to
			// respond to clicks.
			if (registerListener != null) {
				registerLinkTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						registerListener.onCancel();
					}
				});
			}
			registerLinkTextView.setContentDescription(registerLinkDescription);
			registerLinkTextView.setTextColor(registerLinkColor);
			

			registerLinearLayout.addView(registerTextView);
			registerLinearLayout.addView(registerLinkTextView);
			registerLinearLayout.setPadding(0, 20, 0, 20);
			
			RelativeLayout.LayoutParams registerLinearLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			registerLinearLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			registerLinearLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			registerLayout.addView(registerLinearLayout,registerLinearLayoutParam);
			
			RelativeLayout.LayoutParams registerLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			registerLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.03f);
			contentLayout.addView(registerLayout, registerLayoutParam);
		}
	}

	/**
	 * Adds the logo above the error placeholder. Only injected icon 6 is used. Without it the
	 * ImageView stays empty but still takes up its margins.
	 */
	private void addLogo() {
		LinearLayout logoLinear = new LinearLayout(activity);
		RelativeLayout logoLayout = new RelativeLayout(activity);
		logoLinear.addView(logoLayout);
		RelativeLayout.LayoutParams logoLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		logoLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		logoLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		logoLayoutParam.topMargin = (int)(SdkGlobals.scaleFactor*0.02);
		
		ImageView  logoIV= new ImageView(activity);
		// The content description is set only for a non-empty description, which may come from a
		// logo attribute or a "logo.description" content entry.
		if(!"".equals(logoDescription)&&null!=logoDescription){
			logoIV.setContentDescription(logoDescription);
		}
		if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>6&&injector.InjectIcons(activity)[6]>0){
			logoIV.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[6]));
		}else{
			logoIV.setImageDrawable(null);
		}
		logoLayout.addView(logoIV, logoLayoutParam);
		
		
		
		LinearLayout.LayoutParams logoLayoutLinearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		logoLayoutLinearParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.009f);
		contentLayout.addView(logoLinear,logoLayoutLinearParam);
	}
	
	/**
	 * Copies the current two icon bitmaps into hintBitmaps for release, then starts background
	 * decodes. Their callbacks set infoIconBitmap and secondIconBitmap when they finish.
	 */
	private void loadHintBitmaps(){
		hintBitmaps[0] = infoIconBitmap;
		hintBitmaps[1] = secondIconBitmap;
		
		ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng5(), new  BeanResponseListener() {
			
			@Override
			public void onBeanReceived(BitmapHolder bean) {
				infoIconBitmap = bean.getBitmap();
			}
		});
		ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng6(), new  BeanResponseListener() {
			
			@Override
			public void onBeanReceived(BitmapHolder bean) {
				secondIconBitmap = bean.getBitmap();
			}
		});
	}
	
	/**
	 * Decodes the image off the UI thread and posts the bitmap to the icon on the UI thread.
	 */
	private void setDecodedIcon(final ImageView icon, String encodedImage){
		ImageDecoder.decodeImageAsync(encodedImage, new  BeanResponseListener() {
			
			@Override
			public void onBeanReceived(BitmapHolder bean) {
				// The bitmap is captured in a final local so the Runnable posted to the UI thread
				// can use it.
				final Bitmap bitmap2=bean.getBitmap();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						icon.setImageBitmap(bitmap2);
					}
				});
			}
		});
	}
	
	/**
	 * Follows the same rule as the header in buildView. An injected footer is appended to
	 * contentLayout only when headerFooterDisplay is "TRUE" and the injector returns a view.
	 */
	private void addFooter(){
		if("TRUE".equals(headerFooterDisplay)&&null!=injector){
			View footerView=injector.InjectFooter(activity);
			if(null!=footerView){
				contentLayout.addView(footerView);
			}
		}
	}
	
	private void resolveLanguage(){
		// The saved choice lives in the private "attsdk_default" preferences under
		// "sdkliblanguage".
		SharedPreferences sp1=activity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
		String result_lan = sp1.getString("sdkliblanguage", null);
		// A saved, non-empty "sdkliblanguage" preference takes precedence over the device
		// language, where "es" gives SP. Other values, from either source, leave the default EN.
		if("".equals(result_lan)||null==result_lan){
			String language= SdkUtils.getLanguage(activity, true);
			if(SDKLIB_LANGUAGE.EN.name().equals(language)){
				this.language=SDKLIB_LANGUAGE.EN;
			}
			if("es".equalsIgnoreCase(language)){
				this.language=SDKLIB_LANGUAGE.SP;
			}
		}else{//if sharepreference's language value is not null
			// A saved value must match an enum name exactly. "SP" selects Spanish, but "sp" or
			// "es" leaves the language unchanged.
			if(SDKLIB_LANGUAGE.EN.name().equals(result_lan)){
				this.language=SDKLIB_LANGUAGE.EN;
			}
			else if(SDKLIB_LANGUAGE.SP.name().equals(result_lan)){
				this.language=SDKLIB_LANGUAGE.SP;
			}
		}
	}
	/**
	 * Builds the form column from top to bottom: the user ID label, the user ID row with its tip
	 * icon and error strip, the password label, the password row with its tip icon and error
	 * strip, the keep-signed-in row, and the sign-in button. Field references are stored for
	 * onResult, onKey, saveState and the listeners, so this must run before any of them.
	 */
	private void buildLoginForm() {
		LinearLayout loginFormLayout = new LinearLayout(activity);
		
		if(userIdLabelDisplay){
			LinearLayout userIdLabelLayoutLinear= new LinearLayout(activity);
			TextView userIdLabelLinear = new TextView(activity);
			userIdLabelLinear.setText(userIdLabel);
			userIdLabelLinear.setTextColor(userIdLabelColor);
			if(userIdLabelFontSize!=0f){
				userIdLabelLinear.setTextSize(userIdLabelFontSize);
			}
			userIdLabelLayoutLinear.addView(userIdLabelLinear,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams userIdLabelLayoutLinearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			userIdLabelLayoutLinearParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.005f);
			loginFormLayout.addView(userIdLabelLayoutLinear,userIdLabelLayoutLinearParam);
		}
		//layout holding the user ID field and its info icon
		LinearLayout layout = new LinearLayout(this.activity);
		// The row carries the edit-box frame, and the field inside is made transparent, so the
		// frame surrounds both the text and the tip icon.
		layout.setBackgroundResource(android.R.drawable.editbox_background_normal);
		
		userIdField = new EditText(this.activity);
		
		LogUtil.LogMe("userid_prefill : "+prefillUserId+", userid_Editable : "+userIdEditable );
		userIdField.setInputType(InputType.TYPE_CLASS_TEXT);
		userIdField.setTextColor(userIdTextColor);
		// onKey uses these tags to tell the two fields apart when Enter is pressed.
		userIdField.setTag("useridTag");
		// Prefill comes from SdkGlobals.userIdPrefill (see loadSavedValues). Null leaves the field
		// empty.
		if(prefillUserId!=null)
			userIdField.setText(prefillUserId);
		// The field accepts input only when SdkGlobals.isUserIdEditable was true at construction;
		// otherwise the prefilled value is shown but cannot be changed.
		userIdField.setEnabled(userIdEditable);
		userIdField.setOnKeyListener(this);
		// The watcher receives this object, which implements the ObjectResponseListener and
		// EditTextHandler callbacks.
		userIdField.addTextChangedListener(new InputValidationWatcher(activity,userIdField,this));
		userIdField.setSingleLine(true);
		userIdField.setHintTextColor(userIdTextColor);
		userIdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		           // Only IME_ACTION_NEXT is consumed, by moving focus to the password field.
		           // Other actions return false and keep their default handling.
		           if (actionId == EditorInfo.IME_ACTION_NEXT) 
		           {
		        	   passwordField.requestFocus();
		               handled = true;
		           }
		           return handled;
			}
		});
		if(userIdHintFontSize!=0f){
			SpannableString hint = new SpannableString(userIdHint);
			hint.setSpan(new RelativeSizeSpan(userIdHintFontSize), 0,hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			userIdField.setHint(new SpannedString(hint));
		}else{
			userIdField.setHint(userIdHint);
		}
		if(userIdTextFontSize!=0f){
			userIdField.setTextSize(userIdTextFontSize);
		}
		userIdField.setContentDescription("User ID text field");
		userIdField.setBackgroundResource(android.R.color.transparent);
		// The field and tip icon split the row by weights 0.7 and 0.3.
		LinearLayout.LayoutParams userIdTextParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.7f);
		userIdTextParam.gravity=Gravity.LEFT|Gravity.CENTER;
		userIdField.setPadding(10,10,10, 10);
		layout.addView(userIdField, userIdTextParam);
		if(userIdHintDisplay){
			ImageView userIdTipIcon = new ImageView(activity);
			userIdTipIcon.setContentDescription("User ID Hint");
			userIdTipIcon.setFocusable(true);
			userIdTipIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.LogMe("userid_tipIcon.........");
					// An injected PopUp1 view is shown through SdkUtils.showErrorDialog. Without
					// one, the built-in tip dialog is used.
					if(injector!=null&&injector.PopUp1(activity)!=null){
						if(userIdPopup == null){
							userIdPopup =injector.PopUp1(activity);
						}
						SdkUtils.showErrorDialog(activity, null, userIdPopup);	
					}else{
						showSignInInfoDialog(activity);
					}
				}
			});
			
			// An injected icon 0 is set directly. Otherwise the built-in image is decoded and
			// posted.
			if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>0&&injector.InjectIcons(activity)[0]>0){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						userIdTipIcon.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[0]));
					}
				});
			}else{
				// The built-in info icon is decoded here and set once the decode has finished.
				setDecodedIcon(userIdTipIcon, EncodedImages.getEncodedPng5());
				
			}
			// After this point the icon changes with focus, as LeftIconFocusListener describes.
			userIdTipIcon.setOnFocusChangeListener(new LeftIconFocusListener(this,userIdTipIcon));
			
			
			LinearLayout.LayoutParams userIdTipIconParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.3f);
			userIdTipIconParam.gravity=Gravity.RIGHT|Gravity.CENTER;
			layout.addView(userIdTipIcon,userIdTipIconParam);
		}
	
		RelativeLayout.LayoutParams userIdTextLinearLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		userIdTextLinearLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.003f);
		loginFormLayout.addView(layout, userIdTextLinearLayoutParam);
		
		// The transformation is installed after the text is set, so a prefilled ID also shows
		// partly masked.
		if(SdkGlobals.isUserIdMasked)
			userIdField.setTransformationMethod(new MaskedPasswordTransformation());

		// Hidden until onResult receives SHOW_USERID_ERROR_MSG.
		userIdErrorLayout = new LinearLayout(activity);
		userIdErrorLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView userIdErrorIcon = new ImageView(activity);
		setDecodedIcon(userIdErrorIcon, EncodedImages.getEncodedPng5());
		
			LinearLayout.LayoutParams userIdErrorIconLayoutParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			userIdErrorIconLayoutParam.gravity=Gravity.CENTER_VERTICAL;
		// onResult toggles only the strip and its text, so this icon stays hidden while an error
		// is shown.
		userIdErrorIcon.setVisibility(View.GONE);
		userIdErrorLayout.addView(userIdErrorIcon, userIdErrorIconLayoutParam);

		userIdErrorText = new TextView(activity);
		userIdErrorText.setText("useridErrorMsgLayout");
			LinearLayout.LayoutParams userIdErrorTextLayoutParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The gap is a fraction of the short screen side. On a 1080 px short side, 11.88 truncates
		// to 11 px.
		userIdErrorTextLayoutParam.leftMargin = (int)(SdkGlobals.screenShortSidePx*0.011f);
		userIdErrorLayout.addView(userIdErrorText, userIdErrorTextLayoutParam);

		LinearLayout.LayoutParams userIdErrorLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		userIdErrorLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.005f);
		userIdErrorLayout.setVisibility(View.GONE);
		loginFormLayout.addView(userIdErrorLayout, userIdErrorLayoutParam);

		if(passwordLabelDisplay){
		
		LinearLayout passwordLabelLayoutLinear= new LinearLayout(activity);
		TextView passwordLabelLinear = new TextView(activity);
		passwordLabelLinear.setText(passwordLabel);
		passwordLabelLinear.setTextColor(passwordLabelColor);
		if(passwordLabelFontSize!=0f){
			passwordLabelLinear.setTextSize(passwordLabelFontSize);
		}
		passwordLabelLayoutLinear.addView(passwordLabelLinear,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams passwordLabelLayoutLinearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordLabelLayoutLinearParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.005f);
		loginFormLayout.addView(passwordLabelLayoutLinear,passwordLabelLayoutLinearParam);
		}
		
		LinearLayout layout2 = new LinearLayout(this.activity);
		layout2.setBackgroundResource(android.R.drawable.editbox_background_normal);
		passwordField = new EditText(this.activity);
		
		// The password field gets its own watcher with the same callbacks as the user ID field.
		passwordField.addTextChangedListener(new InputValidationWatcher(activity,passwordField,this));
		passwordField.setTag("passwordTag");
		passwordField.setOnKeyListener(this);
		passwordField.setTextColor(passwordTextColor);
		if(passwordTextFontSize!=0f){
			passwordField.setTextSize(passwordTextFontSize);
		}
		passwordField.setSingleLine(true);
		passwordField.setHintTextColor(passwordTextColor);
		if(passwordHintFontSize!=0f){
			SpannableString hint;
			hint = new SpannableString(passwordHint);
			hint.setSpan(new RelativeSizeSpan(passwordHintFontSize), 0,hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			passwordField.setHintTextColor(passwordTextColor);
			passwordField.setHint(new SpannedString(hint));
		}else{
			passwordField.setHint(passwordHint);
		}
		
		passwordField.setContentDescription("Password text field");
		passwordField.setBackgroundResource(android.R.color.transparent);
		// The password variation makes the platform show dots. This is separate from the user ID
		// masking, which uses a custom transformation.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout.LayoutParams passwordFieldParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.7f);
		passwordFieldParam.gravity=Gravity.LEFT|Gravity.CENTER;
		passwordField.setPadding(10,10,10, 10);
		layout2.addView(passwordField, passwordFieldParam);
		if(passwordHintDisplay){
			ImageView passwordLabelImage = new ImageView(activity);
			passwordLabelImage.setContentDescription("Password Hint");
			passwordLabelImage.setOnFocusChangeListener(new PrimaryIconFocusListener(this,passwordLabelImage));
			if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>1&&injector.InjectIcons(activity)[1]>0){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						passwordLabelImage.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[1]));
					}
				});
			}else{
				setDecodedIcon(passwordLabelImage, EncodedImages.getEncodedPng5());
			}
			passwordLabelImage.setFocusable(true);
			passwordLabelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Handled the same way as the user ID tip: a cached PopUp2 view, or a built-in
					// message in English unless the language is SP.
					if(injector!=null&&injector.PopUp2(activity)!=null){
						if(passwordPopup == null){
							passwordPopup = injector.PopUp2(activity);
						}
						SdkUtils.showErrorDialog(activity, null, passwordPopup);
					}else{
						String msgs;
						if(language.name().equals(SDKLIB_LANGUAGE.EN.name())||!language.name().equals(SDKLIB_LANGUAGE.SP.name())){
							msgs = "Your 6-24 character password\n Acme PREPAID accounts:4-digit password\n Choose forgot password if you don't remember";
						}else{
							msgs =  "Contraseña de 6-24 caracteres\n Cuentas de Acme PREPAID: contraseña de 4 dígitos\n Elegir contraseña olvidada si te no recuerdo";
						}
						showMessageDialog(activity,msgs);
					}
				}
			});
			LinearLayout.LayoutParams passwordLabelImageParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,0.3f);
			passwordLabelImageParam.gravity=Gravity.RIGHT|Gravity.CENTER;
			layout2.addView(passwordLabelImage,passwordLabelImageParam);
		}
			RelativeLayout.LayoutParams passwordTextLinearLayoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordTextLinearLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.005f);
		loginFormLayout.addView(layout2, passwordTextLinearLayoutParam);

		passwordErrorLayout = new LinearLayout(activity);
		passwordErrorLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView passwordErrorIcon = new ImageView(activity);
		
		setDecodedIcon(passwordErrorIcon, EncodedImages.getEncodedPng5());
			LinearLayout.LayoutParams passwordErrorIconLayoutParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			passwordErrorIconLayoutParam.gravity=Gravity.CENTER_VERTICAL;
		passwordErrorIcon.setVisibility(View.GONE);
		
		passwordErrorLayout.addView(passwordErrorIcon, passwordErrorIconLayoutParam);

		passwordErrorText = new TextView(activity);
		passwordErrorText.setText("pwdErrorMsgLayout");
			LinearLayout.LayoutParams passwordErrorTextLayoutParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			passwordErrorTextLayoutParam.leftMargin = (int)(SdkGlobals.screenShortSidePx*0.011f);
		passwordErrorLayout.addView(passwordErrorText, passwordErrorTextLayoutParam);

		LinearLayout.LayoutParams passwordErrorLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		passwordErrorLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.005f);
		passwordErrorLayout.setVisibility(View.GONE);
		loginFormLayout.addView(passwordErrorLayout, passwordErrorLayoutParam);

	
		// Holds, from left to right, the checkbox, its label and the optional tip icon.
		LinearLayout keepSignedInLinearLayout = new LinearLayout(activity);
		keepSignedInBox = new CheckBox(activity);
		
		keepSignedInBox.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				LogUtil.LogMe("cb_kms OnFocusChange :"+hasFocus);
				if(hasFocus){
					//To ensure no null pointer exception is thrown.
					if(keepSignedInLabel == null){
						return;
					}
					keepSignedInLabel.setBackgroundColor(registerFocusBg);
				}else{
					//To ensure no null pointer exception is thrown.
					if(keepSignedInLabel == null){
						return;
					}
					keepSignedInLabel.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		});
		keepSignedInBox.setContentDescription("Keep Me Signed In");
		
		
		// The platform checkbox image is replaced with a transparent drawable. The state is then
		// shown only by the background that initKeepSignedIn sets.
		keepSignedInBox.setButtonDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		LinearLayout.LayoutParams keepSignedInParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		keepSignedInParam.gravity=Gravity.CENTER_VERTICAL;
		keepSignedInLinearLayout.addView(keepSignedInBox,keepSignedInParam);
		if(!kmsiCheckBoxDisplay){
			
			keepSignedInBox.setVisibility(View.GONE);
		}
	// Runs after the box exists but before the label is created, which is why the focus listener
	// above checks the label for null.
	initKeepSignedIn();
		keepSignedInLabel = new TextView(activity);
		keepSignedInLabel.setText(kmsiLabel);
		keepSignedInLabel.setTextColor(kmsiLabelColor);
		if(kmsiLabelFontSize!=0f)
		{
			keepSignedInLabel.setTextSize(kmsiLabelFontSize);
		}

		if(!kmsiLabelDisplay){
			
			keepSignedInLabel.setVisibility(View.GONE);
		}
			LinearLayout.LayoutParams keepSignedInLabelParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		keepSignedInLabelParam.leftMargin = (int)(SdkGlobals.screenShortSidePx*0.011f);
			keepSignedInLabelParam.gravity=Gravity.CENTER_VERTICAL;
		keepSignedInLinearLayout.addView(keepSignedInLabel,keepSignedInLabelParam);
		if(kmsiHelpDisplay){
			ImageView kmsiLabelImage = new ImageView(activity);
			kmsiLabelImage.setContentDescription("Keep Me Signed In Hint");
			kmsiLabelImage.setFocusable(true);
			kmsiLabelImage.setOnFocusChangeListener(new IconFocusListener(this,kmsiLabelImage));
			// Only logs the key code and returns false, so every key keeps its default handling.
			kmsiLabelImage.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					LogUtil.LogMe("the keycode is :"+keyCode);
					return false;
				}
			});
			
			
			if(injector!=null&&injector.InjectIcons(activity)!=null&&injector.InjectIcons(activity).length>2&&injector.InjectIcons(activity)[2]>0){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						kmsiLabelImage.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[2]));
					}
				});
			}else{
				setDecodedIcon(kmsiLabelImage, EncodedImages.getEncodedPng5());
				
			}
			
			
			// Same popup or message pattern as the other tips, using PopUp3.
			kmsiLabelImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(injector!=null&&injector.PopUp3(activity)!=null){
						if(kmsiPopup == null){
							kmsiPopup = injector.PopUp3(activity);
						}
						SdkUtils.showErrorDialog(activity, null, kmsiPopup);
					}else{
						String msgs = "";
						if(language.name().equals(SDKLIB_LANGUAGE.EN.name())||!language.name().equals(SDKLIB_LANGUAGE.SP.name())){
							msgs= "Check this box if you want to stay signed in. As long as you come back within 90 days, you won't have to enter your ID and password next time you use the app.\n\nConsider unchecking if on shared or public device";
						}else{
							msgs = "Marca esta casilla si no quieres que se cierre tu sesión. Siempre y cuando vuelvas en un plazo de 90 días, no tendrás que volver a ingresar tu ID y contraseña la próxima vez que uses la aplicación.\n\nSi estás usando un equipo compartido, te recomendamos que desmarques la casilla.";
						}
						showMessageDialog(activity, msgs);
					}
				}
			});
			LinearLayout.LayoutParams kmsiLabelImageParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			kmsiLabelImageParam.leftMargin = (int)(SdkGlobals.screenShortSidePx*0.011f);
			kmsiLabelImageParam.gravity=Gravity.CENTER_VERTICAL;
			keepSignedInLinearLayout.addView(kmsiLabelImage,kmsiLabelImageParam);
		}
		LinearLayout.LayoutParams keepSignedInLinearLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		keepSignedInLinearLayoutParam.topMargin=keepSignedInLinearLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.02f);
		loginFormLayout.addView(keepSignedInLinearLayout,keepSignedInLinearLayoutParam);

		loginButton = new Button(this.activity);
		
		loginButton.setText(loginButtonText);
		// Above API 16 the button gets a rounded drawable. On older versions it gets a flat
		// background colour.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN){
		GradientDrawable lDrawable = new GradientDrawable();
		lDrawable.setShape(GradientDrawable.RECTANGLE);
		lDrawable.setColor(loginButtonBgColor);
		lDrawable.setCornerRadius(200.0f);//for curve corner
		loginButton.setBackground(lDrawable);
		}else{
			loginButton.setBackgroundColor(loginButtonBgColor);
		}
		loginButton.setTextColor(loginButtonTextColor);
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			loginButton.setAllCaps(false);
		}
		if(loginButtonFontSize!=0f){
			loginButton.setTextSize(loginButtonFontSize);
		}
		// A view keeps only one focus listener, so this one is replaced by the listener set
		// further down.
		loginButton.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					loginButton.setBackgroundColor(loginButtonFocusColor);
				}
			}
		});		
		LinearLayout.LayoutParams loginButtonLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loginButtonLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.005f);
		loginFormLayout.addView(loginButton, loginButtonLayoutParam);
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(loginListener!=null)
				{
				// The watcher receives the field views themselves, not their text, together with
				// the current box state.
				loginListener.onFieldsChanged(userIdField, passwordField, keepSignedInBox.isChecked());
				}
				else 
					LogUtil.LogMe("listener is null..");
			}
		});
		// This is the listener that stays in effect. It recolours the rounded drawable in place
		// when there is one, and otherwise sets a flat colour.
		loginButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(loginButton.getBackground() instanceof GradientDrawable){
					((GradientDrawable)loginButton.getBackground()).setColor(hasFocus?loginButtonFocusColor:loginButtonBgColor);
				}else{
					loginButton.setBackgroundColor(hasFocus?loginButtonFocusColor:loginButtonBgColor);
				}
			}
		});
		LinearLayout.LayoutParams loginFormLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		loginFormLayoutParam.bottomMargin = (int)(SdkGlobals.scaleFactor*0.015f);
		// The whole form shares the same raw pixel side margin as the guest rows.
		loginFormLayoutParam.rightMargin=loginFormLayoutParam.leftMargin=horizontalMargin;
		loginFormLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.addView(loginFormLayout, loginFormLayoutParam);
	}

	/**
	 * Copies the prefill and editability settings, resolves the language and starts the icon
	 * decodes. It runs from the constructor, ahead of buildView.
	 */
	private void loadSavedValues(){
		prefillUserId = SdkGlobals.userIdPrefill;
		userIdEditable = SdkGlobals.isUserIdEditable;
		resolveLanguage();
		loadHintBitmaps();
	}
	
	/**
	 * Loads the config first so that every later step reads the final field values. It then paints
	 * the background, adds an optional header and content container to rootLayout, and fills the
	 * container in display order.
	 */
	private void buildView() {
		// loadConfigFiles already catches its own exceptions, so this outer catch only logs
		// anything that escapes it.
		try{
			loadConfigFiles();
		}catch(Exception e){
			LogUtil.LogMe(e.getMessage());
		}
		applyBackground();
		if("TRUE".equals(headerFooterDisplay)&&null!=injector){
			View headerView=injector.InjectHeader(activity);
			if(null!=headerView){
				rootLayout.addView(headerView);
			}
		}
		LinearLayout.LayoutParams contentLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.addView(contentLayout, contentLayoutParam);

		// Each call appends to contentLayout, so this order is the on-screen order from top to
		// bottom.
		addLogo();
		addCustomErrorLayout();
		buildLoginForm();
		addLinks();
		addFooter();
	}
	
	/**
	 * Parses the built-in asset and then three client assets. A value named in a later file
	 * overrides the same value from an earlier one. All four share one try block, so an exception
	 * in one file skips the files after it, and their values keep the earlier settings.
	 */
	private void loadConfigFiles(){
		try{
			loadBuiltInConfig(XmlAssetReader.openAsset(activity,"tgSdkBuildIn.xml"));
			
			
			loadClientConfig(XmlAssetReader.openAsset(activity,"tgSdkClient_simple.xml"));
			loadClientConfig(XmlAssetReader.openAsset(activity,"ScreenContent.xml"));
			loadClientConfig(XmlAssetReader.openAsset(activity,"ErrorMessage.xml"));
		}catch(Exception e){
			LogUtil.LogMe(e.getMessage());
		}
	}

	/**
	 * Recycles every hint bitmap that is present and not yet recycled. A second call is harmless
	 * because recycled bitmaps are skipped.
	 */
	@Override
	public void release(){
		if(hintBitmaps != null && hintBitmaps.length > 0){
			for(Bitmap bitmap: hintBitmaps){
				if(bitmap != null && !bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
	}
	/**
	 * Stores the non-empty field texts under "uidMemeryValue" and "pwdMemeryValue". It reads both
	 * fields, so createView must have run first.
	 */
	@Override
	public void saveState(Bundle bundle){
		String uidMemeryValue = userIdField.getText().toString();
		String pwdMemeryValue = passwordField.getText().toString(); 
		if(!"".equals(uidMemeryValue)&&null!=uidMemeryValue){
			bundle.putString("uidMemeryValue", uidMemeryValue);
		}
		if(!"".equals(pwdMemeryValue)&&null!=pwdMemeryValue){
			bundle.putString("pwdMemeryValue", pwdMemeryValue);
		}
	}

	/**
	 * Called for the caps-lock case, which it only logs together with the field's tag.
	 */
	@Override
	public void handleEditText(EditText editText) {
		LogUtil.LogMe(editText.getTag()+",caps lock is on...");
		
		
	}

	/**
	 * Read when the button is clicked or Enter is pressed, so it may be set before or after
	 * createView.
	 */
	@Override
	public void setLoginListener(CredentialFieldsWatcher loginListener) {
		this.loginListener=loginListener;
	}

	@Override
	public void setFocusListener(VisibilityListener listener) {
		
	}

	/**
	 * Read while the register link is built. Only a listener set before createView makes the link
	 * clickable.
	 */
	@Override
	public void setCancelListener(CancelListener listener) {
		registerListener = listener;
		
	}

	/**
	 * Like the cancel listener, this is read while the forgot links are built, so it must be set
	 * before createView.
	 */
	@Override
	public void setEventCallback(EventCallback listener) {
		eventCallback = listener;
	}

	/**
	 * Applies a validation result. Null data or a null handler changes nothing. Otherwise the
	 * error strips are updated by message type, masking padding is adjusted, and the sign-in
	 * button's state is recomputed from the current field lengths.
	 */
	@Override
	public void onResult(Object data,PendingHandler handler)
	{
		if(null!=data&&null!=handler)
		{
			if(handler.getMessageType()==ErrorMessageType.SHOW_USERID_ERROR_MSG)
			{
				if(null!=userIdErrorLayout && null!=userIdErrorText && null!=userIdField)
				{
					userIdErrorLayout.setVisibility(View.VISIBLE);
					// The message shown is handler.getMessage(). The four message types are tested
					// independently, so one call can show or hide both error strips.
					userIdErrorText.setText(handler.getMessage());
					userIdErrorText.setTextColor(ERROR_COLOR);
					    // The styled drawable built here is not attached to any view, so only the
					    // strip's visibility and the text and colour change.
					    GradientDrawable gd = new GradientDrawable();
					    gd.setShape(GradientDrawable.RECTANGLE);
					    gd.setColor(ERROR_COLOR);
					    gd.setCornerRadius(12.0f);
					    gd.setStroke(3, Color.RED);
				}
				
			}
			
			if(handler.getMessageType()==ErrorMessageType.HIDE_USERID_ERROR_MSG)
			{
				if(null!=userIdErrorLayout && null!=userIdErrorText && null!=userIdField)
				{
					userIdErrorLayout.setVisibility(View.GONE);
					userIdErrorText.setText("");
					userIdErrorText.setTextColor(Color.BLACK);
				    // Hiding an error also resets the field's background to transparent, so the
				    // row's edit-box frame shows again.
				    userIdField.setBackgroundResource(android.R.color.transparent);
				}
			}
			
			if(handler.getMessageType()==ErrorMessageType.SHOW_PASSWORD_ERROR_MSG)
			{
				if(null!=passwordErrorLayout && null!=passwordErrorText && null!=passwordField)
				{
					passwordErrorLayout.setVisibility(View.VISIBLE);
					passwordErrorText.setText(handler.getMessage());
					passwordErrorText.setTextColor(ERROR_COLOR);
					GradientDrawable gd = new GradientDrawable();
				    gd.setShape(GradientDrawable.RECTANGLE);
				    gd.setColor(ERROR_COLOR);
				    gd.setCornerRadius(12.0f);
				    gd.setStroke(3, Color.RED);
				}
			}
			
			if(handler.getMessageType()==ErrorMessageType.HIDE_PASSWORD_ERROR_MSG)
			{
				if(null!=passwordErrorLayout && null!=passwordErrorText && null!=passwordField)
				{
					passwordErrorLayout.setVisibility(View.GONE);
					passwordErrorText.setText("");
					passwordErrorText.setTextColor(Color.BLACK);
					passwordField.setBackgroundResource(android.R.color.transparent);
				}
			}
			
			// while masking is on, a one-character user ID is padded with a space that is dropped again later
			if(SdkGlobals.isUserIdMasked && null != userIdField){
				// Example: typing "a" into an empty field gives "a ", shown as "a*" because
				// getMaskedLength rounds 1 up. Typing a second character gives three characters
				// including the space, so the space is removed. Deleting back to one character
				// from two clears the field.
				String uId = userIdField.getText().toString();
				if(lastUserIdLength == 0 && uId.length() == 1){
					userIdField.append(" ");
				}
				else if(lastUserIdLength == 2 && uId.length() == 1){
					userIdField.setText("");
				} 
				else if(uId.length() == 3 && uId.contains(" ")){
					uId = uId.replace(" ", "");
					userIdField.setText(uId);
					userIdField.setSelection(uId.length());
				}
				// Recorded after any edit above, so the next call compares against the corrected
				// length.
				lastUserIdLength = userIdField.getText().toString().length();
			}
			
			// With a user ID of at least 5 characters and a password of at least 4, the button is
			// enabled at full opacity. Otherwise it is disabled and drawn at alpha 125. For
			// example, "abcd" with "1234" stays disabled. A masking pad space counts toward the 5.
			if(null!=userIdField && null!=passwordField && null!=userIdField.getText().toString() && null!=passwordField.getText())
			{
				if(userIdField.getText().toString().length()<5 || passwordField.getText().toString().length()<4)
				{
					if(null!=loginButton)
					{
						// The alpha is applied to the current background drawable, which may be
						// the rounded GradientDrawable or a flat colour.
						loginButton.getBackground().setAlpha(125);
						loginButton.setEnabled(false);
					}
				}
				
				if(userIdField.getText().toString().length()>=5 && passwordField.getText().toString().length()>=4)
				{
					if(null!=loginButton)
					{
						loginButton.getBackground().setAlpha(255);
						loginButton.setEnabled(true);
					}
				}
			}
			
		}
		
	}
	
	/**
	 * Replaces the user ID text on the UI thread, so it can be called from any thread once
	 * createView has built the field.
	 */
	@Override
	public void onMessage(String message) {
		final String mssg=message;
		activity.runOnUiThread(new Runnable() {
		
				@Override
				public void run() {
				userIdField.setText(mssg);
				}
			
		});
	}

	
	/**
	 * Loads the default, client and shared-preference properties only when none are loaded yet,
	 * because initKeepSignedIn reads them. It then builds the whole view tree. Each call adds
	 * views to the same rootLayout again.
	 */
	@Override
	public View createView() {
		if(SdkGlobals.properties==null){
			ConfigLoader.loadDefaultConfig(activity);
			ConfigLoader.mergeClientProperties(activity);
			ConfigLoader.mergeRcsSharedPrefs(activity);
		}
		buildView();
		return rootLayout;
	}

	/**
	 * Puts back the texts stored by saveState. A key that is absent from the bundle reads as null.
	 */
	@Override
	public void restoreState(Bundle savedInstanceState) {
		if(null!=savedInstanceState){
			userIdField.setText(savedInstanceState.getString("uidMemeryValue"));
			passwordField.setText(savedInstanceState.getString("pwdMemeryValue"));
		}
	}
	
	
	/**
	 * Handles Enter on the two fields. On the password field it submits through the login
	 * listener; on the user ID field it moves focus to the password field.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		LogUtil.LogMe("the keycode is:"+keyCode+",tag is:"+v.getTag());
		if(keyCode==KeyEvent.KEYCODE_ENTER)
		{
			{
			// Enter produces both a down and an up event. Acting only on ACTION_DOWN makes a
			// single press submit or move focus once.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				
				{
					if("passwordTag".equals(v.getTag()))
					{
						if(loginListener!=null)
						{
							loginListener.onFieldsChanged(userIdField, passwordField, keepSignedInBox.isChecked());
						}
						else 
							LogUtil.LogMe("listener is null..");
						
					}
					if("useridTag".equals(v.getTag()))
					{
						passwordField.requestFocus();
						
					}	
				}
			}
			}
		
		}
		// Always returns false, so the key also goes on to the field's default handling.
		return false;
	}
	/**
	 * Shows the first half of the user ID and masks the rest with asterisks.
	 */
	public class MaskedPasswordTransformation extends PasswordTransformationMethod {
	    /**
	     * Returns a masking wrapper around the current text, which the field displays in place of
	     * the raw characters.
	     */
	    @Override
	    public CharSequence getTransformation(CharSequence source, View view) {
	        return new MaskedCharSequence(source);
	    }
	 
	    /**
	     * Masks by position. Characters at or beyond getMaskedLength() show as '*', so "abcde"
	     * displays as "abc**".
	     */
	    private class MaskedCharSequence implements CharSequence {
	 
	        private CharSequence mSource;
	 
	        public MaskedCharSequence(CharSequence source) {
	            mSource = source; // Store char sequence
	        }
	 
	        @Override
	        public char charAt(int index) {
	        	// The cut-off comes from the live user ID field, not from this sequence's own
	        	// length. The two agree because this transformation is installed only on that
	        	// field.
	        	if(index >= getMaskedLength())
	        		return '*';
	        	else return mSource.charAt(index);
	        }
	 
	        @Override
	        public int length() {
	            // The length is unchanged, so the cursor and selection positions match the real
	            // text.
	            return mSource.length(); // Return default
	        }
	 
	        @Override
	        public CharSequence subSequence(int start, int end) {
	            return mSource.subSequence(start, end); // Return default
	        }
	    }
	}	
	 

}
