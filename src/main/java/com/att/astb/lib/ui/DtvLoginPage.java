/*
 * Builds a programmatic sign-in screen with a logo, a heading, user id and password fields, a
 * sign-in button, a guest button and a help text, all stacked in one vertical content layout. The
 * constructor reads the stored user id, test-credential fallbacks and text-size settings;
 * createView loads config if needed, lays out the root and fills the form. Sign-in hands both
 * fields to the credential watcher. The guest button delivers a guest result straight back and
 * finishes the activity. Focus changes on the fields toggle an outline and notify the visibility
 * listener.
 */
package com.att.astb.lib.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.att.astb.lib.comm.util.beans.BitmapHolder;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.handler.BeanResponseListener;
import com.att.astb.lib.comm.util.handler.CancelListener;
import com.att.astb.lib.comm.util.handler.CredentialFieldsWatcher;
import com.att.astb.lib.comm.util.handler.EventCallback;
import com.att.astb.lib.comm.util.handler.VisibilityListener;
import com.att.astb.lib.constants.ConfigLoader;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.ui.image.Base64ImageData;
import com.att.astb.lib.util.ImageDecoder;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

/**
 * Login view with user id and password fields, a sign in button and a guest button.
 */

public class DtvLoginPage implements LoginPage {

    /**
     * Host activity; it is the Context for every view, the source of SharedPreferences, and the
     * activity the guest path finishes.
     */
    private BaseActivity activity;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private CredentialFieldsWatcher loginListener;
    private VisibilityListener focusListener;
    /**
     * Painted onto rootLayout in layoutRoot; textColor is applied only to the heading, while the
     * other labels set their colors directly.
     */
    private int backgroundColor = Color.parseColor("#000000");
    private int textColor = Color.parseColor("#ffffff");
    /**
     * Multiplier on a base of 18 for both button labels, overwritten from the DtvBtnTextFontSize
     * property whenever config is present.
     */
    private float buttonTextSize = 1f;
    /**
     * Relative size of the user id hint; the 0.75 default holds only when no config is loaded,
     * otherwise it becomes 0.5 or the configured rate.
     */
    private float userIdHintSize = 0.75f;
    private Button signInButton;
    private Button guestButton;
    private EditText userIdField;
    private EditText passwordField;
    /**
     * Prefill values for the two fields; both stay null when loadSavedCredentials returns early
     * because no config is loaded yet.
     */
    private String savedUserId;
    private String savedPassword;

