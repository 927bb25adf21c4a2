/*
 * Routes the launch. A stored IS_USER_AUTHENTICATED flag goes straight to BottomBarActivity.
 * Otherwise the SDK sign-in answers through OnResponse, which saves the token and passes it to
 * checkAuth. A successful checkAuth stores the first result's ctn, sets the flag and picks the
 * next screen. Every failure ends in a non-cancelable dialog whose OK finishes this activity.
 */
package com.att.turbo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.handler.SDKTokenResponser;
import com.att.astb.lib.login.AuthnContext;
import com.att.turbo.model.CheckAuthRequest;
import com.att.turbo.model.CheckAuthResponse;
import com.att.turbo.network.ApiEndPointInterface;
import com.att.turbo.network.RetrofitServiceGenerator;
import com.att.turbo.utility.Api;
import com.att.turbo.utility.TurboLog;
import com.iamhabib.easy_preference.EasyPreference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher: signs the user in through the SDK, asks the session server for the user's ctn, then
 * opens WelcomeActivity (BottomBarActivity on a re-authentication or when already signed in).
 */
public class ActivitySplash extends AppCompatActivity implements SDKTokenResponser {

    private static final String TAG = "com.att.turbo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a successful checkAuth below sets this flag, so later launches skip sign-in. The
        // return keeps the SDK from starting while this screen finishes.
        if (EasyPreference.with(this, "Turbo").getBoolean("IS_USER_AUTHENTICATED", false)) {
            moveToNextActivity(BottomBarActivity.class);
            return;
        }
        AuthnContext authnContext = AuthnContext.getAuthnContext(this);
        // With no context there is no way to sign in, so the user gets the error and OK closes the
        // screen.
        if (authnContext == null) {
            showErrorAlertDialog("Sign-in is not available. Please try again later.");
            return;
        }
        // The SDK answers through OnResponse, since this activity is the SDKTokenResponser.
        authnContext.acquireUserAuthnContext(this);
    }

    @Override
    public void OnResponse(final SDKDeliveryBean sdkDeliveryBean) {
        // runOnUiThread makes the dialog, the preference write and the network start below run on
        // the main thread, whichever thread the SDK calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String token = sdkDeliveryBean.getTokenValue();
                // A bean with no error flag but a null token still counts as a failed sign-in.
                if (sdkDeliveryBean.isOnerror() || token == null) {
                    TurboLog.d(TAG, "Splash :: sign-in failed :: " + sdkDeliveryBean.getError_code());
                    showErrorAlertDialog(sdkDeliveryBean.getError_msg() != null ? sdkDeliveryBean.getError_msg()
                            : "Sign-in was not completed. Please try again.");
                    return;
                }
                // The token is saved before checkAuth because the service built there reads its
                // header values from the stored preferences.
                EasyPreference.with(ActivitySplash.this, "Turbo").addString("AUTHN_TOKEN", token).save();
                checkAuth(token);
            }
        });
    }

    private void checkAuth(String token) {
        // A new service is built on each call, so it carries the cookies and token stored at that
        // moment.
        ApiEndPointInterface apiEndPointInterface = RetrofitServiceGenerator.createService(ApiEndPointInterface.class,
                Api.BASE_URL, this);
        apiEndPointInterface.checkAuth(new CheckAuthRequest("android", token, "")).enqueue(new Callback<CheckAuthResponse>() {
            @Override
            public void onResponse(@NonNull Call<CheckAuthResponse> call, @NonNull Response<CheckAuthResponse> response) {
                CheckAuthResponse checkAuthResponse = response.body();
                // Only the first result's ctn is kept. A null or empty list falls through to the
                // error branches.
                if (response.isSuccessful() && checkAuthResponse != null && checkAuthResponse.getResults() != null
                        && !checkAuthResponse.getResults().isEmpty()) {
                    EasyPreference.with(ActivitySplash.this, "Turbo")
                            .addString("ctn", checkAuthResponse.getResults().get(0).getCtn())
                            .addBoolean("IS_USER_AUTHENTICATED", true)
                            .save();
                    // When SECOND_TIME_AUTHENTICATION is unset or false, the user goes to
                    // WelcomeActivity.
                    moveToNextActivity(EasyPreference.with(ActivitySplash.this, "Turbo").getBoolean("SECOND_TIME_AUTHENTICATION", false)
                            ? BottomBarActivity.class : WelcomeActivity.class);
                } else if (checkAuthResponse != null && checkAuthResponse.getMessage() != null) {
                    // Shows the server's own message with its status, for example "Not found
                    // (ADTM2001)." when the status is ADTM2001.
                    showErrorAlertDialog(checkAuthResponse.getMessage() + " (" + checkAuthResponse.getStatus() + ").");
                } else {
                    // With no usable body, the HTTP code is shown instead; a 500 with no body
                    // gives "... (500).".
                    showErrorAlertDialog("Error Something went wrong! Please try again later. (" + response.code() + ").");
                }
            }

            @Override
            public void onFailure(@NonNull Call<CheckAuthResponse> call, @NonNull Throwable t) {
                TurboLog.d(TAG, "Splash :: checkAuth onFailure :: " + t.getMessage());
                showErrorAlertDialog("Unable to reach Server.\nPlease try again later.");
            }
        });
    }

    /**
     * finish drops the splash, so Back does not return to it.
     */
    private void moveToNextActivity(Class<?> next) {
        startActivity(new Intent(this, next));
        finish();
    }

    private void showErrorAlertDialog(String msg) {
        // A callback that lands after the screen began finishing, for example after
        // moveToNextActivity or OK, shows no dialog.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("OK", (dialog, which) -> finish())
                .show();
    }
}
