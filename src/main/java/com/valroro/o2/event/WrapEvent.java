/*
 * Carries a request to turn text wrapping on or off, and prints the flag.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.colour.EventAction;

public class WrapEvent extends BusEvent<EventAction>
{
	public final boolean wrap;

	public WrapEvent(EventAction action, boolean wrap)
	{
		super(action);
		this.wrap = wrap;
	}

	@Override
	public String toString()
	{
		return describe().append("::doWrap=").append(this.wrap).toString();
	}
}
