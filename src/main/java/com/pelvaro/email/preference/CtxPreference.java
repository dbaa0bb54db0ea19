/*
 * Builds a plain clickable row on the shared preference layout. Only the title is shown, tinted
 * with the actionable text color; the widget area and the next arrow are hidden, and a minimum
 * height is applied. The title view is kept so that setTitle updates reach a row already on
 * screen.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

import static citrix.android.content.Context.getResources;
import static citrix.android.view.View.findViewById;

public class CtxPreference extends Preference {

    private TextView titleView;

    public CtxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout ();
    }

    public CtxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout ();
    }

    public CtxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout ();
    }

    public CtxPreference(Context context) {
        super(context);
        initLayout ();
    }

    private void initLayout () {
        // Set after the superclass constructor in every constructor, so inflation always uses this
        // layout.
        setLayoutResource(R.layout.ctx_preference_layout);
    }


    @Override
    protected View onCreateView(ViewGroup parent) {
        View mainView = super.onCreateView(parent);
        titleView = (TextView) findViewById(mainView,R.id.title);
        titleView.setText(getTitle());
        titleView.setTextColor (ViewUtils.getColorCompat(getContext(),R.color.actionable_text_selector_color));
        findViewById(mainView,R.id.widget_layout).setVisibility(View.GONE);
        findViewById(mainView, R.id.next).setVisibility(View.GONE);
        // The resource dimension is in pixels, and the int cast truncates it.
        mainView.setMinimumHeight((int) getResources(getContext()).getDimension(R.dimen.settings_preference_height));
        return mainView;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before onCreateView there is no row yet; onCreateView applies the stored title.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void setTitle(@StringRes int title) {
        // The resource-id overload follows the CharSequence one: only a created row is updated.
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
