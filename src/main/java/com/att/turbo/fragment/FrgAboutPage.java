/*
 * Shows the About screen inside BottomBarActivity: onCreateView inflates the layout, reveals the
 * host's action bar and titles it, then init binds the six text views. init makes the licence row
 * swap the bottom container to FrgLegalPage and lets the privacy and do-not-sell texts follow
 * their links. It then fills in the app version and applies the bundled regular font to every
 * view.
 */
package com.att.turbo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.utility.TurboLog;
import com.att.turbo.utility.Utilities;

public class FrgAboutPage extends Fragment {

    private static final String TAG = "com.att.turbo";
    private Context context = null;
    private TextView txtAboutHeading = null;
    private TextView txtAboutPageContent = null;
    private TextView txtLicenceAgreement = null;
    private TextView txtPrivacyAgreement = null;
    private TextView txtDoNotSellPInfo = null;
    private TextView txtAppVersion = null;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give it a parent too early.
        View view = inflater.inflate(R.layout.frg_about_page, container, false);
        TurboLog.d("test", "in AboutUs Fragment");
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
        // The title view is looked up in the activity's custom action bar view, so this needs the
        // host to be a BottomBarActivity whose action bar has a custom view holding
        // txt_toolBar_title.
        TextView title=(TextView) ((BottomBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title);
        title.setText("About");
       

        init(view);

        return view;
    }

    private void init(View view) {
        txtAboutHeading = view.findViewById(R.id.txt_about);
        txtAboutPageContent = view.findViewById(R.id.txt_about_page_content);
        txtLicenceAgreement = view.findViewById(R.id.txt_licence_agreement);
        txtPrivacyAgreement = view.findViewById(R.id.txt_privacy_agreement);
        txtDoNotSellPInfo = view.findViewById(R.id.txt_donotsell);
        txtAppVersion = view.findViewById(R.id.txt_app_version);

        // The licence agreement opens the bundled legal text. Without LinkMovementMethod, link spans
        // in the other two texts show but do not respond to taps.
        // The later setTypeface calls still expect all six views to be in the layout.
        if (txtLicenceAgreement != null)
            txtLicenceAgreement.setOnClickListener(v -> ((BottomBarActivity) getActivity()).replaceFragment(R.id.containerbottom, new FrgLegalPage(), null));

        if (txtPrivacyAgreement != null)
            txtPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        if (txtDoNotSellPInfo != null)
            txtDoNotSellPInfo.setMovementMethod(LinkMovementMethod.getInstance());


        String version = Utilities.getCurrentVersion(getActivity());
        TurboLog.d("test", "App Version :: +" + version);

        // A non-empty version gets a leading v, so "2.1" is shown as "v2.1"; an empty result falls
        // back to "v1.0".
        if (!version.equalsIgnoreCase(""))
            txtAppVersion.setText("v" + version);
        else
            txtAppVersion.setText("v1.0");


        //Set fonts for all content.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ATTAleckSans_Rg.ttf");

        // The font is read from assets on every init, so each new instance of this page loads it
        // again.
        txtAboutHeading.setTypeface(tf);
        txtAboutPageContent.setTypeface(tf);
        txtLicenceAgreement.setTypeface(tf);
        txtPrivacyAgreement.setTypeface(tf);
        txtDoNotSellPInfo.setTypeface(tf);
        txtAppVersion.setTypeface(tf);


    }

}
