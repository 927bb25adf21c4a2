package com.att.turbo.network;

import com.att.turbo.utility.Constants;

import okhttp3.Headers;

public class ErrorUtils {

    /**
     * True when the gateway refused the ATS token: it then adds the attedsvterrorbody header to
     * its answer, and the user must sign in again. Without it a refusal only means the gateway
     * cookies must be fetched again.
     */
    public static boolean isFailureForAtsToken(Headers headers) {
        return headers.get(Constants.EDS_HEADERS_ERROR_KEY_ATSTOKEN) != null;
    }
}
