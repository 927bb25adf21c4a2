package com.att.turbo.network;

import android.content.Context;

import com.att.turbo.utility.Constants;
import com.iamhabib.easy_preference.EasyPreference;

/**
 * Builds the service for authCall: its calls carry only the ATS token, which the gateway trades
 * for fresh session cookies.
 */
public class RetrofitServiceGeneratorForEDSAuth {

    public static <S> S createServiceForEDSAuth(Class<S> serviceClass, String baseUrl, Context context) {
        final String atsToken = EasyPreference.with(context, Constants.APPNAME).getString(Constants.AUTHN_TOKEN, "");
        return RetrofitServiceGenerator.create(serviceClass, baseUrl, chain -> chain.proceed(chain.request().newBuilder()
                .header(Constants.EDS_HEADERS_KEY_ATSTOKEN, atsToken)
                .build()));
    }
}
