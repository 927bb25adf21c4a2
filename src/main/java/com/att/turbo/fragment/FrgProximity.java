/*
 * Inflates the proximity layout, shows the host's action bar and puts this page's title into it,
 * because each page sets the shared bar itself.
 */
package com.att.turbo.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.att.turbo.R;
import com.att.turbo.activity.BottomBarActivity;

/**
 * Proximity screen: only its title in the action bar.
 */
public class FrgProximity extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_proximity, container, false);
        ((BottomBarActivity) getActivity()).getSupportActionBar().show();
        // This works only while the host is BottomBarActivity and its action bar has a custom view
        // containing txt_toolBar_title.
        TextView title = (TextView) ((BottomBarActivity) getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.txt_toolBar_title);
        title.setText(R.string.proximity_title);
        return view;
    }
}
