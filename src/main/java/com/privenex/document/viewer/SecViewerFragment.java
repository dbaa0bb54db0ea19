/*
 * Default document view fragment whose onActivityCreated only passes through to the base class and
 * adds nothing of its own.
 */
package com.privenex.document.viewer;

import android.os.Bundle;

import com.privenex.document.view.DefaultViewFragment;

public class SecViewerFragment extends DefaultViewFragment {

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
