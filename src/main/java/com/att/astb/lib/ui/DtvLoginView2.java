/*
 * Builds a login screen in code inside a BaseActivity: a black root LinearLayout holds a vertical
 * content column with a logo, user ID and password fields, a Sign In button, forgot-email and
 * forgot-password links, an optional guest button and a create-account link. The constructor reads
 * stored or configured credentials and font-size settings. createView loads configuration if none
 * is loaded yet, then builds the views and returns the root. The four setters store listeners that
 * the form wires to clicks and focus changes, so they only take effect if called before
 * createView. Sign In stays dimmed and disabled until both fields hold more than three characters.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class DtvLoginView2 implements LoginPage {

	// View Ui elements
	private LinearLayout rootView, contentLayout;
	/**
	 * Owning activity; used as the Context for every view, for the shared preferences, for posting
	 * decoded images to the UI thread and for finishing after a guest login.
	 */
	private BaseActivity activity;

	private EditText userIdField;
	private EditText passwordField;
	private Button signInButton;
	private TextView forgotEmailLink, forgotPasswordLink;
	// the background color of the DTV login view
	private int backgroundColor = Color.parseColor("#000000");
	/**
	 * Relative size of the user ID hint; loadSavedCredentials overwrites it with the configured
	 * rate or 0.75, unless it returns early because no properties are loaded.
	 */
	private float hintTextSizeRate = 0.5f;
	/**
	 * Multiplier on the 18 sp button text size, so 1.5 gives 27 sp; set from configuration in
	 * loadSavedCredentials.
	 */
	private float buttonTextSize = 1;

	// user ID and password that saves in sharedPreference
	private String savedUserId;
	/**
	 * Null until loadSavedCredentials passes its early return; it stays empty when a stored user
	 * ID exists, because test credentials are read only when no user ID is stored.
	 */
	private String savedPassword;

	// Event listeners
	private CredentialFieldsWatcher signInListener;
	private EventCallback forgotListener;
	private VisibilityListener focusListener;
	/**
	 * Despite its type, this listener is called from the "Create one" link, not from any cancel
	 * action.
	 */
	private CancelListener createAccountListener;

	/**
	 * Credentials are loaded before any view exists because buildLoginForm later copies
	 * savedUserId and savedPassword into the fields; only the two layouts are created here, and
	 * they are filled by createView.
	 */
	public DtvLoginView2(BaseActivity activity) { // Solely constructor
		this.activity = activity;
		loadSavedCredentials(); // load user ID and password for the UI
		this.rootView = new LinearLayout(this.activity); // and a root view
		this.contentLayout = new LinearLayout(this.activity); // content for root
		this.rootView.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Builds, top to bottom: logo, credential box, Sign In, forgot links, "or" divider, guest
	 * button and create-account row. Row heights and gaps scale with SdkGlobals.screenLongSidePx. For
	 * example, 2000 gives a 120 px button row, because (int) truncates 2000 * 0.06.
	 */
	private void buildLoginForm() {
		// The logo sits in its own RelativeLayout so the centering rules below can place it in the
		// middle of the full-width row.
		RelativeLayout rllImage = new RelativeLayout(activity);
		final ImageView logoView = new ImageView(activity);
		String encodedImageData = Base64ImageData.getEncodedImageData();
		// The logo is decoded from embedded Base64 data; the callback posts the bitmap through
		// runOnUiThread because views may only be changed on the UI thread, so the logo appears
		// some time after the view is returned.
		ImageDecoder.decodeImageAsync(encodedImageData,
				new BeanResponseListener() {
					@Override
					public void onBeanReceived(final com.att.astb.lib.comm.util.beans.BitmapHolder bitmapHolder) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								logoView.setImageBitmap(bitmapHolder.getBitmap());
							}
						});
					}
				});
		RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		imgLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		imgLp.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rllImage.addView(logoView, imgLp);
		contentLayout.addView(rllImage, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout credentialsLayout = new LinearLayout(activity);
		credentialsLayout.setOrientation(LinearLayout.VERTICAL);
		credentialsLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		credentialsLayout.setBackgroundResource(android.R.drawable.editbox_background_normal);
		userIdField = new EditText(activity);
		userIdField.setHintTextColor(Color.parseColor("#27282b"));
		SpannableString hintUserID = new SpannableString("DIRECTV email or AT&T Access ID");
		// The span scales only the hint, not typed text; with the default rate of 0.75 the hint is
		// drawn at three quarters of the field's text size.
		hintUserID.setSpan(new RelativeSizeSpan(hintTextSizeRate), 0, hintUserID.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		userIdField.setHint(new SpannedString(hintUserID));
		// This runs before the TextWatcher is attached below, so a saved ID does not trigger the
		// enable check; the check at the end of the button setup covers that case.
		userIdField.setText(savedUserId);
		userIdField.setSingleLine(true);
		userIdField.setBackgroundColor(Color.TRANSPARENT);
		userIdField.setTextColor(Color.BLACK);
		userIdField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// Focus gained calls hide and focus lost calls show on focusListener, letting the host
		// react while the keyboard is likely up; the password field repeats the same pair.
		userIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (focusListener != null) {
						focusListener.hide();
					}
				} else {
					if (focusListener != null) {
						focusListener.show();
					}
				}
			}
		});
		// The watcher reads passwordField and signInButton, which are only assigned further down
		// this method, so the order of construction must stay as is.
		userIdField.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable userIDText = userIdField.getText();
				if (userIDText != null) {
					// Both fields must hold at least 4 characters: "abcd" and "pass" enable Sign
					// In at full opacity, while "abc" leaves it disabled at alpha 125 of 255.
					if (userIDText.toString().length() > 3 && passwordField.getText() != null && passwordField.getText().toString() != null && passwordField.getText().toString().length() > 3) {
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

		SpannableString hintPassWord = new SpannableString("Password");
		// The password hint uses a fixed 0.75 scale; the configured rate applies only to the user
		// ID hint.
		hintPassWord.setSpan(new RelativeSizeSpan(0.75f), 0, hintPassWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		passwordField.setHint(new SpannedString(hintPassWord));

		passwordField.setText(savedPassword);
		passwordField.setGravity(Gravity.LEFT);
		passwordField.setSingleLine(true);
		passwordField.setBackgroundColor(Color.TRANSPARENT);
		passwordField.setTextColor(Color.BLACK);
		// Combining TEXT class with the PASSWORD variation masks the typed characters.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (focusListener != null) {
						focusListener.hide();
					}
				} else {
					if (focusListener != null) {
						focusListener.show();
					}
				}
			}
		});
		passwordField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable passWord = passwordField.getText();
				if (passWord != null) {
					if (passWord.toString().length() > 3 && userIdField.getText() != null && userIdField.getText().toString() != null && userIdField.getText().toString().length() > 3) {
						signInButton.getBackground().setAlpha(255);
						signInButton.setEnabled(true);
					} else {
						signInButton.getBackground().setAlpha(125);
						signInButton.setEnabled(false);
					}
				}
			}
		});

		credentialsLayout.addView(userIdField, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// A 2 px tall view with a white-black-white diagonal gradient serves as the divider line
		// between the two fields.
		View loginCursor = new View(activity);
		int[] color = new int[]{Color.WHITE, Color.BLACK, Color.WHITE};
		GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color);
		loginCursor.setBackgroundDrawable(gradientDrawable);
		credentialsLayout.addView(loginCursor, new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2));
		credentialsLayout.addView(passwordField, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout signInLayout = new LinearLayout(activity);

		signInButton = new Button(activity);
		int defaultRGB_signInbtn = Color.parseColor("#147DFF");
		// setBackground needs API 16 and this branch runs only above JELLY_BEAN, so API 17 and
		// later get a rounded rectangle with a 12 px corner radius; older versions get a flat
		// color.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);
			gd.setColor(defaultRGB_signInbtn);
			gd.setCornerRadius(12);
			signInButton.setBackground(gd);
		} else {
			signInButton.setBackgroundColor(defaultRGB_signInbtn);
		}
		// Alpha works on either background drawable, so the button starts dimmed and disabled
		// regardless of which branch ran.
		signInButton.getBackground().setAlpha(125);
		signInButton.setEnabled(false);
		signInButton.setText("Sign In");
		signInButton.setTextSize(18 * buttonTextSize);
		LogUtil.LogMe("the size of btn_signIn:" + signInButton.getTextSize());
		// Id 10 is given to the "Don`t have an account?" text further down, so forward focus moves
		// from Sign In to that row.
		signInButton.setNextFocusForwardId(10);
		signInButton.setTextColor(Color.parseColor("#ffffff"));
		signInButton.setGravity(Gravity.CENTER);

		// Above KITKAT_WATCH means API 21 and later, where button text would otherwise be shown in
		// capitals by default.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			signInButton.setAllCaps(false);
		}
		// Prefilled credentials never pass through the watchers, so the same
		// more-than-three-characters rule is applied once here to enable the button at start.
		if ((passwordField.getText() != null && passwordField.getText().toString() != null && passwordField.getText().toString().length() > 3) && (userIdField.getText() != null && userIdField.getText().toString() != null && userIdField.getText().toString().length() > 3)) {
			signInButton.getBackground().setAlpha(255);
			signInButton.setEnabled(true);

		}
		LinearLayout.LayoutParams signInLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		signInLayout.addView(signInButton, signInLayoutParams);
		// Click handlers are bound only if the listener was set before createView; a listener set
		// afterwards is never attached.
		if (signInListener != null) {
			signInButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The third argument is true only when the native kmsi default property equals
					// exactly "on"; a missing property or any other value gives false.
					signInListener.onFieldsChanged(userIdField, passwordField, "on".equals(SdkGlobals.properties.getProperty("com.att.astb.lib.login.ui.native.kmsi.default")));
				}
			});
		}
		LinearLayout.LayoutParams credentialsLayouLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Margins scale with the long screen side: a 2000 px long side gives an 80 px gap above
		// the credential box.
		credentialsLayouLp.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.04);
		contentLayout.addView(credentialsLayout, credentialsLayouLp);

		LinearLayout.LayoutParams signInLayoutLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, (int) (SdkGlobals.screenLongSidePx * 0.06));
		// Unlike the other gaps, this one is a fixed 5 dp converted to pixels.
		signInLayoutLp.topMargin = SdkUtils.dpToPx(activity, 5);
		contentLayout.addView(signInLayout, signInLayoutLp);

		TextView forgotTextView = new TextView(activity);
		forgotTextView.setText("Forgot ");
		forgotTextView.setTextColor(Color.parseColor("#cccccc"));

		forgotEmailLink = new TextView(activity);
		forgotEmailLink.setText(" email ");
		forgotEmailLink.setTextColor(Color.parseColor("#147dff"));
		if (forgotListener != null) {
			forgotEmailLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Event code 0 marks the email link; the password link sends 1, and neither
					// passes data.
					forgotListener.onEvent(0, null);
				}
			});
		}

		TextView orTextView = new TextView(activity);
		orTextView.setText(" or ");
		orTextView.setTextColor(Color.parseColor("#cccccc"));
		forgotPasswordLink = new TextView(activity);
		forgotPasswordLink.setText(" password ");
		forgotPasswordLink.setTextColor(Color.parseColor("#147dff"));
		if (forgotListener != null) {
			forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forgotListener.onEvent(1, null);
				}
			});
		}

		TextView questionTextView = new TextView(activity);
		questionTextView.setText(" ? ");
		questionTextView.setTextColor(Color.parseColor("#cccccc"));
		// The five text views sit in one horizontal row, reading "Forgot email or password ?",
		// with only the two middle words clickable.
		LinearLayout forgotLinkLayoutLinear = new LinearLayout(activity);
		forgotLinkLayoutLinear.setOrientation(LinearLayout.HORIZONTAL);
		forgotLinkLayoutLinear.addView(forgotTextView);
		forgotLinkLayoutLinear.addView(forgotEmailLink);
		forgotLinkLayoutLinear.addView(orTextView);
		forgotLinkLayoutLinear.addView(forgotPasswordLink);
		forgotLinkLayoutLinear.addView(questionTextView);

		LinearLayout.LayoutParams forgotLinkLayout = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		forgotLinkLayout.topMargin = SdkUtils.dpToPx(activity, 5);
		contentLayout.addView(forgotLinkLayoutLinear, forgotLinkLayout);
		// The divider line and the word "or" are both centered in one RelativeLayout, so the text
		// is drawn over the middle of the line.
		RelativeLayout guestLayoutRe = new RelativeLayout(activity);
		View guest_home_cursor = new View(activity);
		int[] color_guest_home_cursor = new int[]{Color.WHITE, Color.BLACK, Color.WHITE};
		GradientDrawable drawable_guest_home_cursor = new GradientDrawable(GradientDrawable.Orientation.TL_BR, color_guest_home_cursor);
		guest_home_cursor.setBackgroundDrawable(drawable_guest_home_cursor);
		RelativeLayout.LayoutParams guest_lineLayout = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 2);
		guest_lineLayout.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		guest_lineLayout.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		guest_lineLayout.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		guestLayoutRe.addView(guest_home_cursor, guest_lineLayout);

		// The result is compared with "disable" below; only that exact value hides the guest
		// option.
		String strViewAsGuest = SdkUtils.getEnvProperty("com.att.astb.lib.dtv.guest.config",
				"com.att.astb.lib.dtv.guest.config");

		TextView textViewOr = new TextView(activity);
		textViewOr.setText("or");
		textViewOr.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		guestLayoutRe.addView(textViewOr, lp2);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.038);
		contentLayout.addView(guestLayoutRe, lp);
		LinearLayout viewGuestLayout = new LinearLayout(activity);
		LinearLayout.LayoutParams viewGuestlayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				(int) (SdkGlobals.screenLongSidePx * 0.06));
		final Button viewGuestBtn = new Button(activity);

		String guestImageData = PngBase64Data.getPngBase64();
		// The guest button background is also decoded asynchronously, so the button shows its
		// default background until the bitmap arrives.
		ImageDecoder.decodeImageAsync(guestImageData,
				new BeanResponseListener() {
					@Override
					public void onBeanReceived(final com.att.astb.lib.comm.util.beans.BitmapHolder bitmapHolder) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								viewGuestBtn.setBackgroundDrawable(new BitmapDrawable(bitmapHolder.getBitmap()));
							}
						});
					}
				});

		viewGuestBtn.setText("View as Guest");
		viewGuestBtn.setTextSize(18 * buttonTextSize);
		viewGuestBtn.setTextColor(Color.parseColor("#ffffff"));

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
			viewGuestBtn.setAllCaps(false);

		LogUtil.LogMe("button view as guest:" + strViewAsGuest);
		// INVISIBLE rather than GONE keeps the divider and button rows in the layout, so the rows
		// below stay in the same place when the guest option is off.
		if ("disable".equals(strViewAsGuest)) {
			LogUtil.LogMe("button view as guest disabled");
			viewGuestBtn.setEnabled(false);
			textViewOr.setVisibility(View.INVISIBLE);
			guest_home_cursor.setVisibility(View.INVISIBLE);
			viewGuestBtn.setVisibility(View.INVISIBLE);
		}


		viewGuestLayout.addView(viewGuestBtn,
				new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
		// Guest login bypasses the credential fields: it sends a bean flagged as guest with the
		// global user ID and a configured app ID, then finishes the activity.
		viewGuestBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDKDeliveryBean response = new SDKDeliveryBean();
				response.setUserID(SdkGlobals.userId);
				response.setAppID(SdkUtils.getEnvProperty("com.att.astb.lib.server.appid.stage", "com.att.astb.lib.server.appid.prod"));
				response.setGuest4DTV(true);
				SdkUtils.deliverResponse(activity, response, 0);
				activity.finish();
			}
		});
		viewGuestlayoutParams.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.038);
		contentLayout.addView(viewGuestLayout, viewGuestlayoutParams);

		TextView noAccountLayout = new TextView(activity);
		// This id matches the forward-focus target set on the Sign In button.
		noAccountLayout.setId(10);
		noAccountLayout.setText("Don`t have an account? ");
		noAccountLayout.setTextColor(Color.parseColor("#ffffff"));
		TextView createAccountTextView = new TextView(activity);
		createAccountTextView.setText(" Create one");
		// Bound only if a listener was set before createView; otherwise the link does nothing when
		// tapped.
		if (createAccountListener != null) {
			createAccountTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					createAccountListener.onCancel();

				}
			});
		}
		createAccountTextView.setTextColor(Color.parseColor("#147dff"));
		// The row is WRAP_CONTENT with horizontal center gravity, so the two texts are centered as
		// a unit under the guest button.
		LinearLayout layoutLinear = new LinearLayout(activity);
		layoutLinear.addView(noAccountLayout);
		layoutLinear.addView(createAccountTextView);
		LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lpLayout.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.038);
		lpLayout.gravity = Gravity.CENTER_HORIZONTAL;
		contentLayout.addView(layoutLinear, lpLayout);

	}

	/**
	 * Fills the remaining height of contentLayout. The empty child is pinned to the bottom-right
	 * corner. For example, screenShortSidePx 1080 gives a 50 px right margin (1080 * 0.047 = 50.76,
	 * truncated).
	 */
	private void buildFooterSpacer() {
		// Filling the parent height lets this spacer take whatever vertical space the form leaves,
		// so nothing stretches the form rows.
		LinearLayout footerSpace = new LinearLayout(activity);

		RelativeLayout rl = new RelativeLayout(activity);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// An empty LinearLayout that only occupies the bottom-right position given by params1.
		LinearLayout introall = new LinearLayout(activity);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Bottom margin uses the long side: 2000 px gives 50 px.
		params1.rightMargin = (int) (SdkGlobals.screenShortSidePx * 0.047);
		params1.bottomMargin = (int) (SdkGlobals.screenLongSidePx * 0.025);

		rl.addView(introall, params1);
		footerSpace.addView(rl, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		contentLayout.addView(footerSpace, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Content gets 15% side margins, leaving 70% of the width. For example, screenShortSidePx 1080 gives
	 * 162 px on each side. The top margin is 8% of screenLongSidePx.
	 */
	private void attachContentToRoot() {
		// The root gets the black backgroundColor; the content column itself has no background, so
		// the black shows through around the form.
		rootView.setBackgroundColor(backgroundColor);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		lp.leftMargin = (int) (SdkGlobals.screenShortSidePx * 0.15);
		// A 2000 px long side puts the content 160 px below the top of the root.
		lp.topMargin = (int) (SdkGlobals.screenLongSidePx * 0.08);
		lp.rightMargin = (int) (SdkGlobals.screenShortSidePx * 0.15);
		LogUtil.LogMe("rootView.leftMargin:" + lp.leftMargin);
		LogUtil.LogMe("rootView.topMargin:" + lp.topMargin);
		LogUtil.LogMe("rootView.rightMargin:" + lp.rightMargin);

		// Vertical orientation is set here rather than in the constructor, and it must be set
		// before buildLoginForm adds rows, which buildAllViews guarantees.
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		this.rootView.addView(contentLayout, lp);
	}

	/**
	 * Load the user ID and password which are saved in share preference or, failing that,
	 * the configured test credentials, and the font size settings.
	 */
	private void loadSavedCredentials() {

		// Reads the private preferences file named "attsdk_default"; only the "userid" key is
		// read, no password is read from it.
		final SharedPreferences sSharedPreferences = activity.getSharedPreferences("attsdk" + "_default", Context.MODE_PRIVATE);
		String userid = sSharedPreferences.getString("userid", null);
		String password = "";

		if ("".equals(userid) || userid == null) {
			userid = "";
			// With no properties loaded, the method returns here, leaving savedUserId and
			// savedPassword null and both font settings at their field defaults; createView calls
			// it again once configuration is loaded.
			if (SdkGlobals.properties == null) {
				return;
			} else {
				userid = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testuserid");
			}
			// Test credentials are used only when no user ID is stored; a null or empty test ID or
			// password becomes an empty string.
			password = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testpassword");
			if (userid == null || "".equals(userid)) {
				userid = "";
			}
			if (password == null || "".equals(password)) {
				password = "";
			}
		}

		savedUserId = userid;
		savedPassword = password;
		if (SdkGlobals.properties != null && SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate") != null) {
			String hintFontSize = SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvUserIDHintTextFontSizeRate");
			// A non-numeric value makes Float.valueOf throw NumberFormatException, which is not
			// caught here.
			hintTextSizeRate = Float.valueOf(hintFontSize).floatValue();
		} else {
			// A missing rate falls back to 0.75, not to the field's initial 0.5.
			hintTextSizeRate = 0.75f;
		}
		if (SdkGlobals.properties != null && SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize") != null) {
			String buttonFontSize = SdkGlobals.properties.getProperty("com.att.astb.lib.dtv.DtvBtnTextFontSize");
			buttonTextSize = Float.valueOf(buttonFontSize).floatValue();
		} else {
			buttonTextSize = 1;
		}

		LogUtil.LogMe("the DtvUserIDTextFontSize is:" + hintTextSizeRate);
	}


	/**
	 * Order matters: the content column is attached to the root first, then filled with the form,
	 * and the footer spacer comes last so it takes the remaining height.
	 */
	private void buildAllViews() {
		attachContentToRoot();
		buildLoginForm();
		buildFooterSpacer();
	}


	@Override
	public void release() {
		// Only writes a log line; no listeners or views are released.
		LogUtil.LogMe("release resource for DTV login");

	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void restoreState(Bundle savedState) {
	}

	@Override
	public void saveState(Bundle outState) {
	}

	@Override
	public View createView() {
		// Configuration is loaded only when no properties exist yet. The values the constructor
		// read are then read again from it.
		if (SdkGlobals.properties == null) {
			ConfigLoader.loadDefaultConfig(activity);
			ConfigLoader.mergeClientProperties(activity);
			ConfigLoader.mergeRcsSharedPrefs(activity);
			loadSavedCredentials();
		}
		// Each call builds a new set of views into the same root and content layouts, so calling
		// it twice would add a second copy of the form.
		buildAllViews(); // prepare complete interface
		return this.rootView;
	}


	@Override
	public void setLoginListener(CredentialFieldsWatcher l) {
		// Must be called before createView; the Sign In click handler is bound only when this is
		// non-null at build time.
		this.signInListener = l;
	}

	@Override
	public void setEventCallback(EventCallback l) {
		// Receives 0 from the email link and 1 from the password link; it too must be set before
		// createView.
		this.forgotListener = l;
	}

	@Override
	public void setFocusListener(VisibilityListener l) {
		// Read at focus-change time rather than at build time, so unlike the other listeners it
		// can be set or replaced after createView.
		this.focusListener = l;
	}

	@Override
	public void setCancelListener(CancelListener l) {
		// Called from the "Create one" link; it too must be set before createView to be bound.
		this.createAccountListener = l;
	}

}
