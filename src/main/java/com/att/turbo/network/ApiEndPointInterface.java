package com.att.turbo.network;

import com.att.turbo.model.CheckAuthRequest;
import com.att.turbo.model.CheckAuthResponse;
import com.att.turbo.model.CreateMinsPerSession;
import com.att.turbo.model.CreateMinsPerSessionResponse;
import com.att.turbo.model.DeleteSession;
import com.att.turbo.model.EDSResponse;
import com.att.turbo.model.ResultsOfLatestSessionDetails;
import com.att.turbo.model.SubmitNotificationValues;
import com.att.turbo.model.UpdateSession;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Calls to the session server. The session calls go to https://eds.example (the reservation page)
 * or https://dashboard.example (the notification page and ExtendSessionService); checkAuth goes to
 * Api.BASE_URL. authCall answers with the gateway cookies in its Set-Cookie headers.
 */
public interface ApiEndPointInterface {

    @POST("createSession/submit")
    Call<CreateMinsPerSessionResponse> createMinsPerReservationSession(@Body CreateMinsPerSession createMinsPerSession);

    @POST("deleteSession/submit")
    Call<EDSResponse> deleteReservationSession(@Body DeleteSession deleteSession);

    @GET("latestSession/{ctn}")
    Call<ResultsOfLatestSessionDetails> getLatestSessionInfo(@Path("ctn") String ctn);

    @POST("updateSession/submit")
    Call<EDSResponse> updateSession(@Body UpdateSession updateSession);

    @POST("notification/submit")
    Call<SubmitNotificationValues> submitNotificationValues(@Body SubmitNotificationValues submitNotificationValues);

    @GET("auth")
    Call<Void> authCall();

    @POST("checkAuth/submit")
    Call<CheckAuthResponse> checkAuth(@Body CheckAuthRequest checkAuthRequest);
}
