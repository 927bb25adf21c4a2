/*
 * Builds, entirely in code, a sign-in screen for an activity. The screen holds a decoded header
 * image, a user id and password form, a sign-in button, forgot email and password links, a guest
 * button, a create-account link and a bottom bar. The constructor loads the prefilled values and
 * font-size rates. createView may first load config and rerun that step, then buildLayout attaches
 * contentView to rootView and fills it row by row. The listener setters must run before
 * createView, because buildForm attaches click and event handlers only for listeners that are
 * non-null at that moment. Sizes come from SdkGlobals screen side lengths, and SdkGlobals flags or
 * configuration hide several rows.
 */
package com.att.astb.lib.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.att.astb.lib.ui.image.PngBase64Data;
import com.att.astb.lib.util.ImageDecoder;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

public class DtvLoginView implements LoginPage {
    /**
     * Prefill for the user id field: the stored preference value, else the configured test user id
     * (or "" when that is empty), and null when nothing is stored and no properties are loaded.
     */
    private String savedUserId;
    /**
     * Prefill for the password field; only the configured test password can set it, and a stored
     * user id leaves it as "".
     */
    private String savedPassword;
    private EditText userIdField;
    private EditText passwordField;
    /**
     * Gets both fields on a sign-in click; buildForm reads it once, so setting it after createView
     * attaches no handler.
     */
    private CredentialFieldsWatcher signInListener;
    /**
     * Hidden while either field has focus and shown again when focus leaves; may be null, which
     * each focus change checks.
     */
    private VisibilityListener focusListener;
    /**
     * Called through onCancel by the "Create one" link.
     */
    private CancelListener createAccountListener;
    private BaseActivity activity;
    private LinearLayout rootView;
    private LinearLayout contentView;
    private int backgroundColor = Color.parseColor("#000000");
    /**
     * Gets event 0 from the email link and 1 from the password link.
     */
    private EventCallback forgotListener;
    private TextView emailLink;
    private TextView passwordLink;
    /**
     * Scale of the user id hint. loadCredentials replaces this 0.5 with the configured rate or
     * 0.75, unless it returns early because no user id is stored and no properties are loaded.
     */
    private float hintFontSizeRate = 0.5F;
    /**
     * Multiplier on the 18 sp button text; a configured 1.2 gives 21.6 sp for both the sign-in and
     * guest buttons.
     */
    private float buttonFontSizeRate = 1.0F;
    /**
     * Enabled at full opacity only while both fields hold more than 3 characters.
     */
    private Button signInButton;

