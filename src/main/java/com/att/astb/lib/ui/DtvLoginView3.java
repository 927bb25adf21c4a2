/*
 * Builds a sign-in screen entirely in code: an icon decoded from embedded Base64 data, a user ID
 * field, a masked password field and a Sign In button, stacked in a vertical form inside a black
 * root layout. The constructor and createView both call loadSettings, which prefills the fields
 * from the "userid" shared preference or from test properties in SdkGlobals.properties, and reads
 * two font-size rates. Listeners must be set before createView, because the click handler is
 * attached only if loginHandler is already non-null when the form is built. Both fields' text
 * watchers keep the button dimmed and disabled until each field holds at least four characters.
 */
package com.att.astb.lib.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.att.astb.lib.comm.util.beans.BitmapHolder;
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
 * A login view for DTV users.
 * 
 * User Interface is like below:
 * 
 * 1. First panel, email or access ID
 * 2. Second panel, Password
 * 3. Sign-in button
 */
public class DtvLoginView3 implements LoginPage {

	/**
	 * Host activity; supplies the Context for every view built here and the SharedPreferences read
	 * in loadSettings, and runs the decoded icon update on its UI thread.
	 */
	private BaseActivity activity;
	/**
	 * Returned by createView; holds formLayout, with the screen margins, on the black background.
	 */
	private LinearLayout rootLayout;
	private LinearLayout formLayout;

	/**
	 * Created in buildLoginForm; each field's text watcher reads the other field and the button,
	 * so all three must exist before the user types.
	 */
	private EditText userIdField;
	private EditText passwordField;
	private Button signInButton;

	/**
	 * Prefill text for the two fields, set by loadSettings; both stay null if its first call
	 * returns early.
	 */
	private String savedUserId;
	private String savedPassword;

	private int rootBackgroundColor = Color.parseColor("#000000");

	/**
	 * These defaults last only until loadSettings gets past its early return, which then sets them
	 * from properties or to 0.75 and 1.
	 */
	private float hintFontSizeRate = 0.5f;
	private float buttonFontSizeRate = 1f;

	/**
	 * Told to hide when either field gains focus and to show when it loses focus; may be null.
	 */
	private VisibilityListener stateListener;
	/**
	 * Must be set before createView, since buildLoginForm registers the Sign In click only when
	 * this is non-null.
	 */
	private CredentialFieldsWatcher loginHandler;

	public DtvLoginView3(BaseActivity activity2) {

		this.activity = activity2;
		// If SdkGlobals.properties is still null here, only a stored user ID can be picked up;
		// createView calls loadSettings again after loading the config.
		this.loadSettings();

		// init all UI components.
		rootLayout = new LinearLayout(activity);
		// Gets its orientation and its margins inside rootLayout in styleRootLayout.
		formLayout = new LinearLayout(activity);// need to set layout params

		rootLayout.setOrientation(LinearLayout.VERTICAL);

	}

