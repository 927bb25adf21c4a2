/*
 * Shows an untitled welcome dialog on a black window that the user cannot cancel. It applies a
 * font loaded from the app's assets to the submit and content text, and asks the owning activity
 * to move on when submit is tapped.
 */
package com.att.turbo.custom_view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.WelcomeActivity;

public class CustomWelcomeAlertDialog extends Dialog implements View.OnClickListener {


    private Activity context;
    private TextView txtWelcomeHeader, txtWelcomeSubHeader, txtWelcomeContent, txtWelcomeSubmit;

    public CustomWelcomeAlertDialog(@NonNull Activity context) {
        super(context);
        this.context = context;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lay_custom_welcome_alert_dialog);

        txtWelcomeSubmit = findViewById(R.id.txt_welcome_submit);
        txtWelcomeContent = findViewById(R.id.txt_welcome_content);

        txtWelcomeSubmit.setOnClickListener(this);

        // Back presses and outside touches don't dismiss the dialog, so tapping submit is the only
        // way forward.
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));


        // The font is loaded from assets on every onCreate, and createFromAsset throws if the file
        // is not found.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ATTAleckSans_Rg.ttf");
        txtWelcomeSubmit.setTypeface(typeface);
        txtWelcomeContent.setTypeface(typeface);


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.txt_welcome_submit) {
            ((WelcomeActivity) context).moveToNextActivity();


        }
    }
}
