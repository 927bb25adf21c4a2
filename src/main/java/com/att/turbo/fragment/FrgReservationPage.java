/*
 * Drives a session screen: the user picks one of four session lengths, taps a circular progress
 * view to create or delete a session through Retrofit calls, and watches a minute countdown while
 * a session runs. Shared state lives in the "Turbo" EasyPreference store (IS_SESSION_ON,
 * RESERVATION_START_BUTTON_STATE, STORED_SESSION_TIME and others) and in the start button's tag,
 * which most handlers read to decide whether a tap starts or stops a session. Session changes
 * arrive from server replies, from broadcast intents carrying message text, and from EventBus
 * events for timer ticks, timer completion, reboot and background notifications. A 400 or 401
 * reply sends the call through edsAuthServiceCallForReservation, which refreshes stored cookies
 * and then resends the original call, chosen by a numeric id. onResume registers for events and
 * broadcasts and resynchronises with the server; onPause unregisters both and cancels the local
 * countdown.
 */
package com.att.turbo.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import com.att.turbo.R;
import com.att.turbo.activity.ActivitySplash;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.activity.LearnMoreActivity;
import com.att.turbo.custom_view.RatingDialog.FiveStarsDialog;
import com.att.turbo.custom_view.RatingDialog.NegativeReviewListener;
import com.att.turbo.custom_view.RatingDialog.ReviewListener;
import com.att.turbo.model.CreateMinsPerSession;
import com.att.turbo.model.CreateMinsPerSessionResponse;
import com.att.turbo.model.DeleteSession;
import com.att.turbo.model.EDSResponse;
import com.att.turbo.model.LatestSessionDetails;
import com.att.turbo.model.OnDeviceRebootEvent;
import com.att.turbo.model.OnFCMNotificationReceivedWhenAppIsInBG;
import com.att.turbo.model.OnTimeUpdateEvent;
import com.att.turbo.model.OnTimerCompleteEvent;
import com.att.turbo.model.ResultsOfLatestSessionDetails;
import com.att.turbo.network.ApiEndPointInterface;
import com.att.turbo.network.ErrorUtils;
import com.att.turbo.network.RetrofitServiceGenerator;
import com.att.turbo.network.RetrofitServiceGeneratorForEDSAuth;
import com.att.turbo.service.BootService;
import com.att.turbo.service.FCMNotificationServiceWhenAppIsInBG;
import com.att.turbo.service.TimerService;
import com.att.turbo.utility.TurboLog;
import com.att.turbo.utility.Utilities;
import com.iamhabib.easy_preference.EasyPreference;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives clicks for every tappable view through one onClick switch keyed on view id. It is also
 * the listener for both rating-dialog callbacks, which only log the star count.
 */
public class FrgReservationPage extends Fragment implements View.OnClickListener, NegativeReviewListener, ReviewListener {


    /**
     * Log tag for most entries; boot-related and session-start log lines use BOOT_SERVICE_TAG
     * instead.
     */
    private static final String TAG = "com.att.turbo";
    // Set once a call has been resent after a cookie refresh; a further refresh it asks for shows
    // the error instead. Each call clears it when it starts.
    private boolean authRetried = false;
    private static final String BOOT_SERVICE_TAG = "BootService";

    /**
     * "on" in the button tag and in RESERVATION_START_BUTTON_STATE means no session is running, so
     * the next circle tap creates one. "off" means a session is running, so the next tap deletes
     * it and the length picker is refused.
     */
    public static final String ON_TAG = "on";
    public static final String OFF_TAG = "off";
    /**
     * Accessibility descriptions set on the circle view to match the button state, so a screen
     * reader announces whether a tap connects or disconnects.
     */
    private static final String CONNECT_BUTTON_TAG = "Connect Button";
    private static final String DISCONNECT_BUTTON_TAG = "DisConnect Button";
    /**
     * Preference keys for countdown bookkeeping. Both are zeroed when a session ends or a new
     * length is picked; onCreate reads the elapsed value back.
     */
    public static final String SP_REMAINING_TIME = "remaining_time";
    public static final String SP_ELAPSED_TIME = "elapsed_time";


    /**
     * Title, length label and remaining-minutes views; all of them get the custom font in init.
     */
    private TextView txtReservationTitle, txtReservationTitle_part2, txtMinsPerSession, txtMinsPerSessionValue, txtMinsPerSessionDefValue,
            txtLearnMoreReservation, txtremainingMinutes;
    private ImageView imgMinsPerSessionRightArrow, imgDataPerSessionRightArrow;
    private LinearLayout llConnectButton, llTimerReservation;
    private LinearLayout llLayMinutes;
    private LinearLayout llBtnStartTimer;
    /**
     * btnStartSession is never clicked to act; its tag carries the on/off state and its background
     * switches between start and stop drawables.
     */
    private Button btnStartSession, btnProximityPage,btnAdditionalIfoPage;
    /**
     * Modal, non-cancelable dialog created by startProgress while a create call is pending. It is
     * dismissed by stopProgress, by onResume, and by the create-success branch.
     */
    private ProgressDialog progressDialog;
    /**
     * Spinner shown only while a delete call is pending, together with a window flag that blocks
     * touches.
     */
    private ProgressWheel progressWheelReservation;
    /* Default time*/
    private static long defaultTime = 1;
    /**
     * Static so that only one countdown exists at a time: startnewTimer cancels any earlier one
     * before creating the next.
     */
    public static CountDownTimer countdownTimer;
    /**
     * Filled from each OnTimeUpdateEvent; elapsedTime is what the circle view shows.
     */
    private static long remainigTime, elapsedTime;
    /**
     * The circle's maximum is the session length in milliseconds and its value is the elapsed
     * milliseconds, so the bar fills as the session runs.
     */
    private CircleProgressView mCircleView;

    private ObjectAnimator objAnim;
    /**
     * Values restored from preferences in onCreate and applied in init; mMinsStoredValue is label
     * text such as "60 minutes".
     */
    private String mStartButtonRestoreValue, mMinsStoredValue, mCircleRestoreValue;
    /**
     * Phone number and token read in onCreate. Create and delete requests send both; the
     * latest-session request sends ctn alone.
     */
    private String ctn = "";
    private String authNToken = "";
    /**
     * Non-null exactly while registered: onResume creates it only when null, and onPause
     * unregisters it and sets it back to null.
     */
    private BroadcastReceiver mReceiver;
    /**
     * Set when a session starts from this screen and consumed by the next teardown, so the rating
     * dialog appears at most once per started session. Static, so the flag outlives a recreated
     * fragment.
     */
    private static boolean doShowRatingDialog;
    /**
     * Holds the EXTEND_SESSION_STORE_VALUE preference read in onResume; cleared together with the
     * preference once it equals "extend_session".
     */
    private String mExtendSessionId = "";
    /**
     * Copy of the IS_MINS_SESSION preference. Only the value 0 lets a circle tap act and selects
     * the restorable button layout in setUpConnectButton.
     */
    private int isMinSession;
    /**
     * Index into timeInMiliSeconds. It must be 0 to 3, and the default of 1 selects 60 minutes.
     */
    private int mDefaultSessionTimeIndex = 1;

    /* Session lengths in milliseconds. */
    private long[] timeInMiliSeconds;


    /**
     * Loads every preference the view setup needs before onCreateView runs. init reads the restore
     * values and defaultTime, so they must be set here first.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Int arithmetic is enough: the largest entry is 120 × 60 × 1000 = 7,200,000 ms.
        timeInMiliSeconds = new long[]{
                30 * 60 * 1000,
                60 * 60 * 1000,
                90 * 60 * 1000,
                120 * 60 * 1000
        };

        // The literal second arguments are fallbacks used when the preference has never been
        // written.
        ctn = EasyPreference.with(getActivity(), "Turbo").getString("ctn", "0000000099");
        authNToken = EasyPreference.with(getActivity(), "Turbo").getString("AUTHN_TOKEN", "AUTHN_TOKEN_PLACEHOLDER");
        mStartButtonRestoreValue = EasyPreference.with(getActivity(), "Turbo").getString("RESERVATION_START_BUTTON_STATE", ON_TAG);
        mCircleRestoreValue = EasyPreference.with(getActivity(), "Turbo").getString("CIRCLEVIEW_STATE", ON_TAG);
        // Clears the progress flag, so a fresh fragment starts with no request marked as pending.
        EasyPreference.with(getActivity(), "Turbo")
                .addBoolean("IS_COUNTER_STARTED", false)
                .save();
        // An index outside 0 to 3 would make the next line throw ArrayIndexOutOfBoundsException;
        // with the default index 1, defaultTime becomes 3,600,000 ms.
        mDefaultSessionTimeIndex = EasyPreference.with(getActivity(), "Turbo")
                .getInt("SESSION_DEFAULT_TIME_INDEX", 1);
        defaultTime = timeInMiliSeconds[mDefaultSessionTimeIndex];
        TurboLog.d(TAG, "in Reservation Fragment :: Default Session TIme is :: " + defaultTime);
        // Each creation overwrites STORED_SESSION_TIME with the default length, and the event
        // handlers read that value.
        EasyPreference.with(getActivity(), "Turbo")
                .addLong("STORED_SESSION_TIME", defaultTime)
                .save();
        // An empty string leaves the length label as the layout defines it; see
        // setMinsAndDataTextValues.
        mMinsStoredValue = EasyPreference.with(getActivity(), "Turbo")
                .getString("STORED_MINS_VALAUES", "");
        isMinSession = EasyPreference.with(getActivity(), "Turbo")
                .getInt("IS_MINS_SESSION", 0);

        // Restores the elapsed time saved under SP_ELAPSED_TIME, defaulting to 0.
        elapsedTime = EasyPreference.with(getActivity(), "Turbo")
                .getLong(SP_ELAPSED_TIME, 0);

        EasyPreference.with(getActivity(), "Turbo")
                .addBoolean("IN_ONFINISH_COUNTDOWN_TIMER", false)
                .save();

    }

    /**
     * Inflates the layout and hides the host's action bar. The host must be a BottomBarActivity,
     * or the cast throws ClassCastException.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_reservation_screen, container, false);
        TurboLog.d(TAG, "in Reservation Fragment");
        ((BottomBarActivity) getActivity()).getSupportActionBar().hide();
        // Wires views and listeners before the view is returned, so every click target is live
        // when the fragment appears.
        init(view);
        return view;
    }

    /**
     * Pulses the start button between full size and 95%. With REVERSE mode and 50 repeats the
     * animation plays 51 times at 300 ms each, about 15.3 seconds in total, and then stops.
     */
    private void pulseAnimation() {
        objAnim = ObjectAnimator.ofPropertyValuesHolder(btnStartSession, PropertyValuesHolder.ofFloat("scaleX", 0.95f),
                PropertyValuesHolder.ofFloat("scaleY", 0.95f));
        objAnim.setDuration(300);//set duration
        objAnim.setRepeatCount(50);//repeat animation 50 times
        objAnim.setRepeatMode(ObjectAnimator.REVERSE);//animation will start from end point once ended.
        objAnim.start();//to start animation
    }


