/*
 * Builds a re-authentication screen for an Android activity. The screen shows the already known
 * user id in masked form and asks only for the password. The constructor picks English or Spanish,
 * then reads two XML assets that put colors, flags and localized strings into fields. createView
 * later turns those fields into a vertical LinearLayout, so all configuration is parsed before the
 * view is built. Password edits go through a text watcher into onResult, which shows or hides the
 * error line and enables the confirm button. Confirm passes SdkGlobals.userId and the password to
 * the CredentialFieldsWatcher from setLoginListener; cancel finishes the activity and delivers a
 * cancel response.
 */
package com.att.astb.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.RelativeSizeSpan;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.astb.lib.comm.util.beans.PendingHandler;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.handler.CancelListener;
import com.att.astb.lib.comm.util.handler.CredentialFieldsWatcher;
import com.att.astb.lib.comm.util.handler.ErrorMessageType;
import com.att.astb.lib.comm.util.handler.EventCallback;
import com.att.astb.lib.comm.util.handler.ObjectResponseListener;
import com.att.astb.lib.comm.util.handler.VisibilityListener;
import com.att.astb.lib.comm.util.xml.XmlAssetReader;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The type Native login view.
 */
public class LoginView2 implements LoginPage, View.OnKeyListener, ObjectResponseListener {

    /**
     * Dark red used for the password error line and for user id error text in onResult.
     */
    private static final int ERROR_COLOR = Color.parseColor("#a20000");

    /**
     * Screen background. It starts white in the constructor and is replaced only by a non-white
     * bgColor from the screen tag.
     */
    private int backgroundColor;
    /**
     * Login button background and text colors, kept as '#'-prefixed hex strings and set only from
     * the loginButton tag. createButton parses both, so the assets must supply them before
     * createView runs.
     */
    private String buttonBgColor;
    private String buttonTextColor;
    /**
     * The Login button.
     */
    private Button loginButton;

    /**
     * The Cancel label.
     */
    private String cancelLabel;
    /**
     * The Confirm label.
     */
    private String confirmLabel;

    /**
     * Stays GONE until onResult receives a show-password-error event.
     */
    private TextView passwordErrorView;

    private EditText passwordEditText;

    private String passwordLabel;

    private String passwordHint;

    private String reAuthInfoText;

    /**
     * Text and hint color for the password field. It comes from the textColor attribute of the
     * useridEditText tag and gets a leading '#'.
     */
    private String inputTextColor;
    private boolean showLogo;
    private String logoImageUrl;
    private String logoDescription;
    private String rememberHelpText;
    private String helpCloseText;
    private String helpMoreInfoText;
    private String passwordTooltipText;
    private String userIdTooltipText;
    private TextView maskedUserIdView;
    private String forgotLabelText;
    private String forgotLinkText;
    /**
     * Defaults to true, so the forgot link is shown unless reAuthForgot sets display to a
     * non-empty value other than exactly TRUE.
     */
    private boolean showForgotLink = true;
    private TextView userIdErrorView;
    private EventCallback forgotListener;
    /**
     * Chosen once in the constructor by loadLanguage. It decides which content identifiers
     * parseXmlDocument keeps and which built-in help texts the dialogs fall back to.
     */
    private SDKLIB_LANGUAGE language = SDKLIB_LANGUAGE.EN;
    private LinearLayout contentLayout;
    private UIInjector injector;
    /**
     * Encoding handed to the pull parser for both XML assets.
     */
    private String charset = "utf-8";
    /**
     * The remember-help text is hidden unless reAuthSecondInfoText has display TRUE.
     */
    private boolean showSecondInfoText = false;
    /**
     * Off-screen EditText that carries SdkGlobals.userId into the credential watcher. It is
     * created on the first submit and reused afterwards.
     */
    private EditText prefillEditText;
    /**
     * Set through setLoginListener. submitLogin calls it without a null check, so it must be set
     * before the confirm button is clicked.
     */
    private CredentialFieldsWatcher inputHandler;
    private Context context;
    private int linkColor;
    private float forgotLabelTextSize;
    private int forgotLinkTextColor;
    private int focusBackgroundColor;
    private float forgotLinkTextSize;
    private String forgotLinkDescription;
    private int infoTextSize;
    private String infoTextColor;
    private int strokeColor;
    private int cancelButtonBgColor;
    private int cancelButtonTextColor;
    private boolean showHeaderFooter;
    private String forgotLinkContentDescription;

    /**
     * The context must be an Activity, because loadXmlConfigs and getActivity cast it. Defaults
     * are assigned first so that loadLanguage and then the XML assets can override them. The
     * language must be known before parsing, because content entries are filtered by the current
     * language.
     */
    public LoginView2(Context context, UIInjector injector) {

        backgroundColor = Color.parseColor("#ffffff");
        showLogo = true;
        linkColor = Color.parseColor("#0869AF");
        forgotLabelTextSize = 17;
        Color.parseColor("#b0c1b0");
        Color.parseColor("#035076");
        forgotLinkText = "password";
        forgotLinkTextColor = Color.parseColor("#0869AF");
        focusBackgroundColor = Color.parseColor("#b0c1b0");
        forgotLinkTextSize = 17;
        forgotLinkDescription = "Forgot password link";
        infoTextSize = 18;
        infoTextColor = "#000000";
        strokeColor = Color.parseColor("#666666");
        cancelButtonBgColor = Color.parseColor("#ffffff");
        cancelButtonTextColor = Color.parseColor("#0574ac");
        Color.parseColor("#0000ff");
        showHeaderFooter = false;
        forgotLabelText = "Forgot ";
        forgotLinkContentDescription = "Forgot password link";

        this.context = context;
        this.injector = injector;

        loadLanguage();
        loadXmlConfigs((Activity) getContext());
    }

