/*
 * Category header that keeps RtlPreferenceCategory's start alignment and locale-based bold. It
 * then sets the title size from the settings_category integer resource.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelvaro.mail.droid.cigna.R;

public class RtlGenPreCategory extends RtlPreferenceCategory {

    public RtlGenPreCategory(Context context) {

        super(context);
    }

    public RtlGenPreCategory(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    public RtlGenPreCategory(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView titleView = (TextView) citrix.android.view.View.findViewById(view, android.R.id.title);

        Resources resources = citrix.android.content.Context.getResources(getContext());
        // setTextSize with one argument uses scaled pixels, so a resource value of 14 gives a 14sp
        // title.
        int titlesize = resources.getInteger(R.integer.settings_category);
        titleView.setTextSize(titlesize);
    }

}
