/*
 * Bus event that sets one view option to on or off; the option travels as the event action and the
 * state travels in enabled.
 */
package com.valroro.o2.commands;

import com.valroro.eventbus.BusEvent;

public class ViewToggle extends BusEvent<ViewToggle.ViewSetting> {
    public enum ViewSetting {
        WRAP_TO_SCREEN,
        RULER,
        PARAGRAPH_MARKERS,
        WORD_COUNT
    }

    public final boolean enabled;

    public ViewToggle(ViewSetting action, boolean enabled) {
        super(action);
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        // Adds the state to the base description, so a ruler toggle that is switched on ends in
        // "::enabled=true".
        return describe().append("::enabled=").append(enabled).toString();
    }

}