    /**
     * Reads tgSdkBuildIn.xml first and ScreenContent.xml second through the same parser, so a
     * value set in the second asset replaces one from the first. Any exception is only logged. If
     * the first asset throws, the second is never read and the remaining fields keep their current
     * values.
     */
    private void loadXmlConfigs(Activity activity) {

        try {
            InputStream is = XmlAssetReader.openAsset(activity, "tgSdkBuildIn.xml");
            parseXmlStream(is);

            is = XmlAssetReader.openAsset(activity, "ScreenContent.xml");
            loadXmlStream(is);
        } catch (
                Exception e) {
            LogUtil.LogMe(e.getMessage());
        }


    }

    /**
     * Posts a plain message dialog with a single Close button to the UI thread, so callers on any
     * thread can use it while the activity is alive.
     */
    private void showMessageDialog(final Activity activity, final String message) {

        activity.runOnUiThread(new Runnable() {

            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message).setNeutralButton("Close", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    /**
     * Routes a help-icon tap by the view's Integer tag: 1 is user id help and 2 is password help,
     * and any other tag does nothing. A tag that is not an Integer makes the cast throw.
     */
    private void showTooltip(View v) {
        View tooltipView;
        LogUtil.LogMe("Image Tapped : " + (int) v.getTag());

        String message = "";

        if ((int) v.getTag() == 1) {

            // An injected popup view takes precedence. The built-in dialog is used when there is
            // no injector or it returns null.
            tooltipView = injector == null ? null : injector.PopUp1(getActivity());

            if (tooltipView != null) {

                LogUtil.LogMe("UserID Tooltip");
                SdkUtils.showErrorDialog(getActivity(), null, tooltipView);

            } else {

                showSignInHelpDialog(getActivity());
            }

        } else if ((int) v.getTag() == 2) {

            // Password help follows the same rule as user id help: an injected popup wins,
            // otherwise the built-in message dialog is used.
            tooltipView = injector == null ? null : injector.PopUp2(getActivity());

            if (tooltipView != null) {

                LogUtil.LogMe("Password ToolTip");
                SdkUtils.showErrorDialog(getActivity(), null, tooltipView);
            } else {

                // The built-in text follows the current language, and a non-empty
                // passwordTooltipText from the content asset replaces it.
                message = language.name().equals(SDKLIB_LANGUAGE.SP.name())
                        ? "Contraseña de 6-24 caracteres\n Cuentas de Northwind PREPAID: contraseña de 4 dígitos\n Elegir contraseña olvidada si te no recuerdo"
                        : "Your 6-24 character password\n Northwind PREPAID accounts:4-digit password\n Choose forgot password if you don't remember";

                if (!TextUtils.isEmpty(passwordTooltipText)) {

                    message = passwordTooltipText;
                }

                showMessageDialog(getActivity(), message);
            }

        }

    }

    private void attachToContainer(ViewGroup currentActivity) {

    }


    /**
     * Delegates to parseXmlDocument, the same parser that loadXmlStream uses, so both assets
     * accept the same tags.
     */
    private void parseXmlStream(InputStream stream) throws IOException, XmlPullParserException {

        parseXmlDocument(stream);

    }

    /**
     * A disabled button is also faded by setting its background alpha to 125 of 255, about half
     * opacity; enabling restores 255. Nothing happens before addLoginButton has created the
     * button.
     */
    private void setLoginEnabled(boolean enabled) {

        if (loginButton != null) {

            loginButton.setEnabled(enabled);
            Drawable background = loginButton.getBackground();
            background.setAlpha(enabled ? 255 : 125);
        }

    }

    /**
     * The first argument must be non-null. A null second argument just returns false, which is why
     * callers pass the literal first where the other value may be missing.
     */
    private boolean isEqualIgnoreCase(String one, String two) {

        return one.equalsIgnoreCase(two);
    }

    /**
     * Keeps the front of the value and replaces the last half, rounded down, with asterisks. For
     * example 'user42' (6) becomes 'use***', 'abcde' (5) becomes 'abc**' and 'ab' becomes 'a*'. A
     * single character gets an asterisk appended, so 'a' becomes 'a*', and null stays null.
     */
    private String maskText(String data) {

        if (data != null) {

            int length = data.length();

            if (length == 1) {

                data = data + "*";
            } else if (length > 2 && length < 3) {

                String mask = data.substring(0, length - 1) + "*";
                data = mask;
            } else {

                // length / 2 rounds down, so an odd length keeps one more visible character than
                // it hides.
                int half = length / 2;

                String masklen = "";
                for (int i = 0; i < half; i++) {

                    masklen = masklen + "*";
                }

                String mask = data.substring(0, length - half) + masklen;

                data = mask;

            }

        }

        // The masked value, not the raw input, is also written to SdkGlobals.maskedUserId on every
        // call, including when it is null.
        SdkGlobals.maskedUserId = data;
        return data;
    }

    /**
     * Builds the user id help dialog on the UI thread. Close dismisses it; more info dismisses it
     * and opens a help page through SdkUtils.openUrl. Both captions come from the content asset,
     * and a non-empty userIdTooltipText overrides the built-in message for the current language.
     */
    private void showSignInHelpDialog(final Activity activity) {

        activity.runOnUiThread(new Runnable() {

            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                String neutralButtonText = helpCloseText;
                String positiveButtonText = helpMoreInfoText;

                String message = language.name().equals(SDKLIB_LANGUAGE.SP.name())
                        ? "Inicie sesión con su:\n- Northwind ID de acceso\n-Número inalámbrico \nAsegúrese de utilizar el ID de acceso asociado al número inalámbrico del dispositivo."
                        : "Sign in using your:\n-Northwind Access ID\n-Wireless number\nBe sure you use the Access ID associated with your device's wireless number.";

                if (!TextUtils.isEmpty(userIdTooltipText)) {

                    message = userIdTooltipText;
                }

                builder.setMessage(message).setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                    }
                }).setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        SdkUtils.openUrl(activity,
                                "https://www.northwind.example/esupport/article.html#!/wireless/KM1008921");

                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

    }

    /**
     * Same parser as parseXmlStream; ScreenContent.xml is the second asset read, so its values
     * win.
     */
    private void loadXmlStream(InputStream stream) throws IOException, XmlPullParserException {

        parseXmlDocument(stream);

    }

    /**
     * Prepends '#' so that a value such as 'a20000' becomes '#a20000', which Color.parseColor
     * accepts. Values that already start with '#' are returned unchanged.
     */
    private String withHashPrefix(String color) {
        if (!color.startsWith("#")) {
            color = "#" + color;
        }
        return color;
    }

    /**
     * A missing asset (null stream) is skipped and keeps the current field values. Malformed
     * numbers or colors throw out of this method and stop parsing at that tag. The stream is
     * closed either way.
     */
    private void parseXmlDocument(InputStream stream) throws IOException, XmlPullParserException {

        if (stream == null) {

            return;
        }
        String usage;

        try {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(stream, charset);


        // Walks every parser event until END_DOCUMENT but reads only START_TAG events. Some tag
        // names are matched exactly and others ignoring case, so 'Logo' is skipped while
        // 'LOGINBUTTON' is read.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
                .next()) {

            if (eventType == XmlPullParser.START_DOCUMENT) {

                continue;
            } else if (eventType == XmlPullParser.START_TAG) {

                // Each recognized tag reads its attributes by index. Unrecognized tags and
                // attributes are skipped without error.
                int countAttribute = parser.getAttributeCount();
                String attrVal = "";
                String attrName = "";
                String name = parser.getName();

                if ("screen".equals(name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if ("leftRightMargin".equals(attrName)) {

                            double leftRightMargin = Double.parseDouble(attrVal);

                        }

                        if ("bgImage".equals(attrName)) {

                        }

                        if ("bgColor".equals(attrName)) {

                            LogUtil.LogMe("           ===>the bgColor is:" + attrVal);

                            // A bgColor of pure white is ignored and backgroundColor is left as it
                            // is. A value such as '#000000' replaces it.
                            int color = Color.parseColor(attrVal);

                            if (color != Color.WHITE) {

                                backgroundColor = color;
                            }
                        }

                    }

                } else if (isEqualIgnoreCase("HeaderFooter", name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if (isEqualIgnoreCase("display", attrName)) {

                            LogUtil.LogMe("Is Header and Footer Layout Required : " + showHeaderFooter);
                            // Boolean.parseBoolean accepts only 'true', so any other value,
                            // including an empty one, turns the header and footer flag off.
                            showHeaderFooter = Boolean.parseBoolean(attrVal.toLowerCase());

                            break;
                        }
                    }

                } else if (isEqualIgnoreCase("loginButton", name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if (isEqualIgnoreCase("buttonBgColor", attrName)) {

                            // Kept as strings and parsed later in createButton, so a malformed
                            // color here fails only when the view is built.
                            buttonBgColor = withHashPrefix(attrVal);

                        } else if (isEqualIgnoreCase("buttonBgColorFocus", attrName)) {

                            usage = attrVal;

                        } else if (isEqualIgnoreCase("textColor", attrName)) {

                            buttonTextColor = withHashPrefix(attrVal);

                        } else if (isEqualIgnoreCase("textFontSize", attrName)) {

                            usage = attrVal;
                            // Parsed without being stored, so a non-numeric size still throws and
                            // stops parsing of this asset at this tag.
                            int buttonFontSize = Integer.parseInt(usage);

                        } else if (isEqualIgnoreCase("textItalic", attrName)) {

                            usage = attrVal;
                            boolean textItalic = parseBooleanValue(usage);

                        }
                    }

                } else if ("informationalText".equalsIgnoreCase(name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {
                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if ("textColor".equalsIgnoreCase(attrName)) {

                            // Stored without the '#' prefix; addInfoText adds it before the color
                            // is parsed.
                            infoTextColor = attrVal;

                        } else if ("textFontSize".equalsIgnoreCase(attrName)) {

                            // Integer.parseInt here means a size such as '18.5' throws, while '18'
                            // is accepted.
                            infoTextSize = Integer.parseInt(attrVal);

                        }

                    }

                } else if ("logo".equals(name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);
                        LogUtil.LogMe("==logo: =attrName : " + attrName + ", attrVal : " + attrVal);

                        if ("display".equals(attrName)) {

                            // Only the exact uppercase string TRUE shows the logo, so 'true' hides
                            // it.
                            showLogo = "TRUE".equals(attrVal);

                        }

                        if ("image".equals(attrName)) {

                            logoImageUrl = attrVal;

                        }

                        if ("description".equals(attrName)) {

                            logoDescription = attrVal;

                        }

                    }

                    LogUtil.LogMe("the log :" + showLogo + "," + logoImageUrl + "," + logoDescription);
                } else if (isEqualIgnoreCase("useridLabel", name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if (isEqualIgnoreCase(attrName, "display")) {

                            usage = attrVal;

                            boolean displayUsage = Boolean.parseBoolean(usage.toLowerCase());

                        } else if (isEqualIgnoreCase(attrName, "textColor")) {

                            usage = attrVal;

                        } else if (isEqualIgnoreCase(attrName, "textFontSize")) {

                            usage = attrVal;
                            int userNameFontSize = Integer.parseInt(usage);

                        } else if (isEqualIgnoreCase(attrName, "textItalic")) {

                            usage = attrVal;
                            boolean textItalic = Boolean.parseBoolean(usage.toLowerCase());

                        }

                    }
                } else if (isEqualIgnoreCase("useridEditText", name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if (isEqualIgnoreCase(attrName, "hinttextFontSize")) {

                            usage = attrVal;
                            float useridEdittextFontSize = Float.parseFloat(usage);

                        } else if (isEqualIgnoreCase(attrName, "hinttextItalic")) {

                            usage = attrVal;
                            boolean useridEdittextTextItalic = Boolean.parseBoolean(usage);

                        } else if (isEqualIgnoreCase(attrName, "textColor")) {

                            usage = attrVal;
                            LogUtil.LogMe("Im in " + attrName + " Value is : " + usage);
                            inputTextColor = withHashPrefix(usage);

                        } else if (isEqualIgnoreCase(attrName, "textFontSize")) {

                            usage = attrVal;
                            int useridEditTextFont = Integer.parseInt(usage);

                        } else if (isEqualIgnoreCase(attrName, "textItalic")) {

                            usage = attrVal;
                            boolean useridEditTextItalic = Boolean.parseBoolean(usage.toLowerCase());

                        }

                    }
                } else if ("reAuthForgot".equals(name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if ("display".equals(attrName)) {

                            // An empty display value leaves showForgotLink unchanged, while any
                            // non-empty value other than exactly TRUE hides the link.
                            if (!"".equals(attrVal) && attrVal != null) {

                                showForgotLink = "TRUE".equals(attrVal);

                            }
                        }

                    }

                } else if ("reAuthSecondInfoText".equals(name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if ("display".equals(attrName)) {

                            // Same rule as reAuthForgot: an empty value keeps the current flag,
                            // and only exact TRUE shows the second info text.
                            if (!"".equals(attrVal) && attrVal != null) {

                                showSecondInfoText = "TRUE".equals(attrVal);

                            }
                        }

                    }

                } else if ("learn_help".equals(name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if ("display".equals(attrName)) {

                            if (!"".equals(attrVal) && attrVal != null) {

                                boolean isDisplay = "TRUE".equals(attrVal);

                            }
                        }

                    }

                    // nextText moves the parser to this tag's end, so its text body is not visited
                    // by the loop.
                    parser.nextText();

                } else if ("learn_helpSp".equals(name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if ("display".equals(attrName)) {

                            if (!"".equals(attrVal) && attrVal != null) {

                                boolean isDisplay = "TRUE".equals(attrVal);

                            }
                        }

                    }

                    parser.nextText();

                } else if (isEqualIgnoreCase("cancelButton", name)) {

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if (isEqualIgnoreCase("buttonBgColor", attrName)) {

                            // Cancel button colors are parsed at once, so a malformed value throws
                            // here rather than in addCancelButton.
                            cancelButtonBgColor = Color.parseColor(withHashPrefix(attrVal));

                        } else if (isEqualIgnoreCase("buttonBgColorFocus", attrName)) {

                            usage = attrVal;
                            int cancelButtonBgColorFocus = Color.parseColor(withHashPrefix(usage));

                        } else if (isEqualIgnoreCase("textColor", attrName)) {

                            usage = attrVal;
                            cancelButtonTextColor = Color.parseColor(withHashPrefix(usage));

                        }
                    }

                } else if ("content".equals(name)) {

                    // Each content tag carries one identifier and its text. Only identifiers with
                    // the current language's suffix are stored; the other language's entries fall
                    // through.
                    String text = null;
                    String identifier = null;

                    for (int idx = 0; idx < countAttribute; idx++) {

                        attrName = parser.getAttributeName(idx);
                        attrVal = parser.getAttributeValue(idx);

                        if ("text".equals(attrName)) {

                            text = attrVal;
                        }

                        if ("identifier".equals(attrName)) {

                            identifier = attrVal;

                        }
                    }
                    LogUtil.LogMe("the language items:" + identifier + ":" + text);

                    // The button labels and the remember-help text are fixed per language and are
                    // set again on every content tag for that language. They stay null if the
                    // assets hold no content tags.
                    if (language.equals(SDKLIB_LANGUAGE.EN)) {

                        LogUtil.LogMe("Language ENGLISH");
                        confirmLabel = "Confirm";
                        cancelLabel = "Cancel";

                        rememberHelpText = "Don’t remember it? Go to northwind.example/myaccount and choose <b>Forgot password?</b> for help";

                        if ("help.closelink.en".equals(identifier)) {

                        } else if ("reauth.info.text.en".equals(identifier)) {

                            // Shown later through Html.fromHtml, so simple markup in the asset
                            // text is rendered.
                            reAuthInfoText = text;
                        } else if (isEqualIgnoreCase("password.label.en", identifier)) {

                            // Stored in uppercase, so 'Password' appears as 'PASSWORD'.
                            passwordLabel = text.toUpperCase();

                        } else if (isEqualIgnoreCase("userid.label.en", identifier)) {

                        } else if (isEqualIgnoreCase("userid.hint.en", identifier)) {

                        } else if (isEqualIgnoreCase("password.hint.en", identifier)) {

                        } else if ("forgot.label1.en".equals(identifier)) {

                            forgotLabelText = text;
                        } else if ("forgot.hyperlink2.en".equals(identifier)) {

                            forgotLinkText = text;

                        } else if (isEqualIgnoreCase("button.login.en", identifier)) {

                        } else if (isEqualIgnoreCase("button.cancel.en", identifier)) {

                        } else if (isEqualIgnoreCase("help.button.close.en", identifier)) {

                            helpCloseText = text;

                        } else if (isEqualIgnoreCase("help.button.moreinfo.en", identifier)) {

                            helpMoreInfoText = text;

                        } else if (isEqualIgnoreCase("tootip.password.text.en", identifier)) {

                            passwordTooltipText = text;

                        } else if (isEqualIgnoreCase("tooltip.userid.text.en", identifier)) {

                            userIdTooltipText = text;

                        }

                    } else if (language.equals(SDKLIB_LANGUAGE.SP)) {

                        confirmLabel = "Confirmar";
                        cancelLabel = "Cancelar";

                        rememberHelpText = "¿No lo recuerdas? Visita northwind.example/myaccount y elige ¿Olvidaste tu contraseña? para ayuda";

                        LogUtil.LogMe("Language SP");

                        if ("help.closelink.sp".equals(identifier)) {

                        } else if ("reauth.info.text.sp".equals(identifier)) {

                            reAuthInfoText = text;
                        } else if (isEqualIgnoreCase("password.label.sp", identifier)) {

                            passwordLabel = text.toUpperCase();

                        } else if (isEqualIgnoreCase("userid.label.sp", identifier)) {

                        } else if (isEqualIgnoreCase("userid.hint.sp", identifier)) {

                        } else if (isEqualIgnoreCase("password.hint.sp", identifier)) {

                        } else if ("forgot.label1.sp".equals(identifier)) {

                            forgotLabelText = text;

                        } else if ("forgot.hyperlink2.sp".equals(identifier)) {

                            forgotLinkText = text;

                        } else if (isEqualIgnoreCase("button.login.sp", identifier)) {

                        } else if (isEqualIgnoreCase("button.cancel.sp", identifier)) {

                        } else if (isEqualIgnoreCase("help.button.close.sp", identifier)) {

                            helpCloseText = text;

                        } else if (isEqualIgnoreCase("help.button.moreinfo.sp", identifier)) {

                            helpMoreInfoText = text;

                        } else if (isEqualIgnoreCase("tootip.password.text.sp", identifier)) {

                            passwordTooltipText = text;

                        } else if (isEqualIgnoreCase("tooltip.userid.text.sp", identifier)) {

                            userIdTooltipText = text;
                        }

                    }

                }
            }

        }
        } finally {
            stream.close();
        }

    }

