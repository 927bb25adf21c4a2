package com.att.turbo.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.att.turbo.R;
import com.att.turbo.fragment.FrgReservationPage;
import com.att.turbo.utility.Utilities;
import com.iamhabib.easy_preference.EasyPreference;

/**
 * Main screen: hosts the fragments in R.id.containerbottom, starting with FrgReservationPage, under
 * the custom action bar. The latest instance serves as a Context through getInstance.
 */
public class BottomBarActivity extends AppCompatActivity {

    private static BottomBarActivity instance;

    public static BottomBarActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_bottom_bar);
        Utilities.setupBackButton(this);
        storeExtendSession(getIntent());
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.containerbottom, new FrgReservationPage()).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        storeExtendSession(intent);
    }

    /* The extend notification opens this screen with EXTEND_SESSION; FrgReservationPage reads the stored value. */
    private void storeExtendSession(Intent intent) {
        String extendSession = intent.getStringExtra("EXTEND_SESSION");
        if (extendSession != null) {
            EasyPreference.with(this, "Turbo").addString("EXTEND_SESSION_STORE_VALUE", extendSession).save();
        }
    }

    /*
     * Pages show or hide the action bar as they open, and the legal and contact pages hide it in
     * onStop. Run in order (Android O+ reorders by default), Back stops the page left before the
     * page returned to shows the bar again.
     */
    public void replaceFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            transaction.setReorderingAllowed(false);
        }
        transaction.replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }
}
