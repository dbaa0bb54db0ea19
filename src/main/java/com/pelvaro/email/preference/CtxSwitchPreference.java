/*
 * Replaces the stock switch widget with the slider_switch layout and wires that switch to the
 * preference by hand. onBindView pushes the stored checked state into the widget and attaches a
 * single shared listener. When the user flips the switch, that listener records the action and
 * asks the change listener to accept it. Accepted values are stored, and rejected ones are flipped
 * back on the widget.
 */
package com.pelvaro.email.preference;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;

public class CtxSwitchPreference extends SwitchPreference {


    public CtxSwitchPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.slider_switch);

    }

    public CtxSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.slider_switch);
    }

    public CtxSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.slider_switch);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The widget comes from slider_switch under the id the_switch, so this code does the
        // wiring instead of relying on the base class.
        View checkableView = citrix.android.view.View.findViewById(view, R.id.the_switch);
        if (checkableView != null && checkableView instanceof Checkable) {
            boolean isSwitchView = checkableView instanceof Switch;
            if(isSwitchView)
            {
                ((Switch)checkableView).setOnCheckedChangeListener(null);
            }
            ((Checkable) checkableView).setChecked(isChecked());
            if(isSwitchView)
            {
                ((Switch)checkableView).setOnCheckedChangeListener(checkListener);
            }
        }
        TextView titleText = (TextView) citrix.android.view.View.findViewById(view, android.R.id.title);
        if (null != titleText) {
            titleText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
        TextView summaryText = (TextView) citrix.android.view.View.findViewById(view, android.R.id.summary);
        if (null != summaryText) {
            summaryText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }
    }

    /**
     * One listener instance is shared by every bind, which lets the revert below reattach it as
     * this.
     */
    private final CheckedChangeListener checkListener = new CheckedChangeListener();

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Tracks every flip, including ones the change listener then rejects.
            UserActionTracker.trackToggle(buttonView,isChecked);
            // If a change listener rejects the new value, the switch is flipped back; this listener
            // is detached during that revert so it is not fired again with the old value.
            boolean result = callChangeListener(isChecked);
            if (!result) {
                buttonView.setOnCheckedChangeListener(null);
                buttonView.setChecked(!isChecked);
                buttonView.setOnCheckedChangeListener(this);
            } else {
                // The preference's own state is stored only once the change listener accepts the
                // value.
                setChecked(isChecked);
            }

        }
    }
}
