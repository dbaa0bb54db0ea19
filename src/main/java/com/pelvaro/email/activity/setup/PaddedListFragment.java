/*
 * Preference fragment whose only change is to clear the padding of the list view built by its base
 * class.
 */
package com.pelvaro.email.activity.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import draleVel.android.preference.PreferenceFragment;

/**
 * Custom implementation of PreferenceFragment that sets the padding of its list to zero.
 */
public class PaddedListFragment extends PreferenceFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class returns no view the padding reset is skipped; otherwise the list is
        // found by the platform's standard list id.
        if (view != null) {
            ListView listView = (ListView) citrix.android.view.View.findViewById(view, android.R.id.list);
            listView.setPadding(0, 0, 0, 0);
        }
        return view;
    }
}