    /**
     * Cancels the login activity.
     */
    private void cancelLogin() {

        // The activity is finished first, then status:cancel is delivered with code 0, and
        // SdkGlobals.isLoginCancelled is reset to false last.
        getActivity().finish();
        SdkUtils.deliverResponse(getContext(), new SDKDeliveryBean(true, "status:cancel"), 0);
        SdkGlobals.isLoginCancelled = false;

    }

    /**
     * Treats null or empty as false and otherwise accepts 'true' in any case: 'TRUE' gives true,
     * 'yes' gives false.
     */
    private boolean parseBooleanValue(String usage) {

        if (TextUtils.isEmpty(usage)) {

            return false;

        }

        return Boolean.parseBoolean(usage.toLowerCase());

    }


    /**
     * Passes the user id and the password field to the login listener.
     */
    private void submitLogin() {

        // onFieldsChanged takes a user id field and a password field, and this screen has no user
        // id field. So SdkGlobals.userId is copied into a hidden EditText, created once and
        // refreshed on every submit.
        if (prefillEditText == null) {

            prefillEditText = new EditText(getContext());
        }

        prefillEditText.setText(SdkGlobals.userId);
        // inputHandler must already be set through setLoginListener.
        inputHandler.onFieldsChanged(prefillEditText, passwordEditText, false);

    }

