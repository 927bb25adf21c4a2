/*
 * Defines what a host needs from a login screen: build and return its view, accept callbacks for
 * credential entry, cancel, field visibility and events, keep state across a Bundle, receive
 * response text and release itself.
 */
package com.att.astb.lib.ui;

import android.os.Bundle;
import android.view.View;

import com.att.astb.lib.comm.util.handler.CancelListener;
import com.att.astb.lib.comm.util.handler.CredentialFieldsWatcher;
import com.att.astb.lib.comm.util.handler.EventCallback;
import com.att.astb.lib.comm.util.handler.VisibilityListener;

/**
 * Interface of login pages
 */

public interface LoginPage {

    public void release();

    public void saveState(Bundle bundle);

    public void restoreState(Bundle bundle);

    public void setLoginListener(CredentialFieldsWatcher loginResultHandler);

    public void setCancelListener(CancelListener cancelListener);

    public void setFocusListener(VisibilityListener focusListener);

    public void setEventCallback(EventCallback eventCallback);

    public void onMessage(String response);

    public View createView();
}
