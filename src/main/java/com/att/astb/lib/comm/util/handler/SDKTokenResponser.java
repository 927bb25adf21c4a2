package com.att.astb.lib.comm.util.handler;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;

/**
 * The app's callback for what the SDK delivers: a token or an error.
 */
public interface SDKTokenResponser {
	void OnResponse(SDKDeliveryBean bean);
}
