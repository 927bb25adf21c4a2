/*
 * Builds the native sign-in screen as a tree of Android views created in code. The constructor
 * reads colors, checkbox scale and prefilled credentials through loadConfig, and creates a root
 * layout that holds one vertical content layout. createView loads properties if none exist yet. It
 * then calls rebuildViews, which clears the content layout and appends the banner, header image,
 * login form and footer in that order. The builders share the color and listener fields: colors
 * and the register and forgot listeners are captured when views are built, while the login and
 * focus listeners are read each time an event fires. Images are either downloaded, when a property
 * holds an http URL ending in .png, or decoded from built-in encoded images, and every result is
 * posted to the UI thread.
 */
package com.att.astb.lib.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.att.astb.lib.comm.util.beans.BitmapHolder;
import com.att.astb.lib.comm.util.handler.BeanResponseListener;
import com.att.astb.lib.comm.util.handler.CancelListener;
import com.att.astb.lib.comm.util.handler.CredentialFieldsWatcher;
import com.att.astb.lib.comm.util.handler.EventCallback;
import com.att.astb.lib.comm.util.handler.VisibilityListener;
import com.att.astb.lib.comm.util.http.HttpRequest;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.comm.util.http.ResponseCallback;
import com.att.astb.lib.comm.util.json.JsonNode;
import com.att.astb.lib.comm.util.json.JsonObject;
import com.att.astb.lib.constants.ConfigLoader;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.ui.image.EncodedImages;
import com.att.astb.lib.ui.webview.WebViewProcessActivity;
import com.att.astb.lib.util.ImageDecoder;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;
import com.att.astb.lib.util.WebViewRequests;

/**
 * Implements LoginPage. Call the listener setters, at least setCancelListener and
 * setEventCallback, before createView, because those two listeners are wired only while the views
 * are built.
 */
public class LoginViewGenerator implements LoginPage {
    /**
     * The activity supplies the context for every view, the input method service and the UI thread
     * used to show decoded images. It stays null when the constructor receives null.
     */
    private BaseActivity activity;
    /**
     * rootLayout is the view returned by createView and carries the main background color. Its
     * only child is contentLayout, which rebuildViews empties and refills.
     */
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    /**
     * Default colors for every part of the screen. loadConfig overrides each one when
     * SdkGlobals.properties has the matching key, whose value is hex digits without the leading
     * '#'. Builders copy these values into views or focus listeners, so a change only shows after
     * the next rebuild.
     */
    private int bannerTextColor=Color.parseColor("#ffffff");
    private int bannerBgColor=Color.parseColor("#ef6f00");
    private int mainBgColor =Color.parseColor("#ffffff");
    private int userIdLabelColor = Color.parseColor("#000000");
    private int passwordLabelColor = Color.parseColor("#000000");
    private int kmsiLabelColor=Color.parseColor("#035076");
    private int continueBgColor =Color.parseColor("#0574ac");
    private int continueTextColor =Color.parseColor("#ffffff");
    private int continueFocusColor=Color.parseColor("#034c71");
    private int registerLabelColor =Color.parseColor("#035076");
    private int registerFocusColor=Color.parseColor("#b0c1b0");
    private int forgotIdColor=Color.parseColor("#035076");
    private int forgotIdFocusColor=Color.parseColor("#b0c1b0");
    private int forgotPwdColor=Color.parseColor("#035076");
    private int forgotPwdFocusColor=Color.parseColor("#b0c1b0");
    private int privacyColor =Color.parseColor("#565656");
    private int privacyFocusColor=Color.parseColor("#b0c1b0");
    private int termsColor =Color.parseColor("#565656");
    private int termsFocusColor=Color.parseColor("#b0c1b0");

    /**
     * Scale factor applied to the checked and unchecked checkbox bitmaps on both axes. loadConfig
     * can override it from properties.
     */
    private float checkboxScale = 0.8f;

    private TextView bannerText;
    private EditText userIdField;
    private EditText passwordField;
    /**
     * Placed over the right end of the user ID field. It stays null until initLoginForm runs.
     */
    private ImageView clearIcon;
    /**
     * Stays null unless the keep-signed-in row is enabled in properties. Every reader checks for
     * null and treats a missing box as unchecked.
     */
    private CheckBox keepSignedInBox;
    private Button continueButton;
    private TextView registerText;
    /**
     * Replaced by the banner header text property in initBanner. The accessibility delegate
     * compares event descriptions against it to decide when to hide the soft keyboard.
     */
    private String headerText="";
    /**
     * termsTag becomes the view tag of the Terms of Use link. termsDescription is both that link's
     * content description and the value the accessibility delegate matches.
     */
    private String termsTag="tag_tv_Privacy_tou";
    private String termsDescription="Terms of Use link";

    /**
     * Filled by loadConfig and copied into the input fields by initLoginForm. userId is cleared
     * right after use, while password is kept.
     */
    private String userId;
    private String password;

    /**
     * registerListener and forgotListener are captured only when the links are built.
     * loginListener and focusListener are looked up at event time, so they can be set before or
     * after createView.
     */
    private CancelListener registerListener;
    private EventCallback forgotListener;
    private CredentialFieldsWatcher loginListener;
    private VisibilityListener focusListener;