    public DtvLoginView(BaseActivity activity) {
        this.activity = activity;
        // loadCredentials reads preferences through activity, so activity must already be
        // assigned.
        this.loadCredentials();
        this.rootView = new LinearLayout(this.activity);
        this.contentView = new LinearLayout(this.activity);
        this.rootView.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Adds the rows to contentView in display order: header image, form box, sign-in row, forgot
     * row, "or" separator, guest row and create-account row. The listener fields are read here, so
     * later setter calls do not reach these views.
     */
    private void buildForm() {
        RelativeLayout imageContainer = new RelativeLayout(this.activity);
        ImageView imageView = new ImageView(this.activity);
        // The header bitmap arrives in a callback and is applied through runOnUiThread, because
        // views may only be changed on the UI thread; until then the ImageView shows nothing.
        ImageDecoder.decodeImageAsync(Base64ImageData.getEncodedImageData(), new BeanResponseListener() {
            @Override
            public void onBeanReceived(BitmapHolder holder) {
                DtvLoginView.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(holder.getBitmap());
                    }
                });
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageContainer.addView(imageView, layoutParams);
        this.contentView.addView(imageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout formLayout = new LinearLayout(this.activity);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        
        // This resource replaces the white color set just before it as the form box background.
        formLayout.setBackgroundResource(android.R.drawable.editbox_background_normal);
        
        this.userIdField = new EditText(this.activity);
        this.userIdField.setHintTextColor(Color.parseColor("#27282b"));
        SpannableString userIdHint = new SpannableString("DIRECTV email or AT&T Access ID");
        RelativeSizeSpan userIdHintSpan = new RelativeSizeSpan(this.hintFontSizeRate);
        // The span scales the hint by hintFontSizeRate.
        userIdHint.setSpan(userIdHintSpan, 0, userIdHint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.userIdField.setHint(new SpannedString(userIdHint));
        this.userIdField.setText(this.savedUserId);
        this.userIdField.setSingleLine(true);
        this.userIdField.setBackgroundColor(Color.TRANSPARENT);
        this.userIdField.setTextColor(Color.BLACK);
        this.userIdField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Both fields share this rule: gaining focus hides the focus listener and losing it shows
        // it again.
        this.userIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if(null != DtvLoginView.this.focusListener) {
                        DtvLoginView.this.focusListener.hide();
                    }
                } else if(null != DtvLoginView.this.focusListener) {
                    DtvLoginView.this.focusListener.show();
                }

            }
        });
        userIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks both fields, not only the one that changed, so the button reflects the
                // pair: "abcd" with "abc" disables it, while "abcd" with "abcd" enables it.
                Editable text = DtvLoginView.this.userIdField.getText();
                if(text != null) {
                    if(text.toString().length() > 3 && passwordField.getText() != null && passwordField.getText().toString()!= null
                        && passwordField.getText().toString().length() > 3) {
                        // Alpha 255 against 125 is the only visual cue of enabled versus disabled.
                        signInButton.getBackground().setAlpha(255);
                        signInButton.setEnabled(true);
                    }else {
                        signInButton.getBackground().setAlpha(125);
                        signInButton.setEnabled(false);
                    }
                }
            }

        });
        this.passwordField = new EditText(this.activity);
        this.passwordField.setHintTextColor(Color.parseColor("#27282b"));
        SpannableString passwordHint = new SpannableString("Password");
        // The password hint uses a fixed 0.75 scale, independent of hintFontSizeRate.
        RelativeSizeSpan passwordHintSpan = new RelativeSizeSpan(0.75F);
        passwordHint.setSpan(passwordHintSpan, 0, passwordHint.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.passwordField.setHint(new SpannedString(passwordHint));
        this.passwordField.setText(this.savedPassword);
        this.passwordField.setGravity(Gravity.LEFT);
        this.passwordField.setSingleLine(true);
        this.passwordField.setBackgroundColor(Color.TRANSPARENT);
        this.passwordField.setTextColor(Color.BLACK);
        // The password variation masks typed characters.
        this.passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    if(null != DtvLoginView.this.focusListener) {
                        DtvLoginView.this.focusListener.hide();
                    }
                } else if(null != DtvLoginView.this.focusListener) {
                    DtvLoginView.this.focusListener.show();
                }

            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mirrors the user id watcher, so typing in either field updates the button the
                // same way.
                Editable text = DtvLoginView.this.passwordField.getText();
                if(text != null) {
                    if(text.toString().length() > 3 && userIdField.getText() != null && userIdField.getText().toString()!= null
                        && userIdField.getText().toString().length() > 3) {
                        signInButton.getBackground().setAlpha(255);
                        signInButton.setEnabled(true);
                    }else {
                        signInButton.getBackground().setAlpha(125);
                        signInButton.setEnabled(false);
                    }
                }
            }

        });
        formLayout.addView(this.userIdField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        View divider = new View(this.activity);
        // A 2 px line shaded white-black-white.
        int[] dividerColors = new int[]{Color.WHITE, Color.BLACK, Color.WHITE};
        divider.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TL_BR, dividerColors));
        // The divider is fixed at 2 px tall across the full width of the form box.
        formLayout.addView(divider, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2));
        formLayout.addView(this.passwordField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout buttonLayout = new LinearLayout(this.activity);
        this.signInButton = new Button(this.activity);
        int buttonColor = Color.parseColor("#147DFF");
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setColor(buttonColor);
        float cornerRadius = 12.0F;
        buttonBackground.setCornerRadius(cornerRadius);
        this.signInButton.setBackground(buttonBackground);
        // Starts half transparent and disabled; the prefill check below may enable it.
        this.signInButton.getBackground().setAlpha(125);
        this.signInButton.setEnabled(false);
        this.signInButton.setText("Sign In");
        this.signInButton.setTextSize(18.0F* buttonFontSizeRate);
        // Forward focus goes to view id 10, which setId gives to the "Don`t have an account?"
        // label near the end of this method.
        this.signInButton.setNextFocusForwardId(10);
        this.signInButton.setTextColor(Color.parseColor("#ffffff"));
        this.signInButton.setGravity(Gravity.CENTER);
        // Keeps the current left, top and right padding and fixes the bottom padding at 5 px.
        this.signInButton.setPadding(this.signInButton.getPaddingLeft(), this.signInButton.getPaddingTop(), this.signInButton.getPaddingRight(), 5);
        // setAllCaps(false) runs only above API 20, so older versions keep the button's default
        // caps setting.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            this.signInButton.setAllCaps(false);
        }
        
        // Enable sign-in right away when both fields are already prefilled.
        if(this.passwordField.getText() != null && this.passwordField.getText().toString()!= null
                && this.passwordField.getText().toString().length() > 3 &&
                this.userIdField.getText() != null && this.userIdField.getText().toString()!= null
                && this.userIdField.getText().toString().length() > 3) {
            signInButton.getBackground().setAlpha(255);
            signInButton.setEnabled(true);
        }
        
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayout.addView(this.signInButton, buttonParams);
        // Without a login listener set before createView, the button can become enabled but has no
        // click handler.
        if(null != this.signInListener) {
            this.signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The third argument is true only when the kmsi.default property is exactly
                    // "on"; any other value, or a missing one, gives false.
                    DtvLoginView.this.signInListener.onFieldsChanged(DtvLoginView.this.userIdField, DtvLoginView.this.passwordField, "on".equals(SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.kmsi.default")));
                }
            });
        }

        LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Vertical sizes are fractions of SdkGlobals.screenLongSidePx, truncated to int. With 1000, this
        // margin is 40 px and the button row is 60 px.
        formParams.topMargin = (int)(0.04D * SdkGlobals.screenLongSidePx);
        this.contentView.addView(formLayout, formParams);
        // The sign-in row height is 6% of the long side, so with 1000 it is 60 px; the top margin
        // below is 5 dp converted to pixels.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.06D * SdkGlobals.screenLongSidePx));
        buttonLayoutParams.topMargin = SdkUtils.dpToPx(activity, 5.0F);
        this.contentView.addView(buttonLayout, buttonLayoutParams);
        TextView forgotLabel = new TextView(this.activity);
        forgotLabel.setText("Forgot ");
        forgotLabel.setTextColor(Color.parseColor("#cccccc"));
        this.emailLink = new TextView(this.activity);
        this.emailLink.setText(" email ");
        this.emailLink.setTextColor(Color.parseColor("#147dff"));
        // Each forgot link gets a handler only when an event callback was set before createView.
        if(null != this.forgotListener) {
            this.emailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	DtvLoginView.this.forgotListener.onEvent(0, null);
                }
            });
        }

        TextView orLabel = new TextView(this.activity);
        orLabel.setText(" or ");
        orLabel.setTextColor(Color.parseColor("#cccccc"));
        this.passwordLink = new TextView(this.activity);
        this.passwordLink.setText(" password ");
        this.passwordLink.setTextColor(Color.parseColor("#147dff"));
        if(null != this.forgotListener) {
            this.passwordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	DtvLoginView.this.forgotListener.onEvent(1, null);
                }
            });
        }

        TextView questionLabel = new TextView(this.activity);
        questionLabel.setText(" ? ");
        questionLabel.setTextColor(Color.parseColor("#cccccc"));
        // The forgot row lays out "Forgot ", " email ", " or ", " password " and " ? " side by
        // side in that order.
        LinearLayout forgotLayout = new LinearLayout(this.activity);
        forgotLayout.setOrientation(LinearLayout.HORIZONTAL);
        forgotLayout.addView(forgotLabel);
        forgotLayout.addView(this.emailLink);
        forgotLayout.addView(orLabel);
        forgotLayout.addView(this.passwordLink);
        forgotLayout.addView(questionLabel);
        LinearLayout.LayoutParams forgotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        forgotParams.topMargin = SdkUtils.dpToPx(this.activity, 5.0F);
        this.contentView.addView(forgotLayout, forgotParams);
        if(SdkGlobals.isDtvForgotRowHidden) {
            // INVISIBLE keeps the row in the layout with its space. The same
            // holds for the other rows hidden on SdkGlobals flags below.
            forgotLayout.setVisibility(View.INVISIBLE);
        }

        RelativeLayout separatorLayout = new RelativeLayout(this.activity);
        View separatorLine = new View(this.activity);
        int [] separatorColors = new int[]{Color.WHITE, Color.BLACK, Color.WHITE};
        separatorLine.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TL_BR, dividerColors));
        RelativeLayout.LayoutParams separatorLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
        separatorLineParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        separatorLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        separatorLineParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        separatorLayout.addView(separatorLine, separatorLineParams);
        // Only the exact value "disable" hides the guest controls below; any other value leaves
        // them visible.
        String guestConfig = SdkUtils.getEnvProperty("com.att.astb.lib.dtv.guest.config", "com.att.astb.lib.dtv.guest.config");
        TextView separatorText = new TextView(this.activity);
        separatorText.setText("or");
        separatorText.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams separatorTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        separatorTextParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        separatorTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        separatorTextParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        separatorLayout.addView(separatorText, separatorTextParams);
        // Hides the separator row as a whole on this SdkGlobals flag.
        if(SdkGlobals.isDtvSeparatorHidden) {
            separatorLayout.setVisibility(View.INVISIBLE);
        }

        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 3.8% of the long side; with 1000 the separator's top margin is 38 px.
        separatorParams.topMargin = (int)(0.038D * SdkGlobals.screenLongSidePx);
        this.contentView.addView(separatorLayout, separatorParams);
        LinearLayout guestLayout = new LinearLayout(this.activity);
        final Button guestButton = new Button(this.activity);
        // The guest background bitmap is applied on the UI thread after decoding; until then the
        // button keeps its default background.
        ImageDecoder.decodeImageAsync(PngBase64Data.getPngBase64(), new BeanResponseListener() {
            @Override
            public void onBeanReceived(BitmapHolder holder) {
                DtvLoginView.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        guestButton.setBackgroundDrawable(new BitmapDrawable(holder.getBitmap()));
                    }
                });
            }
        });
        guestButton.setText("View as Guest");
        guestButton.setTextSize(18.0F*buttonFontSizeRate);
        guestButton.setTextColor(Color.parseColor("#ffffff"));
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            guestButton.setAllCaps(false);
        }

        LogUtil.LogMe("button view as guest:" + guestConfig);
        // Disables the guest button and hides it, the separator line and the "or" text, but leaves
        // their containers in the layout, so the space stays.
        if("disable".equals(guestConfig)) {
            LogUtil.LogMe("button view as guest disabled");
            guestButton.setEnabled(false);
            separatorText.setVisibility(View.INVISIBLE);
            separatorLine.setVisibility(View.INVISIBLE);
            guestButton.setVisibility(View.INVISIBLE);
        }

        guestLayout.addView(guestButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This flag hides the whole guest row, independent of the guest config check above.
        if(SdkGlobals.isDtvGuestRowHidden) {
            guestLayout.setVisibility(View.INVISIBLE);
        }

        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 0 carries a bean flagged as guest, with SdkGlobals.userId as the
                // user id; the activity finishes right after delivery.
                SDKDeliveryBean bean = new SDKDeliveryBean();
                bean.setUserID(SdkGlobals.userId);
                bean.setAppID(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.prod"));
                bean.setGuest4DTV(true);
                SdkUtils.deliverResponse(DtvLoginView.this.activity, bean, 0);
                DtvLoginView.this.activity.finish();
            }
        });
        // The guest row is 6% of the long side tall with a 3.8% top margin; with 1000 these are 60
        // px and 38 px.
        LinearLayout.LayoutParams guestParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(0.06D * SdkGlobals.screenLongSidePx));
        guestParams.topMargin = (int)(0.038D * SdkGlobals.screenLongSidePx);
        this.contentView.addView(guestLayout, guestParams);
        TextView noAccountLabel = new TextView(this.activity);
        // Id 10 is the forward-focus target given to the sign-in button.
        noAccountLabel.setId(10);
        noAccountLabel.setText("Don`t have an account? ");
        noAccountLabel.setTextColor(Color.parseColor("#ffffff"));
        TextView createAccountLink = new TextView(this.activity);
        createAccountLink.setText(" Create one");
        // The link gets a handler only when a cancel listener was set before createView.
        if(this.createAccountListener != null) {
            createAccountLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	DtvLoginView.this.createAccountListener.onCancel();
                }
            });
        }

        createAccountLink.setTextColor(Color.parseColor("#147dff"));
        LinearLayout createAccountLayout = new LinearLayout(this.activity);
        createAccountLayout.addView(noAccountLabel);
        createAccountLayout.addView(createAccountLink);
        // WRAP_CONTENT width with CENTER_HORIZONTAL gravity centers this row instead of stretching
        // it.
        LinearLayout.LayoutParams createAccountParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        createAccountParams.topMargin = (int)(0.038D * SdkGlobals.screenLongSidePx);
        createAccountParams.gravity = Gravity.CENTER_HORIZONTAL;
        if(SdkGlobals.isDtvCreateAccountHidden) {
            createAccountLayout.setVisibility(View.INVISIBLE);
        }

        this.contentView.addView(createAccountLayout, createAccountParams);
       }

    /**
     * Appends a bottom area to contentView that fills the height left after the form rows. It
     * holds an empty LinearLayout pinned to the lower right with margins based on screen size.
     */
    private void buildBottomBar() {
        LinearLayout bottomLayout = new LinearLayout(this.activity);
        RelativeLayout bottomContainer = new RelativeLayout(this.activity);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the bottom content to the lower right corner.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        LinearLayout bottomContent = new LinearLayout(this.activity);
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The horizontal margin scales with SdkGlobals.screenShortSidePx; with 1000 this is 47 px.
        bottomParams.rightMargin = (int)(SdkGlobals.screenShortSidePx * 0.047D);
        // 2.5% of the long side; with 1000 the bottom margin is 25 px.
        bottomParams.bottomMargin = (int)(0.025D * SdkGlobals.screenLongSidePx);
        bottomContainer.addView(bottomContent, bottomParams);
        bottomLayout.addView(bottomContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.contentView.addView(bottomLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Paints rootView and adds contentView with side margins of 15% of the short side and a top
     * margin of 8% of the long side; the rows go into contentView afterwards.
     */
    private void attachContent() {
        this.rootView.setBackgroundColor(this.backgroundColor);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // With screenShortSidePx 1000 the content keeps 150 px on each side; the top margin is 8% of
        // screenLongSidePx.
        params.leftMargin = (int)(SdkGlobals.screenShortSidePx * 0.15D);
        params.topMargin = (int)(0.08D * SdkGlobals.screenLongSidePx);
        params.rightMargin = (int)(SdkGlobals.screenShortSidePx * 0.15D);
        LogUtil.LogMe("rootView.leftMargin:" + params.leftMargin);
        LogUtil.LogMe("rootView.topMargin:" + params.topMargin);
        LogUtil.LogMe("rootView.rightMargin:" + params.rightMargin);
        // Vertical orientation stacks the rows that buildForm and buildBottomBar add next.
        this.contentView.setOrientation(LinearLayout.VERTICAL);
        this.rootView.addView(this.contentView, params);
    }

    /**
     * Fills the two prefill fields and the two font-size rates from shared preferences and
     * SdkGlobals.properties. It runs from the constructor and again from createView when
     * properties were not yet loaded.
     */
    private void loadCredentials() {
        SharedPreferences preferences = this.activity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
        String storedUserId = preferences.getString("userid", null);
        String password = "";
        // A missing or empty stored id falls back to the configured test credentials; with no
        // properties loaded it returns before the font rates below are read.
        if("".equals(storedUserId) || storedUserId == null) {
            if(null == SdkGlobals.properties) {
                return;
            }

            String testUserId = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testuserid");
            String testPassword = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testpassword");
            // A missing test user id becomes "", so the field is then prefilled empty rather than
            // with null.
            if(null == testUserId || "".equals(testUserId)) {
                testUserId = "";
            }

            if(null != testPassword && !"".equals(testPassword)) {
                password = testPassword;
            }

            this.savedUserId = testUserId;
            this.savedPassword = password;
        } else {
            this.savedUserId = storedUserId;
            this.savedPassword = password;
        }
        
        if( null != SdkGlobals.properties && null != SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate")) {
        	// A value such as "0.6" scales the hint to 60%; Float.valueOf throws
        	// NumberFormatException on a non-numeric value.
        	hintFontSizeRate = Float.valueOf(SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate"));
        }else {
        	hintFontSizeRate = 0.75F;
        }
        
        if( null != SdkGlobals.properties && null != SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize")) {
        	// A configured "1.5" makes both buttons 27 sp; without the property it is 1.0.
        	buttonFontSizeRate = Float.valueOf(SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize"));
        }else {
        	buttonFontSizeRate = 1.0F;
        }

        LogUtil.LogMe("the DtvUserIDTextFontSize is:" + hintFontSizeRate);
    }

    /**
     * attachContent runs first so contentView is already in rootView with its orientation set when
     * the rows are added.
     */
    private void buildLayout() {
        this.attachContent();
        this.buildForm();
        this.buildBottomBar();
    }

    @Override
    public void release() {
        LogUtil.LogMe("release resource for DTV login");
    }

    @Override
    public void restoreState(Bundle bundle) {
    }

    @Override
    public void setLoginListener(CredentialFieldsWatcher listener) {
        this.signInListener = listener;
    }

    @Override
    public void setCancelListener(CancelListener listener) {
        this.createAccountListener = listener;
    }

    @Override
    public void setFocusListener(VisibilityListener listener) {
        this.focusListener = listener;
    }

    @Override
    public void setEventCallback(EventCallback callback) {
        this.forgotListener = callback;
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public View createView() {
        // When properties are not loaded yet, it loads the default config, merges client
        // properties and shared preferences, then reruns loadCredentials so the prefill and font
        // rates can use them.
        if(null == SdkGlobals.properties) {
            ConfigLoader.loadDefaultConfig(this.activity);
            ConfigLoader.mergeClientProperties(this.activity);
            ConfigLoader.mergeRcsSharedPrefs(this.activity);
            this.loadCredentials();
        }

        this.buildLayout();
        return this.rootView;
    }

    @Override
    public void saveState(Bundle bundle) {
    }	
}
