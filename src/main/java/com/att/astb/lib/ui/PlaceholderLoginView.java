/*
 * Provides a LoginPage with no visible content: createView returns an empty vertical LinearLayout.
 * The listener setters, state hooks and onMessage ignore their arguments. The constructor still
 * reads the stored user id, and when it is empty or missing, reads the configured test credentials
 * without keeping them in any field.
 */
package com.att.astb.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.att.astb.lib.comm.util.handler.CancelListener;
import com.att.astb.lib.comm.util.handler.CredentialFieldsWatcher;
import com.att.astb.lib.comm.util.handler.EventCallback;
import com.att.astb.lib.comm.util.handler.VisibilityListener;
import com.att.astb.lib.ui.base.BaseActivity;
import com.att.astb.lib.util.SdkGlobals;

import java.util.Properties;

public class PlaceholderLoginView implements LoginPage {
    private BaseActivity activity;
    private LinearLayout rootLayout;

    public PlaceholderLoginView(BaseActivity activity) {
        Color.parseColor("#000000");
        this.activity = activity;
        // Runs before rootLayout exists and needs activity already assigned to reach shared
        // preferences.
        this.loadCredentials();
        this.rootLayout = new LinearLayout(this.activity);
        new LinearLayout(this.activity);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private void loadCredentials() {
        String storedUserId = this.activity.getSharedPreferences("attsdk_default", Context.MODE_PRIVATE).getString("userid", null);
        // A missing or empty stored id leads to the test-credential lookup; it returns right away
        // when SdkGlobals.properties is null.
        if("".equals(storedUserId) || storedUserId == null) {
            Properties properties = SdkGlobals.properties;
            if(null == properties) {
                return;
            }
            String testUserId = properties.getProperty("com.att.astb.lib.default.testuserid");
            String testPassword = SdkGlobals.properties.getProperty("com.att.astb.lib.default.testpassword");
            if(null != testUserId) {
                "".equals(testUserId);
            }
            if(null != testPassword) {
                "".equals(testPassword);
            }
        }
    }

    /**
     * Adds no views, so rootLayout stays without children.
     */
    private void buildContent() {
    }

    @Override
    public void release() {
    }

    @Override
    public void restoreState(Bundle bundle) {
    }

    @Override
    public void setLoginListener(CredentialFieldsWatcher listener) {
    }

    @Override
    public void setCancelListener(CancelListener listener) {
    }

    @Override
    public void setFocusListener(VisibilityListener listener) {
    }

    @Override
    public void setEventCallback(EventCallback callback) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public View createView() {
        this.buildContent();
        return this.rootLayout;
    }

    @Override
    public void saveState(Bundle bundle) {
    }
}
