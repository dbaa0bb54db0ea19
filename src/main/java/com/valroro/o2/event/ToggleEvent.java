/*
 * Carries a switch for an on or off setting; enabled is a Boolean, so it may also be null.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.colour.EventAction;

public class ToggleEvent extends BusEvent<EventAction>
{
	public final Boolean enabled;

	public ToggleEvent(EventAction action, Boolean enabled)
	{
		super(action);
		this.enabled = enabled;
	}
}