    /*  Initializing all the views.  */
    private void init(View view) {

        // Looks up every view once and keeps it in a field; later handlers touch these fields
        // directly, so they must not run before init.
        TurboLog.d(TAG, "in onCreateView Reservation Fragment");
        txtReservationTitle = view.findViewById(R.id.txt_reservation_title);
        txtReservationTitle_part2 = view.findViewById(R.id.txt_settings_titlePart2);
        txtMinsPerSession = view.findViewById(R.id.txt_mins_per_session);
        txtMinsPerSessionValue = view.findViewById(R.id.txt_mins_per_session_value);
        txtMinsPerSessionDefValue = view.findViewById(R.id.txt_mins_per_session_default_value);
        txtLearnMoreReservation = view.findViewById(R.id.txtLearnMoreReservation);
        txtremainingMinutes = view.findViewById(R.id.newtimer);



        btnProximityPage = view.findViewById(R.id.proximity);
     btnAdditionalIfoPage = view.findViewById(R.id.AddInfo);
     imgMinsPerSessionRightArrow = view.findViewById(R.id.img_mins_per_session_right_arrow);
        imgDataPerSessionRightArrow = view.findViewById(R.id.img_data_per_session_right_arrow);

        llConnectButton = view.findViewById(R.id.ll_connect_button);
        llTimerReservation = view.findViewById(R.id.ll_timer_reservation);
        llLayMinutes = view.findViewById(R.id.ll_lay_minutes);
        llBtnStartTimer = view.findViewById(R.id.llBtnStartTimer);
        btnStartSession = view.findViewById(R.id.btnStartSessionReservation);
        mCircleView = view.findViewById(R.id.circleView);
        progressWheelReservation = view.findViewById(R.id.progressWheelReservation);

        // Every listener is this fragment; onClick tells the views apart by id.
        llBtnStartTimer.setOnClickListener(this);
        llLayMinutes.setOnClickListener(this);
        btnStartSession.setOnClickListener(this);
        btnProximityPage.setOnClickListener(this);
        btnAdditionalIfoPage.setOnClickListener(this);
        mCircleView.setOnClickListener(this);
        txtLearnMoreReservation.setOnClickListener(this);

        // Order matters: setUpConnectButton sets the button tag that setUpCircleView then reads
        // with getTag().toString(). Swapping the two calls would dereference a null tag.
        setMinsAndDataTextValues();
        setUpConnectButton();
        setUpCircleView();
        // The font is loaded from assets on every init and applied to the title, label and timer
        // texts.
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ATTAleckSans_Rg.ttf");
        txtReservationTitle.setTypeface(face);
        txtReservationTitle_part2.setTypeface(face);
        txtMinsPerSessionValue.setTypeface(face);
        txtMinsPerSessionDefValue.setTypeface(face);
        txtLearnMoreReservation.setTypeface(face);
        txtMinsPerSession.setTypeface(face);
        txtremainingMinutes.setTypeface(face);
    }

