/*
 * Shows a single header and child value pair under the certificate action bar title. Arguments
 * come from buildArguments, which also carries a flag for showing the action bar. newInstance
 * always sets that flag to true. The bar is hidden only when arguments exist and the flag reads
 * false.
 */
package com.pelvaro.smime.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.emailcommon.details.ItemDetailsFragment;
import com.pelvaro.mail.droid.cigna.R;

public class CertificateItemDetailsFragment extends ItemDetailsFragment {

    private static String SHOULD_SHOW_HEADER = "shouldShowHeader";

    /**
     * Writes the pair under the literal keys "header" and "child" next to the header flag.
     */
    public static Bundle buildArguments(String header, String child,
            boolean shouldShowHeader) {
        Bundle bundle = new Bundle();
        bundle.putString("header", header);
        bundle.putString("child", child);
        bundle.putBoolean(SHOULD_SHOW_HEADER, shouldShowHeader);
        return bundle;
    }

    public static CertificateItemDetailsFragment newInstance(String header, String child) {
        CertificateItemDetailsFragment fragment = new CertificateItemDetailsFragment();
        fragment.setArguments(buildArguments(header, child, true));
        return fragment;
    }

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        mActionBarTitle = getResources().getString(R.string.certificate_action_bar_title);
    }

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View layout = super.onMAMCreateView(inflater, container, savedInstanceState);
        // getBoolean returns false for a missing key, so arguments built without the flag also
        // hide the action bar.
        if (layout != null && getArguments() != null && !getArguments().getBoolean(SHOULD_SHOW_HEADER)) {
            ViewUtils.findRequiredViewIn(layout, R.id.group_list_action_bar).setVisibility(View.GONE);
        }

        return layout;
    }
}
