/*
 * Shows a single sign-on password screen: the user id comes from the launching intent's extras,
 * the user types a password, and both go to AuthnContext.silentLogin. onCreate restores saved
 * state and picks EN or SP. buildView then calls buildContent, which re-reads two XML assets into
 * the style and text fields before buildForm creates every widget in code, so those fields must be
 * set before the form is built. The sign-in button or the Enter key lead to attemptSilentLogin,
 * and OnResponse delivers the outcome, sets a result code and finishes. A rotation rebuilds the
 * views, keeping the user id and dialog flag in the bundle and the typed password in memory.
 */
package com.att.astb.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.adobe.AdobeContext;
import com.att.astb.lib.comm.util.EditTextHandler;
import com.att.astb.lib.comm.util.beans.BitmapHolder;
import com.att.astb.lib.comm.util.beans.PendingHandler;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.handler.BeanResponseListener;
import com.att.astb.lib.comm.util.handler.ObjectResponseListener;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.comm.util.handler.WebViewResponseProcessor;
import com.att.astb.lib.comm.util.xml.XmlAssetReader;
import com.att.astb.lib.constants.IntentConstants;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.exceptions.MyError;
import com.att.astb.lib.login.AuthnContext;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.ui.image.EncodedImages;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;
import com.att.astb.lib.util.ImageDecoder;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.WebViewRequests;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as its own callback target in several roles: OnResponse takes the login outcome, onResult
 * gates the sign-in button, onKey turns Enter on the password field into a login attempt, and
 * handleEditText logs a caps-lock note for a field. Widget fields are recreated by each buildView
 * pass. The style and text fields keep whatever the latest parse of the config assets left in
 * them.
 */
public class SSOLoginRequestPassword extends BaseActivity implements ObjectResponseListener, View.OnKeyListener, EditTextHandler, SDKTokenResponser {

    /**
     * Obtained in onCreate from AuthnContext.getAuthnContext before the first buildView, and used
     * only by attemptSilentLogin.
     */
    private AuthnContext authnContext;
    /**
     * Recreated by every buildForm call; attemptSilentLogin, onResult and
     * onRetainNonConfigurationInstance read its current text, so after a rebuild they see the new
     * field.
     */
    private EditText passwordField;
    private Button signInButton;
    /**
     * Three nested layouts: rootLayout is added to the window by addContentView and holds
     * cardLayout, which holds the cancel text at its bottom and contentLayout, the vertical stack
     * of form rows.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout cardLayout;
    private LinearLayout contentLayout;
    /**
     * Default background color; a bgColor attribute on a screen tag in either config asset
     * replaces it, and buildView and applyBackground paint it on rootLayout.
     */
    private int backgroundColor = Color.parseColor("#ffffff");
    /**
     * Set by buildContent from SdkGlobals.screenLongSidePx before they are used as the root
     * layout's top and bottom margins.
     */
    private int topMargin, bottomMargin;
    /**
     * Left and right margin of rootLayout in pixels, applied by buildContent to both sides.
     */
    private Integer horizontalMargin = 35;

    /**
     * Default banner text; a content tag whose identifier matches the active language's banner key
     * replaces it before buildForm shows it.
     */
    private String bannerText = "Enter your password for AT&T User ID";
    /**
     * Holds the info dialog while it is up; the Got it handler cancels it through this field and
     * clears it, and buildView reopens the dialog only when the flag is set and this is null.
     */
    private AlertDialog infoDialog;
    private int bannerTextColor = Color.parseColor("#4A4A4A");
    /**
     * Banner size in scaled pixels; on phones a zero skips setTextSize, while tablets multiply it
     * by 1.05, so 17 becomes 17.85.
     */
    private int bannerTextSize = 17;
    /**
     * Display flags like this one become true only when the config value is exactly TRUE; any
     * other non-empty value, lower-case true included, turns the row off.
     */
    private boolean bannerTextDisplay = true;
    private TextView titleView;
    private TextView cancelButton;

    private int userIdTextColor = Color.parseColor("#4A4A4A");
    /**
     * Phones use this size as is; tablets scale it by 1.05 in portrait and 1.1 in landscape,
     * giving 18.165 and 19.03 for 17.3.
     */
    private float userIdTextSize = 17.3f;

    /**
     * Taken from the intent extra SdkGlobals.userId when that is non-empty, otherwise kept as
     * restored from the bundle; onResult needs it non-null to change the button, and silentLogin
     * receives it.
     */
    private String userId;
    private boolean userIdDisplay = true;
    private TextView userIdView;

    /**
     * When false, buildForm leaves out the password label but still builds the password field.
     */
    private boolean passwordDisplay = true;
    private String passwordLabelText = "PASSWORD";
    private int passwordTextColor = Color.parseColor("#4A4A4A");
    private float passwordTextSize = 17.3f;
    private TextView passwordLabel;

    /**
     * Left margin of the password label in pixels.
     */
    private float passwordLabelMargin = 16;

    private int passwordInputColor = Color.parseColor("#4A4A4A");
    private int passwordFieldWidth = 302;
    /**
     * Relative size of the hint: while it stays 0 buildForm sets no hint at all, and a value such
     * as 0.8 draws passwordHint at 80 % of the field's text size.
     */
    private float passwordHintSize = 0;
    private String passwordHint = "PASSWORD";

    private int backgroundColorHint = Color.parseColor("#D2D2D2");
    /**
     * Text and color of the forgot-password link; clicking it calls openForgotPassword.
     */
    private String forgotPasswordText = "Forget Password";
    private int forgotPasswordColor = Color.parseColor("#035076");
    private TextView forgotPasswordLink;
    private int linkFocusColor = Color.parseColor("#ffffff");
    private float forgotPasswordSize = 17.3f;
    private String forgotPasswordDescription = "Forget password link";

    private boolean forgotPasswordDisplay = true;
    /**
     * Controls the row with the keep-signed-in message and the info icon that opens
     * showInfoDialog.
     */
    private boolean signedInInfoDisplay = true;
    private TextView signedInInfoView;
    private String signedInInfoMessage = "We'll keep you signed in with this ID.";
    private float signedInInfoSize = 17.3f;
    private int signedInInfoColor = Color.parseColor("#4A4A4A");

    private String signInButtonText = "Sign in";
    /**
     * Drawn as a rounded GradientDrawable when the API level is above JELLY_BEAN; onResult changes
     * that background's alpha to show whether the button is enabled.
     */
    private int signInButtonBgColor = Color.parseColor("#0574ac");
    private int signInButtonTextColor = Color.parseColor("#ffffff");
    private int focusButtonTextColor = Color.parseColor("#0000ff");
    /**
     * Passed to setHeight and setWidth in pixels; tablets call only setHeight.
     */
    private int signInButtonHeight = 43;
    private int signInButtonWidth = 302;

    private int cancelButtonBgColor = Color.parseColor("#ffffff");
    private String cancelButtonText = "Cancel";
    private int cancelButtonTextColor = Color.parseColor("#035076");
    private float cancelButtonTextSize = 17.3f;
    /**
     * Applied to the cancel text each time it gains focus.
     */
    private int cancelButtonFocusColor = Color.parseColor("#0000ff");

    /**
     * The three info messages are joined with blank lines into the body of the info dialog;
     * content tags for the active language replace each one.
     */
    private String infoMessageOne = "Anyone on this device could use this app without entering a password.";
    private String infoMessageTwo = "For anything important, like account access, we will ask for your password again.";
    private String infoMessageThree = "You can sign out in the app's settings.";

