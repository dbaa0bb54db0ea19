package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

import static citrix.android.content.Context.getResources;
import static citrix.android.view.View.findViewById;

/**
 * Category for Citrix preferences
 *
 */
public class CtxPreferenceCategory extends RtlPreferenceCategory {

    public CtxPreferenceCategory(Context context) {
        super(context);
    }

    public CtxPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtxPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds a View from a {@link android.preference.Preference} to the data it represents.
     *
     * @param view The View that shows the data of the Preference
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView titleView = (TextView) findViewById(view,android.R.id.title);
        // Checked for null because a custom layout may not contain the platform title id.
        if (titleView != null) {
            // Start alignment follows the layout direction, so the title sits on the right in RTL.
            titleView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            // Same padding on both sides keeps it symmetric in either direction; the top and
            // bottom are set to zero.
            int generic_mail_padding = (int) getResources(getContext()).getDimension(R.dimen.setting_generic_padding);
            titleView.setPadding(generic_mail_padding,0,generic_mail_padding,0);
        }
    }
}
