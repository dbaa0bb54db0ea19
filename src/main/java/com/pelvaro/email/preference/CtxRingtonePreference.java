/*
 * Shows a ringtone picker row in the shared ctx_preference_layout, with the title on one side and
 * the current summary in a value text view on the other. The layout is chosen in every
 * constructor. The row's views are looked up only in onCreateView. Until then the cached title and
 * value views are null, so each setter updates the base preference and touches those views only
 * once they exist. The value view's maximum width is set from the screen width when the row is
 * created.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelvaro.mail.droid.cigna.R;

/**
 * Each constructor ends with initLayout so the custom row layout replaces the stock one before any
 * view is inflated.
 */
public class CtxRingtonePreference extends RingtonePreference {

    public CtxRingtonePreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initLayout();
    }

    public CtxRingtonePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    public CtxRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CtxRingtonePreference(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    /**
     * Null until onCreateView runs, so callers reading it must allow for that.
     */
    public TextView valueView;

    private TextView titleView;

    @Override
    protected View onCreateView(ViewGroup parent) {
        // The base class inflates the layout set in initLayout, so the ids looked up below come
        // from ctx_preference_layout.
        View view = super.onCreateView(parent);
        titleView = (TextView) citrix.android.view.View.findViewById(view, com.pelvaro.mail.droid.cigna.R.id.title);
        titleView.setText(getTitle());

        valueView = (TextView) citrix.android.view.View.findViewById(view, R.id.value);
        valueView.setText(getSummary());
        valueView.setEnabled(isEnabled());
        // The summary is shown in this value view rather than as a separate summary line.
        valueView.setVisibility(View.VISIBLE);
        //Hide the switch view.
        citrix.android.view.View.findViewById(view, R.id.the_switch).setVisibility(View.GONE);
        //Hide the next arrow.
        ImageView nextView = (ImageView) citrix.android.view.View.findViewById(view, R.id.next);
        nextView.setVisibility(View.GONE);
        // getDimension returns pixels for the current density; the cast drops the fraction.
        int height = (int) citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.settings_preference_height);
        view.setMinimumHeight(height);
        //Limit the value view width to a fraction of the screen
        limitValueWidth();

        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (null != titleView) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int titleResId) {
        super.setTitle(titleResId);
        if (null != titleView) {
            titleView.setText(titleResId);
        }
    }

    @Override
    public void setSummary(CharSequence summary) {
        // The view is updated first and the base summary second; either order leaves both holding
        // the same text.
        if (valueView != null) {
            valueView.setText(summary);
        }
        super.setSummary(summary);
    }

    @Override
    public void setSummary(@StringRes int summaryResId) {
        super.setSummary(summaryResId);
        if (null != valueView) {
            valueView.setText(summaryResId);
        }
    }

    /**
     * Exposes the protected onSaveRingtone so code outside the class can store a picked URI
     * without going through the picker.
     */
    public void saveRingtone(Uri uri) {
        onSaveRingtone(uri);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (null != valueView) {
            valueView.setEnabled(enabled);
        }
    }

    /**
     * Caps the value width at a fraction of the screen width minus the horizontal padding on both
     * sides. For example, a 1080 px screen with 16 px padding gives 1048 px of content, and a
     * fraction of 0.5 caps the value at 524 px.
     */
    private void limitValueWidth() {
        WindowManager wm = (WindowManager) citrix.android.content.Context.getSystemService(getContext(), Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Resources r = citrix.android.content.Context.getResources(getContext());

        int padding = (int) r.getDimension(R.dimen.generic_mail_padding);
        int screenWidth = size.x;
        int contentWidth = screenWidth - ( 2 * padding);
        // With base and pbase both 1, getFraction returns the plain ratio, so a 50% resource
        // yields 0.5.
        float maxSubItemWidth = r.getFraction(R.fraction.ctxPreferenceValueMaxWeight, 1, 1);

        valueView.setMaxWidth((int) (contentWidth * maxSubItemWidth));
    }
}
