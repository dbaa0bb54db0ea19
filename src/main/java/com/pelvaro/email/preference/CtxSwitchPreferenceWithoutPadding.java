/*
 * Keeps the slider switch behaviour of CtxSwitchPreference but swaps in
 * ctx_switch_preference_layout for the whole row and applies the standard settings row minimum
 * height. The switch widget layout set by the parent constructor stays in place, and the layout
 * set here replaces only the surrounding row.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.mail.droid.cigna.R;

public class CtxSwitchPreferenceWithoutPadding extends CtxSwitchPreference {
    public CtxSwitchPreferenceWithoutPadding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public CtxSwitchPreferenceWithoutPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public CtxSwitchPreferenceWithoutPadding(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Runs after the parent constructor, so it overrides the row layout while the slider_switch
     * widget layout set there remains.
     */
    private void initLayout() {
        setLayoutResource(R.layout.ctx_switch_preference_layout);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        // getDimension gives pixels, truncated by the cast; this gives the row the same minimum
        // height as the other settings rows.
        int height = (int) citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.settings_preference_height);
        view.setMinimumHeight(height);
        return view;
    }
}
