/*
 * Receives a list of SDKDeliveryBean objects in one response call.
 */
package com.att.astb.lib.comm.util.handler;

import com.att.astb.lib.comm.util.beans.SDKDeliveryBean;

import java.util.ArrayList;

public interface SSOListResponser {
	public void OnResponse(ArrayList<SDKDeliveryBean> list);
}
