package com.att.turbo.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.att.turbo.utility.Constants;
import com.iamhabib.easy_preference.EasyPreference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a service whose calls carry the gateway cookies saved by the last authCall and the ATS
 * token, both read from the "Turbo" preferences when the service is built.
 */
public class RetrofitServiceGenerator {

    public static <S> S createService(Class<S> serviceClass, String baseUrl, Context context) {
        final String cookies = EasyPreference.with(context, Constants.APPNAME).getString(Constants.EDS_SESSION_COOKIES, "");
        final String atsToken = EasyPreference.with(context, Constants.APPNAME).getString(Constants.AUTHN_TOKEN, "");
        return create(serviceClass, baseUrl, chain -> chain.proceed(chain.request().newBuilder()
                .header("Cookie", cookies)
                .header(Constants.EDS_HEADERS_KEY_ATSTOKEN, atsToken)
                .build()));
    }

    /** A service whose requests pass the interceptor; its callbacks run on the main thread, as on a device. */
    static <S> S create(Class<S> serviceClass, String baseUrl, Interceptor headers) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(new OkHttpClient.Builder().addInterceptor(headers).build())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
