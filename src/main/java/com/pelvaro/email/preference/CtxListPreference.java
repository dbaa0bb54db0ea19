/*
 * Shows a list preference as a single row, with the title on one side and the text of the selected
 * entry on the other, and hides the arrow and switch of the shared layout. A click opens a
 * ChooserDialog instead of the platform list dialog, and preselects the current value when it
 * matches an entry value. A choice flows through onIndexChanged into setValueIndex, and setValue
 * refreshes the shown text once the row view exists. indexOfValue maps a stored value to its entry
 * position for binding, for dialog preselection and for text updates.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvaro.common.ChooserDialog;
import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.droid.cigna.R;

import static citrix.android.content.Context.getResources;
import static citrix.android.content.Context.getSystemService;
import static citrix.android.view.View.findViewById;

public class CtxListPreference extends ListPreference {
    private TextView titleView;
    /**
     * Null until onCreateView runs, and setValue checks for that, so a value set before the row
     * exists appears at the next bind.
     */
    public TextView valueView;
    /**
     * -1 means unset; any other value is passed to the dialog's setRowImageResource each time the
     * dialog opens.
     */
    private int pendingIndex = -1;

    public CtxListPreference(Context context) {
        super(context);
        initLayout ();
    }

    public CtxListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout ();
    }

    public CtxListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout ();
    }

    public CtxListPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout ();
    }

    private void initLayout () {
        setLayoutResource(R.layout.ctx_preference_layout);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View rootView = super.onCreateView(parent);
        titleView = (TextView) findViewById(rootView,R.id.title);
        titleView.setText(getTitle());
        valueView = (TextView) findViewById(rootView,R.id.value);
        valueView.setVisibility(View.VISIBLE);
        valueView.setTextColor (ViewUtils.getColorCompat(getContext(),R.color.actionable_text_selector_color));
        findViewById(rootView, R.id.next).setVisibility(View.GONE);
        View switchBar = findViewById(rootView,R.id.the_switch);
        switchBar.setVisibility(View.GONE);
        rootView.setMinimumHeight((int) getResources(getContext()).getDimension(R.dimen.settings_preference_height));
        updateValueWidth ();
        return rootView;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        titleView.setText(getTitle());
        // When no entry matches (index -1), the previous text stays in place.
        int index = indexOfValue(getEntryValues(), getValue());
        if (index != -1) {
            valueView.setText(getEntries()[index]);
        }
    }

    @Override
    protected void showDialog(Bundle state) {
        int index = indexOfValue(getEntryValues(), getValue());
        // The fallback reads the row's title text, so onCreateView must have run before the dialog
        // is shown.
        String dialogTitle = getDialogTitle() != null?getDialogTitle().toString() : titleView.getText().toString();
        final ChooserDialog dialog;
        if (index != -1) {
            dialog = new ChooserDialog(getContext(), getEntries(), getEntryValues(), index,dialogTitle,
                    this::onIndexChanged
            );
        } else {
            dialog = new ChooserDialog(getContext(), getEntries(), getEntryValues(), dialogTitle,
                    this::onIndexChanged
            );
        }
        if (pendingIndex != -1) {
            dialog.setRowImageResource(pendingIndex);
        }
        dialog.show();
    }

    public static int indexOfValue(CharSequence[] entryValues, String value) {
        // Returns -1 for a null array, a null or empty value, or no match. With duplicates the
        // first match wins, so {"a","b","b"} with "b" gives 1.
        if (entryValues != null && !TextUtils.isEmpty(value)) {
            int idx = 0;
            for (CharSequence seq : entryValues) {
                if (seq.toString().equals(value)) {
                    return idx;
                }
                idx++;
            }
        }
        return -1;
    }

    public void onIndexChanged (int index) {
        // The value is stored before the change listener hears of it, so the listener's return
        // value does not undo the choice.
        setValueIndex(index);
        if (getOnPreferenceChangeListener() != null) {
            getOnPreferenceChangeListener().onPreferenceChange(this,getValue());
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        int index = indexOfValue(getEntryValues(), getValue());
        if (valueView != null && index != -1) {
            valueView.setText(getEntries()[index]);
        }
    }

    public void setPendingIndex(int index) {
        this.pendingIndex = index;
    }

    private void updateValueWidth () {
        WindowManager wm = (WindowManager) getSystemService(getContext(),Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        Resources res = getResources(getContext());
        int padding = (int) res.getDimension(R.dimen.generic_mail_padding);

        // With base values of 1, the resource fraction comes back unscaled.
        float f = res.getFraction(R.fraction.ctxPreferenceValueMaxWeight, 1, 1);
        // Caps the value text at a share of the screen width less both side paddings: 1080 px
        // wide, 16 px padding and a fraction of 0.5 give (1080 - 32) * 0.5 = 524 px. The cap is
        // computed only when the view is created.
        int width = (int) ((size.x - (2 * padding)) * f);
        valueView.setMaxWidth(width);
    }
}