    /**
     * The view tree is created here but stays empty until createView calls rebuildViews.
     */
    public LoginViewGenerator(BaseActivity activity) {
        // With a null activity every field keeps its default and both layouts stay null, so the
        // view-building methods can't work with this instance.
        if (activity == null) {
            LogUtil.LogMe("LoginViewGenerator -  Inside LoginViewGenerator, activity is null");
            return;
        }
        this.activity = activity;
        // Colors, checkbox scale and the prefilled credentials are read here, before any
        // view exists. If no properties exist yet, createView reads them again after loading them.
        loadConfig();
        // contentLayout fills rootLayout in both directions. Keeping it separate lets rebuildViews
        // clear and refill the content while the root and its background stay in place.
        rootLayout = new LinearLayout(this.activity);
        contentLayout = new LinearLayout(this.activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(contentLayout, contentParams);
    }

    /**
     * Prefixes the stored hex digits with '#' before parsing. For example, "ff0000" becomes
     * "#ff0000". A missing key returns defaultColor. A malformed value makes Color.parseColor
     * throw IllegalArgumentException. Callers must make sure SdkGlobals.properties is non-null;
     * loadConfig checks this before calling.
     */
    private int getColorProperty(String propertyKey, int defaultColor) {
        String value = SdkGlobals.properties.getProperty(propertyKey);
        if (value != null) {
            return Color.parseColor("#" + value);
        } else {
            return defaultColor;
        }
    }

    /**
     * Sets a view tag and an accessibility delegate that hides the soft keyboard whenever an
     * accessibility event is populated for a view described as the Terms of Use link or the banner
     * header text. Does nothing below API 14, or when the view or tag is null or the tag is empty.
     */
    private void setAccessibilityTag(View v, final String tag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            LogUtil.LogMe("Build.VERSION.SDK_INT < 14 ,can not apply AccessibilityDelegate.....");
            return;
        }
        if((null==v)||(null==tag)||(tag.equals(""))){
            LogUtil.LogMe("view and tag is null ,can not apply AccessibilityDelegate.....");
            return;
        }
        v.setTag(tag);
        v.setAccessibilityDelegate(new View.AccessibilityDelegate(){
            @Override
            public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
                // The default population runs first, so the event already carries the host's
                // content description before the comparison below.
                super.onPopulateAccessibilityEvent(host, event);
                LogUtil.LogMe("onPopulateAccessibilityEvent........." + host.getTag()+",event:"+event.getContentDescription());
                // Either match hides the keyboard with HIDE_NOT_ALWAYS, using the host's window
                // token. The input method service can return null, so it is checked before use.
                if (termsDescription.equals(event.getContentDescription())||headerText.equals(event.getContentDescription())) {
                    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null) {
                        imm.hideSoftInputFromWindow(host.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

    /**
     * Builds the top banner: a background-colored RelativeLayout with the logo on the left and
     * optional header text centered. The logo is filled in later by an asynchronous load, so the
     * banner can appear before its image does.
     */
    private void initBanner() {
        if (activity == null) {
            LogUtil.LogMe("LoginViewGenerator -  inside initBanner, mActivity = null");
            return;
        }

        final RelativeLayout bannerLayoutContent = new RelativeLayout(activity);
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerLayoutContent.setBackgroundColor(bannerBgColor);
        final ImageView logoView = new ImageView(activity);
        String logoTxt;

        // The logo is downloaded only when the logohost property exists, starts with "http" and
        // ends with ".png". For example, an http URL ending in ".png" is fetched, while one ending
        // in ".jpg" falls back to the built-in logo.
        if (null != SdkGlobals.properties && null != SdkGlobals.properties.getProperty("com.att.astb.lib.user.login.logohost") &&
                SdkGlobals.properties.getProperty("com.att.astb.lib.user.login.logohost").startsWith("http") &&
                SdkGlobals.properties.getProperty("com.att.astb.lib.user.login.logohost").endsWith(".png"))
        {
            logoTxt = SdkGlobals.properties.getProperty("com.att.astb.lib.user.login.logohost");

            // The URL and activity go to the network helper. The callback reads the "img" bytes
            // only when SdkUtils.checkErrorResponse returns true. If that check fails or the bytes
            // are null, the logo view stays empty.
            HttpRequestProvider.sendNetworkAuth(new ResponseCallback() {
                @Override
                public void onResult(HttpRequest req, JsonNode respObj) {
                    JsonObject respBean = (JsonObject) respObj;
                    if (SdkUtils.checkErrorResponse(activity, respBean)) {
                        final byte[] decodeStr = respBean.getBytes("img");
                        if (null != decodeStr) {

                            final Bitmap dbm = SdkUtils.decodeBitmap(decodeStr);

                            if (activity != null){

                                // The decoded bitmap is set through runOnUiThread, so the view is
                                // only changed on the UI thread whichever thread the callback runs
                                // on.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logoView.setImageBitmap(dbm);
                                    }
                                });
                            }

                        }
                    }
                }
            },logoTxt, activity);
        } else {
            // Fallback path: the built-in encoded logo is decoded asynchronously and posted to the
            // UI thread the same way.
            ImageDecoder.decodeImageAsync(EncodedImages.getLogoImage(), new BeanResponseListener() {
                @Override
                public void onBeanReceived(final BitmapHolder bean) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logoView.setImageBitmap(bean.getBitmap());
                        }
                    });
                }
            });
        }
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        logoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Margins scale with SdkGlobals values. For example, screenShortSidePx 1080 gives a left margin of
        // (int)97.2 = 97 px, and screenLongSidePx 1920 gives top and bottom margins of (int)38.4 = 38
        // px.
        logoLayoutParams.leftMargin = (int) (0.09 * SdkGlobals.screenShortSidePx);
        logoLayoutParams.topMargin = logoLayoutParams.bottomMargin = (int) (0.02 * SdkGlobals.screenLongSidePx);
        bannerLayoutContent.addView(logoView, logoLayoutParams);

        // Reads SdkGlobals.properties without a null check, so properties must already be loaded.
        // createView makes sure of that before rebuildViews runs.
        headerText = SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.header.text");
        // The text view is created only for a non-null, non-empty header. Otherwise bannerText
        // keeps its earlier value, which is null unless a previous build created it.
        if(!("".equals(headerText))&&(null!=headerText)){
            bannerText = new TextView(activity);
            bannerText.setFocusableInTouchMode(true);
            bannerText.setFocusable(true);
            bannerText.setContentDescription(headerText);
            // The header text serves as both content description and tag, so the accessibility
            // delegate's headerText comparison matches this view.
            setAccessibilityTag(bannerText, headerText);
            bannerText.setTextColor(bannerTextColor);
            SpannableString ss = new SpannableString(headerText);
            // Relative size multiplier with a default of "1.0". For example, "1.5" draws the text
            // at 1.5 times the TextView's default size. A value Float.valueOf can't parse throws
            // NumberFormatException.
            float size = Float.valueOf(SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.header.text.font.size", "1.0"));
            LogUtil.LogMe("the banner text font size is:" + size);
            // The span covers the whole string, 0 to its length, so every character is scaled.
            ss.setSpan(new RelativeSizeSpan(size), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bannerText.setText(ss);
            bannerText.setSingleLine();
            final RelativeLayout.LayoutParams bannerTxtLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerTxtLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            bannerLayoutContent.addView(bannerText, bannerTxtLayoutParams);
        }
        // The banner is the first child of contentLayout because rebuildViews calls initBanner
        // before the other builders.
        contentLayout.addView(bannerLayoutContent, bannerLayoutParams);

    }

    /**
     * Adds a centered header image below the banner, chosen by the same rule as the logo: it is
     * downloaded when the header property is an http URL ending in .png, and otherwise decoded
     * from the built-in header image. The image view is wrapped in a RelativeLayout inside a
     * LinearLayout before being appended to contentLayout.
     */
    private void initHeaderImage() {
        LinearLayout bgParentLayout = new LinearLayout(activity);
        RelativeLayout rl = new RelativeLayout(activity);
        bgParentLayout.addView(rl);

        RelativeLayout.LayoutParams mImageViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mImageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Top margin is 2% of the long screen side. For example, 1920 px gives (int)38.4 = 38 px.
        mImageViewParams.topMargin = (int) (0.02 * SdkGlobals.screenLongSidePx);
        final ImageView headerView = new ImageView(activity);
        String headerTxt;

        if (null != SdkGlobals.properties && null != SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.header") &&
                SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.header").startsWith("http") &&
                SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.header").endsWith(".png")) {
            headerTxt = SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.header");

            // Same download-and-post flow as the logo, except that the activity is not checked
            // before runOnUiThread.
            HttpRequestProvider.sendNetworkAuth(new ResponseCallback() {
                @Override
                public void onResult(HttpRequest req, JsonNode respObj) {
                    JsonObject respBean = (JsonObject) respObj;
                    if (SdkUtils.checkErrorResponse(activity, respBean)) {
                        final byte[] decodeStr = respBean.getBytes("img");
                        if (null != decodeStr) {
                            final Bitmap dbm = SdkUtils.decodeBitmap(decodeStr);
                            LogUtil.LogMe("img download result------>");

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    headerView.setImageBitmap(dbm);
                                }
                            });

                        }
                    }
                }
            },headerTxt, activity);

        } else {
            ImageDecoder.decodeImageAsync(EncodedImages.getHeaderImage(), new BeanResponseListener() {
                @Override
                public void onBeanReceived(final BitmapHolder bean) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            headerView.setImageBitmap(bean.getBitmap());
                        }
                    });
                }
            });
        }
        rl.addView(headerView, mImageViewParams);

        contentLayout.addView(bgParentLayout);
    }

    /**
     * Builds the form column: user ID label and field, password label and field, an optional
     * keep-signed-in row, the Continue button, a row of three links and a thin divider. All of
     * these are stacked in one vertical LinearLayout and appended to contentLayout with side
     * margins. Submission by Enter key or button passes both fields and the checkbox state to
     * loginListener.
     */
    private void initLoginForm() {
        LinearLayout mScrollViewContent = new LinearLayout(activity);
        mScrollViewContent.setOrientation(LinearLayout.VERTICAL);

        TextView userIdPrompt = new TextView(activity);
        userIdPrompt.setText("User ID");
        userIdPrompt.setTextColor(userIdLabelColor);
        LinearLayout.LayoutParams lpXUID = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A small gap above the label, 0.3% of the long side. For example, 1920 px gives (int)5.76
        // = 5 px.
        lpXUID.topMargin = (int) (0.003 * SdkGlobals.screenLongSidePx);
        mScrollViewContent.addView(userIdPrompt, lpXUID);

        RelativeLayout customTitle = new RelativeLayout(activity);
        userIdField = new EditText(activity);
        userIdField.setTextColor(Color.BLACK);
        // Prefills the field from loadConfig, then clears userId. A later rebuild therefore shows
        // an empty user ID, while the password field is prefilled again from the unchanged
        // password field.
        userIdField.setText(userId);
        userId = "";
        //set single line
        userIdField.setSingleLine(true);
        userIdField.setBackgroundResource(android.R.drawable.editbox_background_normal);
        userIdField.setHint("User ID");
        //add OnFocusChangeListener
        userIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != focusListener) {
                        focusListener.show();
                    }
                } else {
                    if (null != focusListener) {
                        focusListener.hide();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The field and the clear icon share one RelativeLayout. The field spans the full width
        // and the icon is aligned right and vertically centered on top of it.
        customTitle.addView(userIdField, textLp);

        clearIcon = new ImageView(activity);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Right margin is 1.5% of the short side. For example, 1080 px gives (int)16.2 = 16 px.
        iconLp.rightMargin = (int) (0.015 * SdkGlobals.screenShortSidePx);
        customTitle.addView(clearIcon, iconLp);

        LinearLayout pass_history_LinearLayout = new LinearLayout(activity);
        pass_history_LinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpxP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView passwordPrompt = new TextView(activity);
        passwordPrompt.setTextColor(passwordLabelColor);
        passwordPrompt.setText("Password");
        LinearLayout.LayoutParams lpXPwd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpXPwd.topMargin = (int) (0.015 * SdkGlobals.screenLongSidePx);
        pass_history_LinearLayout.addView(passwordPrompt, lpXPwd);
        passwordField = new EditText(activity);
        passwordField.setTextColor(Color.BLACK);
        passwordField.setText(password);
        //set single line
        passwordField.setSingleLine(true);
        passwordField.setHint("Password");
        passwordField.setBackgroundResource(android.R.drawable.editbox_background_normal);
        LinearLayout.LayoutParams lpPwd = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The class and variation flags are ORed together so the field takes text input and masks
        // the characters.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter submits, so a single press does not submit twice
                // through its down and up events. Returning false leaves the key event to the rest
                // of Android's handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                    if (null != loginListener) {
                        // The checkbox state is false when the keep-signed-in row was not built
                        // and keepSignedInBox is null.
                        loginListener.onFieldsChanged(userIdField, passwordField, keepSignedInBox != null && keepSignedInBox.isChecked());
                    } else {
                        LogUtil.LogMe("listener is null..");
                    }
                }
                return false;
            }
        });

        pass_history_LinearLayout.addView(passwordField, lpPwd);
        userIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (null != focusListener) {
                        focusListener.show();
                    }
                } else {
                    if (null != focusListener) {
                        focusListener.hide();
                    }
                }
            }
        });

        LinearLayout continueBtnLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        continueButton = new Button(activity);
        // One GradientDrawable instance is the button background, and the focus listener below
        // recolors that same instance. The corner radius of 12 is in pixels.
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(continueBgColor);
        shape.setCornerRadius(12);
        continueButton.setBackground(shape);
        continueButton.setText("Continue");
        continueButton.setTextColor(continueTextColor);
        continueButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shape.setColor(continueFocusColor);
                } else {
                    shape.setColor(continueBgColor);
                }
            }
        });
        // A click submits exactly like Enter in the password field: both fields and the checkbox
        // state go to loginListener, or the call is only logged if no listener is set.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != loginListener) {
                    loginListener.onFieldsChanged(userIdField, passwordField, keepSignedInBox != null && keepSignedInBox.isChecked());
                } else {
                    LogUtil.LogMe("listener is null..");
                }
            }
        });

        LinearLayout.LayoutParams continueBtnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 1.5% long-side gap above the button. For example, 1920 px gives (int)28.8 = 28 px.
        continueBtnParams.topMargin = (int) (0.015 * SdkGlobals.screenLongSidePx);
        continueBtnLayout.addView(continueButton, continueBtnParams);

        // Button layout parameters
        LinearLayout buttonLinearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams xforget_id_password = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        xforget_id_password.topMargin = (int) (0.015 * SdkGlobals.screenLongSidePx);
        LinearLayout.LayoutParams layout_params_linear = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The labels are SpannableStrings so a size span can be attached to the whole text below.
        SpannableString register_ss = new SpannableString("Register");
        SpannableString forget_password_ss = new SpannableString("Forgot Password");
        SpannableString forget_id_ss = new SpannableString("Forgot ID");

        // Below a screenShortSidePx of 700 the three links drop to 70% size so they fit on one row. For
        // example, 16 px text renders at about 11.2 px.
        if (SdkGlobals.screenShortSidePx < 700) {
            // The span runs from 0 to the string length, covering the whole label.
            register_ss.setSpan(new RelativeSizeSpan(0.7f), 0, register_ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forget_password_ss.setSpan(new RelativeSizeSpan(0.7f), 0, forget_password_ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            forget_id_ss.setSpan(new RelativeSizeSpan(0.7f), 0, forget_id_ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        registerText = new TextView(activity);
        registerText.setFocusable(true);
        registerText.setText(register_ss);
        registerText.setContentDescription("Register link");
        // Focus swaps the background between the focus color and mainBgColor, which gives keyboard
        // and directional navigation a visible highlight. The same pattern is used for the other
        // links.
        registerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    registerText.setBackgroundColor(registerFocusColor);
                } else {
                    registerText.setBackgroundColor(mainBgColor);
                }
            }
        });
        registerText.setTextColor(registerLabelColor);

        // The click handler is attached only if setCancelListener was called before this build.
        // Otherwise the link is focusable but does nothing on click.
        if (null != registerListener) {
            registerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registerListener.onCancel();
                }
            });
        }

        final TextView forgotPasswordView = new TextView(activity);
        forgotPasswordView.setFocusable(true);
        forgotPasswordView.setText(forget_password_ss);
        forgotPasswordView.setContentDescription("Forgot Password link");
        forgotPasswordView.setTextColor(forgotPwdColor);
        forgotPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    forgotPasswordView.setBackgroundColor(forgotPwdFocusColor);
                } else {
                    forgotPasswordView.setBackgroundColor(mainBgColor);
                }
            }
        });
        // forgotListener must also be set before the build. Forgot Password sends event code 1 and
        // Forgot ID sends event code 0, each with a null second argument.
        if (null != forgotListener) {
            forgotPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotListener.onEvent(1, null);
                }
            });
        }

        final TextView forgotIdView = new TextView(activity);
        forgotIdView.setFocusable(true);
        forgotIdView.setText(forget_id_ss);
        forgotIdView.setContentDescription("Forgot ID link");
        forgotIdView.setTextColor(forgotIdColor);
        forgotIdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    forgotIdView.setBackgroundColor(forgotIdFocusColor);
                } else {
                    forgotIdView.setBackgroundColor(mainBgColor);
                }
            }
        });
        if (null != forgotListener) {
            forgotIdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgotListener.onEvent(0, null);
                }
            });
        }
        // These sizes are logged before the views are laid out. They show the base text size,
        // because the span only scales the text as it is drawn.
        LogUtil.LogMe("tv_registration text original size is :" + registerText.getTextSize());
        LogUtil.LogMe("tv_forget_password text original size is :" + forgotPasswordView.getTextSize());
        LogUtil.LogMe("tv_forget_ID text original size is :" + forgotIdView.getTextSize());

        // The three links share one RelativeLayout: Register is aligned left, Forgot Password
        // right, and Forgot ID centered both ways between them.
        RelativeLayout.LayoutParams tv_forgotIdParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv_forgotIdParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        tv_forgotIdParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        RelativeLayout tvMarginLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams registrationLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        registrationLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams forgotPwdLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        forgotPwdLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        tvMarginLayout.addView(registerText,registrationLp);
        tvMarginLayout.addView(forgotPasswordView,forgotPwdLp);
        tvMarginLayout.addView(forgotIdView,tv_forgotIdParams);

        buttonLinearLayout.addView(tvMarginLayout,xforget_id_password);
        LogUtil.LogMe("screenWidthPixel is :" + SdkGlobals.screenShortSidePx+",orientation:"+activity.getResources().getConfiguration().orientation);
        LogUtil.LogMe("tv_registration text size is :" + registerText.getTextSize());
        LogUtil.LogMe("tv_forget_password text size is :" + forgotPasswordView.getTextSize());
        LogUtil.LogMe("tv_forget_ID text size is :" + forgotIdView.getTextSize());

        View mRowDivider = new View(activity);
        // The divider is a diagonal three-stop gradient drawable. It is added at the bottom of the
        // column with a fixed height.
        mRowDivider.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{Color.WHITE, Color.BLACK, Color.WHITE}));

        RelativeLayout.LayoutParams lpUsrIdLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Gap above the user ID row, 0.7% of the long side. For example, 1920 px gives (int)13.44
        // = 13 px.
        lpUsrIdLayout.topMargin = (int) (0.007 * SdkGlobals.screenLongSidePx);
        mScrollViewContent.addView(customTitle, lpUsrIdLayout);
        mScrollViewContent.addView(pass_history_LinearLayout, lpxP);

        // "Keep Me Signed In" row, shown only when enabled in the configuration
        if (SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.kmsi") != null &&
                "yes".equals(SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.kmsi"))) {
            LinearLayout kms_LinearLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll2.topMargin = (int) (0.015 * SdkGlobals.screenLongSidePx);
            keepSignedInBox = new CheckBox(activity);
            final TextView cb_ks_TextView = new TextView(activity);
            cb_ks_TextView.setText("  Keep Me Signed In");
            cb_ks_TextView.setFocusable(true);
            // The standard check mark is replaced by a transparent drawable. The scaled checked or
            // unchecked bitmap set as the background is the only visual sign of the state.
            keepSignedInBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            keepSignedInBox.setBackgroundColor(Color.parseColor("#ffffff"));
            keepSignedInBox.setContentDescription("Keep Me Signed In");

            // A missing firstFlag means the user has never toggled the box, so the default comes
            // from properties. Once the box is toggled, the stored KeepMeSignedIn value is used
            // from then on.
            if (SdkGlobals.sharedPrefs.getString("firstFlag", null) == null) {
                // no stored choice yet: use the configured default
                if ("on".equals(SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.kmsi.default"))) {
                    // Only the exact value "on" starts the box checked. Any other value, or a
                    // missing key, leads to the unchecked branch.
                    keepSignedInBox.setChecked(true);

                    ImageDecoder.decodeImageAsync(EncodedImages.getCheckedImage(),
                            new BeanResponseListener() {
                                @Override
                                public void onBeanReceived(final BitmapHolder bean) {
                                    // The bitmap is scaled by checkboxScale on both axes. For
                                    // example, a 50 x 50 image with scale 0.8 becomes 40 x 40.
                                    // Filtering is on because the last argument is true.
                                    final int w = bean.getBitmap().getWidth();
                                    final int h = bean.getBitmap().getHeight();
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(checkboxScale, checkboxScale); // 长和宽放大缩小的比例
                                    final Bitmap resizeBmp = Bitmap.createBitmap(bean.getBitmap(), 0, 0, w, h, matrix, true);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            keepSignedInBox.setBackground(new BitmapDrawable(resizeBmp));

                                        }
                                    });
                                }
                            });
                } else {
                    keepSignedInBox.setChecked(false);
                    ImageDecoder.decodeImageAsync(EncodedImages.getUncheckedImage(),
                            new BeanResponseListener() {
                                @Override
                                public void onBeanReceived(final BitmapHolder bean) {
                                    final int w = bean.getBitmap().getWidth();
                                    final int h = bean.getBitmap().getHeight();
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(checkboxScale, checkboxScale); // 长和宽放大缩小的比例
                                    final Bitmap resizeBmp = Bitmap.createBitmap(bean.getBitmap(), 0, 0, w, h, matrix, true);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            keepSignedInBox.setBackground(new BitmapDrawable(resizeBmp));
                                        }
                                    });
                                }
                            });
                }
            } else {
                // restore the stored choice
                keepSignedInBox.setChecked(SdkGlobals.sharedPrefs.getBoolean("KeepMeSignedIn", false));
                // The state was just set from preferences, so the matching image is decoded to
                // agree with it.
                if (keepSignedInBox.isChecked()) {
                    ImageDecoder.decodeImageAsync(EncodedImages.getCheckedImage(),
                            new BeanResponseListener() {
                                @Override
                                public void onBeanReceived(final BitmapHolder bean) {
                                    final int w = bean.getBitmap().getWidth();
                                    final int h = bean.getBitmap().getHeight();
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(checkboxScale, checkboxScale); // 长和宽放大缩小的比例
                                    final Bitmap resizeBmp = Bitmap.createBitmap(bean.getBitmap(), 0, 0, w, h, matrix, true);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            keepSignedInBox.setBackground(new BitmapDrawable(resizeBmp));
                                        }
                                    });
                                }
                            });
                } else {
                    ImageDecoder.decodeImageAsync(EncodedImages.getUncheckedImage(),
                            new BeanResponseListener() {
                                @Override
                                public void onBeanReceived(final BitmapHolder bean) {
                                    final int w = bean.getBitmap().getWidth();
                                    final int h = bean.getBitmap().getHeight();
                                    Matrix matrix = new Matrix();
                                    matrix.postScale(checkboxScale, checkboxScale); // 长和宽放大缩小的比例
                                    final Bitmap resizeBmp = Bitmap.createBitmap(bean.getBitmap(), 0, 0, w, h, matrix, true);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            keepSignedInBox.setBackground(new BitmapDrawable(resizeBmp));
                                        }
                                    });
                                }
                            });
                }
            }

            cb_ks_TextView.setTextColor(kmsiLabelColor);
            // This listener is attached only after the start state is set, so restoring or
            // defaulting the box does not write preferences or decode an image again. Only a user
            // change, or a setChecked made after this point, goes through it.
            keepSignedInBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = SdkGlobals.sharedPrefs.edit();
                    editor.putBoolean("KeepMeSignedIn", isChecked);
                    // Any non-null firstFlag marks that a choice is stored. The value itself is
                    // never compared, only tested for null.
                    editor.putString("firstFlag", "no..");
                    // commit writes synchronously, so the choice is stored before the image swap
                    // starts. Its boolean result is not checked.
                    editor.commit();
                    if (isChecked) {

                        ImageDecoder.decodeImageAsync(EncodedImages.getCheckedImage(),
                                new BeanResponseListener() {
                                    @Override
                                    public void onBeanReceived(final BitmapHolder bean) {

                                        final int w = bean.getBitmap().getWidth();
                                        final int h = bean.getBitmap().getHeight();

                                        Matrix matrix = new Matrix();
                                        matrix.postScale(checkboxScale, checkboxScale); // 长和宽放大缩小的比例
                                        final Bitmap resizeBmp = Bitmap.createBitmap(bean.getBitmap(), 0, 0, w, h, matrix, true);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                keepSignedInBox.setBackground(new BitmapDrawable(resizeBmp));

                                            }
                                        });
                                    }
                                });

                    } else {
                        ImageDecoder.decodeImageAsync(EncodedImages.getUncheckedImage(),
                                new BeanResponseListener() {
                                    @Override
                                    public void onBeanReceived(final BitmapHolder bean) {
                                        final int w = bean.getBitmap().getWidth();
                                        final int h = bean.getBitmap().getHeight();

                                        Matrix matrix = new Matrix();
                                        matrix.postScale(checkboxScale, checkboxScale); // 长和宽放大缩小的比例
                                        final Bitmap resizeBmp = Bitmap.createBitmap(bean.getBitmap(), 0, 0, w, h, matrix, true);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                keepSignedInBox.setBackground(new BitmapDrawable(resizeBmp));
                                            }
                                        });
                                    }
                                });

                    }
                }
            });

            // Focus on the box highlights the label next to it rather than the box, since the
            // box's background holds the checkbox image. The terms focus color is used for this.
            keepSignedInBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    LogUtil.LogMe("cb_kms OnFocusChange :" + hasFocus);
                    if (hasFocus) {
                        cb_ks_TextView.setBackgroundColor(termsFocusColor);
                    } else {
                        cb_ks_TextView.setBackgroundColor(mainBgColor);
                    }
                }
            });

            kms_LinearLayout.addView(keepSignedInBox);
            kms_LinearLayout.addView(cb_ks_TextView);

            mScrollViewContent.addView(kms_LinearLayout);
        }

        // Rows are added in this order after the optional keep-signed-in row, so the button and
        // the links always sit below it.
        mScrollViewContent.addView(continueBtnLayout, btnLp);
        mScrollViewContent.addView(buttonLinearLayout, layout_params_linear);

        LinearLayout.LayoutParams lpPwdLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpPwdLayout.topMargin = (int) (0.015 * SdkGlobals.screenLongSidePx);
        // A 2 px tall divider across the full column width.
        lpPwdLayout.height = 2;
        mScrollViewContent.addView(mRowDivider, lpPwdLayout);

        LinearLayout.LayoutParams lpMainLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same side margin is used on both sides. For example, screenShortSidePx 1080 gives (int)86.4 =
        // 86 px.
        lpMainLayout.rightMargin = lpMainLayout.leftMargin = (int) (0.08 * SdkGlobals.screenShortSidePx);

        // The column is the third child of contentLayout, after the banner and header image.
        contentLayout.addView(mScrollViewContent, lpMainLayout);
    }

    /**
     * Only the root's background is set. Many child views keep their own colors and switch link
     * backgrounds back to mainBgColor when focus leaves them.
     */
    private void applyBackground() {
        if (rootLayout == null) {
            LogUtil.LogMe("LoginViewGenerator - mLoginRootView is null");
            return;
        }
        rootLayout.setBackgroundColor(mainBgColor);

    }

    /**
     * Fills userId and password, then copies every configured color and the checkbox scale into
     * the fields. The constructor calls it before any view is built. createView calls it again
     * after loading properties, because the first call returns early when properties were null.
     */
    private void loadConfig() {

        // A non-empty userIdPrefill prefills the user ID with an empty password. Otherwise the test
        // credentials from properties are used, each becoming "" when missing.
        if ((null != SdkGlobals.userIdPrefill) && (!SdkGlobals.userIdPrefill.equals(""))) {
            userId = SdkGlobals.userIdPrefill;
            password = "";
        } else {
            // With no properties and no userIdPrefill, userId and password stay null, and all colors
            // and the checkbox scale keep their defaults.
            if (null == SdkGlobals.properties) {
                return;
            }
            String usernameProp = "";
            String passwordProp = "";

            // getProperty returns null for a missing key, and the lines below turn null into an
            // empty string.
            usernameProp = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testuserid");
            passwordProp = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testpassword");

            // Use the values from the properties
            userId = (usernameProp != null) ? usernameProp : "";
            password = (passwordProp != null) ? passwordProp : "";
        }

        // apply the values loaded from the properties


        if (null != SdkGlobals.properties) {
            // The checkbox scale and all colors are read here even when userIdPrefill took the
            // first branch, as long as properties exist.
            String checkboxScalePro = SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.checkbox.size.rate");
            if (null != checkboxScalePro) {
                // For example, "0.5" halves the checkbox bitmaps. A value Float.valueOf can't
                // parse throws NumberFormatException and stops loadConfig before any color is
                // read.
                checkboxScale = Float.valueOf(checkboxScalePro);
            }
            // Each color keeps its current value as the fallback, so a missing key never resets a
            // color that was already loaded.
            bannerTextColor = getColorProperty("com.att.astb.lib.color.banner.middletxt.txtcolor", bannerTextColor);
            bannerBgColor = getColorProperty("com.att.astb.lib.color.banner.bgcolor.orangelike", bannerBgColor);
            mainBgColor = getColorProperty("com.att.astb.lib.color.mainarea.bgcolor.white", mainBgColor);
            userIdLabelColor = getColorProperty("com.att.astb.lib.color.usrid.label", userIdLabelColor);
            passwordLabelColor = getColorProperty("com.att.astb.lib.color.password.label", passwordLabelColor);
            kmsiLabelColor = getColorProperty("com.att.astb.lib.color.kmsi.label", kmsiLabelColor);
            continueBgColor = getColorProperty("com.att.astb.lib.color.continue.btn.bgcolor", continueBgColor);
            continueFocusColor = getColorProperty("com.att.astb.lib.color.continue.btn.bgcolor.focus", continueFocusColor);
            continueTextColor = getColorProperty("com.att.astb.lib.color.continue.btn.txtcolor", continueTextColor);
            registerLabelColor = getColorProperty("com.att.astb.lib.color.register.label", registerLabelColor);
            registerFocusColor = getColorProperty("com.att.astb.lib.color.register.label.focus", registerFocusColor);
            forgotIdColor = getColorProperty("com.att.astb.lib.color.forgotid.label", forgotIdColor);
            forgotIdFocusColor = getColorProperty("com.att.astb.lib.color.forgotid.label.focus", forgotIdFocusColor);
            forgotPwdColor = getColorProperty("com.att.astb.lib.color.forgotpwd.label", forgotPwdColor);
            forgotPwdFocusColor = getColorProperty("com.att.astb.lib.color.forgotpwd.label.focus", forgotPwdFocusColor);
            privacyColor = getColorProperty("com.att.astb.lib.color.privacy.label", privacyColor);
            privacyFocusColor = getColorProperty("com.att.astb.lib.color.privacy.label.focus", privacyFocusColor);
            termsColor = getColorProperty("com.att.astb.lib.color.termofuse.label", termsColor);
            termsFocusColor = getColorProperty("com.att.astb.lib.color.termofuse.label.focus", termsFocusColor);
        }
    }

    /**
     * Every call empties contentLayout and rebuilds it from the current fields. Any text typed
     * into the old fields is lost, and the user ID field comes back empty because userId was
     * cleared on the first build.
     */
    private void rebuildViews() {
        // After the constructor, rootLayout always holds contentLayout as its child, so the
        // content is cleared on every rebuild.
        if ((rootLayout != null) && (rootLayout.getChildCount() > 0)) {
            contentLayout.removeAllViews();
        }

        applyBackground();

        // The order of these calls sets the vertical order of contentLayout's children: banner,
        // header image, form, footer.
        initBanner();

        initHeaderImage();

        initLoginForm();

        initFooter();
    }

    /**
     * Builds the Privacy and Terms of Use links, separated by a thin vertical bar, in a horizontal
     * row pinned to the bottom-right corner of the remaining space. Each link opens its URL in
     * WebViewProcessActivity, and the URL depends on SdkGlobals.environment.
     */
    private void initFooter() {

        LinearLayout footerLinearLayout = new LinearLayout(activity);
        final TextView privacyView = new TextView(activity);
        privacyView.setFocusable(true);
        privacyView.setText("Privacy");
        privacyView.setContentDescription("Privacy link");
        privacyView.setTextColor(privacyColor);
        privacyView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    privacyView.setBackgroundColor(privacyFocusColor);
                } else {
                    privacyView.setBackgroundColor(mainBgColor);
                }
            }
        });

        // vertical divider between the two links
        View view = new View(activity);
        // The bar takes the row's height from MATCH_PARENT and is 2 px wide.
        view.setBackgroundColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.width = 2;
        final TextView termsView = new TextView(activity);
        termsView.setFocusable(true);
        termsView.setText("Terms of Use");
        termsView.setContentDescription(termsDescription);
        termsView.setTextColor(termsColor);
        // The tag and delegate make an accessibility event on this link hide the soft keyboard,
        // because its content description equals termsDescription.
        setAccessibilityTag(termsView,termsTag);

        // bannerText is null when no banner header text was configured, so the tag lookup is
        // guarded.
        LogUtil.LogMe("banner`s id is:"+(bannerText != null ? bannerText.getTag() : null));
        termsView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                LogUtil.LogMe("something happen here...");
                if (hasFocus) {
                    termsView.setBackgroundColor(termsFocusColor);
                } else {
                    termsView.setBackgroundColor(mainBgColor);
                }
            }
        });
        // "stage" and "prod" choose their own URL properties. Any other value, including null,
        // falls through to the stage URLs in the last branch.
        if ("stage".equals(SdkGlobals.environment)) {
            LogUtil.LogMe(" url is stage");
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL property is looked up at click time, not at build time, so it
                    // reflects the properties current when the link is tapped.
                    WebViewProcessActivity.start(activity, WebViewRequests.fixedUrlHandler(SdkGlobals.properties.getProperty("com.att.astb.lib.privacy.url.stage")));
                }
            });
            termsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewProcessActivity.start(activity, WebViewRequests.fixedUrlHandler(SdkGlobals.properties.getProperty("com.att.astb.lib.terms.url.stage")));
                }
            });
        } else if ("prod".equals(SdkGlobals.environment)) {
            LogUtil.LogMe(" url is product");
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewProcessActivity.start(activity, WebViewRequests.fixedUrlHandler(SdkGlobals.properties.getProperty("com.att.astb.lib.privacy.url.prod")));
                }
            });
            termsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewProcessActivity.start(activity, WebViewRequests.fixedUrlHandler(SdkGlobals.properties.getProperty("com.att.astb.lib.terms.url.prod")));
                }
            });
        } else {
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewProcessActivity.start(activity, WebViewRequests.fixedUrlHandler(SdkGlobals.properties.getProperty("com.att.astb.lib.privacy.url.stage")));
                }
            });
            termsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewProcessActivity.start(activity, WebViewRequests.fixedUrlHandler(SdkGlobals.properties.getProperty("com.att.astb.lib.terms.url.stage")));
                }
            });
        }

        LinearLayout.LayoutParams lpPrivacy = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixed pixel spacing around the bar, not scaled to the screen like the form margins. For
        // example, there are 25 px on each side of the divider.
        lpPrivacy.rightMargin = 25;
        footerLinearLayout.addView(privacyView, lpPrivacy);
        footerLinearLayout.addView(view, lp);

        LinearLayout.LayoutParams lpTerms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTerms.leftMargin = 25;
        footerLinearLayout.addView(termsView, lpTerms);

        // Padding keeps the row 25 px from the right edge and 40 px from the bottom edge.
        footerLinearLayout.setPadding(0, 0, 25, 40);

        RelativeLayout footerLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams privacyLayoutLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Aligned right and bottom inside the RelativeLayout, so the links sit in the lower-right
        // corner of the footer area.
        privacyLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        privacyLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        footerLayout.addView(footerLinearLayout, privacyLayoutLp);

        // The footer area uses MATCH_PARENT height, so it takes the vertical space left below the
        // form. That is what pushes the links to the bottom of the screen.
        contentLayout.addView(footerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setTag("i am the root");
    }

    @Override
    public void release() {
        LogUtil.LogMe("release resource for DEFAULT login");
    }

    @Override
    public void saveState(Bundle outState) {

    }

    @Override
    public void restoreState(Bundle savedInstanceState) {

    }

    @Override
    public void setLoginListener(CredentialFieldsWatcher listener) {
        loginListener = listener;
    }

    @Override
    public void setCancelListener(CancelListener listener) {
        registerListener = listener;
    }

    @Override
    public void setFocusListener(VisibilityListener listener) {
        focusListener = listener;
    }

    @Override
    public View createView() {
        if (null == SdkGlobals.properties) {
            ConfigLoader.loadDefaultConfig(activity);
            ConfigLoader.mergeClientProperties(activity);
            ConfigLoader.mergeRcsSharedPrefs(activity);
            // Called again here because the constructor's loadConfig found no properties and left
            // the colors, scale and credentials at their defaults.
            loadConfig();
        }

        rebuildViews();

        // The same rootLayout instance is returned on every call, and each call rebuilds its
        // content.
        return rootLayout;
    }

    @Override
    public void setEventCallback(EventCallback listener) {
        forgotListener = listener;
    }

    @Override
    public void onMessage(String msg) {

    }
    
}
