/*
 * Shows a notification settings screen of six switches, loads their saved on/off states from the
 * "Turbo" preferences in onCreate and applies them to the switches once the view is inflated. Five
 * switches each set one static "Y"/"N" flag, send all five flags with the stored ctn to the
 * server, and save their own state locally. The reminder switch is only saved locally. A 400 or
 * 401 reply starts one auth call, whose Set-Cookie headers are saved before the submission is sent
 * again, and other failures end in an error dialog.
 */
package com.att.turbo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.model.SubmitNotificationValues;
import com.att.turbo.network.ApiEndPointInterface;
import com.att.turbo.network.RetrofitServiceGenerator;
import com.att.turbo.network.RetrofitServiceGeneratorForEDSAuth;
import com.att.turbo.utility.TurboLog;
import com.iamhabib.easy_preference.EasyPreference;
import com.kyleduo.switchbutton.SwitchButton;
import com.pnikosis.materialishprogress.ProgressWheel;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementing the checked-change listener lets one handler serve all six switches, which it tells
 * apart by view id.
 */
public class FrgNotification extends Fragment implements CompoundButton.OnCheckedChangeListener {
    private SwitchButton btnSwitchSpendCap, btnSwitchUsageCap, btnSwitchNotAvailable, btnReminderNotification;
    private SwitchButton btnSwitchMobileProximityRadius, btnSwitchEligibility;
    private TextView txtSpendCap, txtSpendCapInfo, txtReminderNotificationInfo, txtNotificationTitle, txtReminderNotification_subheader;
    private TextView txtReminderNotification;
    /**
     * Preference snapshots read once in onCreate and only used to set the switches in
     * onCreateView, so later toggles change the preferences but not these fields.
     */
    private boolean storedValueSwitchUsageCap, storedValueSwitchSpendCap, storedValueSwitchEligibility, storedValueSwitchMobileProximityRadius, storedValueSwitchNotAvailable, storedValueSwitchReminderNotification;
    private ProgressWheel progressWheelNotification;
    private String ctn;
    /**
     * Request flags sent on every submission. Being static, they are shared by all instances of
     * the fragment and keep their values for the life of the process. They start at "N" and change
     * only in onCheckedChanged, not from the stored preferences.
     */
    private static String eligibilityValue = "N";
    private static String proximityValue = "N";
    private static String serviceValue = "N";
    private static String spendValue = "N";
    private static String usageValue = "N";
    private boolean storedValueWiFISwitch;
    /**
     * Holds the most recent error dialog, and each call to showErrorAlertDialog replaces it.
     */
    private AlertDialog alertDialog;

    private static final String TAG = "com.att.turbo";


    /**
     * Casts the host to BottomBarActivity, so this fragment can only be attached to that activity,
     * whose action bar custom view must contain txt_toolBar_title.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((BottomBarActivity) getActivity()).getSupportActionBar().show();

        TextView turbo_title = (TextView) ((BottomBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title);
        turbo_title.setText("Business Fast Track");
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the stored states are ready when setStateOfToggleButton
        // reads them.
        getStoredValuesFromSharedPrefs();
    }

    /**
     * Each read opens the "Turbo" store by name and falls back to false when a key is missing, so
     * a first launch shows every switch off.
     */
    private void getStoredValuesFromSharedPrefs() {

        // When no ctn is stored, the fixed default string is used and later sent in each
        // submission.
        ctn = EasyPreference.with(getActivity(), "Turbo")
                .getString("ctn", "0000000099");

        storedValueSwitchReminderNotification = EasyPreference.with(getActivity(), "Turbo")
                .getBoolean("REMINDER_NOTIFICATION_STATE", false);

        storedValueSwitchUsageCap = EasyPreference.with(getActivity(), "Turbo")
                .getBoolean("USAGE_CAP_NOTIFICATION", false);
        storedValueSwitchSpendCap = EasyPreference.with(getActivity(), "Turbo")
                .getBoolean("SPEND_CAP_NOTIFICATION", false);
        storedValueSwitchEligibility = EasyPreference.with(getActivity(), "Turbo")
                .getBoolean("ELIGIBILTY_NOTIFICATION", false);
        storedValueSwitchNotAvailable = EasyPreference.with(getActivity(), "Turbo")
                .getBoolean("NOT_AVAILABLE_NOTIFICATION", false);
        storedValueSwitchMobileProximityRadius = EasyPreference.with(getActivity(), "Turbo")
                .getBoolean("MOBILE_PROXIMITY_RADIUS_NOTIFICATION", false);

    }

