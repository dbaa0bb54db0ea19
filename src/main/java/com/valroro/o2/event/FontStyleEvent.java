/*
 * Carries a font change: the typeface name and the bold, italic and underline flags. It has no
 * toString override, so it prints as the base event does.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.colour.EventAction;

public class FontStyleEvent extends BusEvent<EventAction>
{
    public final String fontName;
    public final boolean bold;
    public final boolean italic;
    public final boolean underline;

    public FontStyleEvent(EventAction action, String typeface, boolean bold, boolean italic, boolean underline)
    {
        super(action);
        // The typeface argument is kept as fontName.
        this.fontName = typeface;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
    }
}
