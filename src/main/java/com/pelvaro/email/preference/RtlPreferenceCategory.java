/*
 * Category header whose title and summary align to the view's start, so text follows the layout
 * direction. The title turns bold when the default locale's language is Chinese or Japanese.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

public class RtlPreferenceCategory extends PreferenceCategory {

    public RtlPreferenceCategory(Context context) {

        super(context);
    }

    public RtlPreferenceCategory(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public RtlPreferenceCategory(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = (TextView) citrix.android.view.View.findViewById(view, android.R.id.title);
        // The null checks let layouts without a title or summary view bind unchanged.
        if (titleView != null) {
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        TextView summaryView = (TextView) citrix.android.view.View.findViewById(view, android.R.id.summary);
        if (summaryView != null) {
            summaryView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        // Read on every bind, so a locale change shows the next time the row binds. Only the
        // language code is compared, so any region of zh or ja qualifies.
        String languageCode = Locale.getDefault().getLanguage();
        if ((languageCode.equals("zh")|| languageCode.equals("ja"))) {
            if (titleView != null) {
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }

}
