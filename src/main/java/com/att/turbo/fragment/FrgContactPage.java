/*
 * Shows a remote contact page in a WebView inside BottomBarActivity. onAttach titles the host's
 * action bar, and onCreateView binds the WebView. onActivityCreated then configures and loads it
 * only when a network is available, and shows a toast otherwise. Link taps stay in the same
 * WebView, and the action bar is shown in onStart and hidden in onStop.
 */
package com.att.turbo.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;
import com.att.turbo.utility.TurboLog;
import com.att.turbo.utility.Utilities;

public class FrgContactPage extends Fragment {

    private Context mContext=null;
    private WebView webView=null;

    /**
     * getActivity() is usable once super.onAttach has run, so the title can be set here before any
     * view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
        TextView title=(TextView) ((BottomBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title);
        title.setText(R.string.contact_us);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.frg_contact_page,container,false);
        TurboLog.d("test","in ContactUs Fragment");
       intiView(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, which is what guarantees webView is already bound when it
        // is configured.
        setUpWebView();
    }

    private void setUpWebView(){

        if(Utilities.isNetworkAvailable(getActivity())){

            webView.setWebViewClient(new MyWebViewClient());

            webView.setWebChromeClient(new WebChromeClient());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);

            webView.loadUrl("https://www.carrier.example/contactus/");
        }else{

            Utilities.showToast(getActivity(),"Please check your network connection");

        }

    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * Loads every requested link in this same WebView and returns true, so no other app is
         * asked to open it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);

            TurboLog.d("test","Url loading.......");

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            TurboLog.d("test","Url : on finish");
        }
    }


    private void intiView(View view) {
        webView=view.findViewById(R.id.webviewContactPage);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * Hides the action bar when this page stops; whichever page shows next has to show it again,
     * as the other pages do in onCreateView or onAttach.
     */
    @Override
    public void onStop() {
        super.onStop();
        ((BottomBarActivity) getActivity()).getSupportActionBar().hide();
    }
}
