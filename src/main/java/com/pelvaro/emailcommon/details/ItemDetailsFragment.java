/*
 * Builds a vertical view: an action bar line titled mActionBarTitle, then two text lines filled
 * from the "header" and "child" string arguments.
 */
package com.pelvaro.emailcommon.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microsoft.intune.mam.client.app.MAMFragment;
import com.pelvaro.mail.droid.cigna.R;

/** One detail row in full: its header and value (arguments "header" and "child") under an action bar line. */
public class ItemDetailsFragment extends MAMFragment {

    public static final String TAG = "ItemDetailsFragment";

    /**
     * Read only when the view is built, so it must be set before onMAMCreateView.
     */
    protected String mActionBarTitle;

    @Override
    public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView actionBar = new TextView(inflater.getContext());
        // Uses the same id as DetailListFragment's action bar line.
        actionBar.setId(R.id.group_list_action_bar);
        actionBar.setText(mActionBarTitle);
        layout.addView(actionBar);
        Bundle args = getArguments();
        TextView header = new TextView(inflater.getContext());
        TextView child = new TextView(inflater.getContext());
        // With no arguments, both lines are still added but empty. A missing key gives null from
        // getString, which the TextView shows as empty.
        if (args != null) {
            header.setText(args.getString("header"));
            child.setText(args.getString("child"));
        }
        layout.addView(header);
        layout.addView(child);
        return layout;
    }
}