    /**
     * intiView must run before setStateOfToggleButton, because the switch fields stay null until
     * they are looked up in the inflated view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_notification, container, false);
        TurboLog.d(TAG, "in Notification Fragment");
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
        intiView(view);
        setStateOfToggleButton();
        return view;
    }

    /**
     * Each if/else pair is equivalent to passing the stored boolean straight to
     * setCheckedImmediately, for example false leaves usage cap unchecked.
     */
    private void setStateOfToggleButton() {

        TurboLog.d(TAG, "in setStateOfToggleButton() method");

        if (storedValueSwitchUsageCap) {
            btnSwitchUsageCap.setCheckedImmediately(true);
        } else {
            btnSwitchUsageCap.setCheckedImmediately(false);
        }

        if (storedValueSwitchSpendCap) {
            btnSwitchSpendCap.setCheckedImmediately(true);
        } else {
            btnSwitchSpendCap.setCheckedImmediately(false);
        }

        if (storedValueSwitchEligibility) {
            btnSwitchEligibility.setCheckedImmediately(true);
        } else {
            btnSwitchEligibility.setCheckedImmediately(false);
        }

        if (storedValueSwitchNotAvailable) {
            btnSwitchNotAvailable.setCheckedImmediately(true);
        } else {
            btnSwitchNotAvailable.setCheckedImmediately(false);
        }

        if (storedValueSwitchMobileProximityRadius) {
            btnSwitchMobileProximityRadius.setCheckedImmediately(true);
        } else {
            btnSwitchMobileProximityRadius.setCheckedImmediately(false);
        }

        if (storedValueSwitchReminderNotification) {
            btnReminderNotification.setCheckedImmediately(true);
        } else {
            btnReminderNotification.setCheckedImmediately(false);
        }

    }


    /**
     * Listeners are attached here, before setStateOfToggleButton sets the switches from stored
     * values.
     */
    private void intiView(View view) {
        txtSpendCap = view.findViewById(R.id.txtSpendCap);
        txtSpendCapInfo = view.findViewById(R.id.txtSpendCapInfo);
        txtReminderNotificationInfo = view.findViewById(R.id.txtReminderNotificationInfo);
        txtReminderNotification_subheader = view.findViewById(R.id.txtReminderNotificationInfo_subheader);
        // The font is loaded from the app assets on every view creation and applied only to the
        // four text views found above.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ATTAleckSans_Rg.ttf");
        txtSpendCap.setTypeface(typeface);
        txtSpendCapInfo.setTypeface(typeface);
        txtReminderNotificationInfo.setTypeface(typeface);
        txtReminderNotification_subheader.setTypeface(typeface);

        progressWheelNotification = view.findViewById(R.id.progressWheelNotification);

        btnSwitchUsageCap = view.findViewById(R.id.btnSwitchUsageCap);
        btnSwitchSpendCap = view.findViewById(R.id.btnSwitchSpendCap);
        btnSwitchEligibility = view.findViewById(R.id.btnSwitchEligibility);
        btnSwitchNotAvailable = view.findViewById(R.id.btnSwitchNotAvailable);
        btnSwitchMobileProximityRadius = view.findViewById(R.id.btnSwitchMobileProximityRadius);
        btnReminderNotification = view.findViewById(R.id.btnSwitchReminderNotification);

        btnSwitchUsageCap.setOnCheckedChangeListener(this);
        btnSwitchSpendCap.setOnCheckedChangeListener(this);
        btnSwitchEligibility.setOnCheckedChangeListener(this);
        btnSwitchNotAvailable.setOnCheckedChangeListener(this);
        btnSwitchMobileProximityRadius.setOnCheckedChangeListener(this);
        btnReminderNotification.setOnCheckedChangeListener(this);
    }

