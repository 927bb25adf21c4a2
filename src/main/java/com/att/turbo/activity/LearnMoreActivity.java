package com.att.turbo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.att.turbo.R;

/**
 * Plain text about Business Fast Track; its title is the activity label.
 */
public class LearnMoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_more);
    }
}
