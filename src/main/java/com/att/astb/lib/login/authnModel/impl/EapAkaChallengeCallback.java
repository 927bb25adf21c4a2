/*
 * Receives the SIM's answer to the AKA challenge, keeps it on the EAP-AKA model, and sends the
 * second call with the subscriber ID read in authenticate and the device ID kept by the first-call
 * callback.
 */
package com.att.astb.lib.login.authnModel.impl;

import com.att.astb.lib.comm.util.eapAka.AkaResponseListener;
import com.att.astb.lib.comm.util.http.HttpRequestProvider;
import com.att.astb.lib.util.LogUtil;

class EapAkaChallengeCallback implements AkaResponseListener {

	final FirstCallCallback firstCall;

	EapAkaChallengeCallback(FirstCallCallback first) {
		this.firstCall = first;
	}

	@Override
	public void onAkaResponse(String rspAuth) {

		// Stored on the model, and the second call reads it back from there.
		firstCall.outer.akaChallengeResponse = rspAuth;

		if (firstCall.outer.akaChallengeResponse == null
				|| firstCall.outer.akaChallengeResponse.equals(null)) {
			LogUtil.LogMe("invalid response_authentication value or the mobile OS does not support EAP-AKA !give up");
			return;
		} else {
			LogUtil.LogMe("the final ses response_authentication value is received");
			HttpRequestProvider.sendEpakaAuthSecondCall(firstCall.activity,
					new SecondCallCallback(this),
					firstCall.outer.subscriberId, firstCall.deviceId,
					firstCall.outer.akaChallengeResponse);
		}

	}
}