    /**
     * Chooses which content identifiers parseXmlConfig accepts, the .en or the .sp keys;
     * loadLanguage sets it in onCreate before the first parse.
     */
    private SDKLIB_LANGUAGE language = SDKLIB_LANGUAGE.EN;

    private ImageView infoIcon;

    /**
     * Copied from SdkGlobals in onCreate; InjectIcons supplies resource ids, where index 8 is the
     * root background, 10 the info icon and 11 the dialog icon, each used only when the array is
     * long enough and the id is positive.
     */
    private UIInjector uiInjector;
    /**
     * Both come from screenLongSidePx in buildContent and must be set before buildForm reads them.
     */
    private int verticalSpacing;
    private int passwordTopMargin;

    /**
     * Encoding handed to the XML pull parser for both config assets.
     */
    private static final String CHARSET_NAME = "utf-8";


    /**
     * Filled in loadEncodedImages with whatever the two bitmap fields hold at that moment; the
     * asynchronous decodes later assign the fields, not this array.
     */
    private Bitmap[] bitmaps = new Bitmap[2];
    private Bitmap encodedBitmap1, encodedBitmap2;
    /**
     * Asset path that applyBackground decodes when it is non-empty; while it is null the plain
     * background color stays.
     */
    private String backgroundAssetPath;
    /**
     * Corner radius in pixels of the sign-in button shape, replaced by a buttonRadius attribute
     * that must parse as a whole number.
     */
    private float buttonRadius = 100f;
    private String passwordContentDescription = "Password Text Field";
    /**
     * Password handed back by getLastNonConfigurationInstance in restoreState; buildForm puts it
     * in the new field in place of the hint.
     */
    private String savedPassword = null;
    /**
     * Bundle keys for the user id and the info-dialog flag.
     */
    private String userIdKey = "userIDMemoryKey";
    private String responseKey = "netResponseKey";
    /**
     * Label of the info dialog's positive button, replaceable through the acceptbutton content
     * key.
     */
    private String acceptButtonText = "Got it";
    /**
     * Set when the info dialog opens and cleared by Got it; saved in the bundle so a recreated
     * screen shows the dialog again.
     */
    private boolean infoDialogShown = false;