    /**
     * Casts the stored context, so every caller relies on the view having been built with an
     * Activity.
     */
    private Activity getActivity() {

        return (Activity) getContext();
    }

    /**
     * Shared base for both buttons: full width, 10 px top and 40 px bottom margin, a rounded
     * background in buttonBgColor and text in buttonTextColor. Both callers then replace the
     * layout params and the background.
     */
    private Button createButton() {

        Button button = new Button(getContext());
        LinearLayout.LayoutParams buttonLayoutParams = createFullWidthParams();
        buttonLayoutParams.setMargins(0, 10, 0, 40);
        button.setLayoutParams(buttonLayoutParams);

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(buttonBgColor));

        shape.setCornerRadius(12);

        button.setBackground(shape);

        button.setTextColor(Color.parseColor(buttonTextColor));
        return button;
    }

    private Context getContext() {

        return context;
    }

    /**
     * Returns null without an injector, or unless the injected array has at least 7 entries and a
     * positive id at index 6.
     * That check also guards the index-0 lookup in getHeaderDrawable.
     */
    private int[] getIcons() {

        int[] iconss = injector == null ? null : injector.InjectIcons(getActivity());

        if (iconss == null || iconss.length <= 6 || iconss[6] <= 0) {

            iconss = null;

        }

        return iconss;

    }

    private LinearLayout.LayoutParams createFullWidthParams() {

        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The logo is the injected icon at index 6. Without a valid injected array, the logo ImageView
     * is still added but has no drawable.
     */
    private Drawable getLogoDrawable() {

        int[] iconsss = getIcons();

        if (iconsss != null) {

            return getContext().getResources().getDrawable(iconsss[6]);

        } else {

            return null;
        }

    }

    /**
     * Index 0 of the injected icons, used as the password help icon. It is safe to read because
     * getIcons has already checked that the array has at least 7 entries.
     */
    private Drawable getHeaderDrawable() {

        int[] iconss = getIcons();

        if (iconss != null) {

            return getContext().getResources().getDrawable(iconss[0]);

        } else {

            return null;
        }

    }

    /**
     * Adds children to contentLayout in screen order: logo, info texts, masked user id, password
     * block, forgot link, confirm button, cancel button. contentLayout must exist first, which
     * initLayout ensures.
     */
    private void buildContent() {

        addLogo();
        addInfoText();
        addMaskedUserId();
        addPasswordField();
        addForgotLink();
        addLoginButton();
        addCancelButton();

    }

    /**
     * Reads the stored SDK language preference. Only the exact names EN or SP are accepted, and
     * any other stored value leaves the EN default.
     */
    private void loadLanguage() {

        String language = getContext().getSharedPreferences("attsdk_default", Context.MODE_PRIVATE).getString("sdkliblanguage", null);

        if (!"".equals(language) && language != null) {

            if (SDKLIB_LANGUAGE.EN.name().equals(language)) {

                this.language = SDKLIB_LANGUAGE.EN;

            } else if (SDKLIB_LANGUAGE.SP.name().equals(language)) {

                this.language = SDKLIB_LANGUAGE.SP;
            }

        } else {

            // Without a stored preference the language comes from SdkUtils ("es" gives SP), and EN
            // stays the default for any other result.
            language = SdkUtils.getLanguage(getContext(), true);

            if (SDKLIB_LANGUAGE.EN.name().equals(language)) {

                this.language = SDKLIB_LANGUAGE.EN;
            }

            if ("es".equalsIgnoreCase(language)) {

                this.language = SDKLIB_LANGUAGE.SP;
            }

        }

    }

    /**
     * Creates a fresh root layout on each call. Calling it twice builds a second view tree and
     * rebinds passwordEditText, passwordErrorView and loginButton to the newest one.
     */
    private void initLayout() {

        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        contentLayout.setBackgroundColor(backgroundColor);

        // Side padding is 2% of SdkGlobals.screenShortSidePx, truncated: a screenShortSidePx of 1080 gives 21 px on
        // each side.
        int leftRightMargin = (int) (0.02 * SdkGlobals.screenShortSidePx);
        // Only the sides scale with the screen; top and bottom padding stay a fixed 10 px.
        contentLayout.setPadding(leftRightMargin, 10, leftRightMargin, 10);

        // Add other views
        buildContent();

    }

    /**
     * Starts from createButton for the base params, then sets a flat cancelButtonBgColor
     * background that replaces the rounded drawable. The 250 px top margin places it well below
     * the confirm button.
     */
    private void addCancelButton() {

        Button cancelButton = createButton();
        LinearLayout.LayoutParams cancelParams = createFullWidthParams();
        cancelParams.setMargins(0, 250, 0, 0);
        cancelParams.weight = 0;
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setBackgroundColor(cancelButtonBgColor);
        cancelButton.setTextColor(cancelButtonTextColor);

        cancelButton.setText(cancelLabel);

        cancelButton.setOnClickListener(cancelClickListener);
        contentLayout.addView(cancelButton);
    }

    /**
     * Builds a centered row of label plus tappable link inside a full-width RelativeLayout.
     * Nothing is added when showForgotLink is false.
     */
    private void addForgotLink() {

        if (showForgotLink) {

            RelativeLayout forgotMainLayout = new RelativeLayout(getContext());

            LinearLayout forgotLayout = new LinearLayout(getContext());
            forgotLayout.setOrientation(LinearLayout.HORIZONTAL);

            SpannableString forgotSpan = new SpannableString(forgotLabelText);
            SpannableString spanString2 = new SpannableString(forgotLinkText);

            // Below a screenShortSidePx of 700, both parts of the text are drawn at 70% of the set size,
            // for example 17 × 0.7 = 11.9.
            if (SdkGlobals.screenShortSidePx < 700) {

                forgotSpan.setSpan(new RelativeSizeSpan(0.7f), 0, forgotSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString2.setSpan(new RelativeSizeSpan(0.7f), 0, spanString2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            TextView forgotTextView = new TextView(getContext());
            forgotTextView.setText(forgotSpan);
            forgotTextView.setTextColor(linkColor);

            // A size of 0 keeps the platform default text size; the constructor sets 17.
            if (forgotLabelTextSize != 0) {
                forgotTextView.setTextSize(forgotLabelTextSize);
            }

            final TextView forgotLink = new TextView(getContext());

            forgotLink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus highlight for keyboard or accessibility navigation:
                    // focusBackgroundColor while focused and transparent otherwise.
                    forgotLink.setBackgroundColor(hasFocus ? focusBackgroundColor : getActivity().getResources().getColor(android.R.color.transparent));
                }
            });

            forgotLink.setContentDescription(forgotLinkContentDescription);

            forgotLink.setText(spanString2);
            forgotLink.setTextColor(forgotLinkTextColor);
            // This call follows the one above, so forgotLinkDescription is the description the
            // link ends up with.
            forgotLink.setContentDescription(forgotLinkDescription);

            if (forgotLinkTextSize != 0) {
                forgotLink.setTextSize(forgotLinkTextSize);
            }

            // The click handler is attached only if setEventCallback ran before createView. A tap
            // sends event code 2 with a null payload.
            if (forgotListener != null) {
                forgotLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forgotListener.onEvent(2, null);
                    }
                });
            }

            forgotLink.setFocusable(true);

            forgotLayout.addView(forgotTextView);
            forgotLayout.addView(forgotLink);
            forgotLayout.setPadding(0, 50, 0, 20);

            RelativeLayout.LayoutParams forgotLinkParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Centering on both axes inside the full-width RelativeLayout keeps the row in the
            // middle whatever the text width.
            forgotLinkParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            forgotLinkParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            forgotMainLayout.addView(forgotLayout, forgotLinkParams);

            RelativeLayout.LayoutParams forgotMainLayoutParams = new RelativeLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Scales with SdkGlobals.screenLongSidePx, for example 0.031 × 1000 = 31 px.
            forgotMainLayoutParams.bottomMargin = (int) (0.031f * SdkGlobals.screenLongSidePx);

            contentLayout.addView(forgotMainLayout, forgotMainLayoutParams);
        }

    }

    /**
     * Adds the localized info text and, when showSecondInfoText is set, the remember-help text.
     * Both are centered and use infoTextSize and infoTextColor.
     */
    private void addInfoText() {

        TextView infoTextView = new TextView(getContext());
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        infoTextParams.setMargins(0, 20, 0, 20);

        infoTextView.setLayoutParams(infoTextParams);
        LogUtil.LogMe("Info Text : " + reAuthInfoText);
        if (!TextUtils.isEmpty(reAuthInfoText)) {

            // Rendered as HTML, so tags such as <b> are styled rather than shown literally.
            infoTextView.setText(Html.fromHtml(reAuthInfoText));
        }

        infoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        infoTextView.setTextSize(infoTextSize);
        // Normalizes the color once and writes it back, so an asset value like '000000' becomes
        // '#000000' before both views parse it.
        infoTextColor = withHashPrefix(infoTextColor);

        TextView secondInfoTextView = new TextView(getContext());
        LinearLayout.LayoutParams secondInfoTextParams = createFullWidthParams();
        secondInfoTextParams.setMargins(0, 20, 0, 20);

        if (!TextUtils.isEmpty(rememberHelpText)) {

            // The English remember-help text wraps its forgot-password phrase in <b>, which
            // Html.fromHtml draws in bold.
            secondInfoTextView.setText(Html.fromHtml(rememberHelpText));
        }

        secondInfoTextView.setLayoutParams(secondInfoTextParams);
        secondInfoTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        secondInfoTextView.setTextSize(infoTextSize);
        secondInfoTextView.setTextColor(Color.parseColor(infoTextColor));

        LogUtil.LogMe("TextColor : " + infoTextColor);
        infoTextView.setTextColor(Color.parseColor(infoTextColor));

        contentLayout.addView(infoTextView);

        if (showSecondInfoText) {

            contentLayout.addView(secondInfoTextView);
        }

    }

    /**
     * Replaces the createButton background with a pill shape: corner radius 200 and a 2 px stroke
     * in strokeColor. The button starts disabled and faded, and only onResult enables it once the
     * password is long enough.
     */
    private void addLoginButton() {

        loginButton = createButton();

        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setColor(Color.parseColor(buttonBgColor));
        buttonBackground.setCornerRadius(200);
        buttonBackground.setSize(315, 44);
        buttonBackground.setStroke(2, strokeColor);
        loginButton.setBackground(buttonBackground);
        LinearLayout.LayoutParams buttonParams = createFullWidthParams();
        buttonParams.setMargins(0, 75, 0, 40);
        loginButton.setLayoutParams(buttonParams);

        // confirmLabel is null if no content tag was parsed for the current language, which leaves
        // the button without text.
        loginButton.setText(confirmLabel);

        loginButton.setTextColor(Color.parseColor(buttonTextColor));

        loginButton.setOnClickListener(loginClickListener);
        setLoginEnabled(false);
        contentLayout.addView(loginButton);

    }

    /**
     * maskText also writes the masked value to SdkGlobals.maskedUserId as it builds this view.
     */
    private void addMaskedUserId() {

        maskedUserIdView = new TextView(getContext());
        LinearLayout.LayoutParams infoTextParams = createFullWidthParams();
        infoTextParams.setMargins(10, 10, 0, 40);
        maskedUserIdView.setText(maskText(SdkGlobals.userId));
        maskedUserIdView.setTextSize(18);
        maskedUserIdView.setTextColor(Color.parseColor("#000000"));
        maskedUserIdView.setGravity(Gravity.CENTER_HORIZONTAL);

        maskedUserIdView.setLayoutParams(infoTextParams);
        contentLayout.addView(maskedUserIdView);

    }

    private void addLogo() {

        if (!showLogo) {

            return;
        }

        ImageView logoImage = new ImageView(getContext());
        LinearLayout.LayoutParams logoImageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logoImageParams.gravity = Gravity.CENTER_HORIZONTAL;
        logoImageParams.setMargins(0, 0, 0, 10);
        logoImage.setLayoutParams(logoImageParams);

        logoImage.setImageDrawable(getLogoDrawable());

        contentLayout.addView(logoImage);

    }

    /**
     * Builds a label, a bordered box holding the password EditText, and an error line that stays
     * GONE until onResult shows it. They are added under contentLayout in that order.
     */
    private void addPasswordField() {

        TextView passwordTextView = new TextView(getContext());
        passwordTextView.setText(passwordLabel);

        passwordEditText = new EditText(getContext());
        passwordEditText.setBackgroundColor(Color.TRANSPARENT);
        passwordEditText.setTag("passwordTag");
        LinearLayout.LayoutParams passwordEditTextParams = createFullWidthParams();
        passwordEditTextParams.setMargins(10, 0, 10, 20);
        passwordEditText.setLayoutParams(passwordEditTextParams);
        passwordEditText.setTextColor(Color.parseColor(inputTextColor));

        LinearLayout passwordMainView = new LinearLayout(getContext());
        passwordMainView.setBackgroundResource(android.R.drawable.editbox_background_normal);
        LinearLayout.LayoutParams passwordMainViewParams = createFullWidthParams();
        passwordMainViewParams.setMargins(10, 10, 10, 10);
        passwordMainView.setLayoutParams(passwordMainViewParams);

        LinearLayout.LayoutParams passwordLayParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.70f);
        passwordLayParams.setMargins(0, 10, 0, 10);
        passwordLayParams.gravity = Gravity.LEFT;

        LinearLayout.LayoutParams passwordToggleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.30f);

        passwordEditText.setLayoutParams(passwordLayParams);
        passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        passwordEditText.setTextColor(Color.parseColor(inputTextColor));
        passwordEditText.setBackgroundResource(android.R.color.transparent);
        passwordEditText.setHint(passwordHint);
        passwordEditText.setPadding(4, 4, 4, 4);

        // Set after setInputType, which can replace the transformation method, so the typed
        // characters stay masked on screen.
        passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordEditText.setOnKeyListener(this);
        // The watcher is handed this object, the ObjectResponseListener whose onResult updates the
        // error line and the confirm button.
        passwordEditText.addTextChangedListener(new InputValidationWatcher(getActivity(), passwordEditText, this));
        passwordEditText.setHintTextColor(Color.parseColor(inputTextColor));
        // The keyboard shows a done action. onKey returns false, so key events keep their default
        // handling.
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        ImageView passwordHelpIcon = new ImageView(getContext());
        passwordHelpIcon.setImageDrawable(getHeaderDrawable());
        passwordHelpIcon.setTag(2);
        passwordHelpIcon.setOnClickListener(imageClickListener);
        passwordToggleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        passwordHelpIcon.setLayoutParams(passwordToggleParams);

        passwordMainView.addView(passwordEditText);

        passwordErrorView = new TextView(getContext());
        LinearLayout.LayoutParams passwordErrorParams = createFullWidthParams();
        passwordErrorParams.setMargins(0, 4, 0, 4);

        passwordErrorView.setTextColor(ERROR_COLOR);
        // Hidden with GONE rather than INVISIBLE, so it takes no space until an error is shown.
        passwordErrorView.setVisibility(View.GONE);
        passwordErrorView.setLayoutParams(passwordErrorParams);

        contentLayout.addView(passwordTextView);
        contentLayout.addView(passwordMainView);
        contentLayout.addView(passwordErrorView);
    }

    /**
     * Resets the shared SDK flags through SdkUtils.resetFlags when the page is released.
     */
    @Override
    public void release() {

        SdkUtils.resetFlags();
        attachToContainer(contentLayout);
    }

    /**
     * Listener fields are initialized before the constructor body runs, so they exist by the time
     * buildContent attaches them.
     */
    private final View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            submitLogin();
        }
    };
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            cancelLogin();
        }
    };
    private final View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            showTooltip(v);

        }
    };

    @Override
    public void restoreState(Bundle state) {

    }

    @Override
    public void saveState(Bundle state) {

    }

    /**
     * Stores the watcher that submitLogin calls with the hidden user id field and the password
     * field.
     */
    @Override
    public void setLoginListener(CredentialFieldsWatcher listener) {
        this.inputHandler = listener;
    }

    @Override
    public void setCancelListener(CancelListener listener) {

    }

    @Override
    public void setFocusListener(VisibilityListener listener) {

    }

    /**
     * Stored as the forgot-link listener. It takes effect only if set before createView, because
     * addForgotLink reads it while building.
     */
    @Override
    public void setEventCallback(EventCallback listener) {

        this.forgotListener = listener;

    }

    /**
     * Ignores the call unless both the response and the event are present. The message type
     * chooses which error line to show or hide, and the confirm button is then re-evaluated from
     * the current password: 'abc' keeps it disabled, 'abcd' enables it.
     */
    @Override
    public void onResult(Object response, PendingHandler responseEvent) {

        if (response != null && responseEvent != null) {

            if (responseEvent.getMessageType() == ErrorMessageType.SHOW_USERID_ERROR_MSG) {

                if (userIdErrorView != null) {

                    userIdErrorView.setVisibility(View.VISIBLE);
                    userIdErrorView.setText(responseEvent.getMessage());
                    userIdErrorView.setTextColor(ERROR_COLOR);
                }

            } else if (responseEvent.getMessageType() == ErrorMessageType.HIDE_USERID_ERROR_MSG) {

                if (userIdErrorView != null) {

                    userIdErrorView.setVisibility(View.GONE);

                }

            } else if (responseEvent.getMessageType() == ErrorMessageType.SHOW_PASSWORD_ERROR_MSG) {

                if (passwordErrorView != null) {

                    passwordErrorView.setVisibility(View.VISIBLE);
                    passwordErrorView.setText(responseEvent.getMessage());

                }

            } else if (responseEvent.getMessageType() == ErrorMessageType.HIDE_PASSWORD_ERROR_MSG) {

                if (passwordErrorView != null) {

                    passwordErrorView.setVisibility(View.GONE);

                }

            }

            // The null checks let events that arrive before createView pass without touching any
            // view.
            if (passwordEditText != null) {

                String password = passwordEditText.getText().toString();

                if (loginButton != null) {

                    setLoginEnabled(!TextUtils.isEmpty(password) && password.length() >= 4);
                }

            }

            LogUtil.LogMe("ReLogin Action Flag : " + responseEvent.getMessageType() + " Data : " + responseEvent.getMessage());
        }
    }

    @Override
    public void onMessage(String message) {

    }

    /**
     * Builds the view tree from the fields the constructor already filled; each call creates a new
     * tree.
     */
    @Override
    public View createView() {

        initLayout();

        return contentLayout;
    }

    /**
     * Same path as the cancel button: finishes the activity and delivers status:cancel.
     */
    public void onCancel() {
        cancelLogin();
    }

    /**
     * Returning false leaves every key event to the EditText's default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
