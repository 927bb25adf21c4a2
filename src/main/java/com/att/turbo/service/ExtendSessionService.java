/*
 * Sends one of two session requests to the dashboard service in the background and reports the
 * outcome with toasts. onStartCommand reads the session_type extra, and when a network is
 * available startMinsPerSessionAPIcall builds the request from the "Turbo" preferences. "extend"
 * asks to add thirty minutes to the session; "geofence" creates a session of the stored default
 * length. A 400 or 401 reply (and for geofence also a 404) calls
 * edsAuthServiceCallForExtendSessionService, which saves fresh Set-Cookie values and calls
 * startMinsPerSessionAPIcall again for the same type, and the authRetried flag limits this to one
 * round. If the cookie call gets a 401 that ErrorUtils flags, authenticateUserAgain clears the
 * authenticated flag and opens the splash screen.
 */
package com.att.turbo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.att.turbo.activity.ActivitySplash;
import com.att.turbo.fragment.FrgReservationPage;
import com.att.turbo.model.CreateMinsPerSession;
import com.att.turbo.model.CreateMinsPerSessionResponse;
import com.att.turbo.model.EDSResponse;
import com.att.turbo.model.UpdateSession;
import com.att.turbo.network.ApiEndPointInterface;
import com.att.turbo.network.ErrorUtils;
import com.att.turbo.network.RetrofitServiceGenerator;
import com.att.turbo.network.RetrofitServiceGeneratorForEDSAuth;
import com.att.turbo.utility.TurboLog;
import com.att.turbo.utility.Utilities;
import com.iamhabib.easy_preference.EasyPreference;