    /**
     * When the fragment becomes visible while it is already resumed, onResume is called again by
     * hand.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {

        } else {

        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    /**
     * For the five server-backed switches the order is flag, then submit, then save. The flag must
     * change before submitNotificationValues reads it, and because the call is asynchronous the
     * preference is saved whatever the server later answers.
     */
    @Override
    public void onCheckedChanged(CompoundButton btnSwitch, boolean isChecked) {

        switch (btnSwitch.getId()) {
            // Both branches differ only in the flag value, since the saved boolean is isChecked
            // itself.
            case R.id.btnSwitchEligibility:
                if (isChecked) {
                    eligibilityValue = "Y";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("ELIGIBILTY_NOTIFICATION", isChecked).save();
                } else {
                    eligibilityValue = "N";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("ELIGIBILTY_NOTIFICATION", isChecked).save();
                }
                break;

            case R.id.btnSwitchMobileProximityRadius:
                if (isChecked) {
                    proximityValue = "Y";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("MOBILE_PROXIMITY_RADIUS_NOTIFICATION", isChecked).save();
                } else {
                    proximityValue = "N";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("MOBILE_PROXIMITY_RADIUS_NOTIFICATION", isChecked).save();
                }
                break;

            case R.id.btnSwitchNotAvailable:
                if (isChecked) {
                    serviceValue = "Y";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("NOT_AVAILABLE_NOTIFICATION", isChecked).save();
                } else {
                    serviceValue = "N";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("NOT_AVAILABLE_NOTIFICATION", isChecked).save();
                }
                break;

            case R.id.btnSwitchSpendCap:
                if (isChecked) {
                    spendValue = "Y";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("SPEND_CAP_NOTIFICATION", isChecked).save();
                } else {
                    spendValue = "N";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("SPEND_CAP_NOTIFICATION", isChecked).save();
                }
                break;

            case R.id.btnSwitchUsageCap:
                if (isChecked) {
                    usageValue = "Y";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("USAGE_CAP_NOTIFICATION", isChecked).save();
                } else {
                    usageValue = "N";
                    submitNotificationValues();
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("USAGE_CAP_NOTIFICATION", isChecked).save();
                }
                break;


            // The reminder switch makes no network call, so toggling it never shows an error
            // dialog.
            case R.id.btnSwitchReminderNotification:
                if (isChecked == true) {
                    TurboLog.d(TAG, "Reminder Notification has turned ON...");
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("REMINDER_NOTIFICATION_STATE", true).save();
                } else {
                    TurboLog.d(TAG, "Reminder Notification has turned OFF...");
                    EasyPreference.with(getActivity(), "Turbo").addBoolean("REMINDER_NOTIFICATION_STATE", false).save();
                }
                break;
        }
    }

    //----------- Error AlertDialog window template method -------------------
    public void showErrorAlertDialog(String message) {


        TurboLog.d(TAG, "In showErrorAlertDialog --> " + message);
        // Network callbacks can arrive after the fragment is detached, and without an activity the
        // builder has no context, so the dialog is skipped.
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error");
        // The dialog cannot be cancelled by back or outside taps, and only the OK button closes
        // it.
        builder.setMessage(message).setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }

        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    //****************** submit notification values network call ******************
    public void submitNotificationValues() {
        // Public callers always start with afterAuth false, so a fresh submission may trigger at
        // most one auth round before an error is shown.
        submitNotificationValues(false);
    }

    /**
     * afterAuth marks a resubmission made after a successful auth call, and the response handler
     * uses it to stop the retry chain.
     */
    private void submitNotificationValues(final boolean afterAuth) {

        TurboLog.d(TAG, "submitNotificationValues() method called");

        // A new service is built on each call, and the request body is built from the current
        // static flags and ctn at the moment of the call.
        ApiEndPointInterface apiEndPointInterface = RetrofitServiceGenerator.createService(ApiEndPointInterface.class, "https://dashboard.example", getActivity());
        // submit asynch rest call
        Call<SubmitNotificationValues> call = apiEndPointInterface.submitNotificationValues(new SubmitNotificationValues(ctn, usageValue, spendValue, serviceValue, proximityValue, eligibilityValue));

        // The request runs asynchronously, so onCheckedChanged returns before any of these
        // callbacks run.
        call.enqueue(new Callback<SubmitNotificationValues>() {

            @Override
            public void onResponse(Call<SubmitNotificationValues> call, Response<SubmitNotificationValues> response) {
                int statusCode = response.code();


                // Both 400 and 401 are handled as an expired session. A new auth call runs, and on
                // success it submits again with the flags as they are at that time. A 400 or 401
                // on that second submission shows the error instead of starting another round.
                if ((statusCode == 400 || statusCode == 401) && afterAuth) {
                    showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                    return;
                }

                // On a first attempt, 400 and 401 take the same path into the auth call.
                if (statusCode == 400) {
                    TurboLog.d(TAG, "in sendDeviceTokenToEDSServer : status code 400.. calling EDSauthServiceCall again......");
                    edsAuthServiceCallForNotification();
                    return;
                }

                if (statusCode == 401) {
                    TurboLog.d(TAG, "in sendDeviceTokenToEDSServer : status code 400.. calling EDSauthServiceCall again......");
                    edsAuthServiceCallForNotification();
                    return;
                }

                // A 404 is shown as an error at once, and no auth retry is made.
                if (statusCode == 404) {
                    showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                    return;
                }

                // Success needs a 2xx code, a non-null body and exactly 200, so a 204 with no body
                // or a 201 with a body still shows the error.
                if (response.isSuccessful() && response.body() != null) {
                    if (statusCode == 200) {
                        TurboLog.d(TAG, "response : SUCCESS Submit Notification Values");
                    } else {
                        showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                    }

                } else {
                    // error case
                    showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                }

            }

            // Reached on transport failures such as no network, where no status code exists, so no
            // auth retry is made.
            @Override
            public void onFailure(Call<SubmitNotificationValues> call, Throwable t) {
                showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
            }
        });
    }


