/*
 * Shows the welcome dialog and keeps it until its submit calls moveToNextActivity, which hands
 * over to the main screen.
 */
package com.att.turbo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.att.turbo.custom_view.CustomWelcomeAlertDialog;

/**
 * Shown after the first sign-in: the welcome dialog, whose submit calls moveToNextActivity.
 */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * The field is kept so that moveToNextActivity dismisses the same dialog that onCreate showed.
     */
    private CustomWelcomeAlertDialog welcomeAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        welcomeAlertDialog = new CustomWelcomeAlertDialog(this);
        welcomeAlertDialog.show();
    }

    public void moveToNextActivity() {
        welcomeAlertDialog.dismiss();
        startActivity(new Intent(this, BottomBarActivity.class));
        // Finishing keeps Back from returning to the welcome screen.
        finish();
    }
}
