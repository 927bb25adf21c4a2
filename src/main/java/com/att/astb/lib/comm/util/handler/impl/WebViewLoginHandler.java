package com.att.astb.lib.comm.util.handler.impl;

import android.util.Base64;

import com.att.astb.lib.comm.util.beans.ResponseItemBean;
import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;
import com.att.astb.lib.comm.util.beans.Token;
import com.att.astb.lib.comm.util.handler.WebViewResponseProcessor;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.util.LogUtil;
import com.att.astb.lib.util.SdkGlobals;
import com.att.astb.lib.util.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Implementation of WebViewResponseProcessor, to process the returned url from
 * web view this class handle delivery the login result back to the developer
 *
 */
public abstract class WebViewLoginHandler implements WebViewResponseProcessor {

	private boolean enabled=false;

	/**
	 * The no-argument form turns on saving and delivery of results.
	 */
	public WebViewLoginHandler(){
		enabled=true;
	}
    /**
     * When false, the parsed items still reach handleResponseItems, but nothing is saved or
     * delivered.
     */
    public WebViewLoginHandler(boolean enabled){
        this.enabled=enabled;
    }

	@Override
	public void processResponse(BaseActivity activity, String response) {

		List<ResponseItemBean> responseItems = null;

		if (response != null) {

			LogUtil.LogMe("the return url come from server is received");

			responseItems = SdkUtils.parseQueryParams(response);

			LogUtil.LogMe("server response item count:" + (responseItems == null ? 0 : responseItems.size()));

			if (enabled && !(responseItems == null || responseItems.size() <= 0)) {

				Token token = null;
				String tokenValue = null;
				// Resolved before the loop, so a missing userId falls back to SdkGlobals.userId.
				String userId = extractUserId(responseItems);
			/*
			 * if the atsToken parameter is specified in response
			 */
				boolean success = false;

				for (ResponseItemBean bean : responseItems) {

					if ("atsToken".equals(bean.getResponseKey())) {

						tokenValue = bean.getResponseValue();
						SdkGlobals.isWebLoginDone = true;

						try {
							// Two decodes turn a doubly encoded value such as %252B into +. A
							// single decode would leave %2B.
							tokenValue = URLDecoder.decode(tokenValue, SdkGlobals.charset);

							tokenValue = URLDecoder.decode(tokenValue, SdkGlobals.charset);

							// If the charset is unsupported, the token is built from whatever was
							// decoded before the exception.
							userId = URLDecoder.decode(userId, SdkGlobals.charset);

						} catch (UnsupportedEncodingException e) {
							LogUtil.LogMe("tokenvalue decode issue in onWebViewProcess...");
						}

						token = new Token(tokenValue, userId);

						SdkUtils.saveToken(activity, token);

						SdkUtils.deliverResponse(activity,
								new SDKDeliveryBean(false, token, null),
								0);
						success = true;
						// Only the first atsToken item is used.
						break;

					}
				}

				if(!success) {

					SDKDeliveryBean sdkDeliveryBean = new SDKDeliveryBean();

					sdkDeliveryBean.setUserID(extractUserId(responseItems));
					for (ResponseItemBean bean : responseItems) {


						if ("errorCode".equals(bean.getResponseKey())) {
							sdkDeliveryBean.setError_code(bean.getResponseValue());
						}
						if ("errorMessage".equals(bean.getResponseKey())) {
							try {
								sdkDeliveryBean.setError_msg(URLDecoder.decode(bean.getResponseValue(), SdkGlobals.charset));
							} catch (UnsupportedEncodingException e) {
								LogUtil.LogMe("errorMessage decode issue in onWebViewProcess...");
							}
						}
					}

					// A failure is delivered only when errorMessage is present. An errorCode alone
					// delivers nothing.
					if(!"".equals(sdkDeliveryBean.getError_msg()) && sdkDeliveryBean.getError_msg() != null){
						// Login Failed..
						SdkUtils.deliverResponse(activity,sdkDeliveryBean,0);
					}

				}

				// Runs whether or not a token was delivered above, so a non-null atsToken
				// delivers a second result.
				if(SdkGlobals.atsToken != null){
					SdkGlobals.isWebLoginDone = true;
					token = new Token(SdkGlobals.atsToken,SdkGlobals.userId);
					SdkUtils.saveToken(activity, token);
					SdkUtils.deliverResponse(activity,
							new SDKDeliveryBean(false, token, null),
							0);
				}
			}

		} else {
			LogUtil.LogMe("http url query parameter exception,no suitable parameter name and value for getWebViewLoginListener.");
		}

		// Runs even when response is null, so the activity is always finished.
		activity.finish();

		// Called after finish whatever enabled is. responseItems is null when response was null.
		handleResponseItems(responseItems);

	}

	private String extractUserId(List<ResponseItemBean> responseItems) {

		if (responseItems != null && responseItems.size() > 0) {

			for (ResponseItemBean bean : responseItems) {

				String result;

				if ("userId".equals(bean.getResponseKey())
						|| "userID".equalsIgnoreCase(bean
						.getResponseKey())) {

					result = bean.getResponseValue();

					// In an expired session the value is url-decoded and then base64-decoded.
					if (SdkGlobals.isSessionExpired) {

						byte[] decoded = new byte[0];
						try {
							decoded = Base64.decode(
									URLDecoder.decode(bean.getResponseValue(),
											SdkGlobals.charset),
									Base64.DEFAULT);
						} catch (UnsupportedEncodingException ex) {
							LogUtil.LogMe("Decoded exception in getUID "
									+ ex.getMessage());
						}
						// An unsupported charset leaves an empty array, so the result is an empty
						// string rather than userId.
						result = new String(decoded);
						LogUtil.LogMe("Decoded value is " + new String(decoded));
					}
					// Only a null value falls back to userId; an empty value is returned as is.
					return result == null ? SdkGlobals.userId : result;
				}
			}
		}

		return SdkGlobals.userId;
	}

	/**
	 * Called with the parsed response items after the activity is finished.
	 *
	 * @param responseItems the parsed items, or null
	 */
	public abstract void handleResponseItems(List<ResponseItemBean> responseItems);
}
