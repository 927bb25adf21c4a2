package com.att.turbo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.att.turbo.R;

/**
 * Plain tutorial text; its title is the activity label.
 */
public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }
}