	@Override
	public void saveState(Bundle savedInstanceState) {
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {

	}

	@Override
	public void setLoginListener(CredentialFieldsWatcher listener) {
		this.loginHandler = listener;

	}

	@Override
	public void setCancelListener(CancelListener listener) {

	}

	@Override
	public void setFocusListener(VisibilityListener l) {
		this.stateListener = l;
	}

	@Override
	public void setEventCallback(EventCallback callback) {

	}

	@Override
	public void onMessage(String m) {

	}

	@Override
	public View createView() {

		// need to check the values has been set to the sdk global val.
		if (SdkGlobals.properties == null) {
			// Runs only when no properties are loaded yet: default config first, then client
			// properties and the shared-preference values are merged, in that order.
			ConfigLoader.loadDefaultConfig(activity);
			ConfigLoader.mergeClientProperties(activity);
			ConfigLoader.mergeRcsSharedPrefs(activity);
		}
		// Reread now that properties exist, so test credentials and font-size rates from the
		// config reach the fields built next.
		this.loadSettings();

		buildUi();

		return rootLayout;
	}

	private void styleRootLayout() {

		rootLayout.setBackgroundColor(rootBackgroundColor);

		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		// Margins scale with SdkGlobals: screenShortSidePx 1080 gives side margins of (int)(0.15*1080)=162
		// px, and screenLongSidePx 1920 gives a top margin of (int)(0.08*1920)=153 px.
		rootLayoutParams.leftMargin = (int) (0.15 * SdkGlobals.screenShortSidePx);
		rootLayoutParams.topMargin = (int) (0.08 * SdkGlobals.screenLongSidePx);
		rootLayoutParams.rightMargin = (int) (0.15 * SdkGlobals.screenShortSidePx);
		LogUtil.LogMe("rootView.leftMargin:" + rootLayoutParams.leftMargin);
		LogUtil.LogMe("rootView.topMargin:" + rootLayoutParams.topMargin);
		LogUtil.LogMe("rootView.rightMargin:" + rootLayoutParams.rightMargin);

		formLayout.setOrientation(LinearLayout.VERTICAL);
		// formLayout is the only child added to rootLayout here, and the margins above apply to
		// it, not to rootLayout itself.
		rootLayout.addView(formLayout, rootLayoutParams);

	}

	private void loadSettings() {
		// A non-empty "userid" in the "attsdk_default" preferences takes precedence over any test
		// user ID from properties.
		SharedPreferences pref = activity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE);
		String userId = pref.getString("userid", null); // read directly.

		// These stay "" unless read from properties, so a stored user ID always comes with an
		// empty savedPassword.
		String testUserId = "";
		String testPassword = "";

		if (userId != null && !"".equals(userId)) {
			this.savedUserId = userId;
		} else {

			if (SdkGlobals.properties == null) {
				// Returns before the font-size rates are touched, so they keep their field
				// defaults, and savedUserId and savedPassword keep their current values.
				return;
			} else {
				testUserId = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testuserid");
				testPassword = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testpassword");
				// A missing property gives null; null and "" both become "", so the fields are
				// prefilled with an empty string rather than null.
				if (testUserId == null || "".equals(testUserId)) {
					testUserId = "";
				}
				if (testPassword == null || "".equals(testPassword)) {
					testPassword = "";
				}
			}
			this.savedUserId = testUserId;

		}

		this.savedPassword = testPassword;

		if (SdkGlobals.properties != null && SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate") != null) {
			// Float.valueOf throws NumberFormatException on a non-numeric value; e.g. "0.6" draws
			// the user ID hint at 60% of the field's text size.
			this.hintFontSizeRate = Float.valueOf(SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate"));
		} else {
			// Used when the property is absent, replacing the 0.5 field default.
			hintFontSizeRate = 0.75f;
		}

		if (SdkGlobals.properties != null && SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize") != null) {
			// Multiplies the button's base text size of 18 in buildLoginForm.
			buttonFontSizeRate = Float.valueOf(SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize"));
		} else {
			buttonFontSizeRate = 1f;
		}

		LogUtil.LogMe("the DtvUserIDTextFontSize is:" + hintFontSizeRate);

	}

	private void buildUi() {

		// build view
		this.styleRootLayout();
		// Fills formLayout with the icon, the input box and the button, after styleRootLayout has
		// attached formLayout to rootLayout.
		this.buildLoginForm();
	}

	private void buildLoginForm() {
		RelativeLayout imageContainer = new RelativeLayout(this.activity);

		final ImageView iconImage = new ImageView(this.activity);

		// Decodes the embedded icon in the background; the callback sets the bitmap through
		// runOnUiThread, so the ImageView is updated on the UI thread.
		ImageDecoder.decodeImageAsync(Base64ImageData.getEncodedImageData(), new BeanResponseListener() {

			@Override
			public void onBeanReceived(final BitmapHolder h) {

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						iconImage.setImageBitmap(h.getBitmap());

					}
				});

			}
		});

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, // width
				RelativeLayout.LayoutParams.WRAP_CONTENT // height
		);

		// Centers the icon within its full-width container.
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		imageContainer.addView(iconImage, layoutParams);

		formLayout.addView(imageContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		//---- USER INPUT VIEW----
		LinearLayout userIDLayout = new LinearLayout(activity);
		userIDLayout.setOrientation(LinearLayout.VERTICAL);
		userIDLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		userIDLayout.setBackgroundResource(android.R.drawable.editbox_background_normal);

		// for userID EText into the Layout
		userIdField = new EditText(activity);
		userIdField.setHintTextColor(Color.parseColor("#27282b"));

		SpannableString l2hint = new SpannableString("ExampleTV email or Example Access ID");
		// The hint draws at hintFontSizeRate times the field's text size; typed text keeps full size.
		l2hint.setSpan(new RelativeSizeSpan(this.hintFontSizeRate), 0, l2hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		userIdField.setHint(new SpannedString(l2hint));
		// Prefilled before the text watcher is attached below, so the enable check does not run
		// here; the button's starting state is set separately once the button exists.
		userIdField.setText(this.savedUserId);
		userIdField.setSingleLine(true);
		userIdField.setBackgroundColor(Color.TRANSPARENT);
		userIdField.setTextColor(Color.BLACK);
		userIdField.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// Hides stateListener while this field has focus and shows it again when focus leaves; the
		// password field does the same.
		userIdField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					if (stateListener != null) {
						stateListener.hide();
					}
				} else {
					if (stateListener != null) {
						stateListener.show();
					}
				}
			}
		});

		userIdField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// enable the button only when both fields hold more than 3 characters
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads both fields rather than the s argument: with "abcd" (4 characters) in each
				// field the button goes to alpha 255 and is enabled, while 3 characters in either
				// leaves it at alpha 125 and disabled.
				Editable text = userIdField.getText();
				if (text != null) {
					if (text.toString().length() > 3 && passwordField.getText() != null && passwordField.getText().toString() != null
							&& passwordField.getText().toString().length() > 3) {
						signInButton.getBackground().setAlpha(255);
						signInButton.setEnabled(true);
					} else {
						signInButton.getBackground().setAlpha(125);
						signInButton.setEnabled(false);

					}
				}

			}
		});

		passwordField = new EditText(activity);
		passwordField.setHintTextColor(Color.parseColor("#27282b"));

		SpannableString l3hint = new SpannableString("Password");
		// Unlike the user ID hint, the password hint is always drawn at 0.75 of the text size; the
		// configured rate does not apply.
		l3hint.setSpan(new RelativeSizeSpan(0.75f), 0, l3hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		passwordField.setHint(new SpannedString(l3hint));

		// Prefilled before its watcher is attached, like the user ID field.
		passwordField.setText(this.savedPassword);
		passwordField.setGravity(Gravity.LEFT); // LEFT
		passwordField.setSingleLine(true);
		passwordField.setBackgroundColor(Color.TRANSPARENT);
		passwordField.setTextColor(Color.BLACK);
		// Text class with the password variation, so typed characters are masked.
		passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

		passwordField.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					if (stateListener != null) {
						stateListener.hide();
					}
				} else {
					if (stateListener != null) {
						stateListener.show();
					}
				}
			}
		});
		passwordField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Mirrors the user ID check, so editing either field re-evaluates the same
				// four-character minimum for both.
				Editable text = passwordField.getText();
				if (text != null) {
					if (text.toString().length() > 3 && userIdField.getText() != null && userIdField.getText().toString() != null
							&& userIdField.getText().toString().length() > 3) {
						signInButton.getBackground().setAlpha(255);
						signInButton.setEnabled(true);
					} else {
						signInButton.getBackground().setAlpha(125);
						signInButton.setEnabled(false);

					}
				}

			}
		});

		userIDLayout.addView(userIdField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// horizontal separator between the two fields
		View lineView = new View(activity);
		// White-black-white diagonal gradient; the params below make the line full width and 2
		// pixels tall.
		lineView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[] { 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF }));
		RelativeLayout.LayoutParams lineLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, // width
				2);

		userIDLayout.addView(lineView, lineLayout);

		userIDLayout.addView(passwordField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// ------ USER INPUT END -----

		// --- Sign In BUTTON
		LinearLayout signInButtonLayout = new LinearLayout(activity);

		this.signInButton = new Button(activity);

		// this is to disable the
		// button
		int colorIgnored = Color.parseColor("#147DFF");
		GradientDrawable gD = new GradientDrawable();
		gD.setShape(GradientDrawable.RECTANGLE);
		gD.setColor(colorIgnored);
		gD.setCornerRadius(12);
		signInButton.setBackground(gD);
		// Starts dimmed and disabled; only the text watchers or the prefill check below raise it
		// to alpha 255 and enable it.
		signInButton.getBackground().setAlpha(125);
		signInButton.setEnabled(false);
		signInButton.setText("Sign In");
		// setTextSize(float) uses scaled pixels, so a rate of 1 gives 18sp and a rate of 1.5 gives
		// 27sp.
		signInButton.setTextSize(this.buttonFontSizeRate * 18);

		signInButton.setNextFocusForwardId(10);
		signInButton.setTextColor(Color.parseColor("#ffffff"));
		signInButton.setGravity(Gravity.CENTER);
		signInButton.setPadding(signInButton.getPaddingLeft(), signInButton.getPaddingTop(), signInButton.getPaddingRight(), 5);

		// setAllCaps(false) runs only on API levels above KITKAT_WATCH, that is 21 and later.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			signInButton.setAllCaps(false);
		}

		// Sets the starting state from the prefilled text, since setText ran before the watchers
		// were attached: e.g. user ID "user1" and password "pass1" both exceed 3 characters, so
		// the button starts enabled.
		if (passwordField.getText() != null && passwordField.getText().toString() != null && passwordField.getText().toString().length() > 3
				&& userIdField.getText() != null && userIdField.getText().toString() != null && userIdField.getText().toString().length() > 3) {
			signInButton.getBackground().setAlpha(255);
			signInButton.setEnabled(true);
		}

		LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		signInButtonLayout.addView(signInButton, layoutp);

		// Checked once, at build time; a listener set after createView is never wired to the
		// button.
		if (this.loginHandler != null) {
			// register the button listener
			this.signInButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The third argument is true only when the "kmsi.default" property equals
					// "on"; an absent property gives false.
					loginHandler.onFieldsChanged(userIdField, passwordField, ("on".equals(SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.kmsi.default"))) ? true : false);

				}
			});// register

		}

		LinearLayout.LayoutParams inputLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Four percent of screenLongSidePx, e.g. 1920 gives (int)76.8=76 px.
		inputLayoutParams.topMargin = (int) (0.04 * SdkGlobals.screenLongSidePx);

		this.formLayout.addView(userIDLayout, inputLayoutParams);

		// The button row is 6% of screenLongSidePx tall, e.g. 1920 gives (int)115.2 = 115 px, with
		// a 5 dp gap above it.
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (0.06 * SdkGlobals.screenLongSidePx));
		btnLayoutParams.topMargin = SdkUtils.dpToPx(activity, 5F);

		this.formLayout.addView(signInButtonLayout, btnLayoutParams);

	}

	@Override
	public void release() {
		LogUtil.LogMe("release resource for DTV login");

	}

}
