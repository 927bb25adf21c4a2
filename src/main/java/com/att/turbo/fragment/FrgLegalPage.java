/*
 * Shows the licence agreement as a bundled HTML page in a WebView inside BottomBarActivity.
 * onAttach titles the host's action bar, onCreateView binds the WebView and loads the page, and
 * onStart shows the action bar again.
 */
package com.att.turbo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.utility.TurboLog;

public class FrgLegalPage extends Fragment {

    private WebView webViewLegal=null;
    /**
     * This runs before onCreateView, so the title is in place before the page starts loading.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
        TextView title=(TextView) ((BottomBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title);
        title.setText(R.string.licence_agreement);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.frg_legal_page,container,false);
        TurboLog.d("test","in Legal Fragment");

        setupWebView(view);
        return view;
    }

    private void setupWebView(View view) {
        webViewLegal = view.findViewById(R.id.webViewLegalPage);
        WebSettings settings = webViewLegal.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDisplayZoomControls(true);


        webViewLegal.loadUrl("file:///android_asset/html/legal_text.html");
    }
    @Override
    public void onStart() {
        super.onStart();
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * Paired with the show() call in onStart, so the action bar is visible only while this page
     * is up.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((BottomBarActivity) getActivity()).getSupportActionBar().hide();
    }
}
