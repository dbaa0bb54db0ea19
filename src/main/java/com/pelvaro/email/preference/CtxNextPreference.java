/*
 * Builds a navigation-style row on the shared preference layout: the title with a next arrow, the
 * widget area hidden and a minimum row height applied. The title view is kept so that later
 * setTitle calls reach the row on screen.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelvaro.mail.droid.cigna.R;

import static citrix.android.content.Context.getResources;
import static citrix.android.view.View.findViewById;

public class CtxNextPreference extends CtxTextPreference {
    private TextView titleView;

    public CtxNextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout ();
    }

    public CtxNextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout ();
    }

    public CtxNextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout ();
    }

    public CtxNextPreference(Context context) {
        super(context);
        initLayout ();
    }

    private void initLayout () {
        // Each constructor calls this after the superclass constructor, so this layout is the one
        // used when the row is inflated.
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        titleView = (TextView) findViewById(view,R.id.title);
        titleView.setText(getTitle());

        // Hides the widget area, so only the title and the arrow remain.
        findViewById(view,R.id.widget_layout).setVisibility(View.GONE);
        findViewById(view, R.id.next).setVisibility(View.VISIBLE);
        // getDimension returns pixels, and the cast drops any fraction, so 56.7 becomes 56.
        view.setMinimumHeight((int) getResources(getContext()).getDimension(R.dimen.settings_preference_height));
        return view;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleView is only set in onCreateView; before the view exists only the stored
        // title is updated.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int title) {
        super.setTitle(title);
        // Same rule as the CharSequence overload: the view is updated only after onCreateView.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

}