    //****************** Eds Auth Network call for getting the session Cookies and use in the next network call. ******************
    public void edsAuthServiceCallForNotification() {
        // Called only from the first-attempt 400/401 branch, so it runs at most once for each
        // public submission.
        TurboLog.d(TAG, "in edsAuthServiceCallForNotification..... ");
        // Uses a separate service generator from the submission call, and the auth request itself
        // has no body.
        ApiEndPointInterface apiEndPointInterface = RetrofitServiceGeneratorForEDSAuth.createServiceForEDSAuth(ApiEndPointInterface.class, "https://dashboard.example", getActivity());
        // asynch rest call
        Call<Void> call = apiEndPointInterface.authCall();

        call.enqueue(new Callback<Void>() {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                TurboLog.d(TAG, "EDSGateway AUth response....");
                // Checked before anything else because saving preferences and resubmitting both
                // need the activity as context.
                if (getActivity() == null) {
                    return;
                }

                int statusCode = response.code();
                TurboLog.d(TAG, "EDSGateway AUth response Status Code... " + statusCode);

                // Success requires status 200. Any other result shows the error and does not
                // resubmit.
                if (response.isSuccessful() && statusCode == 200) {
                    TurboLog.d(TAG, "EDSGateway AUth response : Success");

                    // Only a 200 response reaches here, and every header is logged by name while
                    // the loop looks for cookies.
                    Headers headers = response.headers();
                    StringBuffer stringBuffer = new StringBuffer();

                    if (headers != null) {
                        for (int i = 0; i < headers.size(); i++) {
                            TurboLog.d(TAG, "--------Headers---- headers.name(i) is " + headers.name(i));

                            // The header name match ignores case. Each Set-Cookie
                            // value is followed by ";", so "a=1" and "b=2" become "a=1;b=2;". With
                            // no Set-Cookie headers, an empty string is saved.
                            if (headers.name(i).equalsIgnoreCase("Set-Cookie")) {
                                stringBuffer.append(headers.value(i));
                                stringBuffer.append(";");
                            }
                        }
                    }


                    //********************* save cookies as String as a shared preference *******************//
                    String cookiesFromAuthSuccessfulResponse = stringBuffer.toString();
                    // The joined cookie string overwrites any earlier value under
                    // EDS_SESSION_COOKIES before the resubmission is sent.
                    EasyPreference.with(getActivity(), "Turbo").addString("EDS_SESSION_COOKIES", cookiesFromAuthSuccessfulResponse).save();

                    // Passing true means a second 400 or 401 shows the error dialog instead of
                    // calling auth again.
                    submitNotificationValues(true);

                } else {
                    TurboLog.d(TAG, "EDSGateway AUth response :: : NON Success(statuscode is not equal to 200)");
                    showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                }

            }

            // A transport failure of the auth call ends the chain with the error dialog, and the
            // flags are not resent.
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                TurboLog.d(TAG, "EDSGateway AUth onFailure FrgNotification:: " + t.getMessage());
                showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
            }
        });
    }


    /**
     * Adds nothing beyond the base onStop, so pending calls and an open dialog are left as they
     * are.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