import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtendSessionService extends Service {

    private static final String TAG = "com.att.turbo";

    // Set once a cookie refresh and resend has been started, so it runs at most once.
    private boolean authRetried = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A null intent, which the system may pass on a restart, makes no request. With no network
     * only a toast is shown and nothing is queued. When an intent is present, its session_type
     * extra must be set, because startMinsPerSessionAPIcall calls equalsIgnoreCase on it directly.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String sessionType = intent.getStringExtra("session_type");
            if(Utilities.isNetworkAvailable(getApplicationContext())) {
                startMinsPerSessionAPIcall(sessionType);
            }
            else {
                Toast.makeText(getApplicationContext(), "Please check your network connection", Toast.LENGTH_LONG).show();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reads the phone number, token and session lengths from the "Turbo" preferences and queues at
     * most one request, chosen by sessionType ("extend" or "geofence" in any case). It then stops
     * the service, and any other type queues nothing. The replies come later on the callbacks
     * below, which may call this method again through the cookie refresh.
     */
    private void startMinsPerSessionAPIcall(String sessionType) {
        String ctn = EasyPreference.with(getApplicationContext(), "Turbo")
                .getString("ctn", "0000000099");
        String authNToken = EasyPreference.with(getApplicationContext(), "Turbo")
                .getString("AUTHN_TOKEN", "defaulauthNToken12345");
        // The index chooses a default length from SESSION_DURATION_VALUE and must be 0 to 3. The
        // default argument to getLong is evaluated before the lookup, so an index outside that
        // range throws even when STORED_SESSION_TIME is set.
        int sessionTimeIndex = EasyPreference.with(getApplicationContext(), "Turbo")
                .getInt("SESSION_DEFAULT_TIME_INDEX", 0);
        // Default session lengths in milliseconds: 30, 60, 90 and 120 minutes.
        long[] SESSION_DURATION_VALUE =
                {1800000, 3600000, 5400000, 7200000};
        // The geofence length is kept in milliseconds, while the remaining time below is in
        // seconds. For example, index 1 with nothing stored gives 3600000 ms, which the geofence
        // request sends as 3600 seconds.
        long geofenceSesstionTime = EasyPreference.with(getApplicationContext(), "Turbo")
                .getLong("STORED_SESSION_TIME", SESSION_DURATION_VALUE[sessionTimeIndex]);

        // extension adds 30 minutes (in seconds) to the remaining session time
        long extendSessionTime = 30 * 60 + EasyPreference.with(getApplicationContext(), "Turbo")
                .getLong("REMAINING_SESSION_TIME", 0);

        // Worked example: a stored remaining time of 600 seconds gives an extension total of 1800
        // + 600 = 2400 seconds. That is logged as 10 and 40 minutes.
        TurboLog.d(TAG, "Remaining Time in session :: " + TimeUnit.SECONDS.toMinutes(EasyPreference.with(getApplicationContext(), "Turbo")
                .getLong("REMAINING_SESSION_TIME", 0)));
        TurboLog.d(TAG, "Extend Session total Time :: " + TimeUnit.SECONDS.toMinutes(extendSessionTime));
        TurboLog.d(TAG, "GeoFence Session Default Time :: " + TimeUnit.MILLISECONDS.toMinutes(geofenceSesstionTime));

        // A new Retrofit service is built on every call, including each resend after a cookie
        // refresh.
        ApiEndPointInterface apiService =
                RetrofitServiceGenerator.createService(ApiEndPointInterface.class, "https://dashboard.example", getApplicationContext());
        // Extend path: sends extendSessionTime in seconds together with the stored phone number
        // and token.
        if (sessionType.equalsIgnoreCase("extend")) {
            TurboLog.d(TAG,sessionType+" Session Api Called::");
            apiService.updateSession(new UpdateSession(ctn, authNToken, "COS61", extendSessionTime)).enqueue(new Callback<EDSResponse>() {
                @Override
                public void onResponse(Call<EDSResponse> call, Response<EDSResponse> response) {
                    TurboLog.d(TAG, "Extend Session Api onResponse.........");
                    // The order of checks matters. The one-time retry and the 404 test come before
                    // the success test, so a 400 or 401 reaches the generic error toast only after
                    // the retry has been used.
                    try {
                        int statusCode = response.code();

                        TurboLog.d(TAG,sessionType+" Session : In OnResponse  : isSuccessful : " + response.isSuccessful());
                        TurboLog.d(TAG,sessionType+" Session : In OnResponse  : res Body" + response.body());
                        TurboLog.d(TAG,sessionType+" Session : In OnResponse  : Status Code" + statusCode);

                        // A 400 or 401 fetches fresh gateway cookies and then resends this request
                        // (id 1). This happens only once; a later 400 or 401 is reported as an
                        // error.
                        if ((statusCode == 400 || statusCode == 401) && !authRetried) {
                            authRetried = true;
                            TurboLog.d(TAG, "in startMinsPerSessionAPIcall : status code 400.. calling EDSauthServiceCall again......");
                            edsAuthServiceCallForExtendSessionService(1);
                            return;
                        }
                        else if(statusCode == 404){
                            // On this path a 404 only shows a toast and does not refresh cookies.
                            Toast.makeText(ExtendSessionService.this, "Please try again later.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Success needs a 2xx code, a body and exactly 200. A 201 or a 204, for
                        // example, falls to the generic error toast in the else branch.
                        if (response.isSuccessful() && response.body() != null && statusCode == 200) {
                            TurboLog.d(TAG, "response : SUCCESS 200 Session " + sessionType);
                            EDSResponse updateSessionResponse = response.body();
                            String status = updateSessionResponse.getStatus();
                            String message = updateSessionResponse.getMessage();
                            // Only a null status stops here. A null message with a non-null status
                            // continues, and it matters only for ADTM2040, where message.isEmpty()
                            // throws into the catch below.
                            if((status == null && message == null) || status == null){
                                TurboLog.d(TAG, sessionType+" response :: status msg and status code is NULL.....");
                                Utilities.setToastAtCenter(getApplicationContext(), "Error Something went wrong! Please try again later.(ERROR).");
                                return;
                            }
                            // These statuses are shown with the status appended in brackets, for
                            // example "...later.(ERROR).".
                            if (status.equalsIgnoreCase("ADTM2000") || status.equalsIgnoreCase("ERROR")) {
                                TurboLog.d(TAG, sessionType+" response : Extend Session Constants.EDS_API_ERROR_ADTM2000");
                                Utilities.setToastAtCenter(getApplicationContext(), "Error Something went wrong! Please try again later.(" + status + ").");
                                return;
                            }
                            // For ADTM2040 the server message is shown with the status appended
                            // when there is one. An empty message falls back to a fixed text.
                            if (status.equalsIgnoreCase("ADTM2040")) {
                                TurboLog.d(TAG, sessionType+" response : Extend Session Constants.EDS_API_ERROR_ADTM2040");

                                if (message.isEmpty()) {
                                    Utilities.setToastAtCenter(getApplicationContext(), "Business Fast Track update session request was NOT successful(" + status + ").");
                                } else {
                                    TurboLog.d(TAG, sessionType+" response : ERROR msg came from Server:: Extend Session :: "+message);
                                    Utilities.setToastAtCenter(getApplicationContext(), message + "(" + status + ").");
                                }
                                return;
                            }
                            // Only ADTM1000 and EDS1000 count as success. Any other status with a
                            // 200 reply ends with no toast and no stored change.
                            if(status.equalsIgnoreCase("ADTM1000") || status.equalsIgnoreCase("EDS1000")){
                                TurboLog.d(TAG, sessionType+" response : EDS_API_SUCCESS");
                                Utilities.setToastAtCenter(getApplicationContext(), "Business Fast Track update session request was successful");
                                EasyPreference.with(getApplicationContext(), "Turbo")
                                        .addBoolean("IS_SESSION_EXTENDED", true).save();

                                // countdownTimer is a static field; it is null once the main screen
                                // has paused, as when YES is tapped while the app is in the background.
                                if (FrgReservationPage.countdownTimer != null)
                                    FrgReservationPage.countdownTimer.cancel();        //stopping countdown Timer to start with new total session time.
                                // TimerService is stopped whether or not the countdown timer
                                // existed.
                                getApplicationContext().stopService(new Intent(getApplicationContext(), TimerService.class));   //stopping TimerService
                                TurboLog.d(TAG,"Request for Extend Session is Successful.");
                            }
                        }
                        else {
                            // Non-Success - Extend session
                            TurboLog.d(TAG, "Extend Non-Success......response : SUCCESS 200 Session " + sessionType);
                            Toast.makeText(ExtendSessionService.this, "Error Something went wrong! Please try again later.(ERROR)", Toast.LENGTH_SHORT).show();
                        }
                    } catch (NullPointerException e) {
                        // Catches a null body, status or message from any step above.
                        TurboLog.d(TAG, "Error handled in Extend session Catch block...........");
                        Toast.makeText(ExtendSessionService.this, "Error Something went wrong! Please try again later.(ERROR)", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<EDSResponse> call, Throwable t) {
                    // Network or conversion failures show one toast; no cookie refresh or retry is
                    // attempted.
                    TurboLog.d(TAG, sessionType+" onFailure : Error Something went wrong! Please try again later. :: " + t.getMessage());
                    Toast.makeText(ExtendSessionService.this, "Error Something went wrong! Please try again later.(ERROR)", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Geofence path: this is a separate if, so it is skipped for "extend". It sends the stored
        // length converted to seconds.
        if(sessionType.equalsIgnoreCase("geofence")) {
            TurboLog.d(TAG,sessionType+" Session Api Called::");
            apiService.createMinsPerReservationSession(
                    new CreateMinsPerSession(ctn, authNToken, "COS61", TimeUnit.MILLISECONDS.toSeconds(geofenceSesstionTime)))
                    .enqueue(new Callback<CreateMinsPerSessionResponse>() {
                        @Override
                        public void onResponse(Call<CreateMinsPerSessionResponse> call, Response<CreateMinsPerSessionResponse> response) {
                            TurboLog.d(TAG, "geofence :: In OnResponse : Reservation Mins Per Session API Call");
                            try {
                                int statusCode = response.code();

                                // Unlike the extend path, a 404 here also triggers the cookie
                                // refresh and a resend (id 2), at most once.
                                if ((statusCode == 400 || statusCode == 401 || statusCode == 404) && !authRetried) {
                                    authRetried = true;
                                    TurboLog.d(TAG, "in startMinsPerSessionAPIcall : status code 400.. calling EDSauthServiceCall again......");
                                    edsAuthServiceCallForExtendSessionService(2);
                                    return;
                                }
                                // A null body, which Retrofit returns for the other non-2xx
                                // answers, throws here and lands in the catch block.
                                CreateMinsPerSessionResponse session_response = response.body();
                                String status = session_response.getStatus();
                                String message = session_response.getMessage();


                                TurboLog.d(TAG,sessionType+" Session : In OnResponse  : isSuccessful : " + response.isSuccessful());
                                TurboLog.d(TAG,sessionType+" Session : In OnResponse  : res Body" + response.body());
                                TurboLog.d(TAG,sessionType+" Session : In OnResponse  : Status Code" + statusCode);
                                // The body was already read above, so this else branch is reached
                                // only by a 2xx reply other than 200 that has a body, such as a
                                // 201.
                                if (response.isSuccessful() && response.body() != null && statusCode == 200) {
                                    TurboLog.d(TAG, "response : SUCCESS Create Session for GEoFence" + sessionType);
                                    // These four statuses are errors. A non-empty server message
                                    // is shown with the status appended, otherwise a fixed text
                                    // for each status; a null message throws into the catch.
                                    if (status.equalsIgnoreCase("ADTM2000") ||
                                            status.equalsIgnoreCase("ADTM2030") ||
                                            status.equalsIgnoreCase("ADTM2031") ||
                                            status.equalsIgnoreCase("ERROR")) {
                                        TurboLog.d(TAG, "response : ERROR Extend Service mins per Session :: Status code 200 OK, Status : ERROR");
                                        if (message.isEmpty()) {
                                            TurboLog.d(TAG, "startDataPerSessionAPIcall : response : MSG body is Empty.......");
                                            // The status was matched ignoring case above, but this
                                            // switch is case-sensitive, so a status of "adtm2030",
                                            // for example, gets the default text.
                                            switch (status) {
                                                case "ADTM2000":
                                                    TurboLog.d(TAG, "ERROR Extend Service mins per Session response : ERROR reservation data per Session :: msg shown from Device ADTM2000");
                                                    Utilities.setToastAtCenter(ExtendSessionService.this, "Error Something went wrong! Please try again later. (" + status + ").");
                                                    break;
                                                case "ADTM2030":
                                                    TurboLog.d(TAG, "ERROR Extend Service mins per Session response : ERROR reservation data per Session :: msg shown from Device ADTM2030");
                                                    Utilities.setToastAtCenter(ExtendSessionService.this, "Business Fast Track create session request was NOT successful - session already exists or is pending. (" + status + ").");
                                                    break;
                                                case "ADTM2031":
                                                    TurboLog.d(TAG, "ERROR Extend Service mins per Session response : ERROR reservation data per Session :: msg shown from Device ADTM2031");
                                                    Utilities.setToastAtCenter(ExtendSessionService.this, "Business Fast Track create session request was NOT successful. (" + status + ").");
                                                    break;
                                                case "ERROR":
                                                    TurboLog.d(TAG, "ERROR Extend Service mins per Session response : ERROR reservation data per Session :: msg shown from Device ERROR");
                                                    Utilities.setToastAtCenter(ExtendSessionService.this, "Error Something went wrong! Please try again later. (" + status + ").");
                                                    break;
                                                default:
                                                    Utilities.setToastAtCenter(ExtendSessionService.this, "Error Something went wrong! Please try again later. (" + status + ").");
                                                    break;
                                            }
                                        } else {
                                            TurboLog.d(TAG, "ERROR Extend Service mins per Session response : ERROR msg came from Server:: " + message);
                                            Utilities.setToastAtCenter(ExtendSessionService.this, message + " (" + status + ").");
                                        }
                                        return;
                                    } else if (status.equalsIgnoreCase("ADTM1000") ||
                                            status.equalsIgnoreCase("EDS1000")) {
                                        TurboLog.d(TAG, "response : SUCCESS reservation mins per Session :: Status code 200 OK, Status : SUCCESS");
                                        TurboLog.d(TAG,"Geofence Session has been started in background");
                                        // IS_GEOFENCE_SESSION_ACTIVATED records that the session
                                        // started. Statuses not listed in either branch end with
                                        // no toast and no change.
                                        EasyPreference.with(getApplicationContext(), "Turbo")
                                                .addBoolean("IS_GEOFENCE_SESSION_ACTIVATED", true).save();
                                        Utilities.setToastAtCenter(getApplicationContext(), "Your request for Business Fast Track  Create Session is submitted successfully.");
                                    }

                                } else {
                                    //non success
                                    TurboLog.d(TAG, "response : ERROR Ex Service mins per Session :: else part 200 :: NOn Success");
                                    Toast.makeText(ExtendSessionService.this, "Error Something went wrong! Please try again later.(ERROR)", Toast.LENGTH_SHORT).show();
                                }

                            } catch (NullPointerException e) {
                                TurboLog.d(TAG, "Error handled in startMinsPerSessionAPIcall Catch block for Geofence...........");
                                Toast.makeText(ExtendSessionService.this, "Error Something went wrong! Please try again later.(ERROR)", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<CreateMinsPerSessionResponse> call, Throwable t) {
                            TurboLog.d(TAG, "response : onFailure reservation mins per Session");
                            Toast.makeText(ExtendSessionService.this, "Error Something went wrong! Please try again later.(ERROR)", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        // This runs right after a request is queued, before any reply arrives, so the replies are
        // handled after the stop has been requested.
        stopSelf();
    }

    /**
     * The service is only started, never bound, so binding returns null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches fresh gateway cookies. On a 200 it resends the request named by idForAPICall: 1
     * resends extend, 2 resends geofence, and any other id only saves the cookies. Both callers
     * set authRetried first, so a resend that fails authentication again ends in an error toast
     * instead of another refresh.
     */
    public void edsAuthServiceCallForExtendSessionService(final int idForAPICall) {
        TurboLog.d(TAG, "in edsAuthServiceCallForExtendSessionService..... ");
        TurboLog.d(TAG, "in edsAuthServiceCallForExtendSessionService.....Id for API call :: "+idForAPICall);
        ApiEndPointInterface service = RetrofitServiceGeneratorForEDSAuth.createServiceForEDSAuth( ApiEndPointInterface.class, "https://dashboard.example", getApplicationContext());
        Call<Void> call = service.authCall();
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                TurboLog.d(TAG, "EDSGateway AUth response....");

                int statuscode = response.code();
                TurboLog.d(TAG, "EDSGateway AUth response Status Code... "+statuscode);
                if(response.isSuccessful() && statuscode == 200) {
                    TurboLog.d(TAG, "EDSGateway AUth response : Success");
                    Headers headers = response.headers();
                    StringBuffer stringBuffer = new StringBuffer();
                    if (headers != null) {
                        // Header names are compared ignoring case, so any "Set-Cookie" header
                        // counts. Each full value is followed by ";", so "a=1;
                        // Path=/" and "b=2" give "a=1; Path=/;b=2;".
                        for (int j = 0; j < headers.size(); j++) {
                            TurboLog.d(TAG, "--------Headers---- headers.name(i) is " + headers.name(j));
                            if (headers.name(j).equalsIgnoreCase("Set-Cookie")) {
                                stringBuffer.append(headers.value(j));
                                stringBuffer.append(";");
                            }
                        }
                        TurboLog.d(TAG, "--------Headers---- cookies length " + stringBuffer.length());
                    }

                    // With no Set-Cookie headers the string is empty; that empty value is still
                    // saved and the resend still happens.
                    String cookies = stringBuffer.toString();

                    // The cookies are stored before the resend starts, so the new request is built
                    // after they are saved.
                    EasyPreference.with(getApplicationContext(), "Turbo")
                            .addString("EDS_SESSION_COOKIES", cookies).save();

                    if(idForAPICall == 1){
                        TurboLog.d(TAG, "edsAuthServiceCallForExtendSessionService AUth response :: Cookies Updated Successfully.. calling update Session service again.....");
                        startMinsPerSessionAPIcall("extend");
                    }
                    if(idForAPICall == 2){
                        TurboLog.d(TAG, "edsAuthServiceCallForExtendSessionService AUth response :: Cookies Updated Successfully.. calling geofence Session service again.....");
                        startMinsPerSessionAPIcall("geofence");
                    }
                }
                else if (statuscode == 401) {
                    if (ErrorUtils.isFailureForAtsToken(response.headers())) {
                        authenticateUserAgain();
                        return;
                    }
                } else {
                    //Non-Success
                    TurboLog.d(TAG, "edsAuthServiceCallForExtendSessionService AUth response :: : NON Success(statuscode is not equal to 200)");
                    // Any other code shows a toast and does not resend.
                    Utilities.setToastAtCenter(getApplicationContext(),"Error Something went wrong! Please try again later.");
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                TurboLog.d(TAG, "EDSGateway AUth onFailure Extend Session:: " + t.getMessage());
                Utilities.setToastAtCenter(getApplicationContext(),"Business Fast Track Server Error.");
            }
        });
    }

    /**
     * Marks the user as not authenticated and flags a second authentication in the "Turbo"
     * preferences, then opens the splash screen. FLAG_ACTIVITY_NEW_TASK is needed because the
     * activity is started from a service rather than from an activity.
     */
    public void authenticateUserAgain(){
        EasyPreference.with(this, "Turbo")
                .addBoolean("IS_USER_AUTHENTICATED", false).save();
        EasyPreference.with(this, "Turbo")
                .addBoolean("SECOND_TIME_AUTHENTICATION", true).save();
        Toast.makeText(this,"Please Wait. Re-Authenticating...",Toast.LENGTH_LONG).show();

        Intent splashIntent = new Intent(ExtendSessionService.this ,ActivitySplash.class);
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(splashIntent);

    }
}