    /**
     * Must be given the activity first, because loadSavedCredentials reads SharedPreferences
     * through it before any view exists.
     */
    public DtvLoginPage(BaseActivity activity) {
        this.activity = activity;
        loadSavedCredentials();
        rootLayout = new LinearLayout(this.activity);
        contentLayout = new LinearLayout(this.activity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Adds every form view to contentLayout in display order, so the order of the addView calls is
     * the on-screen top-to-bottom order.
     */
    private void buildLoginForm() {

        final ImageView imageView = new ImageView(this.activity);
        imageView.setContentDescription("Northwind");
        // Decodes the embedded image off the calling thread; the ImageView is added empty now and
        // gets its bitmap later.
        ImageDecoder.decodeImageAsync(Base64ImageData.getEncodedImageData(), new BeanResponseListener() {

            @Override
            public void onBeanReceived(final BitmapHolder bitmap) {
                // The decode callback may arrive on a worker thread, and views may only be touched
                // on the UI thread, so the update is posted there.
                DtvLoginPage.this.activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap.getBitmap());
                    }
                });
            }

        });
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(imageView, layoutparams);

        TextView t1 = new TextView(this.activity);
        t1.setText("Sign in to View Your Content");
        t1.setTextColor(this.textColor);
        t1.setContentDescription("Sign in to view your content");
        t1.setFocusable(true);
        LinearLayout.LayoutParams uparam1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        uparam1.gravity = Gravity.CENTER_HORIZONTAL;
        uparam1.topMargin = SdkUtils.dpToPx(this.activity, 10);
        contentLayout.addView(t1, uparam1);

        TextView tv = new TextView(activity);
        tv.setText("User ID");
        tv.setTextColor(Color.parseColor("#ffffff"));
        // Labels, fields and help text share a fixed 400dp width, centred, so their left edges
        // line up.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SdkUtils.dpToPx(activity, 400),
                LayoutParams.WRAP_CONTENT);
        params.topMargin = SdkUtils.dpToPx(activity, 20);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tv.setLayoutParams(params);
        contentLayout.addView(tv);

        // user id field
        userIdField = new EditText(activity);
        // set hint text size

        SpannableString ss1 = new SpannableString("Northwind email or Acme Access ID");
        // Scales only the hint by userIdHintSize; the span covers the whole hint string.
        ss1.setSpan(new RelativeSizeSpan(userIdHintSize), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userIdField.setBackgroundColor(Color.WHITE);
        userIdField.setPadding(10, 23, 10, 23);
        userIdField.setHint(new SpannedString(ss1));
        userIdField.setHintTextColor(Color.parseColor("#27282b"));
        userIdField.setText(savedUserId);
        userIdField.setTextColor(Color.BLACK);
        userIdField.setSingleLine(true);
        // On focus it asks the visibility listener to hide and swaps the flat background for an
        // outlined one; on blur it reverses both, so the two branches must stay paired.
        userIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (focusListener != null) {
                        focusListener.hide();
                    }
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    // Stroke width is 5 pixels, not dp, so the outline looks thinner on denser
                    // screens.
                    gd.setStroke(5, Color.parseColor("#4565f7"));
                    gd.setColor(Color.parseColor("#ffffff"));
                    userIdField.setBackground(gd);

                } else {
                    if (focusListener != null) {
                        focusListener.show();
                    }

                    userIdField.setBackgroundColor(Color.WHITE);
                }
            }
        });

        LinearLayout.LayoutParams userIdParams = new LinearLayout.LayoutParams(SdkUtils.dpToPx(activity, 400),
                LayoutParams.WRAP_CONTENT);
        userIdParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(userIdField, userIdParams);

        TextView tv2 = new TextView(activity);
        tv2.setText("Password");
        tv2.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(SdkUtils.dpToPx(activity, 400),
                LayoutParams.WRAP_CONTENT);
        params2.topMargin = SdkUtils.dpToPx(activity, 20);
        params2.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(tv2, params2);

        passwordField = new EditText(activity);
        // set hint text size
        SpannableString ss2 = new SpannableString("Password");
        // Unlike the user id hint, the password hint scale is fixed at 0.75 and ignores config.
        ss2.setSpan(new RelativeSizeSpan(0.75f), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passwordField.setBackgroundColor(Color.WHITE);
        passwordField.setPadding(10, 23, 10, 23);
        passwordField.setHint(new SpannedString(ss2));
        passwordField.setHintTextColor(Color.parseColor("#27282b"));
        passwordField.setText(savedPassword);
        passwordField.setTextColor(Color.BLACK);
        passwordField.setSingleLine(true);
        // Text class combined with the password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_CLASS_TEXT);
        passwordField.setImeOptions(EditorInfo.IME_ACTION_GO);

        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (focusListener != null) {
                        focusListener.hide();
                    }
                    GradientDrawable gd = new GradientDrawable();
                    gd.setShape(GradientDrawable.RECTANGLE);
                    gd.setStroke(5, Color.parseColor("#4565f7"));
                    gd.setColor(Color.parseColor("#ffffff"));
                    passwordField.setBackground(gd);

                } else {
                    if (focusListener != null) {
                        focusListener.show();
                    }

                    passwordField.setBackgroundColor(Color.WHITE);
                }
            }
        });
        LinearLayout.LayoutParams passwordParams = new LinearLayout.LayoutParams(SdkUtils.dpToPx(activity, 400),
                LayoutParams.WRAP_CONTENT);
        passwordParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(passwordField, passwordParams);

        signInButton = new Button(activity);
        signInButton.setBackgroundColor(Color.parseColor("#0574AC"));
        signInButton.setText("Sign In");
        // With the default multiplier of 1 the label is 18sp; a configured DtvBtnTextFontSize of
        // 1.5 gives 27sp.
        signInButton.setTextSize((buttonTextSize * 18));
        signInButton.setTextColor(Color.parseColor("#ffffff"));
        // Only on API levels above 20, where setAllCaps(false) keeps the label's case as written.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            signInButton.setAllCaps(false);
        }
        LinearLayout.LayoutParams snParams = new LinearLayout.LayoutParams(SdkUtils.dpToPx(activity, 320),
                SdkUtils.dpToPx(activity, 40));
        snParams.topMargin = SdkUtils.dpToPx(activity, 30);
        snParams.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(signInButton, snParams);

        // The click handler is attached only if setLoginListener ran before createView; a listener
        // set later never reaches this button.
        if (loginListener != null) {
            signInButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Keep-me-signed-in is read from config on every click and is true only for
                    // the exact value "on"; any other value or a missing key gives false.
                    boolean kmsi = "on".equals(SdkGlobals.properties
                            .getProperty("com.att.astb.lib.login.ui.native.kmsi.default"));
                    loginListener.onFieldsChanged(userIdField,
                            passwordField, kmsi);

                }
            });
        }
        signInButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                Animation scaleAnimation;
                if (arg1) {
                    // Focused buttons grow to 125% around their centre over 200 ms.
                    scaleAnimation = new ScaleAnimation(1, 1.25f, 1, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    // Scaling 1 to 1 with fillAfter replaces the retained 125% transform, which
                    // snaps the button back to normal size; the pivot has no effect at scale 1.
                    scaleAnimation = new ScaleAnimation(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                }
                // Without fillAfter the view would return to its original size as soon as the 200
                // ms animation ended.
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(200);
                signInButton.startAnimation(scaleAnimation);
            }
        });

        guestButton = new Button(activity);
        guestButton.setBackgroundColor(Color.WHITE);
        guestButton.setText("View as Guest");
        guestButton.setTextSize((buttonTextSize * 18));
        guestButton.setTextColor(Color.parseColor("#0574AC"));
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            guestButton.setAllCaps(false);
        }
        guestButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean arg1) {
                Animation scaleAnimation;
                if (arg1) {
                    scaleAnimation = new ScaleAnimation(1, 1.25f, 1, 1.25f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    scaleAnimation = new ScaleAnimation(1, 1, 1, 1, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
                }
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setDuration(200);
                guestButton.startAnimation(scaleAnimation);
            }
        });


        guestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The guest result carries the global user id, the app id for the current
                // environment and the guest flag.
                SDKDeliveryBean sdkDeliveryBean = new SDKDeliveryBean();
                sdkDeliveryBean.setUserID(SdkGlobals.userId);
                // SdkUtils picks between the stage and prod app-id keys.
                sdkDeliveryBean.setAppID(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage",
                        "com.att.astb.lib.server.appid.prod"));
                sdkDeliveryBean.setGuest4DTV(true);
                // The result is delivered before finish so the host receives it as this screen
                // closes.
                SdkUtils.deliverResponse(activity, sdkDeliveryBean, 0);
                activity.finish();

            }
        });
        LayoutParams guestBtnParam = new LinearLayout.LayoutParams(SdkUtils.dpToPx(activity, 320),
                SdkUtils.dpToPx(activity, 40));

        guestBtnParam.gravity = Gravity.CENTER_HORIZONTAL;
        guestBtnParam.topMargin = SdkUtils.dpToPx(activity, 20);
        contentLayout.addView(guestButton, guestBtnParam);

        TextView helpTxt = new TextView(activity);
        helpTxt.setText("If you have forgotten your ID or password or need to register for an ID, visit the myAcme website on your phone or other device.");
        helpTxt.setTextColor(Color.parseColor("#ffffff"));
        helpTxt.setContentDescription("If you have forgotten your ID or password or need to register for an ID, visit the myAcme website on your phone or other device.");
        helpTxt.setFocusable(true);
        LinearLayout.LayoutParams uparam = new LinearLayout.LayoutParams(SdkUtils.dpToPx(activity, 400),
                LayoutParams.WRAP_CONTENT);
        uparam.topMargin = SdkUtils.dpToPx(activity, 30);
        uparam.gravity = Gravity.CENTER_HORIZONTAL;
        helpTxt.setLayoutParams(uparam);
        contentLayout.addView(helpTxt);

    }

    private void initExtras() {
    }

    /**
     * Insets the content by 15% of the short screen side left and right and 4% of the long side on
     * top; on a 1080x1920 screen that is 162px, 162px and 76px after int truncation.
     */
    private void layoutRoot() {
        this.rootLayout.setBackgroundColor(backgroundColor);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        int marginLeft = (int) (SdkGlobals.screenShortSidePx * 0.15);
        int marginTop = (int) (SdkGlobals.screenLongSidePx * 0.04);
        int marginRight = (int) (SdkGlobals.screenShortSidePx * 0.15);
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        layoutParams.rightMargin = marginRight;
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // contentLayout is attached while still empty; buildLoginForm fills it afterwards.
        rootLayout.addView(contentLayout, layoutParams);

    }

    /**
     * Runs once per instance: a second call would add contentLayout to rootLayout again, and
     * Android rejects a child that already has a parent.
     */
    private void buildView() {
        this.layoutRoot();
        this.buildLoginForm();
        this.initExtras();

    }

    /**
     * Chooses prefill values and size settings from SharedPreferences and SdkGlobals.properties,
     * and is safe to run again once config appears.
     */
    private void loadSavedCredentials() {
        SharedPreferences settings = this.activity.getSharedPreferences("attsdk_default",
                Context.MODE_PRIVATE);
        String id = settings.getString("userid", null);
        String pw = "";
        // A stored id wins and leaves the password empty; only when no id is stored are both test
        // credentials taken from config.
        if ("".equals(id) || id == null) {
            if (SdkGlobals.properties == null) {
                // Without config nothing is assigned, so the prefill fields stay null and the size
                // fields keep their declared defaults.
                return;
            }
            id = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testuserid");
            pw = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testpassword");
        }
        // Null and empty both collapse to an empty string, so later setText calls get a non-null
        // value.
        this.savedUserId = id == null || "".equals(id) ? "" : id;
        this.savedPassword = pw == null || "".equals(pw) ? "" : pw;

        if (SdkGlobals.properties != null) {
            // With config present the hint rate is 0.5 unless DtvUserIDHintTextFontSizeRate
            // overrides it.
            userIdHintSize = 0.5f;
            if (SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate") != null) {
                // A non-numeric value throws NumberFormatException out of the constructor or
                // createView.
                userIdHintSize = Float.valueOf(SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate")).floatValue();

            }
        }
        if (SdkGlobals.properties != null) {
            float text_size = 1f;
            if (SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize") != null) {
                text_size = Float.valueOf(SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize")).floatValue();

            }
            buttonTextSize = text_size;
        }
    }

    @Override
    public void release() {
        // Only logs; it holds no resources beyond the views owned by the activity.
        LogUtil.LogMe("release resource for Northwind login");
    }

    @Override
    public void restoreState(Bundle paramBundle) {

    }


    @Override
    public void setLoginListener(CredentialFieldsWatcher loginListener) {
        // Read once, inside buildLoginForm, so this must be called before createView to take
        // effect.
        this.loginListener = loginListener;

    }

    @Override
    public void setCancelListener(CancelListener cancelListener) {

    }

    @Override
    public void setFocusListener(VisibilityListener focusListener) {
        // Read each time a field's focus changes, so it can be set before or after createView, and
        // null simply skips the callbacks.
        this.focusListener = focusListener;
    }

    @Override
    public void setEventCallback(EventCallback ecb) {

    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void saveState(Bundle paramBundle) {

    }

    /**
     * Loads default config, then merges client properties and shared-preference overrides in that
     * order before rereading credentials and sizes, and returns rootLayout with the finished form.
     */
    @Override
    public View createView() {
        // Config loaded here comes after the constructor has already run loadSavedCredentials, so
        // it runs again to read the test-id fallback and the sizes from it.
        if (SdkGlobals.properties == null) {
            ConfigLoader.loadDefaultConfig(activity);
            ConfigLoader.mergeClientProperties(activity);
            ConfigLoader.mergeRcsSharedPrefs(activity);
            this.loadSavedCredentials();
        }

        this.buildView();
        return rootLayout;
    }


}