    /**
     * Reports a finished login to analytics: OnResponse passes 1 with the user id on success and 0
     * with an empty id on error. Tags go out only when analytics is required and a context exists,
     * and any exception is caught and logged, so reporting cannot stop the response from being
     * delivered afterwards.
     */
    private void trackLoginAction(int outcome, String userIdValue) {
        try {
            if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                String lang = SdkUtils.getLanguage(getApplicationContext(), true);
                if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
                    AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagAutoLoginAction(outcome, "0", getApplicationContext(), userIdValue,
                            SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), lang, SdkGlobals.authnFlow.toString());
                }
                if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {

                    // The same outcome is tagged a second time under the SSO action, which
                    // onCreate also tags with 1 when the screen opens.
                    AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginSSOEPAction(outcome, "0", getApplicationContext(), userIdValue,

                            SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), lang, SdkGlobals.authnFlow.toString());

                }

            }


        } catch (Exception e) {
            LogUtil.LogMe("Exception SSO Based Auth Adobe : " + e.toString());
        }
    }

    /**
     * Picks the screen language: a non-empty value stored under sdkliblanguage in the
     * attsdk_default preferences wins, otherwise SdkUtils.getLanguage decides. Only EN and SP are
     * recognised; any other value leaves the field at its default of EN, so a stored FR returns
     * early with EN kept.
     */
    private void loadLanguage(Activity currentActivity) {
        SharedPreferences loSettings = currentActivity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
        String fetchedLang = loSettings.getString("sdkliblanguage", null);
        if ("".equals(fetchedLang) || fetchedLang == null) {
            // This local shadows the field, so the assignments below go through this.language.
            String language = SdkUtils.getLanguage(currentActivity, true);
            if (SDKLIB_LANGUAGE.EN.name().equals(language))
                this.language = SDKLIB_LANGUAGE.EN;
            if (SDKLIB_LANGUAGE.SP.name().equals(language))
                this.language = SDKLIB_LANGUAGE.SP;
        } else {

            if (SDKLIB_LANGUAGE.EN.name().equals(fetchedLang))
                this.language = SDKLIB_LANGUAGE.EN;
            else if (SDKLIB_LANGUAGE.SP.name().equals(fetchedLang))
                this.language = SDKLIB_LANGUAGE.SP;
            else
                return;
        }


    }

    /**
     * Called from onCreate before buildView, so userIdView is still null and only the field is
     * set; the intent extra read afterwards can still replace the restored user id.
     */
    private void restoreState(Bundle savedInstanceState) {

        infoDialogShown = savedInstanceState.getBoolean(responseKey);
        // Returns what onRetainNonConfigurationInstance gave the previous instance, the typed
        // password, or null when nothing was retained.
        savedPassword = (String) getLastNonConfigurationInstance();
        userId = savedInstanceState.getString(userIdKey);
        if (userId != null && userIdView != null)
            userIdView.setText(userId);
    }


    /**
     * Handles tgSdkBuildIn.xml with exactly the same tag handling as ScreenContent.xml, since both
     * go through parseXmlConfig.
     */
    private void parseSdkBuildInStream(InputStream sdkBuildIn) throws IOException, XmlPullParserException {


        parseXmlConfig(sdkBuildIn);


    }

    /**
     * Null or empty becomes false and case is ignored, so TRUE and True both give true, unlike the
     * display flags, which need exactly TRUE.
     */
    private boolean parseBooleanValue(String booleanValue) {
        if (TextUtils.isEmpty(booleanValue)) {
            booleanValue = "false";
        }
        return Boolean.parseBoolean(booleanValue.toLowerCase());
    }


    /**
     * Reads tgSdkBuildIn.xml first and ScreenContent.xml second, so an attribute set in both ends
     * with the second file's value. Both share one try: if the first parse throws, for example a
     * NumberFormatException from a non-numeric textSize, the second file is never read, only the
     * message is logged, and values assigned before the failure stay.
     */
    private void loadConfigFiles(Activity currentActivity) {

        try {
            parseSdkBuildInStream(XmlAssetReader.readAsset(currentActivity, "tgSdkBuildIn.xml"));

            parseScreenContentStream(XmlAssetReader.readAsset(currentActivity, "ScreenContent.xml"));

        } catch (Exception e) {
            LogUtil.LogMe(e.getMessage());

        }

    }

    private void parseScreenContentStream(InputStream screenContent) throws IOException, XmlPullParserException {
        parseXmlConfig(screenContent);
    }

    /**
     * Dialog sizes scale from SdkGlobals.screenLongSidePx. On a tablet with screenLongSidePx 1000, text
     * padding is 20, side margin 50 and icon bound 60. On a phone the same value gives padding 50,
     * margin 10 and icon bound 20.
     */
    private void showInfoDialog(Activity activity) {
        // Sizes are computed on the calling thread and copied into final locals for the Runnable;
        // textSize1 is the heading size, 25.2 on tablets and 18 on phones, and textSize the body
        // size, 18 and 12.
        int iconMaxHeightWidth = 0, textPadding = 0;
        float textSize = 0, textSize1 = 0, textRLMargin = 0;
        if (isTabletLayout(activity)) {
            isPortrait();
            int pageHeight = SdkGlobals.screenLongSidePx;

            textPadding = (int) (pageHeight * 0.02);
            textRLMargin = pageHeight * 0.05f;

            textSize = 18;
            textSize1 = 24 * 1.05f;

            iconMaxHeightWidth = (int) (0.06f * pageHeight);
        } else {
            float pageHeight = SdkGlobals.screenLongSidePx;
            textSize = 15 * 0.8f;
            textSize1 = 18;
            textRLMargin = pageHeight * 0.01f;
            textPadding = (int) (0.05f * pageHeight);
            iconMaxHeightWidth = (int) (0.02f * pageHeight);

        }
        // Set before the dialog exists, so a state save in between still records that the dialog
        // should come back after recreation.
        infoDialogShown = true;
        // A null activity skips the dialog but leaves the flag set.
        if (activity != null) {


            final float finalTextSize = textSize;
            final float finalTextSize1 = textSize1;

            final float finalTextRLMargin = textRLMargin;

            final int finalTextPadding = textPadding;
            final int finalIconMaxHeightWidth = iconMaxHeightWidth;

            // Building inside runOnUiThread keeps all view creation on the UI thread; when called
            // from a click or from buildView it runs at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Cleared first so the Got it handler below refers to the dialog this run
                    // creates.
                    infoDialog = null;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    final LinearLayout linearLayout = new LinearLayout(activity);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);

                    // Tablet portrait pads every side, tablet landscape only top and bottom, phone
                    // portrait half the padding at the sides, and phone landscape gets none; with
                    // padding 50 on a phone the sides get 25 each.
                    if (isTabletLayout(activity)) {
                        if (isPortrait()) {
                            linearLayout.setPadding(finalTextPadding, finalTextPadding, finalTextPadding, finalTextPadding);
                        } else {
                            linearLayout.setPadding(0, finalTextPadding, 0, finalTextPadding);
                        }
                    } else {
                        if (isPortrait()) {
                            linearLayout.setPadding((int) (finalTextPadding * 0.5), finalTextPadding, (int) (finalTextPadding * 0.5), finalTextPadding);
                        }
                    }

                    final ImageView view = new ImageView(activity);
                    // Index 11 of the injected icons replaces the system info icon when the array
                    // has it and the id is positive.
                    if (uiInjector != null && uiInjector.InjectIcons(SSOLoginRequestPassword.this) != null && uiInjector.InjectIcons(SSOLoginRequestPassword.this).length > 11
                            && uiInjector.InjectIcons(SSOLoginRequestPassword.this)[11] > 0) {
                        runOnUiThread(new Runnable() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void run() {
                                view.setImageDrawable(getResources().getDrawable(uiInjector.InjectIcons(SSOLoginRequestPassword.this)[11]));
                            }
                        });
                    } else {
                        view.setImageResource(android.R.drawable.ic_menu_info_details);
                    }

                    LayoutParams lpr = new LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);

                    lpr.gravity = Gravity.CENTER_HORIZONTAL;

                    // On tablets the icon is capped at the icon bound with 20 % of it above and
                    // below, 12 px each for a bound of 60; phone landscape instead pads the icon's
                    // top by the bound.
                    if (isTabletLayout(activity)) {
                        view.setMaxWidth(finalIconMaxHeightWidth);
                        view.setMaxHeight(finalIconMaxHeightWidth);
                        lpr.topMargin = (int) (finalIconMaxHeightWidth * 0.2);
                        lpr.bottomMargin = lpr.topMargin;
                    } else {
                        if (!isPortrait()) {

                            view.setPadding(0, finalIconMaxHeightWidth, 0, 0);
                        }
                    }

                    view.setLayoutParams(lpr);
                    linearLayout.addView(view);

                    // Heading that repeats the keep-signed-in message at the larger size.
                    TextView textView = new TextView(activity);
                    textView.setText(signedInInfoMessage);
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setTextSize(finalTextSize1);
                    if (isTabletLayout(activity)) {


                        if (!isPortrait()) {
                            textView.setPadding(0, finalTextPadding, 0, finalTextPadding);
                            textView.setGravity(Gravity.LEFT);
                        } else {

                            textView.setPadding(0, finalTextPadding, 0, finalTextPadding);
                            textView.setGravity(Gravity.START);
                        }


                    } else {
                        if (!isPortrait()) {
                            // Phone landscape pads only the sides, by 60 % of textPadding, which
                            // is 30 px for a padding of 50.
                            textView.setPadding((int) (0.6f * finalTextPadding), 0, (int) (0.6f * finalTextPadding), 0);
                        } else {
                            textView.setPadding(0, finalTextPadding, 0, finalTextPadding);
                        }
                        textView.setGravity(Gravity.START);
                    }
                    LinearLayout.LayoutParams lv = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lv.leftMargin = (int) finalTextRLMargin;
                    lv.rightMargin = (int) finalTextRLMargin;
                    textView.setLayoutParams(lv);

                    linearLayout.addView(textView);

                    // Body text joins the three info messages with a blank line between each.
                    TextView textView1 = new TextView(activity);
                    textView1.setSingleLine(false);
                    textView1.setText(infoMessageOne + "\n\n" + infoMessageTwo + "\n\n" + infoMessageThree);
                    textView1.setMovementMethod(LinkMovementMethod.getInstance());
                    textView1.setTextSize(finalTextSize);
                    if (isTabletLayout(activity)) {

                        if (!isPortrait()) {
                            textView1.setPadding(0, finalTextPadding, 0, finalTextPadding);
                            textView1.setGravity(Gravity.LEFT);
                        } else {
                            textView1.setGravity(Gravity.START);
                            textView1.setPadding(0, finalTextPadding, 0, finalTextPadding);
                        }

                    } else {
                        if (!isPortrait()) {
                            textView1.setPadding((int) (0.6f * finalTextPadding), 0, (int) (0.6f * finalTextPadding), 0);
                            textView1.setGravity(Gravity.START);
                        } else {
                            textView1.setGravity(Gravity.START);
                            // Phone portrait keeps only 5 % of textPadding above and below, 2 px
                            // for a padding of 50.
                            textView1.setPadding(0, (int) (0.05f * finalTextPadding), 0, (int) (0.05f * finalTextPadding));
                        }
                    }

                    lv = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    lv.leftMargin = (int) finalTextRLMargin;
                    lv.rightMargin = (int) finalTextRLMargin;
                    textView1.setLayoutParams(lv);

                    linearLayout.addView(textView1);

                    // Got it is the only button set; it closes the dialog, clears the shown flag
                    // so a rebuild does not reopen it, and tags the click when analytics is on.
                    builder.setView(linearLayout).setPositiveButton(
                            acceptButtonText, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogUtil.LogMe("On click of got it button");
                                    infoDialog.cancel();
                                    infoDialog = null;
                                    infoDialogShown = false;
                                    if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {

                                        AdobeContext adobeContext = AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext();
                                        if (adobeContext != null) {
                                            LogUtil.LogMe("Link Got it");
                                            adobeContext.tagLinksClick(AdobeAnalyzeHolder.LINK_GOT_IT, null);
                                        }

                                    }

                                }

                            });
                    infoDialog = builder.create();
                    // Touches outside the dialog do not dismiss it.
                    infoDialog.setCanceledOnTouchOutside(false);
                    infoDialog.show();
                    // Tags the keep-signed-in view each time the dialog is shown, including a
                    // reopen after recreation.
                    if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {

                        String lang = SdkUtils.getLanguage(SSOLoginRequestPassword.this, true);
                        if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {

                            AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginKMSIAction(getApplicationContext(),
                                    SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), lang, SdkGlobals.authnFlow.toString());

                        }


                    }
                    try {
                        // Center the positive button and hide the spacer next to it
                        LinearLayout llButtons = (LinearLayout) infoDialog.getButton(Dialog.BUTTON_POSITIVE).getParent();
                        llButtons.setGravity(Gravity.CENTER_HORIZONTAL);
                        // If the parent is not a LinearLayout or has no second child, the
                        // exception is swallowed and the dialog keeps the platform's button
                        // layout.
                        View cancelButton = llButtons.getChildAt(1);
                        cancelButton.setVisibility(View.GONE);
                    } catch (Exception e) {

                    }


                }
            });
        }
    }

    /**
     * Walks the XML events once and reacts only to start tags, matching each tag name and then
     * each of its attributes by name; other events are passed over. A null stream returns at once,
     * and the finally closes the stream whether parsing completes or throws, so callers must not
     * reuse it.
     */
    private void parseXmlConfig(InputStream stream)
            throws IOException, XmlPullParserException {


        if (stream == null)
            return;
        try {
        // Create the parser
        XmlPullParser parser = Xml.newPullParser();
        // Set/pass in the input stream to the parser

        parser.setInput(stream, CHARSET_NAME);
        // Store the first event type in "eventType"
        int eventType = parser.getEventType();
        // Run through each event using the eventType integer
        while (eventType != XmlPullParser.END_DOCUMENT) {


            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.END_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    // Get the number of attributes

                    int count = parser.getAttributeCount();
                    String tagName = parser.getName();
                    // A screen tag can set the background color; Color.parseColor throws
                    // IllegalArgumentException on text it does not recognise, which ends the parse
                    // of this file.
                    if ("screen".equals(tagName)) {
                        String name = null;
                        String value = null;

                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("leftRightMargin".equals(name)) {
                                Integer.valueOf(value);
                            }
                            if ("bgColor".equals(name)) {
                                LogUtil.LogMe("           ===>the bgColor is:" + value);
                                int parsedColor = Color.parseColor(value);
                                // A parsed value of -1 is skipped and the previous background
                                // kept.
                                if (parsedColor != -1) {
                                    backgroundColor = parsedColor;
                                }
                            }
                            if ("screentextColor".equals(name)) {
                                LogUtil.LogMe("           ===>the screentextColor is:" + value);
                                Color.parseColor(value);
                            }
                        }
                    } else if ("buttonconfig".equals(tagName)) {
                        String name;
                        String value;


                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("buttonBgColor".equals(name)) {
                                int parsedColor = SdkUtils.parseColor(value);
                                if (parsedColor != -1) {
                                    signInButtonBgColor = parsedColor;
                                }
                            }

                            if ("buttonBgColorFocus".equals(name)) {
                                SdkUtils.parseColor(value);
                            }
                            if ("textColor".equals(name)) {
                                int parsedColor = SdkUtils.parseColor(value);
                                if (parsedColor != -1) {
                                    signInButtonTextColor = parsedColor;
                                }
                            }
                            if ("textFontSize".equals(name)) {
                                Integer.parseInt(value);
                            }
                            if ("textItalic".equals(name)) {
                                parseBooleanValue(value);
                            }
                            // Integer.valueOf needs whole-number text, so 24 works while 24.5
                            // throws NumberFormatException and ends the parse.
                            if ("buttonRadius".equals(name)) {
                                this.buttonRadius = Integer.valueOf(value);
                            }

                        }
                    } else if ("content".equals(tagName)) {
                        String name;
                        String value;
                        String language = null;
                        String text = null;
                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);

                            if ("text".equals(name)) {
                                text = value;
                            }

                            if ("identifier".equals(name)) {
                                language = value;
                            }
                        }
                        LogUtil.LogMe("the language items:" + language + ":" + text);
                        // When several tags share an identifier the last one read wins, and a
                        // matching tag without a text attribute sets the field to null.
                        if (this.language.equals(SDKLIB_LANGUAGE.EN)) {
                            LogUtil.LogMe("Language ENGLISH");
                            if ("sso.banner.message.en".equals(language))
                                bannerText = text;
                            else if ("sso.password.label.en".equals(language))
                                passwordLabelText = text;
                            else if ("sso.forgotpassword.en".equals(language))
                                forgotPasswordText = text;
                            else if ("sso.signin.button.en".equals(language))
                                signInButtonText = text;
                            else if ("sso.cancel.button.en".equals(language))
                                cancelButtonText = text;
                            else if ("sso.info.messageone.en".equals(language))
                                infoMessageOne = text;
                            else if ("sso.info.messagetwo.en".equals(language))
                                infoMessageTwo = text;
                            else if ("sso.info.messagethree.en".equals(language))
                                infoMessageThree = text;
                            else if ("sso.acceptbutton.en".equals(language))
                                acceptButtonText = text;
                            else if ("sso.info.en".equals(language))
                                signedInInfoMessage = text;
                        } else if (this.language.equals(SDKLIB_LANGUAGE.SP)) {
                            LogUtil.LogMe("Language SP");
                            if ("sso.banner.message.sp".equals(language))
                                bannerText = text;
                            else if ("sso.password.label.sp".equals(language))
                                passwordLabelText = text;
                            else if ("sso.forgotpassword.sp".equals(language))
                                forgotPasswordText = text;
                            else if ("sso.signin.button.sp".equals(language))
                                signInButtonText = text;
                            else if ("sso.cancel.button.sp".equals(language))
                                cancelButtonText = text;
                            else if ("sso.info.messageone.sp".equals(language))
                                infoMessageOne = text;
                            else if ("sso.info.messagetwo.sp".equals(language))
                                infoMessageTwo = text;
                            else if ("sso.info.messagethree.sp".equals(language))
                                infoMessageThree = text;
                            else if ("sso.acceptbutton.sp".equals(language))
                                acceptButtonText = text;
                            else if ("sso.info.sp".equals(language))
                                signedInInfoMessage = text;
                        }

                    } else if ("bannerMessage".equals(tagName)) {
                        String name;
                        String value;

                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("bannerTextColor".equals(name) && ("".equals(value) == false && value != null)) {
                                bannerTextColor = SdkUtils.parseColor(value);
                            }
                            if ("bannerTextSize".equals(name) && ("".equals(value) == false && value != null)) {
                                bannerTextSize = Integer.parseInt(value);
                            }
                            if ("bannerTextDisplay".equals(name) && ("".equals(value) == false && value != null))
                                bannerTextDisplay = "TRUE".equals(value);
                        }
                    } else if ("userIdTextView".equals(tagName)) {
                        String name;
                        String value;
                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("textColor".equals(name) && ("".equals(value) == false && value != null))
                                userIdTextColor = SdkUtils.parseColor(value);
                            if ("textSize".equals(name) && ("".equals(value) == false && value != null))
                                userIdTextSize = Float.valueOf(value);
                            if ("display".equals(name) && ("".equals(value) == false && value != null))
                                userIdDisplay = "TRUE".equals(value);
                        }
                    } else if ("passwordLabel".equals(tagName)) {
                        String name;
                        String value;
                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("passwordDisplay".equals(name) && ("".equals(value) == false && value != null))
                                passwordDisplay = "TRUE".equals(value);
                            if ("passwordTextColor".equals(name) && ("".equals(value) == false && value != null))
                                passwordTextColor = SdkUtils.parseColor(value);
                            if ("passwordTextSize".equals(name) && ("".equals(value) == false && value != null))
                                passwordTextSize = Float.valueOf(value);
                        }
                    } else if ("passwordEditText".equals(tagName)) {
                        String name;
                        String value;
                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("textColor".equals(name) && ("".equals(value) == false && value != null))
                                passwordInputColor = SdkUtils.parseColor(value);
                            if ("textTextSize".equals(name) && ("".equals(value) == false && value != null))
                                Float.valueOf(value).floatValue();
                            // placeholderHintText only appears when a non-zero hintTextSize is
                            // also set, because buildForm adds the hint only in that case.
                            if ("placeholderHintText".equals(name) && ("".equals(value) == false && value != null))
                                passwordHint = value;
                            if ("hintTextSize".equals(name) && ("".equals(value) == false && value != null))
                                passwordHintSize = Float.valueOf(value);
                        }
                    } else if ("forgetPassword".equals(tagName)) {
                        String name;
                        String value;
                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("display".equals(name) && ("".equals(value) == false && value != null))
                                forgotPasswordDisplay = "TRUE".equals(value);
                            if ("textColor".equals(name) && ("".equals(value) == false && value != null))
                                forgotPasswordColor = SdkUtils.parseColor(value);
                            if ("textSize".equals(name) && ("".equals(value) == false && value != null))
                                forgotPasswordSize = Float.valueOf(value);
                            if ("description".equals(name) && ("".equals(value) == false && value != null))
                                forgotPasswordDescription = value;
                        }
                    } else if ("signedInInfo".equals(tagName)) {
                        String name;
                        String value;
                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("textSize".equals(name) && ("".equals(value) == false && value != null))
                                signedInInfoSize = Float.valueOf(value);
                            if ("textColor".equals(name) && ("".equals(value) == false && value != null))
                                signedInInfoColor = SdkUtils.parseColor(value);
                            if ("display".equals(name) && ("".equals(value) == false && value != null))
                                signedInInfoDisplay = "TRUE".equals(value);
                        }
                    } else if ("cancelButton".equals(tagName)) {
                        String name;
                        String value;
                        for (int i = 0; i < count; i++) {
                            name = parser.getAttributeName(i);
                            value = parser.getAttributeValue(i);
                            if ("buttonBgColor".equals(name) && ("".equals(value) == false && value != null))
                                cancelButtonBgColor = SdkUtils.parseColor(value);
                            if ("textColor".equals(name) && ("".equals(value) == false && value != null))
                                cancelButtonTextColor = SdkUtils.parseColor(value);
                            if ("textSize".equals(name) && ("".equals(value) == false && value != null))
                                cancelButtonTextSize = Float.valueOf(value);
                            if ("buttonBgColorFocus".equals(name) && ("".equals(value) == false && value != null))
                                cancelButtonFocusColor = SdkUtils.parseColor(value);


                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.TEXT:
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        } finally {
            stream.close();
        }
    }


    /**
     * Returns while the password is empty; otherwise sends the user id, the typed password, the
     * app id from getAppId and this activity as the callback object to silentLogin.
     */
    private void attemptSilentLogin() {
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            return;
        }
        authnContext.silentLogin(userId, passwordField.getText().toString(), true, getAppId(), SSOLoginRequestPassword.this);
    }

    /**
     * Starts WebViewProcessActivity with the forgot-password handler from WebViewRequests, then
     * tags the click with that handler's redirect URL when analytics is on; this screen is not
     * finished and stays underneath.
     */
    private void openForgotPassword() {
        WebViewResponseProcessor passwordListener = WebViewRequests.forgetPasswordLoggingHandler();
        WebViewProcessActivity.start(SSOLoginRequestPassword.this, passwordListener);

        LogUtil.LogMe("Forgot password");

        if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
            String url = passwordListener.getRedirectUrl();

            if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
                LogUtil.LogMe("Forgot password coming inside");

                AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_FORGOT_PASS, url);
            }
        }

    }

    /**
     * App id for silentLogin, read through SdkUtils.getEnvProperty on every login attempt.
     */
    private String getAppId() {
        return SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.stage");

    }

    /**
     * Paints backgroundColor on rootLayout and then, when an asset path is set, replaces it with
     * that image. An IOException is logged and the color stays; on success the stream is closed
     * after the drawable is set.
     */
    private void applyBackground() {

        rootLayout.setBackgroundColor(backgroundColor);

        if (!"".equals(backgroundAssetPath) && backgroundAssetPath != null) {
            AssetManager am = getAssets();
            InputStream inputStream = null;
            try {
                inputStream = am.open(backgroundAssetPath);
                if (inputStream != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    Drawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);

                    rootLayout.setBackground(bitmapDrawable);
                    inputStream.close();
                }

            } catch (IOException e) {
                LogUtil.LogMe(e.getMessage());
            }
        }

    }

    /**
     * Starts two background decodes of the embedded images; each callback stores its bitmap in a
     * field when it arrives, and nothing here waits for them.
     */
    private void loadEncodedImages() {
        bitmaps[0] = this.encodedBitmap1;
        bitmaps[1] = this.encodedBitmap2;

        ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng5(), new BeanResponseListener() {
            @Override
            public void onBeanReceived(BitmapHolder bitmapBean) {
                encodedBitmap1 = bitmapBean.getBitmap();


            }
        });

        ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng6(), new BeanResponseListener() {
            @Override
            public void onBeanReceived(BitmapHolder bitmapBean) {
                encodedBitmap2 = bitmapBean.getBitmap();


            }
        });

    }

    /**
     * Creates every form widget in code and adds them top to bottom to contentLayout: banner, user
     * id, password block, forgot-password row, keep-signed-in row and sign-in button, with the
     * optional rows skipped when their display flag is false. The cancel text goes into cardLayout
     * at its bottom, and contentLayout is added last. It reads the parsed style fields and the
     * spacings from buildContent, so it must run after both.
     */
    @SuppressWarnings("deprecation")
    private void buildForm() {

        if (bannerTextDisplay) {
            titleView = new TextView(this);
            titleView.setText(bannerText);
            titleView.setTextColor(bannerTextColor);
            titleView.setGravity(4);
            if (bannerTextSize != 0)
                titleView.setTextSize(bannerTextSize);
            // Tablets rescale the banner by 1.05 in either orientation, and landscape also pads
            // its top by 5 % of screenLongSidePx, 100 px for 2000.
            if (isTabletLayout(this)) {
                if (isPortrait()) {
                    titleView.setTextSize((float) (bannerTextSize * 1.05));
                } else {
                    titleView.setTextSize((float) (bannerTextSize * 1.05));
                    titleView.setPadding(0, (int) (SdkGlobals.screenLongSidePx * 0.05f), 0, 0);
                }
            }
            LayoutParams layoutParams0 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            layoutParams0.gravity = Gravity.CENTER;
            contentLayout.addView(titleView, layoutParams0);
        }
        if (userIdDisplay) {
            userIdView = new TextView(this);
            // Shows whatever userId holds now, which includes an id restored from the bundle.
            userIdView.setText(userId);
            userIdView.setTypeface(null, Typeface.BOLD);
            userIdView.setTextColor(userIdTextColor);
            userIdView.setGravity(4);
            if (userIdTextSize != 0)
                userIdView.setTextSize(userIdTextSize);
            if (isTabletLayout(this)) {
                if (isPortrait()) {
                    userIdView.setTextSize(userIdTextSize * 1.05f);
                } else {
                    userIdView.setTextSize(userIdTextSize * 1.1f);
                }
            }

            LayoutParams layoutParams1 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            layoutParams1.gravity = Gravity.CENTER;
            contentLayout.addView(userIdView, layoutParams1);
        }

        LinearLayout passwordContentLayout = new LinearLayout(this);
        passwordContentLayout.setOrientation(LinearLayout.VERTICAL);

        if (passwordDisplay) {
            passwordLabel = new TextView(this);
            passwordLabel.setText(passwordLabelText);
            passwordLabel.setTextColor(passwordTextColor);
            if (passwordTextSize != 0) passwordLabel.setTextSize(passwordTextSize);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins((int) passwordLabelMargin, 0, 0, 0);
            // Portrait uses the full passwordTopMargin and landscape half of it: 100 or 50 px when
            // screenLongSidePx is 2000.
            if (isPortrait())
                layoutParams2.topMargin = passwordTopMargin;
            else
                layoutParams2.topMargin = (int) (passwordTopMargin * 0.5);


            passwordContentLayout.addView(passwordLabel, layoutParams2);
        }
        passwordField = new EditText(this);
        // Edits are watched by InputValidationWatcher, which receives this activity as well as the
        // field.
        passwordField.addTextChangedListener(new InputValidationWatcher(this, passwordField, this));
        // onKey compares this tag to tell Enter on the password field from other views.
        passwordField.setTag("passwordTag");
        passwordField.setOnKeyListener(this);
        passwordField.setTextColor(passwordInputColor);
        ColorStateList colorStateList = ColorStateList.valueOf(Color.LTGRAY);
        passwordField.setBackgroundTintList(colorStateList);
        passwordField.setSingleLine(true);
        // A restored password takes priority over the hint: with a hint size set, the hint is
        // added only when nothing was saved; without one, no hint is set and only a saved password
        // is filled in.
        if (passwordHintSize != 0) {
            SpannableString ss = new SpannableString(passwordHint);
            ss.setSpan(new RelativeSizeSpan(passwordHintSize), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            passwordField.setHintTextColor(passwordInputColor);
            if (savedPassword == null)
                passwordField.setHint(new SpannedString(ss));
            else
                passwordField.setText(savedPassword);
        } else {
            if (savedPassword != null)
                passwordField.setText(savedPassword);
        }
        passwordField.setContentDescription(passwordContentDescription);
        // TYPE_TEXT_VARIATION_PASSWORD masks the typed characters.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setWidth(passwordFieldWidth);

        passwordContentLayout.addView(passwordField);
        LinearLayout.LayoutParams layoutParams5;
        // Tablets take 45 % of SdkGlobals.screenShortSidePx and phones 80 %. With screenShortSidePx 1080 that is 486
        // or 864 px. Landscape tablets also add a vertical margin of 5 % of screenLongSidePx.
        if (isTabletLayout(this)) {
            if (!isPortrait()) {

                layoutParams5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams5.width = (int) (SdkGlobals.screenShortSidePx * 0.45f);
                int margin = (int) (0.05 * SdkGlobals.screenLongSidePx);
                layoutParams5.setMargins(0, margin, 0, margin);

            } else {
                layoutParams5 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams5.width = (int) (SdkGlobals.screenShortSidePx * 0.45f);

            }

        } else {

            layoutParams5 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams5.width = (int) (SdkGlobals.screenShortSidePx * 0.8);
        }
        layoutParams5.gravity = Gravity.CENTER;


        passwordContentLayout.setLayoutParams(layoutParams5);
        contentLayout.addView(passwordContentLayout);
        // The forgot-password row is a horizontal layout as wide as its parent holding one link
        // with margins of half verticalSpacing, 50 px for a spacing of 100.
        if (forgotPasswordDisplay) {
            LinearLayout forgotLayout = new LinearLayout(this);
            forgotLayout.setOrientation(LinearLayout.HORIZONTAL);
            forgotPasswordLink = new TextView(this);
            forgotPasswordLink.setText(forgotPasswordText);
            forgotPasswordLink.setTextColor(forgotPasswordColor);
            forgotPasswordLink.setContentDescription(forgotPasswordDescription);
            int margin = (int) (verticalSpacing * 0.5);
            forgotPasswordLink.setGravity(Gravity.END);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams.setMargins(margin, margin, margin, margin);
            lParams.gravity = Gravity.CENTER_HORIZONTAL;

            LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Tablets center the link and pad the row by 5 % of screenLongSidePx in portrait and 2
            // % in landscape, 100 or 40 px for 2000, scaling the size by 1.05 or 1.1; phones align
            // it to the end in portrait and center it in landscape.
            if (isTabletLayout(this)) {
                if (isPortrait()) {
                    forgotPasswordLink.setGravity(Gravity.CENTER_HORIZONTAL);
                    forgotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    forgotLayout.setPadding(0, (int) (SdkGlobals.screenLongSidePx * 0.05), 0, 0);
                    if (forgotPasswordSize != 0) {
                        forgotPasswordLink.setTextSize(forgotPasswordSize * 1.05f);
                    }
                } else {
                    forgotPasswordLink.setGravity(Gravity.CENTER_HORIZONTAL);
                    forgotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    forgotLayout.setPadding(0, (int) (SdkGlobals.screenLongSidePx * 0.02), 0, 0);

                    if (forgotPasswordSize != 0) {
                        forgotPasswordLink.setTextSize(forgotPasswordSize * 1.1f);
                    }
                }
            } else {

                if (isPortrait()) {
                    forgotPasswordLink.setGravity(Gravity.END);
                    forgotLayout.setGravity(Gravity.END);
                } else {
                    forgotLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    forgotPasswordLink.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                if (forgotPasswordSize != 0) {
                    forgotPasswordLink.setTextSize(forgotPasswordSize);
                }
            }


            forgotPasswordLink.setLayoutParams(lParams);
            forgotLayout.addView(forgotPasswordLink);
            forgotLayout.setLayoutParams(lParams1);
            this.contentLayout.addView(forgotLayout);
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openForgotPassword();
                }
            });

        }
        // Keep-signed-in row: the message followed by the info icon, which opens showInfoDialog
        // when clicked.
        if (signedInInfoDisplay) {
            LinearLayout infoLayout = new LinearLayout(this);
            infoLayout.setOrientation(LinearLayout.HORIZONTAL);
            signedInInfoView = new TextView(this);
            signedInInfoView.setText(signedInInfoMessage);
            signedInInfoView.setTextColor(signedInInfoColor);
            signedInInfoView.setGravity(4);
            if (isTabletLayout(this)) {
                if (isPortrait()) {
                    if (signedInInfoSize != 0) {
                        signedInInfoView.setTextSize(signedInInfoSize * 1.05f);
                    }
                } else {
                    if (signedInInfoSize != 0) {
                        signedInInfoView.setTextSize(signedInInfoSize * 1.1f);
                    }
                }
            } else {
                if (signedInInfoSize != 0) {
                    signedInInfoView.setTextSize(signedInInfoSize);
                }
            }


            LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            infoLayout.setGravity(4);
            infoLayout.addView(signedInInfoView, lParams2);


            infoIcon = new ImageView(this);
            infoIcon.setAdjustViewBounds(true);

            // Index 10 of the injected icons replaces the system info icon when the array has it
            // and the id is positive.
            if (uiInjector != null && uiInjector.InjectIcons(SSOLoginRequestPassword.this) != null && uiInjector.InjectIcons(SSOLoginRequestPassword.this).length > 10
                    && uiInjector.InjectIcons(SSOLoginRequestPassword.this)[10] > 0) {
                runOnUiThread(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        infoIcon.setImageDrawable(getResources().getDrawable(uiInjector.InjectIcons(SSOLoginRequestPassword.this)[10]));
                    }
                });
            } else {
                infoIcon.setImageResource(android.R.drawable.ic_menu_info_details);
            }

            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInfoDialog(SSOLoginRequestPassword.this);
                }
            });

            // The icon's left margin is a tenth of half verticalSpacing, 5 px for a spacing of
            // 100; the row's bottom margin is the full spacing in portrait and a quarter of it in
            // landscape.
            int margin = (int) (verticalSpacing * 0.5);
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            lParams.setMargins((int) (margin * 0.1), 0, 0, 0);
            infoIcon.setLayoutParams(lParams);
            infoLayout.addView(infoIcon);

            LinearLayout.LayoutParams lParams3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams3.gravity = Gravity.CENTER;
            if (isPortrait()) {
                lParams3.bottomMargin = verticalSpacing;
            } else {
                lParams3.bottomMargin = (int) (verticalSpacing * 0.25);
            }
            this.contentLayout.addView(infoLayout, lParams3);
        }
        signInButton = new Button(this);
        signInButton.setText(signInButtonText);
        signInButton.setTextColor(signInButtonTextColor);
        // The rounded shape needs setBackground, so API levels at or below JELLY_BEAN get a plain
        // background color.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(signInButtonBgColor);
            shape.setCornerRadius(buttonRadius);
            signInButton.setBackground(shape);
        } else {
            signInButton.setBackgroundColor(signInButtonBgColor);
        }

        // Above KITKAT_WATCH the configured text is shown as written rather than upper-cased.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

            signInButton.setAllCaps(false);
        }
        LinearLayout.LayoutParams lParams4 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Tablets size the button at 45 % of screenShortSidePx. Phones use 86.5 %, which is 934 px for a
        // screenShortSidePx of 1080, and that layout width takes over from setWidth.
        if (isTabletLayout(this)) {
            if (isPortrait()) {
                lParams4.width = (int) (SdkGlobals.screenShortSidePx * 0.45F);
            } else {
                lParams4.width = (int) (SdkGlobals.screenShortSidePx * 0.45F);
                // Tablet landscape also adds a top margin of 5 % of screenShortSidePx, 54 px for
                // 1080.
                lParams4.setMargins(0, (int) (SdkGlobals.screenShortSidePx * 0.05f), 0, 0);
            }
            signInButton.setHeight(signInButtonHeight);
        } else {
            signInButton.setWidth(signInButtonWidth);
            signInButton.setHeight(signInButtonHeight);
            lParams4.width = (int) (SdkGlobals.screenShortSidePx * 0.865);
        }
        lParams4.gravity = Gravity.CENTER;
        signInButton.setLayoutParams(lParams4);

        contentLayout.addView(signInButton);

        // A click goes to attemptSilentLogin, which itself returns when the password is empty.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptSilentLogin();
            }
        });

        cancelButton = new TextView(this);
        cancelButton.setBackgroundColor(cancelButtonBgColor);
        cancelButton.setText(cancelButtonText);
        cancelButton.setTextColor(cancelButtonTextColor);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            cancelButton.setAllCaps(false);
        }
        // On tablets the size is set only when cancelButtonTextSize is non-zero: portrait uses a
        // fixed 17 with bottom padding of 20 % of screenLongSidePx, 400 px for 2000, and landscape
        // the configured size with 5 %, 100 px. Phones always apply the configured size.
        if (isTabletLayout(this)) {
            if (cancelButtonTextSize != 0) {
                if (isPortrait()) {
                    cancelButton.setTextSize(17);
                    cancelButton.setPadding(0, 0, 0, (int) (0.2f * SdkGlobals.screenLongSidePx));

                } else {
                    cancelButton.setTextSize(cancelButtonTextSize);
                    cancelButton.setPadding(0, 0, 0, (int) (0.05f * SdkGlobals.screenLongSidePx));
                }
            }
        } else {
            cancelButton.setTextSize(cancelButtonTextSize);
        }
        cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    cancelButton.setTextColor(cancelButtonFocusColor);
                }
            }
        });
        // Cancel tags the click when analytics is on, returns cancel_result_code_sso and closes
        // without any login call.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.LogMe("Cancel button clicked");
                if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
                    if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {

                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CANCEL, null);
                    }
                }
                setResult(IntentConstants.cancel_result_code_sso);
                finish();
            }
        });
        RelativeLayout.LayoutParams lParams6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lParams6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lParams6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancelButton.setLayoutParams(lParams6);

        cardLayout.addView(cancelButton);
        // contentLayout fills cardLayout on phones and tablets alike; it is added after the cancel
        // text, so RelativeLayout draws it above that text.
        RelativeLayout.LayoutParams lParams5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        if (isTabletLayout(this)) {
            lParams5 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

        }

        contentLayout.setLayoutParams(lParams5);
        cardLayout.addView(contentLayout);

    }


    /**
     * Builds a fresh view tree: new root, card and content layouts, the root background, the
     * content from buildContent, and then the root added to the window. onCreate and
     * onConfigurationChanged both call it. It reopens the info dialog when the flag says it was
     * showing and no dialog object exists, as after a restart that restored the flag.
     */
    @SuppressWarnings("deprecation")
    private void buildView() {

        rootLayout = new RelativeLayout(this);
        cardLayout = new RelativeLayout(this);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Index 8 of the injected icons gives a background drawable for rootLayout; otherwise the
        // parsed color is painted.
        if (uiInjector != null && uiInjector.InjectIcons(this) != null && uiInjector.InjectIcons(this).length > 8
                && uiInjector.InjectIcons(this)[8] > 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    rootLayout.setBackground(getResources().getDrawable(uiInjector.InjectIcons(SSOLoginRequestPassword.this)[8]));
                }
            });
        } else {
            LogUtil.LogMe("Displaying BG Color from xml : " + "bg_color :  " + backgroundColor);
            rootLayout.setBackgroundColor(backgroundColor);
        }
        boolean isPortrait = isPortrait();
        buildContent();
        android.view.ViewGroup.LayoutParams mainParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        // addContentView adds the root alongside whatever content the window already holds rather
        // than replacing it.
        addContentView(rootLayout, mainParams);
        if (infoDialogShown && infoDialog == null)
            showInfoDialog(this);
    }

    /**
     * Parses the config assets, applies the background, sizes the card and root, computes the
     * spacings and last calls buildForm. The parse runs on every rebuild, so the style and text
     * fields are refreshed each time.
     */
    private void buildContent() {

        try {

            loadConfigFiles(this);

        } catch (Exception e) {
            LogUtil.LogMe(e.getMessage());

        }

        applyBackground();

        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Fixed card margins in pixels: 34 at the sides, 48 at the top and 40 at the bottom.
        cardLayoutParams.setMargins(34, 48, 34, 40);

        cardLayout.setLayoutParams(cardLayoutParams);

        if (isPortrait()) {
            // Portrait padding scales from SdkGlobals.screenLongSideDp and landscape padding from
            // SdkGlobals.screenShortSideDp. A screenLongSideDp of 640 gives 160 px top and bottom.
            int logoPadding = (int) (SdkGlobals.screenLongSideDp * 0.25);
            // The card's side padding is a fixed 40 px in both orientations.
            cardLayout.setPadding(40,
                    logoPadding,
                    40,
                    logoPadding);
            // With screenLongSidePx 2000, portrait gives 100 px top and bottom margins and landscape
            // gives 20.
            this.topMargin = (int) (0.05f * SdkGlobals.screenLongSidePx);
            this.bottomMargin = this.topMargin;
        } else {
            // Landscape padding is 5 % of screenShortSideDp, 18 for 360.
            int logoPadding = (int) (SdkGlobals.screenShortSideDp * 0.05);
            cardLayout.setPadding(40,
                    logoPadding,
                    40,
                    logoPadding);
            this.topMargin = (int) (0.01f * SdkGlobals.screenLongSidePx);
            this.bottomMargin = this.topMargin;
        }

        // Both spacings are 5 % of screenLongSidePx, so 2000 gives 100 px. buildForm halves
        // verticalSpacing for the forgot-password and info-icon margins.
        this.passwordTopMargin = (int) (0.05f * SdkGlobals.screenLongSidePx);
        this.verticalSpacing = (int) (0.05f * SdkGlobals.screenLongSidePx);


        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Root margins: horizontalMargin at both sides and the orientation-dependent top and
        // bottom margins computed above.
        rootLayoutParams.setMargins(horizontalMargin, topMargin, horizontalMargin, bottomMargin);

        this.rootLayout.setLayoutParams(rootLayoutParams);
        this.rootLayout.addView(this.cardLayout);

        buildForm();
    }


    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; landscape, square and undefined all take the
     * landscape branches.
     */
    private boolean isPortrait() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
            return true;
        else
            return false;
    }


    /**
     * Finishes the screen with the login outcome on the UI thread. An error is re-wrapped as a new
     * SDKDeliveryBean carrying the error code and message in a MyError, tracked as outcome 0 and
     * returned with password_result_code_sso_error. Success delivers the response as received, is
     * tracked as 1 with the user id, and returns password_result_code_sso_success.
     */
    @Override
    public void OnResponse(final SDKDeliveryBean response) {

        // Handle the response object here.
        runOnUiThread(response.isOnerror() ? new Runnable() {
            @Override
            public void run() {
                trackLoginAction(0, "");
                SdkUtils.deliverResponse(SSOLoginRequestPassword.this, new SDKDeliveryBean(true, null, new MyError("", response.getError_code(), response.getError_msg())), 0);
                setResult(IntentConstants.password_result_code_sso_error);
                finish();
            }
        } : new Runnable() {
            @Override
            public void run() {

                trackLoginAction(1, userId);
                SdkUtils.deliverResponse(SSOLoginRequestPassword.this, response, 0);
                setResult(IntentConstants.password_result_code_sso_success);
                finish();
            }
        });
    }

    /**
     * Logs the field's tag with a caps-lock note and does nothing else.
     */
    @Override
    public void handleEditText(EditText editText) {
        String obj = editText.getTag()
                + ",caps lock is on...";
        LogUtil.LogMe(obj);
    }

    /**
     * Enables sign-in only when the user id has at least 5 characters and the password at least 4,
     * dimming the button to alpha 125 otherwise. For example, user id abcde with password abc
     * stays disabled, and a fourth password character enables it at alpha 255. A null user id,
     * field or text returns without touching the button.
     */
    @Override
    public void onResult(Object object, PendingHandler handler) {

        if (userId == null)
            return;

        if (passwordField == null || (passwordField != null && passwordField.getText() == null))
            return;

        if (userId.length() < 5 || passwordField.getText().toString().length() < 4) {
            if (signInButton != null) {
                // setAlpha acts on the background buildForm set, the rounded shape or the plain
                // color.
                signInButton.getBackground().setAlpha(125);
                signInButton.setEnabled(false);
            }
        }

        if (userId.length() >= 5 && passwordField.getText().toString().length() >= 4) {
            if (signInButton != null) {
                signInButton.getBackground().setAlpha(255);
                signInButton.setEnabled(true);
            }
        }
    }

    /**
     * Large and extra-large screen size classes count as tablets.
     */
    public boolean isTabletLayout(Context context) {

        // Only the size bits of screenLayout are compared, so NORMAL and SMALL screens take the
        // phone layout.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);


        return (xlarge || large);

    }


    /**
     * When the activity handles a configuration change itself, the old layouts are emptied and
     * buildView makes new ones, re-reading the config assets and recomputing every size from the
     * SdkGlobals screen values for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.LogMe("VariableKeeper.screenHeightPixel : " + SdkGlobals.screenLongSidePx + ", width : " + SdkGlobals.screenShortSidePx);
        LogUtil.LogMe("VariableKeeper.screenHeightDIP : " + SdkGlobals.screenLongSideDp + ", width : " + SdkGlobals.screenShortSideDp);
        if (rootLayout != null)
            rootLayout.removeAllViews();
        if (cardLayout != null) {
            cardLayout.removeAllViews();
        }
        if (contentLayout != null)
            contentLayout.removeAllViews();
        buildView();

    }


    /**
     * Order matters: restoreState first, then uiInjector and the language, which buildView's icon
     * lookups and parse need, then the intent's user id, the AuthnContext and finally buildView.
     * When analytics is on, the screen opening is tagged as an SSO action with outcome 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            restoreState(savedInstanceState);
        uiInjector = SdkGlobals.uiInjector;

        loadLanguage(this);
        loadEncodedImages();


        if (getIntent() != null) {
            // Objects.requireNonNull throws NullPointerException when the intent has no extras, so
            // callers must supply them; an empty or missing user id keeps the restored value.
            String pickedUserId = Objects.requireNonNull(getIntent().getExtras()).getString(SdkGlobals.userId);
            if (pickedUserId != null && !"".equals(pickedUserId))
                userId = pickedUserId;

        }
        authnContext = AuthnContext.getAuthnContext(this);
        buildView();

        if (AdobeAnalyzeHolder.adobeAnalyticsRequired) {
            String lang = SdkUtils.getLanguage(this, true);
            if (AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
                AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLoginSSOEPAction(1, "0", this, userId,

                        SdkUtils.hasUserId(), SdkUtils.isAppIdConfigured(), lang, SdkGlobals.authnFlow.toString());

            }

        }

    }

    /**
     * Only an ENTER key-down on the view tagged passwordTag starts a login, so the key-up of the
     * same press does not send a second one. Returning false leaves the event to the field's
     * default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        LogUtil.LogMe("the keycode is:" + keyCode + ",tag is:" + v.getTag());
        //from password input
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN) && "passwordTag".equals(v.getTag())
        ) {
            attemptSilentLogin();
        }
        return false;
    }

    /**
     * The user id is read from the visible view, or from the field when no view was built. The
     * password is not put in the bundle, which the system may keep outside the process; it is
     * kept in memory by onRetainNonConfigurationInstance.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        String userId = userIdView != null ? userIdView.getText().toString() : this.userId;
        outState.putString(userIdKey, userId);
        outState.putBoolean(responseKey, infoDialogShown);
        super.onSaveInstanceState(outState);

    }

    /**
     * Keeps the typed password across a configuration change, in memory only. It is kept only when
     * non-empty, so after a restore savedPassword stays null and buildForm treats it as nothing saved.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        String pass = passwordField.getText().toString();
        if (pass != null && !"".equals(pass))
            return pass;
        return null;
    }


}
