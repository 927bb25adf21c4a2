/*
 * Builds the settings menu inside BottomBarActivity. onCreateView shows the host's action bar and
 * titles it, then init binds the rows, gives the text rows the bundled regular font and registers
 * this fragment as the one click listener for the rows it finds. onClick dispatches on the clicked
 * view's id: the About, Contact and reminder rows replace the bottom container with a new page
 * fragment, and the tutorial row starts TutorialActivity.
 */
package com.att.turbo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.activity.TutorialActivity;
import com.att.turbo.utility.TurboLog;

/**
 * Settings and information menu. Its rows open a sub-screen in the bottom-bar container or the
 * tutorial activity.
 */
public class FrgAdditionalInfo extends Fragment implements View.OnClickListener {

    private static final String TAG = "com.att.turbo";

    private TextView txtAboutPage = null;
    private TextView txtWifiOverridePage = null;
    private TextView txtReminderNotfPage = null;
    private TextView txtTutorialPage = null;
    private TextView txtContactlPage = null;
    private TextView txtAddInfoTitle = null;
    private LinearLayout llLayWifi = null;
    private LinearLayout llLayNotification = null;
    private LinearLayout llLayProxi = null;

    private boolean storedValueWiFISwitch;


    private Context mContext;

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Visibility can turn on after the fragment has already resumed, and the lifecycle will not
     * call onResume again for that, so it is replayed here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the rest of onResume from running while the fragment is not visible;
        // setUserVisibleHint re-enters here once it becomes visible.
        if (!getUserVisibleHint()) {
            return;
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TurboLog.d(TAG, "in Additional Info Fragment");
        View view = inflater.inflate(R.layout.frg_additional_info, container, false);
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
        // Same lookup as the other pages: it requires BottomBarActivity with a custom action bar
        // view that contains txt_toolBar_title.
        TextView title=(TextView) ((BottomBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title);
        title.setText("Settings & Information");
                
        
        init(view);
        return view;
    }

    private void init(View view) {
        llLayProxi = view.findViewById(R.id.ll_lay_proxi);
        llLayNotification = view.findViewById(R.id.ll_lay_notification);

        txtAboutPage = view.findViewById(R.id.txt_about_page);
        txtWifiOverridePage = view.findViewById(R.id.txt_Wifiver_page);
        txtReminderNotfPage = view.findViewById(R.id.txt_reminderNotf_page);
        txtTutorialPage = view.findViewById(R.id.txt_tutorial_page);
        txtContactlPage = view.findViewById(R.id.txt_contact_page);

        // Every text row looked up above must exist in frg_additional_info, since setTypeface and
        // setOnClickListener below are called without null checks.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ATTAleckSans_Rg.ttf");


        txtAboutPage.setTypeface(tf);
        txtWifiOverridePage.setTypeface(tf);
        txtReminderNotfPage.setTypeface(tf);
        txtTutorialPage.setTypeface(tf);
        txtContactlPage.setTypeface(tf);

        // One listener serves all rows, so onClick tells them apart only by view id.
        llLayProxi.setOnClickListener(this);
        llLayNotification.setOnClickListener(this);
        txtAboutPage.setOnClickListener(this);
        txtWifiOverridePage.setOnClickListener(this);
        txtReminderNotfPage.setOnClickListener(this);
        txtTutorialPage.setOnClickListener(this);
        txtContactlPage.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.txt_about_page:

                // The new fragment has not been added yet, so getTag() returns null here, the same
                // tag value FrgAboutPage passes for its legal page.
                FrgAboutPage frgAbout = new FrgAboutPage();
                ((BottomBarActivity) getActivity()).replaceFragment(R.id.containerbottom, frgAbout, frgAbout.getTag());

                break;

            case R.id.txt_contact_page:

                FrgContactPage frgContact = new FrgContactPage();
                ((BottomBarActivity) getActivity()).replaceFragment(R.id.containerbottom, frgContact, frgContact.getTag());

                break;
                
            case R.id.txt_reminderNotf_page:

                FrgNotification reminderNotification= new FrgNotification();
                ((BottomBarActivity) getActivity()).replaceFragment(R.id.containerbottom,reminderNotification,reminderNotification.getTag());

                break;

            case R.id.txt_tutorial_page:

                // The tutorial is a separate activity rather than a fragment, so it opens on top
                // of BottomBarActivity instead of inside the bottom container.
                Intent tutorial = new Intent(getActivity(), TutorialActivity.class);
                startActivity(tutorial);
                break;
        }

    }
}
