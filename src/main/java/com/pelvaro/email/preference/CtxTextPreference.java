/*
 * A settings row that shows a title with a value text beside it, built on a shared row layout
 * whose switch and next arrow it hides. The value is kept in a field as well as in the view, so
 * text set before the row view exists is applied when onCreateView runs, and each setter writes
 * straight to the view once it does. The value view's width is capped to a fraction of the display
 * width, less padding.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelvaro.mail.droid.cigna.R;

public class CtxTextPreference extends Preference {

    //Custom view
    private TextView titleView;
    private TextView valueView;
    /**
     * Last value text given to a setter, restored into the view by onCreateView; it stays null
     * until a setter supplies text.
     */
    private String value;

    public CtxTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    public CtxTextPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public CtxTextPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public CtxTextPreference(Context context)
    {
        super(context);
        initLayout();
    }

    /**
     * All four constructors end here, so whichever one inflation calls, the row uses the custom
     * layout.
     */
    private void initLayout()
    {
        setLayoutResource(R.layout.ctx_preference_layout);
    }


    @Override
    protected View onCreateView(ViewGroup parent)
    {
        View itemView = super.onCreateView(parent);

        //get references to view
        titleView = (TextView) citrix.android.view.View.findViewById(itemView, com.pelvaro.mail.droid.cigna.R.id.title);
        titleView.setText(getTitle());
        valueView = (TextView) citrix.android.view.View.findViewById(itemView, R.id.value);
        // Applies text that was set before the view was created.
        valueView.setText(value);
        valueView.setEnabled(isEnabled());
        valueView.setVisibility(View.VISIBLE);
        // The layout also serves switch rows, so the switch and the arrow are hidden here to leave
        // only the title and the value.
        citrix.android.view.View.findViewById(itemView, R.id.the_switch).setVisibility(View.GONE);
        ((ImageView) citrix.android.view.View.findViewById(itemView, R.id.next)).setVisibility(View.GONE);

        //set min height
        int preferenceHeight = (int) citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.settings_preference_height);
        itemView.setMinimumHeight(preferenceHeight);

        // This must stay after the value view lookup above, because updateMaxWidth writes to
        // valueView.
        updateMaxWidth();

        return itemView;
    }

    @Override
    public void setTitle(CharSequence title)
    {

        super.setTitle(title);
        if (titleView != null)
        {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int titleResId) {
        super.setTitle(titleResId);
        if (titleView != null)
        {
            titleView.setText(titleResId);
        }
    }

    public void setValueText(CharSequence text)
    {
        if (valueView != null)
        {
            valueView.setText(text);
        }
        // A null text clears the view but leaves the cached value as it was.
        if (text != null)
        {
            value = text.toString();
        }
    }

    public void setValueRes(@StringRes int resId)
    {
        if (valueView != null)
        {
            valueView.setText(resId);
        }
        // The string is resolved now, so the cache holds text rather than a resource id.
        value = citrix.android.content.Context.getString(getContext(), resId);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        if (valueView != null)
        {
            valueView.setEnabled(enabled);
        }
    }

    /**
     * Limits the width of the value view to a fraction of the screen width minus padding.
     */
    private void updateMaxWidth()
    {
        WindowManager wm = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Resources resources = citrix.android.content.Context.getResources(getContext());
        //Padding around the view
        int padding = (int) resources.getDimension(R.dimen.generic_mail_padding);
        // For example, a 1080 px wide display with 16 px padding gives 1080 - 32 = 1048.
        int maxWidth = size.x - (2 * padding);
        //Calculate max width of value as a fraction of the available width
        float maxWeight = resources.getFraction(R.fraction.ctxPreferenceValueMaxWeight, 1, 1);
        // With a fraction of 0.5 and the 1048 above, the cap is (int)(0.5 * 1048) = 524 px; the
        // cast truncates any remainder.
        valueView.setMaxWidth((int)(maxWeight * maxWidth));
    }
}
