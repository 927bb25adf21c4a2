package com.att.turbo.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.att.turbo.utility.Constants;
import com.iamhabib.easy_preference.EasyPreference;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the service for authCall: its calls carry only the ATS token, which the gateway trades
 * for fresh session cookies.
 */
public class RetrofitServiceGeneratorForEDSAuth {

    public static <S> S createServiceForEDSAuth(Class<S> serviceClass, String baseUrl, Context context) {
        final String atsToken = EasyPreference.with(context, Constants.APPNAME).getString(Constants.AUTHN_TOKEN, "");
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header(Constants.EDS_HEADERS_KEY_ATSTOKEN, atsToken)
                        .build()))
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(serviceClass);
    }
}
