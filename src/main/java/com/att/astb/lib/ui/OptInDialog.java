/*
 * Builds a full-screen opt-in dialog offering three choices (yes, not this time, never) plus an
 * optional help icon that opens an HTML alert. The constructor runs a fixed order: pick the
 * language, read two XML assets whose tags and language-specific content entries overwrite the
 * default field values, start decoding the two help bitmaps, then build the view tree from those
 * fields. The logo, background and help icon can come from the UIInjector's resource array, with
 * configured colors and decoded bitmaps as the fallback. Each button calls its registered
 * listener, tags an analytics link click when analytics are enabled, and dismisses the dialog; the
 * back key acts like not this time but tags nothing. FocusIconListener and the two updater classes
 * read hintBitmap, focusBitmap and injector to swap the help icon's image as focus moves.
 */
package com.att.astb.lib.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.att.astb.lib.adobe.AdobeAnalyzeHolder;
import com.att.astb.lib.comm.util.beans.BitmapHolder;
import com.att.astb.lib.comm.util.handler.BeanResponseListener;
import com.att.astb.lib.comm.util.handler.DismissListener;
import com.att.astb.lib.comm.util.handler.ErrorListener;
import com.att.astb.lib.comm.util.handler.ProgressListener;
import com.att.astb.lib.comm.util.xml.XmlAssetReader;
import com.att.astb.lib.constants.SDKLIB_LANGUAGE;
import com.att.astb.lib.ui.image.EncodedImages;
import com.att.astb.lib.util.ImageDecoder;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OptInDialog implements LoginUiMarker {

    private String logoImage;
    /**
     * Starts as EN; loadLanguage may switch it to SP before any XML is read, and parseScreenXml
     * then uses it to decide which content identifiers apply, while showLearnMore uses it to pick
     * the help text.
     */
    private SDKLIB_LANGUAGE language = SDKLIB_LANGUAGE.EN;
    /**
     * Character set handed to the pull parser for both XML assets.
     */
    private String encoding = "utf-8";
    /**
     * Corner radius in pixels for the rounded GradientDrawable backgrounds of the three buttons,
     * used only on API levels above JELLY_BEAN.
     */
    private float buttonCornerRadius = 12;
    private String logoDescription;

    /**
     * Used when the injector supplies no background drawable; a bgColor attribute on the screen
     * tag replaces it.
     */
    private int backgroundColor = Color.parseColor("#ffffff");
    private boolean logoVisible = true;

    private boolean titleVisible = true;
    private String titleText = "We found your ID";
    private int titleColor = Color.parseColor("#000000");
    /**
     * A size of 0.0f means the TextView keeps its default size; any configured non-zero value goes
     * to setTextSize, which reads it as sp. Every other TextSize field follows the same rule.
     */
    private float titleTextSize = 0.0f;
    private boolean titleItalic = false;

    /**
     * The [AAID] token is replaced by the constructor's AAID argument while the dialog is built,
     * and the substituted text is written back into this field.
     */
    private String label2Text = "If you're [AAID], then you're in luck.";
    private int label2Color = Color.parseColor("#000000");
    private float label2TextSize = 0.0f;
    private boolean label2Visible = true;
    private boolean label2Italic = false;

    private String label3Text = "Want us to sign you in automatically, and keep you signed in so you can start watching right away?";
    private int label3Color = Color.parseColor("#000000");
    private float label3TextSize = 0.0f;
    private boolean label3Visible = true;
    private boolean label3Italic = false;


    private boolean yesVisible = true;
    private int yesBgColor = Color.parseColor("#0574ac");
    private String yesText = "Yes";
    private int yesTextColor = Color.parseColor("#ffffff");
    private float yesTextSize = 0.0f;
    private int yesBgFocusColor = Color.parseColor("#0000ff");
    private boolean yesItalic = false;


    private boolean notThisTimeVisible = true;
    private int notThisTimeBgColor = Color.parseColor("#ffffff");
    private String notThisTimeText = "Not this time";
    private int notThisTimeTextColor = Color.parseColor("#0574ac");
    private float notThisTimeTextSize = 0.0f;
    private int notThisTimeBgFocusColor = Color.parseColor("#0000ff");
    private boolean notThisTimeItalic = false;

    private boolean neverVisible = true;
    private int neverBgColor = Color.parseColor("#ffffff");
    private String neverText = "Never";
    private int neverTextColor = Color.parseColor("#0574ac");
    private float neverTextSize = 0.0f;
    private int neverBgFocusColor = Color.parseColor("#0000ff");
    private boolean neverItalic = false;


    private boolean learnMoreVisible = true;
    private String learnMoreText = "Learn more before deciding";
    private int learnMoreColor = Color.parseColor("#000000");
    private float learnMoreTextSize = 0.0f;
    /**
     * Off by default, so the help icon appears only when a learn_help or learn_helpSp tag sets
     * display to exactly TRUE.
     */
    private boolean learnHelpVisible = false;
    /**
     * HTML body shown in the help alert, taken from the text of the learn_help tag;
     * learnHelpSpText comes from learn_helpSp and is shown only when the language is SP.
     */
    String learnHelpText = "";
    String learnHelpSpText = "";
    /**
     * Label of the help alert's single button; a help.closelink content entry for the active
     * language replaces it.
     */
    String closeLinkText = "Got it";

    /**
     * Left and right margin in raw pixels, not dp, applied to the title, both labels, all three
     * buttons and the help row.
     */
    private int horizontalMargin = 50;

    /**
     * Outline color for the not-this-time and never buttons, drawn with a 2 px stroke; the yes
     * button has no outline.
     */
    private int buttonStrokeColor = Color.parseColor("#666666");

    /**
     * Package-visible so FocusIconListener's updaters can read them; each stays null until its
     * asynchronous decode callback in loadImages stores the bitmap.
     */
    Bitmap hintBitmap;
    Bitmap focusBitmap;

    private Dialog dialog;

    /**
     * Listener types are borrowed from elsewhere: never calls onStart, not this time calls onError
     * (the back key does too), and yes calls onDismiss. Any of them may be null, in which case a
     * click only tags analytics and dismisses.
     */
    private ProgressListener neverListener;

    private ErrorListener notThisTimeListener;

    private DismissListener yesListener;
    private Bitmap[] bitmaps = new Bitmap[2];

    /**
     * Read once at construction, so a later change to SdkGlobals.uiInjector does not affect this
     * dialog. This class reads the InjectIcons array by position: 5 for the focused help icon, 7
     * for the logo, 8 for the background and 9 for the normal help icon.
     */
    UIInjector injector = SdkGlobals.uiInjector;

    /**
     * The steps must stay in this order: the language has to be set before parsing because content
     * entries are filtered by it, and every field buildDialog reads must be parsed before the
     * views are created. If label2 is visible, a null AAID makes the token substitution throw
     * NullPointerException and the constructor fails.
     */
    public OptInDialog(final Activity activity, final String AAID) {

        loadLanguage(activity);

        loadScreenContent(activity);

        loadImages();

        buildDialog(activity, AAID);

    }

    /**
     * A non-empty "sdkliblanguage" preference wins over the device language. A stored value other
     * than EN or SP, or a device language other than Spanish ("es"), leaves the field at its EN default.
     */
    private void loadLanguage(Activity activity) {
        // Reads the private preferences file attsdk_default; a missing key gives null, which takes
        // the same path as an empty string.
        String language_str = activity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE).getString("sdkliblanguage", null);
        if ("".equals(language_str) || language_str == null) {

            // This local hides the field inside the block, so the field is set through
            // this.language. The device language is compared exactly with EN and, ignoring case,
            // with es; for example ES selects SP, while en matches neither and leaves the EN
            // default.
            String language = SdkUtils.getLanguage(activity, true);
            if (SDKLIB_LANGUAGE.EN.name().equals(language)) {
                this.language = SDKLIB_LANGUAGE.EN;
            }
            if ("es".equalsIgnoreCase(language)) {
                this.language = SDKLIB_LANGUAGE.SP;
            }
            return;
        }

        if (SDKLIB_LANGUAGE.EN.name().equals(language_str)) {
            language = SDKLIB_LANGUAGE.EN;
            return;
        }
        if (SDKLIB_LANGUAGE.SP.name().equals(language_str)) {
            language = SDKLIB_LANGUAGE.SP;
            return;
        }
    }


    private void buildDialog(final Activity activity, String AAID) {


        // Full-screen Material theme without an action bar; the window is then stretched to match
        // its parent in both directions.
        dialog = new Dialog(activity, android.R.style.Theme_Material_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // All content goes into one vertical LinearLayout inside this ScrollView, so long text on
        // a short screen scrolls rather than being cut off.
        final ScrollView scrollView = new ScrollView(activity);
        scrollView.setBackgroundColor(Color.TRANSPARENT);

        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams linearlayoutParam;

        LogUtil.LogMe("optInOptOutViewGenerator: " + " injector: " + injector);

        // Index 8 is used only when the array has more than eight entries and the id is positive;
        // otherwise the configured backgroundColor is applied directly. runOnUiThread runs the
        // setter at once when already on the UI thread and posts it otherwise.
        if (this.injector != null && this.injector.InjectIcons(activity) != null && this.injector.InjectIcons(activity).length > 8 && this.injector.InjectIcons(activity)[8] > 0) {
            LogUtil.LogMe("Displaying BG from the Injector at 8th position");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scrollView.setBackground(activity.getResources().getDrawable(injector.InjectIcons(activity)[8]));
                }
            });
        } else {
            LogUtil.LogMe("Displaying BG Color from xml : bg_color :  " + backgroundColor);
            scrollView.setBackgroundColor(backgroundColor);
        }

        LinearLayout frameContent = new LinearLayout(activity);

        // The logo row is added only when display is TRUE; without an injected index-7 drawable
        // the ImageView stays empty, but the row still adds its 3% top margin.
        if (logoVisible) {
            LinearLayout logoLayOut = new LinearLayout(activity);
            logoLayOut.setOrientation(LinearLayout.HORIZONTAL);

            final ImageView imageView = new ImageView(activity);
            // An empty or null description leaves the content description unset.
            if (!"".equals(logoDescription) && logoDescription != null) imageView.setContentDescription(logoDescription);

            if (this.injector != null && this.injector.InjectIcons(activity) != null && this.injector.InjectIcons(activity).length > 7 && this.injector.InjectIcons(activity)[7] > 0) {
                LogUtil.LogMe("Displaying logo from the Injector at 7th position");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[7]));
                    }
                });
            } else {
                LogUtil.LogMe("No logo image found at 7th position in injnector");
            }

            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            logoLayOut.addView(imageView, linearlayoutParam);

            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Vertical spacing is a fraction of SdkGlobals.screenLongSidePx, truncated to int. For
            // example, 1000 gives a 30 px margin.
            linearlayoutParam.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.03f);
            frameContent.addView(logoLayOut, linearlayoutParam);
        }

        // The title is centered, with 3% of screenLongSidePx above and below it and
        // horizontalMargin on both sides; for example, a 2000 px long side gives 60 px vertical
        // margins.
        if (titleVisible) {
            LinearLayout titleLayouts = new LinearLayout(activity);
            titleLayouts.setOrientation(LinearLayout.HORIZONTAL);
            final TextView titleText = new TextView(activity);
            titleText.setText(this.titleText);
            titleText.setGravity(Gravity.CENTER_HORIZONTAL);
            titleText.setTextColor(titleColor);

            if (titleTextSize != 0.0f) {
                titleText.setTextSize(titleTextSize);
            }
            if (titleItalic) {
                // Passing a null base typeface lets the TextView derive an italic face from the
                // default family.
                titleText.setTypeface(null, Typeface.ITALIC);
            }
            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            titleLayouts.addView(titleText, linearlayoutParam);

            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.bottomMargin = linearlayoutParam.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.03f);
            linearlayoutParam.rightMargin = linearlayoutParam.leftMargin = horizontalMargin;
            frameContent.addView(titleLayouts, linearlayoutParam);
        }


        // The second label is left-aligned, multi-line and clickable, with only a bottom margin of
        // 3% of screenLongSidePx, so it sits directly below the title's own bottom margin.
        if (label2Visible) {
            LinearLayout titleLayouts = new LinearLayout(activity);
            titleLayouts.setOrientation(LinearLayout.HORIZONTAL);
            final TextView titleText = new TextView(activity);
            titleText.setGravity(Gravity.LEFT);
            titleText.setTextColor(label2Color);
            titleText.setSingleLine(false);
            titleText.setClickable(true);
            if (label2TextSize != 0.0f) {
                titleText.setTextSize(label2TextSize);
            }

            if (label2Italic) {
                titleText.setTypeface(null, Typeface.ITALIC);
            }

            // Every [AAID] occurrence is replaced; for example, with AAID user1 the default text
            // becomes "If you're user1, then you're in luck."
            label2Text = label2Text.replace("[AAID]", AAID);
            titleText.setText(label2Text);
            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            titleLayouts.addView(titleText, linearlayoutParam);


            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.03f);
            linearlayoutParam.rightMargin = linearlayoutParam.leftMargin = horizontalMargin;
            frameContent.addView(titleLayouts, linearlayoutParam);
        }


        // Same layout and styling rules as label2, without the token substitution.
        if (label3Visible) {
            LinearLayout titleLayouts = new LinearLayout(activity);
            titleLayouts.setOrientation(LinearLayout.HORIZONTAL);
            final TextView titleText = new TextView(activity);
            titleText.setGravity(Gravity.LEFT);
            titleText.setTextColor(label3Color);
            titleText.setSingleLine(false);
            titleText.setClickable(true);
            if (label3TextSize != 0.0f) {
                titleText.setTextSize(label3TextSize);
            }

            if (label3Italic) {
                titleText.setTypeface(null, Typeface.ITALIC);
            }

            titleText.setText(label3Text);
            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            titleLayouts.addView(titleText, linearlayoutParam);


            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.03f);
            linearlayoutParam.rightMargin = linearlayoutParam.leftMargin = horizontalMargin;
            frameContent.addView(titleLayouts, linearlayoutParam);
        }

        // The yes button is a filled rounded rectangle without an outline; the other two buttons
        // follow the same pattern and add a 2 px stroke.
        if (yesVisible) {
            final Button yesButton = new Button(activity);
            yesButton.setText(yesText);
            // From API 17 upward the rounded GradientDrawable is used; older versions get a flat
            // color with square corners.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                final GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(yesBgColor);
                drawable.setCornerRadius(buttonCornerRadius);
                yesButton.setBackground(drawable);
            } else {
                yesButton.setBackgroundColor(yesBgColor);
            }

            yesButton.setTextColor(yesTextColor);
            // From API 21 upward the label keeps its configured case; on older versions setAllCaps
            // is not called.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                yesButton.setAllCaps(false);
            }

            if (yesTextSize != 0.0f) {
                yesButton.setTextSize(yesTextSize);
            }

            if (yesItalic) {
                // Unlike the labels, the buttons keep their current typeface and add italic to it.
                yesButton.setTypeface(yesButton.getTypeface(), Typeface.ITALIC);
            }

            yesButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) yesButton.setBackgroundColor(yesBgFocusColor);
                }
            });


            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Buttons use a 0.02 fraction of screenLongSidePx. For example, 1000 gives a 20 px bottom
            // margin.
            linearlayoutParam.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.02f);
            linearlayoutParam.rightMargin = linearlayoutParam.leftMargin = horizontalMargin;

            frameContent.addView(yesButton, linearlayoutParam);

            // The listener runs first, then analytics tag LINK_CLICK_YES if analytics are on and a context
            // exists, then the dialog closes.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs while the dialog is still showing, because dismissal comes
                    // last in this handler.
                    if (yesListener != null) yesListener.onDismiss();

                    // Analytics are tagged only when the global flag is on and a context exists;
                    // if either check fails, the click still goes on to dismiss.
                    if (AdobeAnalyzeHolder.adobeAnalyticsRequired && AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_YES, null);
                    }
                    // Dismissal is skipped when the dialog is no longer showing.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            });

            // Gaining focus shows yesBgFocusColor and losing it restores yesBgColor; both branches
            // set a plain color background.
            yesButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) yesButton.setBackgroundColor(yesBgFocusColor);
                    else yesButton.setBackgroundColor(yesBgColor);
                }
            });
        }


        // Second button; a click here and the back key both call notThisTimeListener.onError.
        if (notThisTimeVisible) {
            final Button notThisTimeButton = new Button(activity);
            notThisTimeButton.setText(notThisTimeText);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                final GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(notThisTimeBgColor);
                drawable.setCornerRadius(buttonCornerRadius);
                // The 2 px stroke keeps the button's edge visible when its fill matches the dialog
                // background, as it does with both white defaults.
                drawable.setStroke(2, buttonStrokeColor);
                notThisTimeButton.setBackground(drawable);
            } else {
                notThisTimeButton.setBackgroundColor(notThisTimeBgColor);
            }

            notThisTimeButton.setTextColor(notThisTimeTextColor);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                notThisTimeButton.setAllCaps(false);
            }

            if (notThisTimeTextSize != 0.0f) {
                notThisTimeButton.setTextSize(notThisTimeTextSize);
            }

            if (notThisTimeItalic) {
                notThisTimeButton.setTypeface(notThisTimeButton.getTypeface(), Typeface.ITALIC);
            }

            notThisTimeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) notThisTimeButton.setBackgroundColor(notThisTimeBgFocusColor);
                }
            });


            // Same 2% bottom margin and side margins as the yes button.
            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.02f);
            linearlayoutParam.rightMargin = linearlayoutParam.leftMargin = horizontalMargin;

            frameContent.addView(notThisTimeButton, linearlayoutParam);
            // Same sequence as yes, with onError and analytics tag LINK_CLICK_NOT_THIS_TIME.
            notThisTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (notThisTimeListener != null) notThisTimeListener.onError();
                    if (AdobeAnalyzeHolder.adobeAnalyticsRequired && AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_NOT_THIS_TIME, null);
                    }
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            });


            // Same focus behavior as the yes button, switching between notThisTimeBgFocusColor and
            // notThisTimeBgColor.
            notThisTimeButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) notThisTimeButton.setBackgroundColor(notThisTimeBgFocusColor);
                    else notThisTimeButton.setBackgroundColor(notThisTimeBgColor);
                }
            });
        }

        // Third button, styled like not this time; its click calls neverListener.onStart and tags
        // LINK_CLICK_NEVER.
        if (neverVisible) {
            final Button neverButton = new Button(activity);
            neverButton.setText(neverText);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                final GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setColor(neverBgColor);
                drawable.setCornerRadius(buttonCornerRadius);
                drawable.setStroke(2, buttonStrokeColor);
                neverButton.setBackground(drawable);
            } else {
                neverButton.setBackgroundColor(neverBgColor);
            }
            neverButton.setTextColor(neverTextColor);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                neverButton.setAllCaps(false);
            }

            if (neverTextSize != 0.0f) {
                neverButton.setTextSize(neverTextSize);
            }

            if (neverItalic) {
                neverButton.setTypeface(neverButton.getTypeface(), Typeface.ITALIC);
            }

            neverButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) neverButton.setBackgroundColor(neverBgFocusColor);
                }
            });

            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.02f);
            linearlayoutParam.rightMargin = linearlayoutParam.leftMargin = horizontalMargin;

            frameContent.addView(neverButton, linearlayoutParam);
            // Same sequence as yes, with onStart and analytics tag LINK_CLICK_NEVER.
            neverButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (neverListener != null) neverListener.onStart();
                    if (AdobeAnalyzeHolder.adobeAnalyticsRequired && AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
                        AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_NEVER, null);
                    }
                    if (dialog != null && dialog.isShowing()) dialog.dismiss();
                }
            });

            // Same focus behavior as the other buttons, switching between neverBgFocusColor and
            // neverBgColor.
            neverButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) neverButton.setBackgroundColor(neverBgFocusColor);
                    else neverButton.setBackgroundColor(neverBgColor);
                }
            });
        }

        // The help row is always added, even when the label is hidden and no icon is shown; in
        // that case it adds only its margins.
        LinearLayout helpLayOut = new LinearLayout(activity);

        final TextView helpText = new TextView(activity);
        helpText.setText(learnMoreText);
        helpText.setTextColor(learnMoreColor);
        if (learnMoreTextSize != 0.0f) {
            helpText.setTextSize(learnMoreTextSize);
        }

        // GONE rather than INVISIBLE, so the hidden label takes no space and the icon, if present,
        // moves to the start of the row.
        if (!learnMoreVisible) {
            helpText.setVisibility(View.GONE);
        }

        linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The horizontal gap uses SdkGlobals.screenShortSidePx. For example, 1000 gives 11 px.
        linearlayoutParam.leftMargin = (int) (SdkGlobals.screenShortSidePx * 0.011f);
        linearlayoutParam.gravity = Gravity.CENTER_VERTICAL;

        helpLayOut.addView(helpText, linearlayoutParam);

        // The icon is focusable so key navigation can reach it, and FocusIconListener swaps
        // between the focused and normal images as focus moves.
        if (learnHelpVisible) {
            final ImageView img = new ImageView(activity);

            img.setContentDescription("Learn more before deciding hint");

            img.setFocusable(true);
            img.setOnFocusChangeListener(new FocusIconListener(OptInDialog.this, activity, img));

            // Logs the key code and returns false, so the event still reaches the view's normal
            // key handling.
            img.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    LogUtil.LogMe("the keycode is :" + keyCode);
                    return false;
                }
            });


            // The default runnable reads hintBitmap when it runs, so it shows whatever bitmap the
            // asynchronous decode has stored by then, or no image while the field is still null.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    img.setImageBitmap(hintBitmap);
                }
            };

            // An injected index-9 drawable replaces the default runnable; this is the same choice
            // BlurIconUpdater makes, so the starting image matches the unfocused one.
            if (this.injector != null && this.injector.InjectIcons(activity) != null && this.injector.InjectIcons(activity).length > 9 && this.injector.InjectIcons(activity)[9] > 0) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        img.setImageDrawable(activity.getResources().getDrawable(injector.InjectIcons(activity)[9]));
                    }
                };
            }

            activity.runOnUiThread(runnable);
            // Only the icon opens the help alert; the label next to it has no click handler.
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLearnMore(activity);
                }
            });

            // The icon sits 1.1% of screenShortSidePx after the label, for example 11 px on a 1000
            // px short side, and is centered vertically with the text.
            linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearlayoutParam.leftMargin = (int) (SdkGlobals.screenShortSidePx * 0.011f);
            linearlayoutParam.gravity = Gravity.CENTER_VERTICAL;
            helpLayOut.addView(img, linearlayoutParam);
        }

        linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 0.009 fraction of screenLongSidePx. For example, 1000 gives 9 px.
        linearlayoutParam.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.009f);
        linearlayoutParam.rightMargin = linearlayoutParam.leftMargin = horizontalMargin;
        frameContent.addView(helpLayOut, linearlayoutParam);

        linearlayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // Orientation is set here, after all children are added; they stack in insertion order:
        // logo, title, label2, label3, yes, not this time, never, then the help row.
        frameContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(frameContent, linearlayoutParam);
        dialog.setContentView(scrollView);

        // While the dialog is showing, the back key counts as not this time: it calls onError and
        // dismisses, but tags no analytics.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {

                // onKey fires for both key down and key up; the first event dismisses and returns
                // true, and the next one finds the dialog no longer showing and returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (OptInDialog.this.dialog != null && OptInDialog.this.dialog.isShowing()) {
                        //simulate the notThisTime button
                        if (notThisTimeListener != null) notThisTimeListener.onError();
                        OptInDialog.this.dialog.dismiss();
                        return true;
                    }
                }

                // Other keys, and back after dismissal, fall through to the dialog's default
                // handling.
                return false;
            }
        });
    }

    /**
     * Shows text as HTML in a plain AlertDialog whose single positive button closes it. All work
     * runs on the UI thread, and a null activity returns without showing anything.
     */
    private void showHtmlAlert(final Activity activity, final String buttonName, final String text) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @SuppressWarnings("deprecation")
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                TextView _text = new TextView(activity);
                // Html.fromHtml turns markup such as links and bold tags into styled text, and
                // LinkMovementMethod makes the links tappable.
                _text.setText(Html.fromHtml(text));
                _text.setMovementMethod(LinkMovementMethod.getInstance());
                _text.setPadding(20, 25, 20, 20);
                _text.setGravity(Gravity.LEFT);
                builder.setView(_text).setPositiveButton(buttonName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Centers the positive button by reaching into the alert's button bar: it casts
                // the button's parent to LinearLayout and hides that parent's second child. Any
                // exception from a different layout is swallowed, so the alert stays up with the
                // default button placement.
                try {
                    Button b = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    LinearLayout parent = (LinearLayout) b.getParent();
                    parent.setGravity(Gravity.CENTER_HORIZONTAL);
                    View leftSpacer = parent.getChildAt(1);
                    leftSpacer.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Parses the bundled tgSdkBuildIn.xml with the same rules as the screen config; it runs first,
     * so ScreenContent.xml can override its values.
     */
    private void parseBuiltInConfig(InputStream inputStream) throws IOException, XmlPullParserException {
        parseScreenXml(inputStream);
    }

    /**
     * Starts two asynchronous decodes and returns without waiting; each callback stores its bitmap
     * into a field that the help icon code and the focus updaters read later.
     */
    private void loadImages() {
        bitmaps[0] = hintBitmap;
        bitmaps[1] = focusBitmap;

        ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng5(), new BeanResponseListener() {
            @Override
            public void onBeanReceived(BitmapHolder bitmapHolder) {
                hintBitmap = bitmapHolder.getBitmap();
            }
        });

        ImageDecoder.decodeImageAsync(EncodedImages.getEncodedPng6(), new BeanResponseListener() {
            @Override
            public void onBeanReceived(BitmapHolder bitmapHolder) {
                focusBitmap = bitmapHolder.getBitmap();
            }
        });
    }

    /**
     * Both assets share one try block, so an exception while parsing the first (for example a bad
     * color or number) skips the second. The exception message is only logged, and construction
     * continues with whatever values were parsed before it.
     */
    private void loadScreenContent(Activity activity) {

        try {
            // The order sets precedence: the built-in file is read first and ScreenContent.xml
            // second, so a value in ScreenContent.xml overwrites the built-in one.
            parseBuiltInConfig(XmlAssetReader.openAsset(activity, "tgSdkBuildIn.xml"));
            parseScreenConfig(XmlAssetReader.openAsset(activity, "ScreenContent.xml"));
        } catch (Exception e) {
            LogUtil.LogMe(e.getMessage());
        }
    }

    /**
     * Parses ScreenContent.xml; it differs from parseBuiltInConfig only in which stream the caller
     * passes.
     */
    private void parseScreenConfig(InputStream inputStream) throws IOException, XmlPullParserException {
        parseScreenXml(inputStream);
    }

    /**
     * LINK_CLICK_TOOLTIP_HELPER is tagged when the help icon is clicked. Any language other than EN or SP shows the
     * English help text.
     */
    private void showLearnMore(Activity activity) {
        if (AdobeAnalyzeHolder.adobeAnalyticsRequired && AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext() != null) {
            AdobeAnalyzeHolder.getAdobeAnalyzeHolder().getAdobeContext().tagLinksClick(AdobeAnalyzeHolder.LINK_CLICK_TOOLTIP_HELPER, null);
        }

        String text = this.learnHelpText;
        if (language.name().equals(SDKLIB_LANGUAGE.EN.name())) {
            text = this.learnHelpText;
        } else if (language.name().equals(SDKLIB_LANGUAGE.SP.name())) {
            text = this.learnHelpSpText;
        }
        // closeLinkText labels the alert's button; a help.closelink content entry for the active
        // language may already have replaced it.
        showHtmlAlert(activity, closeLinkText, text);
    }

    /**
     * Reads the XML with a pull parser and updates fields tag by tag: each recognized start tag
     * reads its attributes and breaks, content entries are matched on identifier and language, and
     * every other event is skipped. A null stream returns at once; otherwise the stream is closed
     * in finally, including when a parse or value error propagates.
     */
    private void parseScreenXml(InputStream inputStream) throws IOException, XmlPullParserException {
        if (inputStream == null) return;
        try {

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(inputStream, this.encoding);
        int event = parser.getEventType();

        int attrCount = 0;
        String tagName = "";
        String attrName = "";
        String attrVal = "";


        // The loop ends at END_DOCUMENT, and parser.next at the bottom advances one event per
        // pass.
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Attributes are read by index and names are matched case-sensitively, so
                    // plaintText and plaintext are different names; each tag below checks for its
                    // own spelling.
                    attrCount = parser.getAttributeCount();
                    tagName = parser.getName();
                    if ("screen".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);

                            // Integer.valueOf throws NumberFormatException on a non-integer value,
                            // which ends this parse.
                            if ("leftRightMargin".equals(attrName)) {
                                // parsed but not applied
                                Integer.valueOf(attrVal);
                            }

                            if ("bgImage".equals(attrName)) {
                                // background image is not supported
                            }

                            if ("bgColor".equals(attrName)) {
                                LogUtil.LogMe("           ===>the bgColor is:" + attrVal);
                                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB; a
                                // value it rejects throws IllegalArgumentException and ends the
                                // parse.
                                int color = Color.parseColor(attrVal);
                                this.backgroundColor = color;
                            }
                        }
                        break;
                    }


                    // For the logo, description becomes the ImageView's content description, and
                    // display must be exactly TRUE.
                    if ("logo".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);
                            LogUtil.LogMe("==logo: " + "=attrName : " + attrName + ", attrVal : " + attrVal);


                            if ("display".equals(attrName)) {
                                // Only the exact string TRUE enables the logo; true, an empty
                                // value or anything else hides it.
                                this.logoVisible = "TRUE".equals(attrVal);
                            }

                            if ("image".equals(attrName)) {
                                this.logoImage = attrVal;
                            }

                            if ("description".equals(attrName)) {
                                this.logoDescription = attrVal;
                            }
                        }

                        LogUtil.LogMe("the log :" + logoVisible + "," + logoImage + "," + logoDescription);
                        break;
                    }


                    // title_Label is matched case-sensitively; its text can be replaced later by
                    // an opt.title content entry for the active language if that entry comes after
                    // it.
                    if ("title_Label".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);
                            LogUtil.LogMe("==screentexttitleLabel : " + "=attrName : " + attrName + ", attrVal : " + attrVal);


                            if ("plaintText".equals(attrName)) {
                                // An empty value keeps the current text, so a blank attribute
                                // cannot clear a default.
                                if (!"".equals(attrVal) && attrVal != null) this.titleText = attrVal;
                            }

                            if ("textItalic".equals(attrName)) {
                                titleItalic = "TRUE".equals(attrVal);
                            }

                            if ("textColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.titleColor = Color.parseColor(attrVal);
                                }
                            }

                            if ("textFontSize".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.titleTextSize = Float.valueOf(attrVal);
                                }
                            }

                            // Unlike the logo and the buttons, an empty display value here is
                            // ignored rather than hiding the title.
                            if ("display".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.titleVisible = "TRUE".equals(attrVal);
                                }
                            }
                        }

                        break;
                    }


                    if ("label2".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);


                            if ("plaintText".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) this.label2Text = attrVal;
                            }

                            // textItalic has no empty check: any value other than TRUE, an empty
                            // one included, turns italic off.
                            if ("textItalic".equals(attrName)) {
                                label2Italic = "TRUE".equals(attrVal);
                            }

                            if ("textColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.label2Color = Color.parseColor(attrVal);
                                }
                            }

                            if ("textFontSize".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.label2TextSize = Float.valueOf(attrVal);
                                }
                            }

                            if ("display".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.label2Visible = "TRUE".equals(attrVal);
                                }
                            }
                        }
                        break;
                    }



                    // label3 takes the same attributes and follows the same empty-value rules as
                    // label2.
                    if ("label3".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);

                            if ("plaintText".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) this.label3Text = attrVal;
                            }

                            if ("textItalic".equals(attrName)) {
                                label3Italic = "TRUE".equals(attrVal);
                            }

                            if ("textColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.label3Color = Color.parseColor(attrVal);
                                }
                            }
                            if ("textFontSize".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.label3TextSize = Float.valueOf(attrVal);
                                }
                            }
                            if ("display".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.label3Visible = "TRUE".equals(attrVal);
                                }
                            }


                        }
                        break;
                    }



                    if ("learn_help".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);

                            // learn_help and learn_helpSp both write learnHelpVisible, so
                            // whichever of the two tags comes later in the file decides whether
                            // the icon shows.
                            if ("display".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.learnHelpVisible = "TRUE".equals(attrVal);
                                }
                            }
                        }
                        // nextText returns the element's text and leaves the parser on its
                        // END_TAG. It throws if the element has child tags, so HTML markup must be
                        // escaped or wrapped in CDATA to be read as text.
                        this.learnHelpText = parser.nextText();
                        break;
                    }


                    if ("learn_helpSp".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);


                            if ("display".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.learnHelpVisible = "TRUE".equals(attrVal);
                                }
                            }
                        }
                        this.learnHelpSpText = parser.nextText();
                        break;
                    }


                    if ("yesButton".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);
                            // As with the other buttons, an empty display value counts as not TRUE
                            // and hides the button.
                            if ("display".equals(attrName)) {
                                this.yesVisible = "TRUE".equals(attrVal);
                            }

                            if ("textItalic".equals(attrName)) {
                                yesItalic = "TRUE".equals(attrVal);
                            }

                            if ("buttonBgColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    // Button colors go through SdkUtils.parseColor, while the
                                    // screen, title, labels and learn-more label use
                                    // Color.parseColor.
                                    this.yesBgColor = SdkUtils.parseColor(attrVal);
                                }
                            }

                            if ("plaintext".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) this.yesText = attrVal;
                            }

                            if ("textColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.yesTextColor = SdkUtils.parseColor(attrVal);
                                }
                            }

                            if ("textFontSize".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    // Float.valueOf accepts values such as 16 or 16.5; a
                                    // non-numeric value throws NumberFormatException and ends the
                                    // parse, leaving the fields set before it.
                                    this.yesTextSize = Float.valueOf(attrVal);
                                }
                            }


                            if ("buttonBgColorFocus".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.yesBgFocusColor = SdkUtils.parseColor(attrVal);
                                }
                            }
                        }

                        break;
                    }




                    // notthistimeButton accepts the same attribute names as yesButton, including
                    // the lowercase plaintext.
                    if ("notthistimeButton".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);
                            if ("display".equals(attrName)) {
                                this.notThisTimeVisible = "TRUE".equals(attrVal);
                            }

                            if ("textItalic".equals(attrName)) {
                                notThisTimeItalic = "TRUE".equals(attrVal);
                            }


                            if ("buttonBgColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.notThisTimeBgColor = SdkUtils.parseColor(attrVal);
                                }
                            }

                            if ("plaintext".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) this.notThisTimeText = attrVal;
                            }

                            if ("textColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.notThisTimeTextColor = SdkUtils.parseColor(attrVal);
                                }
                            }


                            if ("textFontSize".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.notThisTimeTextSize = Float.valueOf(attrVal);
                                }
                            }

                            if ("buttonBgColorFocus".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.notThisTimeBgFocusColor = SdkUtils.parseColor(attrVal);
                                }
                            }

                        }
                        break;

                    }



                    // neverButton accepts the same attribute set as the other two buttons.
                    if ("neverButton".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {

                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);
                            if ("display".equals(attrName)) {
                                this.neverVisible = "TRUE".equals(attrVal);
                            }

                            if ("textItalic".equals(attrName)) {
                                neverItalic = "TRUE".equals(attrVal);
                            }

                            if ("buttonBgColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.neverBgColor = SdkUtils.parseColor(attrVal);
                                }
                            }

                            if ("plaintext".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) this.neverText = attrVal;
                            }

                            if ("textColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.neverTextColor = SdkUtils.parseColor(attrVal);
                                }
                            }


                            if ("textFontSize".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.neverTextSize = Float.valueOf(attrVal);
                                }
                            }

                            if ("buttonBgColorFocus".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.neverBgFocusColor = SdkUtils.parseColor(attrVal);
                                }
                            }
                        }
                        break;
                    }


                    // learnmoreLabel sets the help label's text, color and size; display TRUE
                    // shows the label and any other value hides it.
                    if ("learnmoreLabel".equals(tagName)) {
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);

                            attrVal = parser.getAttributeValue(i);

                            if ("display".equals(attrName)) {
                                this.learnMoreVisible = "TRUE".equals(attrVal);
                            }

                            if ("plaintext".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) this.learnMoreText = attrVal;
                            }

                            if ("textColor".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.learnMoreColor = Color.parseColor(attrVal);
                                }
                            }


                            if ("textFontSize".equals(attrName)) {
                                if (!"".equals(attrVal) && attrVal != null) {
                                    this.learnMoreTextSize = Float.valueOf(attrVal);
                                }
                            }

                            if ("textItalic".equals(attrName)) {
                                "TRUE".equals(attrVal);
                            }
                        }
                        break;
                    }


                    // A content element carries an identifier and a text; there is no break inside
                    // this block, so control continues to the shared break after it.
                    if ("content".equals(tagName)) {
                        String identifier = null;
                        String text = null;
                        for (int i = 0; i < attrCount; i++) {
                            attrName = parser.getAttributeName(i);
                            attrVal = parser.getAttributeValue(i);

                            if ("text".equals(attrName)) {
                                text = attrVal;
                            }

                            if ("identifier".equals(attrName)) {
                                identifier = attrVal;
                            }
                        }

                        LogUtil.LogMe("the language items:" + identifier + ":" + text);
                        // Only identifiers with the active language's suffix apply; for example,
                        // with SP, button.yes.sp sets yesText and button.yes.en is ignored. A
                        // matching identifier with no text attribute stores null.
                        if (this.language.equals(SDKLIB_LANGUAGE.EN)) {
                            LogUtil.LogMe("Language ENGLISH");
                            if ("opt.title.en".equals(identifier)) {
                                this.titleText = text;
                            } else if ("opt.label2.en".equals(identifier)) {
                                this.label2Text = text;
                            } else if ("opt.label3.en".equals(identifier)) {
                                this.label3Text = text;
                            } else if ("button.yes.en".equals(identifier)) {
                                this.yesText = text;
                            } else if ("button.notthistime.en".equals(identifier)) {
                                this.notThisTimeText = text;
                            } else if ("button.never.en".equals(identifier)) {
                                this.neverText = text;
                            } else if ("button.learnmore.en".equals(identifier)) {
                                this.learnMoreText = text;
                            } else if ("help.closelink.en".equals(identifier)) {
                                closeLinkText = text;
                            }

                        } else if (this.language.equals(SDKLIB_LANGUAGE.SP)) {
                            LogUtil.LogMe("Language SP");
                            if ("opt.title.sp".equals(identifier)) {
                                this.titleText = text;
                            } else if ("opt.label2.sp".equals(identifier)) {
                                this.label2Text = text;
                            } else if ("opt.label3.sp".equals(identifier)) {
                                this.label3Text = text;
                            } else if ("button.yes.sp".equals(identifier)) {
                                this.yesText = text;
                            } else if ("button.notthistime.sp".equals(identifier)) {
                                this.notThisTimeText = text;
                            } else if ("button.never.sp".equals(identifier)) {
                                this.neverText = text;
                            } else if ("button.learnmore.sp".equals(identifier)) {
                                this.learnMoreText = text;
                            } else if ("help.closelink.sp".equals(identifier)) {
                                closeLinkText = text;
                            }

                        }


                    }


                    // Reached for content tags and for any unrecognized start tag, which is
                    // otherwise skipped.
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }

            event = parser.next();
        }

        } finally {
            // Closing here also runs when parsing throws, so this method releases each stream it
            // is given.
            inputStream.close();
        }
    }


    /**
     * Only displays the dialog that the constructor built; the layout and texts are fixed by then.
     */
    public void show() {
        dialog.show();
    }


    /**
     * Listeners are read when a button is clicked, so they can be set before or after show.
     */
    public void setNeverListener(ProgressListener neverListener) {
        this.neverListener = neverListener;
    }

    public void setNotThisTimeListener(ErrorListener notThisTimeListener) {
        this.notThisTimeListener = notThisTimeListener;
    }

    public void setYesListener(DismissListener dismissListener) {
        this.yesListener = dismissListener;
    }
}
