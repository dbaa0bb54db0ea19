/*
 * List preference whose title and summary align to the view's start, so they sit left in
 * left-to-right layouts and right in right-to-left ones.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class RtlListPreference extends ListPreference {

    public RtlListPreference(Context context) {
        super(context);
    }
    public RtlListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = (TextView) citrix.android.view.View.findViewById(view, android.R.id.title);
        // Either view may be missing from the bound layout, so each is checked before use.
        if (titleView != null) {
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        TextView summaryView = (TextView) citrix.android.view.View.findViewById(view, android.R.id.summary);
        if (summaryView != null) {
            summaryView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

}