    /**
     * Shows the stored length label and both arrows only when a label was saved; an empty value
     * changes no visibility.
     */
    private void setMinsAndDataTextValues() {
        if (!mMinsStoredValue.isEmpty()) {
            txtMinsPerSessionValue.setVisibility(View.VISIBLE);
            imgMinsPerSessionRightArrow.setVisibility(View.VISIBLE);
            txtMinsPerSessionValue.setText(mMinsStoredValue);
            imgDataPerSessionRightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the circle to 0 out of defaultTime (for example 0 of 3,600,000 ms for 60 minutes) and
     * sets its colours and accessibility text. The progress listener is registered with an empty
     * body.
     */
    private void setUpCircleView() {
        TurboLog.d(TAG, "In setUpCircleView.....");
        mCircleView.setOnProgressChangedListener(new CircleProgressView.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(float value) {

            }
        });
        mCircleView.setValue(0);
        mCircleView.setMaxValue(defaultTime);
        // The view tag holds the restored circle state string read in onCreate.
        mCircleView.setTag(mCircleRestoreValue);
        // Three colours are given for the bar, from red through red-orange to light orange.
        mCircleView.setBarColor(getResources().getColor(R.color.red), getResources().getColor(R.color.red_orange), getResources().getColor(R.color.orange_light));
        // Reads the tag set just before by setUpConnectButton; "off" means a running session, so
        // the description says disconnect.
        if ((btnStartSession.getTag().toString()).equalsIgnoreCase(OFF_TAG)) {
            mCircleView.setContentDescription(DISCONNECT_BUTTON_TAG);
        } else {
            mCircleView.setContentDescription(CONNECT_BUTTON_TAG);

        }
    }

    /**
     * Restores the button look from the saved state. With IS_MINS_SESSION 0, "on" shows the
     * connect look with the timer hidden, and anything else shows the disconnect look with the
     * timer visible. With any other value both branches show the connect look and hide the timer,
     * and only the tag differs.
     */
    private void setUpConnectButton() {
        pulseAnimation();
        if (isMinSession == 0) {
            if (mStartButtonRestoreValue.equalsIgnoreCase(ON_TAG)) {
                determineDisplaySizeForConnectButton();
                llTimerReservation.setVisibility(View.GONE);
            } else {
                determineDisplaySizeForDisConnectButton();
                llTimerReservation.setVisibility(View.VISIBLE);
            }
            // The tag must be set here because setUpCircleView and onClick read it.
            btnStartSession.setTag(mStartButtonRestoreValue);
        } else {
            if (mStartButtonRestoreValue.equalsIgnoreCase(ON_TAG)) {
                determineDisplaySizeForConnectButton();
                llTimerReservation.setVisibility(View.GONE);
            } else {
                determineDisplaySizeForConnectButton();
                llTimerReservation.setVisibility(View.GONE);
            }
            btnStartSession.setTag(mStartButtonRestoreValue);
        }

    }

    /**
     * Starts a local countdown that rewrites the minutes text every second, and starts
     * TimerService with the same length in a bundle ("timer_value" inside "bundle_timer_value").
     * On API 26 and above startForegroundService is used, which requires the service to enter the
     * foreground soon after starting. The context comes from BottomBarActivity.getInstance(), not
     * from this fragment.
     */
    public void startnewTimer(long totalTimeinMilis) {
        // Cancels the earlier static timer first, so two timers never write to the label at once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // onTick fires about every 1000 ms with the time left. onFinish does nothing; the
        // completion path is the OnTimerCompleteEvent handler.
        countdownTimer = new CountDownTimer(totalTimeinMilis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTime(millisUntilFinished);
                TurboLog.d(TAG, "time remaining Running" + millisUntilFinished);


            }

            @Override
            public void onFinish() {

            }
        }.start();

        Intent timerServiceIntent = new Intent(BottomBarActivity.getInstance(), TimerService.class);
        Bundle b = new Bundle();
        b.putLong("timer_value", totalTimeinMilis);
        timerServiceIntent.putExtra("bundle_timer_value", b);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BottomBarActivity.getInstance().startForegroundService(timerServiceIntent);
        } else {
            BottomBarActivity.getInstance().startService(timerServiceIntent);
        }

    }


    /**
     * Cancels only the local countdown; TimerService keeps running. Teardown stops the service
     * separately in performTaskAfterDisConnectClickedForMinPerSession.
     */
    private void stopnewTimer() {
        TurboLog.d(TAG, "Stopping a timer..........");
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Integer division plus one rounds up a part-minute: 125,000 ms gives 2 + 1 = "3 Minutes" and
     * 59,999 ms gives "1 Minutes". An exact multiple also gains one, so 60,000 ms shows "2
     * Minutes".
     */
    public void updateTime(long remaining) {
        int minutesRemaining = (int) (remaining / 60000) + 1;
        TurboLog.d(TAG, "Minutes remaining" + minutesRemaining);
        txtremainingMinutes.setText(String.valueOf(minutesRemaining) + " Minutes");
    }


    /**
     * When the fragment becomes visible after it has already resumed, it reruns onResume so the
     * screen resynchronises with the server.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }


    /**
     * Dismisses any leftover request dialog, then registers for EventBus. The isRegistered check
     * avoids a double registration when setUserVisibleHint calls onResume again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When not visible the method returns early with EventBus registered, but without the
        // broadcast receiver and without fetching session details.
        if (!getUserVisibleHint()) {
            return;
        }
        TurboLog.d(TAG, "OnResume : Reservation.....");
        // Registers the receiver only when none is held, matching the null reset in onPause.
        if (mReceiver == null) {
            setupFCMBroadcastReceiver();
        }
        // With a session marked on, the latest details are fetched only when the network is up;
        // otherwise a toast is shown.
        if (EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_SESSION_ON", false)) {
            TurboLog.d(TAG, "OnResume : Session is On... getting latest Session details..");
            if (Utilities.isNetworkAvailable(getActivity())) {
                getLatestSessionDetails();
            } else {
                Utilities.showToast(getActivity(), "Please check your network connection");
            }
        } else {
            // With no session marked on, the screen is reset to idle and the latest details are
            // still fetched. A reply with status D then switches the screen to running.
            performTaskAfterDisConnectClickedForMinPerSession();
            getLatestSessionDetails();
            TurboLog.d(TAG, "OnResume : Session is OFF....");
        }
        // Consumes the extend marker: when it reads "extend_session" it is cleared in preferences
        // and in the field, and the log line re-reads the preference to confirm the clear.
        mExtendSessionId = EasyPreference.with(getActivity(), "Turbo").getString("EXTEND_SESSION_STORE_VALUE", "");
        if (mExtendSessionId.equalsIgnoreCase("extend_session")) {
            TurboLog.d(TAG, "Reservation.. : " + mExtendSessionId);
            EasyPreference.with(getActivity(), "Turbo")
                    .addString("EXTEND_SESSION_STORE_VALUE", "")
                    .save();
            TurboLog.d(TAG, "Reservation.. : Extend Value cleared from PREFS");

            //Double check for clearing sharedprefs.
            TurboLog.d(TAG, "Reservation"+" "+"" + " : value from PREFS: " + EasyPreference.with(getActivity(), "Turbo").getString("EXTEND_SESSION_STORE_VALUE", ""));
            mExtendSessionId = "";
        }
    }

    /**
     * Registers a receiver for the action "android.com.att.turbo", requiring senders to hold the
     * named permission. The "turbo_msg" text is mapped to a status number and the screen reacts to
     * it. The receiver is tied to the host activity and is unregistered in onPause.
     */
    public void setupFCMBroadcastReceiver() {
        final IntentFilter intentFilter = new IntentFilter("android.com.att.turbo");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TurboLog.d(TAG, "FCM onReceive method of Broadcast receiver(Reservation Page):: ");
                if (intent.getAction().equalsIgnoreCase("android.com.att.turbo")) {
                    String msg = intent.getStringExtra("turbo_msg");
                    TurboLog.d(TAG, "FCM onReceive method of Broadcast receiver(Reservation Page):: " + msg);
                    // Reads the session flag once per broadcast, so each case below decides on the
                    // state as it was on arrival.
                    boolean isSessionOn = EasyPreference.with(getActivity().getApplicationContext(),
                            "Turbo")
                            .getBoolean("IS_SESSION_ON", false);

                    // Maps the four exact message texts (error, Started, Stopped, Extended) to 0
                    // through 3. Any other text keeps -1 and falls to the default case.
                    int status = -1;
                    switch (msg) {
                        case "Business Fast Track session error, please retry(ADTM2100)":
                            status = 0;
                            break;
                        case "Business Fast Track Session Started":
                            status = 1;
                            break;
                        case "Business Fast Track Session Stopped":
                            status = 2;
                            break;
                        case "Business Fast Track Session Extended":
                            status = 3;
                            break;
                    }

                    // Case 0 tears down a running session, dismisses a pending request dialog and
                    // shows the text. Case 1 switches to running only when not already on, so this
                    // push and the create-success branch do not both start a timer. Case 2 tears
                    // down only when on. Case 3 shows the text and refreshes details when on.
                    switch (status) {
                        case 0:
                            if (isSessionOn) {
                                performTaskAfterDisConnectClickedForMinPerSession();
                            }

                            if (EasyPreference.with(getActivity(), "Turbo")
                                    .getBoolean("IS_COUNTER_STARTED", false)) {
                                TurboLog.d(TAG, "ADTM Session Error come from Google Notification");
                                stopProgress();
                            }
                            Utilities.setToastAtCenter(getActivity(), msg);
                            break;
                        case 1:
                            if (!isSessionOn) {
                                TurboLog.d(TAG, "Reservation Page: Starting Mins Session...");
                                stopProgress();
                                performTaskAfterConnectClickedForMinPerSession();
                            }
                            break;
                        case 2:
                            TurboLog.d(TAG, "Reservation Page: Fcm Notification for Delete Mins Session...");
                            if (isSessionOn) {
                                TurboLog.d(TAG, "Reservation Page: Stopping MIns session via Fcm Notification .....");
                                performTaskAfterDisConnectClickedForMinPerSession();
                            }
                            break;
                        case 3:
                            Utilities.setToastAtCenter(getActivity(), msg);
                            if (isSessionOn) {
                                getLatestSessionDetails();
                            }
                            break;
                        // An unknown text dismisses a pending request dialog and shows the text as
                        // a centred toast.
                        default:
                            TurboLog.d(TAG, "FCM onReceive method of Broadcast receiver(Reservation Page) - default case:: " + msg);

                            if (EasyPreference.with(getActivity(), "Turbo")
                                    .getBoolean("IS_COUNTER_STARTED", false)) {
                                TurboLog.d(TAG, "ADTM Session Error come from Google Notification.....Default");
                                stopProgress();
                            }
                            Utilities.setToastAtCenter(getActivity(), msg);
                            break;

                    }
                } else {
                    TurboLog.d(TAG, "FCM onReceive method of Broadcast receiver(Reservation Page):: Intent does not match,...");
                }
            }
        };
        // Registered on the host activity, so onPause must unregister it from the same activity.
        getActivity().registerReceiver(mReceiver, intentFilter, "com.att.turbo.permission.SESSION_MESSAGE", null);
    }


    /**
     * Undoes onResume: stops EventBus delivery, cancels the local countdown (TimerService keeps
     * running) and unregisters the receiver if it is held.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
        stopnewTimer();

        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }


    /**
     * Dismisses the request dialog if one exists and clears IS_COUNTER_STARTED. Several callers
     * check that flag first, so it tells them a request is pending.
     */
    public void stopProgress() {

        TurboLog.d(TAG, "stop Timer and dismiss dialog.....");
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_COUNTER_STARTED", false).save();
    }

    /**
     * Sets the pending flag before showing a new modal dialog. The field then points to the new
     * dialog, so stopProgress dismisses only the most recent one.
     */
    private void startProgress() {

        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_COUNTER_STARTED", true).save();

        TurboLog.d(TAG, "Start Progress.....");
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Sending Request...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Runs on the main thread for each time update. Elapsed time is the stored length minus the
     * reported remaining time: a stored 3,600,000 ms with 3,000,000 remaining gives 600,000, a
     * sixth of the circle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnTimeUpdateEvent event) {
        mDefaultSessionTimeIndex = EasyPreference.with(getActivity(), "Turbo")
                .getInt("SESSION_DEFAULT_TIME_INDEX", 1);
        // The fallback comes from the default index when no stored length exists.
        defaultTime = EasyPreference.with(getActivity(), "Turbo")
                .getLong("STORED_SESSION_TIME", timeInMiliSeconds[mDefaultSessionTimeIndex]);
        remainigTime = event.getTime();
        elapsedTime = defaultTime - remainigTime;
        mCircleView.setValueAnimated(elapsedTime, 1);
    }


    /**
     * Sticky, so an event posted while this fragment was unregistered is delivered at the next
     * registration. It stops TimerService and resets the screen and preferences to idle without
     * going through performTaskAfterDisConnectClickedForMinPerSession, so no rating dialog is
     * shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OnTimerCompleteEvent event) {
        getActivity().stopService(new Intent(getActivity(), TimerService.class));

        determineDisplaySizeForConnectButton();
        llTimerReservation.setVisibility(View.GONE);
        btnStartSession.setTag(ON_TAG);
        resetAllValuesonDisconnectSession();
        EasyPreference.with(getActivity(), "Turbo").addString("RESERVATION_START_BUTTON_STATE", ON_TAG).save();
        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_SESSION_ON", false).save();
        EasyPreference.with(getActivity(), "Turbo").addLong("REMAINING_SESSION_TIME", 0).save();

    }


    /**
     * Stops BootService, then tears the screen down to idle only when IS_MINS_SESSION is 0.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OnDeviceRebootEvent event) {
        getActivity().stopService(new Intent(getActivity(), BootService.class));

        isMinSession = EasyPreference.with(getActivity(), "Turbo").getInt("IS_MINS_SESSION", 0);
        if (isMinSession == 0) {

            TurboLog.d(BOOT_SERVICE_TAG, "in OnDeviceRebootEvent.....it was min per session");
            performTaskAfterDisConnectClickedForMinPerSession();
        }

    }

    /**
     * Stops the background notification service. Only the text ending in "Session Stopped" acts,
     * tearing down when a session is marked on; other texts are logged and ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OnFCMNotificationReceivedWhenAppIsInBG event) {
        getActivity().stopService(new Intent(getActivity(), FCMNotificationServiceWhenAppIsInBG.class));

        TurboLog.d(TAG, "in OnFCMNotificationReceivedWhenAppIsInBG :: Reservation Page :: " + event.getSessionMSg());
        boolean sessionON = EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_SESSION_ON", false);


        switch (event.getSessionMSg()) {
            case "Business Fast Track Session Stopped":
                TurboLog.d(TAG, "in OnFCMNotificationReceivedWhenAppIsInBG :: Reservation Page :: Delete Mins Session Case..");
                if (sessionON) {
                    TurboLog.d(TAG, "in OnFCMNotificationReceivedWhenAppIsInBG :: Reservation Page: Stopping MIns session..");
                    performTaskAfterDisConnectClickedForMinPerSession();
                }
                break;

        }

    }

    /**
     * Returns the countdown bookkeeping, button, circle and length label to idle. The length goes
     * back to the default index rather than the last picked value, and the saved label is erased.
     */
    private void resetAllValuesonDisconnectSession() {
        TurboLog.d(TAG, "resetting all the values.............");
        EasyPreference.with(getActivity(), "Turbo").addLong(SP_REMAINING_TIME, 0).save();
        EasyPreference.with(getActivity(), "Turbo").addLong(SP_ELAPSED_TIME, 0).save();
        btnStartSession.setBackground(getResources().getDrawable(R.drawable.start));
        btnStartSession.setTag(ON_TAG);
        llTimerReservation.setVisibility(View.GONE);


        // Recomputes the default from SESSION_DEFAULT_TIME_INDEX; the length picker never writes
        // that key, so a picked length does not survive a reset.
        mDefaultSessionTimeIndex = EasyPreference.with(getActivity(), "Turbo")
                .getInt("SESSION_DEFAULT_TIME_INDEX", 1);
        defaultTime = timeInMiliSeconds[mDefaultSessionTimeIndex];
        EasyPreference.with(getActivity(), "Turbo")
                .addLong("STORED_SESSION_TIME", defaultTime)
                .save();

        mCircleView.setValue(0);
        mCircleView.setMaxValue(defaultTime);

        // Clearing the saved label means the next onCreate finds an empty string and leaves the
        // label hidden.
        EasyPreference.with(getActivity(), "Turbo").addString("STORED_MINS_VALAUES", "").save();
        imgMinsPerSessionRightArrow.setVisibility(View.VISIBLE);
        txtMinsPerSessionValue.setVisibility(View.GONE);
        txtMinsPerSessionValue.setText("");
        txtMinsPerSessionDefValue.setVisibility(View.GONE);
        txtMinsPerSessionDefValue.setText("");
        mCircleView.setValue(0);



    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Dispatches taps by view id. The circle is the real start/stop control, and the minutes row
     * opens the length picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Refreshes the accessibility text from the tag, then acts only when IS_MINS_SESSION
            // is 0.
            case R.id.circleView:
                if ((btnStartSession.getTag().toString()).equalsIgnoreCase(OFF_TAG)) {
                    mCircleView.setContentDescription(DISCONNECT_BUTTON_TAG);
                } else {
                    mCircleView.setContentDescription(CONNECT_BUTTON_TAG);
                }

                isMinSession = EasyPreference.with(getActivity(), "Turbo").getInt("IS_MINS_SESSION", 0);
                if (isMinSession == 0) {
                    startMinsPerReservationSession();
                }
                break;

            // A length change is refused while the tag is "off" (a session is running).
            case R.id.ll_lay_minutes:

                if ((btnStartSession.getTag().toString()).equalsIgnoreCase(OFF_TAG)) {
                    Utilities.showToast(getActivity(),  "Please stop current session to select a new value.");
                } else {

                    chooseMinsPerSessionDialog();
                }

                break;
            case R.id.proximity:

                navigateProximityLayout();

                break;
            case R.id.AddInfo:

                navigateAdditionalInfoLayout();

                break;
            // Opens the learn-more screen using BottomBarActivity.getInstance() as the context.
            case R.id.txtLearnMoreReservation:
                startActivity(new Intent(BottomBarActivity.getInstance(), LearnMoreActivity.class));
                break;
        }

    }

    /**
     * Replaces the current fragment in the host's bottom container with a new proximity fragment.
     */
    private void navigateProximityLayout() {
        FrgProximity frgProximity = new FrgProximity();
        ((BottomBarActivity) getActivity()).replaceFragment(R.id.containerbottom, frgProximity, frgProximity.getTag());

    }

    /**
     * Replaces the current fragment in the host's bottom container with a new additional-info
     * fragment.
     */
    private void navigateAdditionalInfoLayout() {
        FrgAdditionalInfo frgAdditionalInfo = new FrgAdditionalInfo();
        ((BottomBarActivity) getActivity()).replaceFragment(R.id.containerbottom, frgAdditionalInfo, frgAdditionalInfo.getTag());

    }


    /**
     * Shows the four lengths in the same order as timeInMiliSeconds, so position which indexes
     * both. Picking "90 minutes" gives which = 2, so defaultTime becomes 5,400,000 ms and the
     * circle maximum is set to match.
     */
    private void chooseMinsPerSessionDialog() {

        TurboLog.d(TAG, "Mins per session dialog box..........");
        final android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builderSingle.setCustomTitle(getActivity().getLayoutInflater().inflate(R.layout.custom_title, null));
        builderSingle.setCancelable(true);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_text_list_item);
        arrayAdapter.add("30 minutes");
        arrayAdapter.add("60 minutes");
        arrayAdapter.add("90 minutes");
        arrayAdapter.add("120 minutes");
        // Saves the label, sets IS_MINS_SESSION to 0, stores the new length and zeroes the
        // countdown keys, then updates the circle and label before closing the dialog.
        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
             String strName = arrayAdapter.getItem(which);
             TurboLog.d(TAG, "Value for Mins per session :: " + strName + " is selected.");
             defaultTime = timeInMiliSeconds[which];
             EasyPreference.with(getActivity(), "Turbo").addString("STORED_MINS_VALAUES", strName).save();
             EasyPreference.with(getActivity(), "Turbo").addInt("IS_MINS_SESSION", 0).save();
             EasyPreference.with(getActivity(), "Turbo")
                    .addLong("STORED_SESSION_TIME", defaultTime)
                    .save();
             EasyPreference.with(getActivity(), "Turbo").addLong(SP_REMAINING_TIME, 0).save();
             EasyPreference.with(getActivity(), "Turbo").addLong(SP_ELAPSED_TIME, 0).save();
             mCircleView.setMaxValue(defaultTime);
             mCircleView.setValue(0);

             imgMinsPerSessionRightArrow.setVisibility(View.VISIBLE);
             txtMinsPerSessionValue.setVisibility(View.VISIBLE);
             txtMinsPerSessionValue.setText(strName);
             dialog.dismiss();
         });
        builderSingle.show();

    }

    /**
     * Takes a value in minutes and shows it as "<n> minutes", for example 60 → "60 minutes".
     */
    private void setDefaulttimeinLabel(long defautTime) {
        imgMinsPerSessionRightArrow.setVisibility(View.VISIBLE);
        txtMinsPerSessionValue.setVisibility(View.VISIBLE);
        txtMinsPerSessionValue.setText(defautTime + " minutes");
    }

    private void startMinsPerReservationSession() {
        /* Start a session when idle, otherwise delete the running one. */
        if ((btnStartSession.getTag().toString()).equalsIgnoreCase(ON_TAG)) {
            // Each path checks connectivity first and shows a toast instead of calling the server
            // when offline.
            if (Utilities.isNetworkAvailable(getActivity())) {
                startMinsPerSessionAPIcall();
            } else {
                Utilities.showToast(getActivity(), "Please check your network connection");
            }
        } else {
            if (Utilities.isNetworkAvailable(getActivity())) {
                deleteMinsPerReservationSessionAPIcall();
            } else {
                Utilities.showToast(getActivity(), "Please check your network connection");
            }
        }
    }

    /**
     * Sends a delete request with ctn and token. Touches are blocked and a spinner is shown until
     * a callback arrives. Replies of 400 or 401 go to the cookie refresh with id 3, which resends
     * this call.
     */
    private void deleteMinsPerReservationSessionAPIcall() {
        TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall method");
        authRetried = false;
        // FLAG_NOT_TOUCHABLE blocks all taps on the window, so both callbacks must clear it.
        progressWheelReservation.setVisibility(View.VISIBLE);
        progressWheelReservation.spin();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        ApiEndPointInterface apiEndPointInterface = RetrofitServiceGenerator.createService(ApiEndPointInterface.class,
                "https://eds.example", getActivity());
        TurboLog.d(TAG, "----- deleteSession/submit :ctn : " + ctn);
        Call<EDSResponse> call = apiEndPointInterface.deleteReservationSession(new DeleteSession(ctn, authNToken));
        call.enqueue(new Callback<EDSResponse>() {
            @Override
            public void onResponse(@NonNull final Call<EDSResponse> call, final Response<EDSResponse> response) {
                TurboLog.d(TAG, "In OnResponse : Delete mins Session");
                // Hides the spinner before any branch, including the early returns.
                progressWheelReservation.setVisibility(View.GONE);
                try {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    EDSResponse edsResponseModel = response.body();
                    int statusCode = response.code();
                    TurboLog.d(TAG, "In deleteMinsPerReservationSessionAPIcall " +
                            "OnResponse Reservation Data: isSuccessful : " + response.isSuccessful() + "   res Body" + String.valueOf(response.body()) + "    Status Code" + statusCode);
                    // Handled before the body is read, because error replies may have no body.
                    if (statusCode == 400) {
                        TurboLog.d(TAG, "in deleteMinsPerReservationSessionAPIcall : status code 400.. calling EDSauthServiceCall again......");
                        edsAuthServiceCallForReservation(3);
                        return;
                    }

                    // ErrorUtils decides from the headers whether the token itself failed. If it
                    // did, the user goes back through the splash screen; otherwise only the
                    // cookies are refreshed.
                    if (statusCode == 401) {
                        TurboLog.d(TAG, "in deleteMinsPerReservationSessionAPIcall : status code 401.. calling setUpTGuardSDK again......");
                        if (ErrorUtils.isFailureForAtsToken(response.headers())) {
                            authenticateUserAgain();

                        } else {
                            edsAuthServiceCallForReservation(3);

                        }
                        return;
                    }
                    // Reached only past the 400 and 401 branches. A null body here throws, and the
                    // catch shows the generic error.
                    String status = edsResponseModel.getStatus();
                    String msg = edsResponseModel.getMessage();
                    TurboLog.d(TAG, "Error Status" + status);
                    if (statusCode == 404) {
                        TurboLog.d(TAG, "in deleteMinsPerReservationSessionAPIcall : status code 404..");
                        showErrorAlertDialog("Error Something went wrong! Please try again later. " + statusCode);
                        return;
                    }
                    // A 200 with a body branches on the status string; any other code lands in the
                    // else and shows the generic error.
                    if (response.isSuccessful() && response.body() != null && statusCode == 200) {
                        TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : reservation Delete mins Session 200");
                        if (status == null) {
                            TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : status msg and status code is NULL.....");
                            showErrorAlertDialog("Error Something went wrong! Please try again later.(ERROR).");

                        } else {
                            // For these four statuses the details are refreshed if a session is
                            // marked on, then the server message is shown, or a fixed text for
                            // that status when the message is empty.
                            if (status.equalsIgnoreCase("ADTM2050") ||
                                    status.equalsIgnoreCase("ADTM2052") ||
                                    status.equalsIgnoreCase("ADTM2051") ||
                                    status.equalsIgnoreCase("ADTM2053")) {
                                /*if session is On then get Latest Session Details.*/
                                if (EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_SESSION_ON", false)) {
                                    getLatestSessionDetails();
                                }
                                TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : reservation Delete mins Session Constants.EDS_API_ERROR_ADTM2050");
                                switch (status) {
                                    case "ADTM2050":
                                        if (!msg.isEmpty()) {
                                            showErrorAlertDialog(msg);
                                        } else {
                                            showErrorAlertDialog("Business Fast Track delete session request was NOT successful.");
                                        }
                                        break;
                                    case "ADTM2051":
                                        if (!msg.isEmpty()) {
                                            showErrorAlertDialog(msg);
                                        } else {
                                            showErrorAlertDialog("Business Fast Track delete session already in progress. Please wait.");
                                        }
                                        break;
                                    case "ADTM2052":
                                        if (!msg.isEmpty()) {
                                            showErrorAlertDialog(msg);
                                        } else {
                                            showErrorAlertDialog("Business Fast Track delete session request was NOT successful. No session to disconnect.");
                                        }
                                        break;
                                    case "ADTM2053":
                                        if (!msg.isEmpty()) {
                                            showErrorAlertDialog(msg);
                                        } else {
                                            showErrorAlertDialog("Business Fast Track delete session request was NOT successful. Unable to disconnect session at this time.");
                                        }
                                        break;
                                }

                            } else if ((edsResponseModel.getStatus().equalsIgnoreCase("ERROR"))) {
                                TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : EDS_ERROR.....");
                                if (msg.isEmpty()) {
                                    TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : EDS_ERROR....MSg showed from Device.");
                                    showErrorAlertDialog("Unable to process your request.\nPlease Try Again Later.(ERROR).");
                                } else {
                                    TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : ERROR msg came from Server:: reservation Delete min per Session :: " + msg);
                                    showErrorAlertDialog(msg + "(" + status + ").");
                                }

                            } else if (status.equalsIgnoreCase("ADTM1000") || status.equalsIgnoreCase("EDS1000")) {
                                TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : SUCCESS reservation Delete mins Session");
                                Utilities.showToast(getActivity(), "Your Request for Delete Session has been Sent.");
                            }
                        }


                    } else {
                        TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : NO Condition matches ::  reservation Delete mins Session");
                        showErrorAlertDialog("Error Something went wrong! Please try again later.(ERROR).");

                    }

                } catch (Exception ex) {
                    TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : code crashed.....");
                    showErrorAlertDialog("Error Something went wrong! Please try again later.(ERROR).");
                }
            }

            @Override
            public void onFailure(@NonNull Call<EDSResponse> call, @NonNull Throwable t) {
                TurboLog.d(TAG, "deleteMinsPerReservationSessionAPIcall response : onFailure Delete mins Session");
                progressWheelReservation.setVisibility(View.GONE);
                // Returns before touching the window when the fragment is detached, since there is
                // then no activity.
                if (getActivity() == null) {
                    return;
                }
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                showErrorAlertDialog("Error Something went wrong! Please try again later.(ERROR).");
            }
        });
    }

    /**
     * Method to call EDS API for Start Reservation Session
     */
    private void startMinsPerSessionAPIcall() {
        authRetried = false;

        TurboLog.d(TAG, "startMinsPerSessionAPIcall method"+"......Mins Per session is getting started.....");
        // Marks a request as pending and shows the modal dialog; a branch below, or the receiver,
        // dismisses it.
        startProgress();


        // Only an exact 3,600,000 ms length sets the label to "60 minutes" before sending; any
        // other length leaves the label unchanged.
        if (defaultTime == 1 * 60 * 60 * 1000) {
            setDefaulttimeinLabel(60);
        }

        ApiEndPointInterface apiEndPointInterface = RetrofitServiceGenerator.createService(ApiEndPointInterface.class,
                "https://eds.example", getActivity());

        // The request carries ctn, token, the fixed string "COS61" and the length in seconds:
        // 3,600,000 ms is sent as 3600.
        Call<CreateMinsPerSessionResponse> call = apiEndPointInterface.createMinsPerReservationSession(
                new CreateMinsPerSession(ctn, authNToken, "COS61", TimeUnit.MILLISECONDS.toSeconds(defaultTime)));
        TurboLog.d(TAG, "----- createSession/submit :ctn :" + ctn + "  COS : COS61   Time in Seconds : " + TimeUnit.MILLISECONDS.toSeconds(defaultTime));
        TurboLog.d(TAG, "Values for Create Session :: CTN : " + ctn + "  COS : COS61   Time in Seconds : " + TimeUnit.MILLISECONDS.toSeconds(defaultTime));
        call.enqueue(new Callback<CreateMinsPerSessionResponse>() {
            @Override
            public void onResponse(@NonNull Call<CreateMinsPerSessionResponse> call, @NonNull Response<CreateMinsPerSessionResponse> response) {
                TurboLog.d(TAG, "In OnResponse : Reservation Mins Per Session API Call");
                TurboLog.d(TAG, "status code:" + response.code());
                try {
                    TurboLog.d(TAG, "raw response:" + response.raw().networkResponse());
                    int statusCode = response.code();
                    CreateMinsPerSessionResponse createMinsPerSessionResponse = response.body();

                    // A 400 refreshes cookies with id 1, which resends this create call.
                    if (statusCode == 400) {
                        TurboLog.d(TAG, "startMinsPerSessionAPIcall response : 400");
                        edsAuthServiceCallForReservation(1);
                        return;
                    }

                    // Token failure goes back through the splash screen; any other 401 refreshes
                    // cookies and resends.
                    if (statusCode == 401) {
                        TurboLog.d(TAG, "startMinsPerSessionAPIcall response : 401");
                        if (ErrorUtils.isFailureForAtsToken(response.headers())) {
                            authenticateUserAgain();
                        } else {
                            edsAuthServiceCallForReservation(1);
                        }
                        return;
                    }

                    // A null body throws here; the catch then dismisses the dialog and shows the
                    // generic error.
                    String msg = createMinsPerSessionResponse.getMessage();
                    String status = createMinsPerSessionResponse.getStatus();
                    TurboLog.d(TAG, "In OnResponse Reservation : isSuccessful : " + response.isSuccessful() + "  res Body" + String.valueOf(response.body()) + "  Status Code" + statusCode);
                    TurboLog.d(TAG, "startMinsPerSessionAPIcall response Status:" + status);
                    TurboLog.d(TAG, "startMinsPerSessionAPIcall response Message:" + msg);

                    // A 404 dismisses the dialog and shows the message, or a fixed text, followed
                    // by the code, for example "… 404".
                    if (statusCode == 404) {
                        TurboLog.d(TAG, "startMinsPerSessionAPIcall response : 404");
                        stopProgress();
                        if (msg.isEmpty()) {
                            TurboLog.d(TAG, "startMinsPerSessionAPIcall response : 404 Unable to process your request.\nPlease Try Again Later.");
                            showErrorAlertDialog("Unable to process your request.\nPlease Try Again Later. " + statusCode);

                        } else {
                            TurboLog.d(TAG, "startMinsPerSessionAPIcall response : 404 " + msg);
                            showErrorAlertDialog(msg + " " + statusCode);
                        }
                        return;
                    }

                    // Inside a 200 with a body, a null status is an error. Four statuses are
                    // failures, and ADTM1000 or EDS1000 is success; any other status leaves the
                    // dialog open with no message.
                    if (response.isSuccessful() && response.body() != null && statusCode == 200) {
                        TurboLog.d(TAG, "startMinsPerSessionAPIcall response : SUCCESS reservation mins per Session");
                        if (status == null) {
                            TurboLog.d(TAG, "startMinsPerSessionAPIcall response : status msg and status code is NULL.....");
                            stopProgress();
                            showErrorAlertDialog("Error Something went wrong! Please try again later.(ERROR).");
                        } else {
                            // For the failure statuses the dialog is dismissed if still pending.
                            // The server message is shown with the status appended as "
                            // (STATUS).", or a fixed text chosen per status when the message is
                            // empty.
                            if (status.equalsIgnoreCase("ADTM2000") ||
                                    status.equalsIgnoreCase("ADTM2030") ||
                                    status.equalsIgnoreCase("ADTM2031") ||
                                    (status.equalsIgnoreCase("ERROR"))) {
                                TurboLog.d(TAG, "startMinsPerSessionAPIcall response : ERROR reservation mins per Session :: Status code 200 OK, Status : ERROR");
                                if (EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_COUNTER_STARTED", false)) {
                                    TurboLog.d(TAG, "startMinsPerSessionAPIcall ....... Create Session APi Failed............");
                                    stopProgress();
                                }
                                if (msg.isEmpty()) {
                                    TurboLog.d(TAG, "startMinsPerSessionAPIcall : response : MSG body is Empty.......");
                                    switch (status) {
                                        case "ADTM2000":
                                            TurboLog.d(TAG, "startMinsPerSessionAPIcall response : ERROR reservation data per Session :: msg shown from Device ADTM2000");
                                            showErrorAlertDialog("Error Something went wrong! Please try again later. (" + status + ").");
                                            break;
                                        case "ADTM2030":
                                            TurboLog.d(TAG, "startMinsPerSessionAPIcall response : ERROR reservation mins per Session :: msg shown from Device ADTM2030");
                                            showErrorAlertDialog("Business Fast Track create session request was NOT successful - session already exists or is pending. (" + status + ").");
                                            break;
                                        case "ADTM2031":
                                            TurboLog.d(TAG, "startMinsPerSessionAPIcall response : ERROR reservation mins per Session :: msg shown from Device ADTM2031");
                                            showErrorAlertDialog("Business Fast Track create session request was NOT successful. (" + status + ").");
                                            break;
                                        case "ERROR":
                                            TurboLog.d(TAG, "startMinsPerSessionAPIcall response : ERROR reservation mins per Session :: msg shown from Device ERROR");
                                            showErrorAlertDialog("Error Something went wrong! Please try again later. (" + status + ").");
                                            break;
                                        default:
                                            showErrorAlertDialog("Error Something went wrong! Please try again later. (" + status + ").");
                                            break;
                                    }

                                } else {
                                    TurboLog.d(TAG, "startMinsPerSessionAPIcall response : ERROR msg came from Server:: reservation mins per Session :: " + msg);
                                    showErrorAlertDialog(msg + " (" + status + ").");

                                }
                            } else if (status.equalsIgnoreCase("ADTM1000") || status.equalsIgnoreCase("EDS1000")) {
                                TurboLog.d(TAG, "startMinsPerSessionAPIcall response : SUCCESS reservation mins per Session :: Status code 200 OK, Status : SUCCESS");
                                progressDialog.dismiss();
                                performTaskAfterConnectClickedForMinPerSession();

                            }
                        }
                    } else {
                        // A non-200 reply, or a 200 without a body, dismisses the dialog and shows
                        // the generic error.
                        TurboLog.d(TAG, "startMinsPerSessionAPIcall response : NON SUCCESS reservation mins per Session : Show Alert Dailog");
                        stopProgress();
                        showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                    }
                } catch (Exception ex) {
                    TurboLog.d(TAG, "Error handled in startMinsPerSessionAPIcall Catch block...........");
                    if (EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_COUNTER_STARTED", false)) {
                        TurboLog.d(TAG, "30 secs timer stopped" + "....... Create Session APi Failed............");
                        stopProgress();
                    }

                    showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                }
            }

            // A transport failure dismisses the dialog and shows the generic error.
            @Override
            public void onFailure(@NonNull Call<CreateMinsPerSessionResponse> call, @NonNull Throwable t) {
                TurboLog.d(TAG, "response : onFailure reservation mins per Session");
                stopProgress();
                showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
            }
        });
    }


    /**
     * Public teardown used by the receiver, the event handlers, onResume and the details reply. It
     * shows the idle look, cancels the countdown, resets values, stops TimerService and saves the
     * off state. If the session was started from this screen, it also shows the rating dialog
     * once.
     */
    public void performTaskAfterDisConnectClickedForMinPerSession() {
        TurboLog.d(TAG, "in performTaskAfterDisConnectClickedForMinPerSessionn().... resetting values.......");
        determineDisplaySizeForConnectButton();
        btnStartSession.setBackground(getResources().getDrawable(R.drawable.start));
        btnStartSession.setTag(ON_TAG);
        llTimerReservation.setVisibility(View.GONE);
        stopnewTimer();
        resetAllValuesonDisconnectSession();
        getActivity().stopService(new Intent(getActivity(), TimerService.class));
        mCircleView.setValue(0);
        EasyPreference.with(getActivity(), "Turbo").addString("RESERVATION_START_BUTTON_STATE", ON_TAG).save();
        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_SESSION_ON", false).save();
        EasyPreference.with(getActivity(), "Turbo").addLong("REMAINING_SESSION_TIME", 0).save();
        mCircleView.setValue(0);
        // The flag is cleared before the dialog is shown, so a second teardown in a row does not
        // show it again.
        if (doShowRatingDialog) {
            doShowRatingDialog = false;
            showRatingDialog();
        }
    }

    /**
     * Marks the session on, reloads the stored length (falling back to the default index) and
     * shows the running look. It then sizes the circle to that length, starts the countdown and
     * service for the full length, saves the "off" button state and arms the rating dialog.
     */
    private void performTaskAfterConnectClickedForMinPerSession() {
        TurboLog.d(BOOT_SERVICE_TAG, "Your Mins per Session is started.");
        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_SESSION_ON", true).save();
        mDefaultSessionTimeIndex = EasyPreference.with(getActivity(), "Turbo")
                .getInt("SESSION_DEFAULT_TIME_INDEX", 1);
        defaultTime = EasyPreference.with(getActivity(), "Turbo")
                .getLong("STORED_SESSION_TIME", timeInMiliSeconds[mDefaultSessionTimeIndex]);
        determineDisplaySizeForDisConnectButton();
        btnStartSession.setBackground(getResources().getDrawable(R.drawable.stop));
        btnStartSession.setTag(OFF_TAG);
        llTimerReservation.setVisibility(View.VISIBLE);
        mCircleView.setValue(0);
        mCircleView.setMaxValue(defaultTime);
        startnewTimer(defaultTime);
        EasyPreference.with(getActivity(), "Turbo").addString("RESERVATION_START_BUTTON_STATE", OFF_TAG).save();
        doShowRatingDialog = true;
    }

    /**
     * Dismisses a pending request dialog and sets the flags that mark the user as unauthenticated
     * and a second authentication as due. It then closes the host activity and opens the splash
     * screen.
     */
    public void authenticateUserAgain() {

        if (EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_COUNTER_STARTED", false)) {
            TurboLog.d(TAG, "30 secs counter stopped");
            stopProgress();
        }
        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_USER_AUTHENTICATED", false).save();
        EasyPreference.with(getActivity(), "Turbo").addBoolean("SECOND_TIME_AUTHENTICATION", true).save();

        Toast.makeText(getActivity(), "Please Wait. Re-Authenticating...", Toast.LENGTH_LONG).show();
        getActivity().finish();
        startActivity(new Intent(getActivity(), ActivitySplash.class));

    }


    /**
     * Despite its name, it only makes the connect container visible and sets the connect
     * accessibility text.
     */
    public void determineDisplaySizeForConnectButton() {
        TurboLog.d(TAG, "in determineDisplaySize method");
        llConnectButton.setVisibility(View.VISIBLE);
        mCircleView.setContentDescription(CONNECT_BUTTON_TAG);
    }

    /**
     * Same container as the connect variant; only the accessibility text differs, and it uses its
     * own literal.
     */
    public void determineDisplaySizeForDisConnectButton() {
        TurboLog.d(TAG, "in determineDisplaySizeForDisConnectButton method");
        llConnectButton.setVisibility(View.VISIBLE);
        mCircleView.setContentDescription("Disconnect Button");
    }

    /**
     * Skipped when the fragment is detached. Otherwise it shows a non-cancelable "Error" dialog
     * whose only button is OK, which dismisses it.
     */
    public void showErrorAlertDialog(String msg) {

        TurboLog.d(TAG, "In showErrorAlertDialog --> " + msg);
        if (getActivity() == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Error");
        builder
                .setMessage(msg)
                .setCancelable(false)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Fetches the latest session for ctn and syncs the screen to it. 400 and 401 replies refresh
     * cookies with id 5, which resends this call.
     */
    private void getLatestSessionDetails() {
        TurboLog.d(TAG, "in getLatestSessionDetails() method");
        authRetried = false;
        ApiEndPointInterface apiEndPointInterface = RetrofitServiceGenerator.createService(ApiEndPointInterface.class,
                "https://eds.example", getActivity());
        Call<ResultsOfLatestSessionDetails> call = apiEndPointInterface.getLatestSessionInfo(ctn);

        call.enqueue(new Callback<ResultsOfLatestSessionDetails>() {
            @Override
            public void onResponse(@NonNull Call<ResultsOfLatestSessionDetails> call, @NonNull Response<ResultsOfLatestSessionDetails> response) {
                TurboLog.d(TAG, "in getLatestSessionDetails() onResponse method");
                int statusCode = response.code();
                ResultsOfLatestSessionDetails resultsOfLatestSessionDetails = response.body();

                if (statusCode == 400) {
                    TurboLog.d(TAG, "in getLatestSessionDetails : status code 400.. calling EDSauthServiceCall again......");
                    edsAuthServiceCallForReservation(5);
                    return;
                }

                if (statusCode == 401) {
                    TurboLog.d(TAG, "in getLatestSessionDetails : status code 401.. calling setUpTGuardSDK again......");
                    if (ErrorUtils.isFailureForAtsToken(response.headers())) {
                        authenticateUserAgain();
                    } else {
                        edsAuthServiceCallForReservation(5);
                    }
                    return;
                }

                // A 404 shows an error with the code appended; 200 with a body is parsed; anything
                // else shows the generic error.
                if (statusCode == 404) {
                    showErrorAlertDialog("Error Something went wrong! Please try again later. : " + statusCode);
                } else if (response.isSuccessful() && response.body() != null && statusCode == 200) {

                    // Only NullPointerException is caught here, for example a null message or a
                    // null duration status.
                    try {

                        String statusCode1 = resultsOfLatestSessionDetails.getStatus();
                        String msg = resultsOfLatestSessionDetails.getMessage();
                        TurboLog.d(TAG, "response Code: " + statusCode1);
                        TurboLog.d(TAG, "response Mesage: " + msg);
                        if (statusCode1 == null) {
                            TurboLog.d(TAG, "getLatestSessionDetails response : status msg and status code is NULL.....");
                            showErrorAlertDialog("Error Something went wrong! Please try again later.(ERROR).");
                        }else if (statusCode1.equalsIgnoreCase("ADTM2060") || statusCode1.equalsIgnoreCase("ERROR 401")) {
                            performTaskAfterDisConnectClickedForMinPerSession();

                        } else if ((statusCode1.equalsIgnoreCase("ADTM2000")) ||
                                (statusCode1.equalsIgnoreCase("ADTM2060")) ||
                                (statusCode1.equalsIgnoreCase("ADTM2061")) ||
                                (statusCode1.equalsIgnoreCase("ERROR"))) {
                            TurboLog.d(TAG, "response : ERROR Latest Session Data ADTM2000,ADTM2060,2061,ERROR");

                            if (msg.isEmpty()) {
                                if ((statusCode1.equalsIgnoreCase("ADTM2000")) || (statusCode1.equalsIgnoreCase("ERROR"))) {
                                    showErrorAlertDialog("Error Something went wrong! Please try again later. (" + statusCode1 + ").");
                                } else {
                                    showErrorAlertDialog("Error in fetching Session details. (" + statusCode1 + ").");
                                }
                            } else {
                                TurboLog.d(TAG, "getLatestSessionDetails response : ERROR Latest Session :: Showed msg at it is came from Server::" + statusCode1);
                                showErrorAlertDialog(msg + " (" + statusCode1 + ").");

                            }
                        }  else if ((statusCode1.equalsIgnoreCase("ADTM1000") || statusCode1.equalsIgnoreCase("EDS1000"))) {
                            TurboLog.d(TAG, "response : SUCCESS Latest Session Data");
                            List<LatestSessionDetails> latestSessionDetailsList = resultsOfLatestSessionDetails.getResults();
                            TurboLog.d(TAG, "UTC START TIME ::" + latestSessionDetailsList.get(0).getStartTime());
                            TurboLog.d(TAG, "UTC END TIME ::" + latestSessionDetailsList.get(0).getEndTime());
                            TurboLog.d(TAG, "Volume Of Data Session ::" + latestSessionDetailsList.get(0).getVolume());
                            String status = latestSessionDetailsList.get(0).getStatus();
                            if ((latestSessionDetailsList.get(0).getDuration()) != null) {
                                TurboLog.d(TAG, "response : SUCCESS Latest Session Data :: This is Min Per Session....");
                                // The duration arrives as a string of seconds, for example "5400"
                                // for 90 minutes.
                                long durationSeconds = Long.parseLong(latestSessionDetailsList.get(0).getDuration());
                                TurboLog.d(TAG, "UTC DURATION ::" + durationSeconds);

                                // Start and end are converted from UTC to local time strings, and
                                // the end is parsed back to epoch milliseconds. Remaining time is
                                // end minus now: an end 45 minutes away gives 2,700,000 ms.
                                String convertedstartTime = Utilities.convertUTCtoLocalTime(latestSessionDetailsList.get(0).getStartTime());
                                String convertedEndTime = Utilities.convertUTCtoLocalTime(latestSessionDetailsList.get(0).getEndTime());
                                TurboLog.d(TAG, "Converted Start Time ::" + convertedstartTime);
                                TurboLog.d(TAG, "Converted End Time ::" + convertedEndTime);
                                // 5400 seconds gives 90 minutes for the label.
                                long durationInMins = TimeUnit.SECONDS.toMinutes(durationSeconds);
                                TurboLog.d(TAG, "Converted Duration in mins::" + durationInMins);
                                long millisecondsInEndTime = Utilities.extractTimeFromDateString(convertedEndTime);
                                long currentTime = System.currentTimeMillis();
                                long remainingTimeInSession = millisecondsInEndTime - currentTime;
                                long remainingTime = remainingTimeInSession;
                                TurboLog.d(TAG, "Current Remaining Time in Session in minutes::" + TimeUnit.MILLISECONDS.toMinutes(remainingTime));

                                //this block is only called in case of Extend Session.
                                if (EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_SESSION_EXTENDED", false)) {
                                    TurboLog.d(TAG, "only called in Extend Session Case :: ");
                                    EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_SESSION_EXTENDED", false).save();
                                    if (latestSessionDetailsList.get(0).getStatus().equalsIgnoreCase("P")) {
                                        TurboLog.d(TAG, "only called in Extend Session Case :: Request status is P");
                                        updateTimerAndDialerWithExtendedTimeForExtendSession(remainingTimeInSession, TimeUnit.SECONDS.toMillis(durationSeconds));
                                    }

                                    if (latestSessionDetailsList.get(0).getStatus().equalsIgnoreCase("D")) {
                                        TurboLog.d(TAG, "only called in Extend Session Case :: Request status is D");
                                        Utilities.showToast(getActivity(),"Session has been extended successfully.");
                                        updateTimerAndDialerWithExtendedTimeForExtendSession(remainingTimeInSession, TimeUnit.SECONDS.toMillis(durationSeconds));
                                    }

                                } else {
                                    // Without the extended flag, status D shows the duration label
                                    // and resumes the countdown from the remaining time. Status P
                                    // tears down a session marked on and shows an in-process
                                    // toast; any other status changes nothing.
                                    TurboLog.d(TAG, "update the timer and Dialer");
                                    if (status.equalsIgnoreCase("D")) {
                                        TurboLog.d(TAG, "update the timer and Dialer :: Request status is D");
                                        setDefaulttimeinLabel(durationInMins);
                                        updateTimerAndDialerWithRemainigTime(remainingTimeInSession, TimeUnit.SECONDS.toMillis(durationSeconds));
                                    } else if (status.equalsIgnoreCase("P")) {
                                        TurboLog.d(TAG, "update the timer and Dialer " + " " + " :: Request status is P");
                                        if (EasyPreference.with(getActivity(), "Turbo").getBoolean("IS_SESSION_ON", false)) {
                                            TurboLog.d(TAG, "Reservation Page: Stopping MIn session bcz Its Request STATUS is P ..");
                                            Utilities.showToast(getActivity(), "Your Request is in Process.");
                                            performTaskAfterDisConnectClickedForMinPerSession();
                                        }

                                    }

                                }
                            }

                        } else {
                            // Any status not matched above shows the generic error.
                            TurboLog.d(TAG, "response : Some Error in fetching Latest Session Data.........");
                            showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");

                        }

                    } catch (NullPointerException ex) {
                        TurboLog.d(TAG, "response : code crashed.........NullPointerException.." + ex.getMessage());
                        showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");

                    }
                } else {
                    TurboLog.d(TAG, "response :else part :: NON  SUCCESS 200.......showing msg of ADTM2000.");
                    showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
                }
            }


            // A transport failure shows the generic error; the screen state is left as it was.
            @Override
            public void onFailure(@NonNull Call<ResultsOfLatestSessionDetails> call, @NonNull Throwable t) {
                TurboLog.d(TAG, "onFailure :: GetSession Error ::  " + t.getMessage());
                showErrorAlertDialog("Error Something went wrong! Please try again later. (ERROR).");
            }
        });


    }

    /**
     * Switches to the running look for a session already underway. TimerService is stopped first
     * because startnewTimer restarts it with the remaining time. The full duration goes into
     * STORED_SESSION_TIME and the circle maximum, so time updates compute elapsed = duration −
     * remaining: 5,400,000 with 2,700,000 left fills half. The rating flag is not armed here.
     */
    private void updateTimerAndDialerWithRemainigTime(long remainingTimeInSession, long durationInmillis) {

        TurboLog.d(BOOT_SERVICE_TAG, "Your Mins per Session is started.");
        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_SESSION_ON", true).save();
        determineDisplaySizeForDisConnectButton();
        btnStartSession.setBackground(getResources().getDrawable(R.drawable.stop));
        btnStartSession.setTag(OFF_TAG);
        llTimerReservation.setVisibility(View.VISIBLE);
        EasyPreference.with(getActivity(), "Turbo").addString("RESERVATION_START_BUTTON_STATE", OFF_TAG).save();
        TurboLog.d(TAG, "updating dialer and timer............");
        getActivity().stopService(new Intent(getActivity(), TimerService.class));
        EasyPreference.with(getActivity(), "Turbo")
                .addLong("STORED_SESSION_TIME", durationInmillis)
                .save();
        mCircleView.setValue(0);
        mCircleView.setMaxValue(durationInmillis);
        /*UPdating timer and Dialers.*/
        startnewTimer(remainingTimeInSession);

    }

    /**
     * Same as the remaining-time update, but also rewrites the length label from the new duration,
     * for example 7,200,000 ms → "120 minutes".
     */
    private void updateTimerAndDialerWithExtendedTimeForExtendSession(long remainingTimeInSession, long extendedSessionDuration) {
        TurboLog.d(BOOT_SERVICE_TAG, "Your Mins per Session is started.");
        EasyPreference.with(getActivity(), "Turbo").addBoolean("IS_SESSION_ON", true).save();
        determineDisplaySizeForDisConnectButton();
        btnStartSession.setBackground(getResources().getDrawable(R.drawable.stop));
        btnStartSession.setTag(OFF_TAG);
        llTimerReservation.setVisibility(View.VISIBLE);
        EasyPreference.with(getActivity(), "Turbo").addString("RESERVATION_START_BUTTON_STATE", OFF_TAG).save();
        txtMinsPerSessionValue.setVisibility(View.VISIBLE);
        txtMinsPerSessionValue.setText(TimeUnit.MILLISECONDS.toMinutes(extendedSessionDuration) + " minutes");
        TurboLog.d(TAG, "updating dialer and timer............");
        getActivity().stopService(new Intent(getActivity(), TimerService.class));
        EasyPreference.with(getActivity(), "Turbo")
                .addLong("STORED_SESSION_TIME", extendedSessionDuration)
                .save();
        mCircleView.setValue(0);
        mCircleView.setMaxValue(extendedSessionDuration);
        startnewTimer(remainingTimeInSession);
    }

    /**
     * Refreshes gateway cookies and resends the call named by idForAPICall: 1 create, 3 delete, 5
     * latest details; other ids only refresh. Each response first dismisses any pending request
     * dialog.
     */
    public void edsAuthServiceCallForReservation(final int idForAPICall) {

        TurboLog.d(TAG, "in edsAuthServiceCallForReservation..... ");
        TurboLog.d(TAG, "in edsAuthServiceCallForReservation.....Id for API call :: " + idForAPICall);
        // A second refresh for a call that was already resent ends here with an error instead of
        // looping.
        if (authRetried) {
            authRetried = false;
            stopProgress();
            showErrorAlertDialog("Error Something went wrong! Please try again later.");
            return;
        }
        // Uses a separate service generator for the auth call; the reply has no body, and the
        // cookies come from its headers.
        ApiEndPointInterface apiServiceCenterCallForAuth = RetrofitServiceGeneratorForEDSAuth.createServiceForEDSAuth(
                ApiEndPointInterface.class,
                "https://eds.example", getActivity());
        Call<Void> call = apiServiceCenterCallForAuth.authCall();
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int statusCode = response.code();
                TurboLog.d(TAG, "EDSGateway AUth response....");
                TurboLog.d(TAG, "EDSGateway AUth response Status Code... " + statusCode);
                stopProgress();
                TurboLog.d(TAG, "EDSGateway AUth response : " + "Success");
                TurboLog.d(TAG, "RESPONSE HEADER" + response.headers().names());
                // On 200, every Set-Cookie header value is appended with a trailing ";" (two
                // values "a=1" and "b=2" give "a=1;b=2;") and saved as EDS_SESSION_COOKIES before
                // the resend.
                if (response.isSuccessful() && statusCode == 200) {
                    TurboLog.d(TAG, "RESPONSE HEADER" + response.headers().names());
                    Headers headers = response.headers();
                    StringBuffer header = new StringBuffer();
                    if (headers != null) {
                        for (int i = 0; i < headers.size(); i++) {
                            TurboLog.d(TAG, "--------Headers---- " + "headers.name(i) is " + headers.name(i));
                            if (headers.name(i).equalsIgnoreCase("Set-Cookie")) {
                                header.append(headers.value(i));
                                header.append(";");
                            }
                        }
                    }

                    String cookies = header.toString();
                    EasyPreference.with(getActivity(), "Turbo")
                            .addString("EDS_SESSION_COOKIES", cookies)
                            .save();

                    if (idForAPICall == 1) {
                        TurboLog.d(TAG, "EDSGateway AUth response :: " + "Cookies Updated Successfully.." + " calling startMinsPerSessionAPIcall again.....");
                        startMinsPerSessionAPIcall();
                    }
                    if (idForAPICall == 3) {
                        TurboLog.d(TAG, "EDSGateway AUth response :: " + "Cookies Updated Successfully.." + " calling deleteMinsPerReservationSessionAPIcall again.....");
                        deleteMinsPerReservationSessionAPIcall();
                    }
                     if (idForAPICall == 5) {
                        TurboLog.d(TAG, "EDSGateway AUth response :: " + "Cookies Updated Successfully.." + " calling getLatestSessionDetails again.....");
                        getLatestSessionDetails();
                    }
                    // Set after the resend is queued: the resent call clears the flag
                    // synchronously when it starts, so setting it here marks that call's reply as
                    // the retry.
                    authRetried = true;
                } else if (statusCode == 401) {
                    if (ErrorUtils.isFailureForAtsToken(response.headers())) {
                        authenticateUserAgain();
                    }
                } else {
                    // Any other code shows the generic error and does not resend.
                    TurboLog.d(TAG, "EDSGateway AUth response :: : NON Success(statuscode is not equal to 200)");
                    showErrorAlertDialog("Error Something went wrong! Please try again later.");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // A transport failure shows a short retry dialog and does not resend.
                TurboLog.d(TAG, "EDSGateway AUth onFailure FrgReservation:: " + t.getMessage());
                showErrorAlertDialog("Please Try Again");
            }
        });
    }

    /**
     * Builds and shows the rating dialog immediately with these settings; this fragment is both
     * its negative-review and its review listener.
     */
    private void showRatingDialog() {


        new FiveStarsDialog(getActivity(), null)
                .setRateText("Rate Us")
                .setTitle("Please share your experience")
                .setForceMode(false)
                .setStarColor(getResources().getColor(R.color.colorAccent))
                .setUpperBound(2)
                .setNegativeReviewListener(this)
                .setReviewListener(this)
                .showAfter(0);

    }

    /**
     * Only logs the star count given.
     */
    @Override
    public void onNegativeReview(int starts) {
        TurboLog.d(TAG, "Negative review " + starts);

    }

    /**
     * Only logs the star count given.
     */
    @Override
    public void onReview(int starts) {
        TurboLog.d(TAG, "Review " + starts);
    }
}
