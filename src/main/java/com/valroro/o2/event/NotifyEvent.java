/*
 * Carries a show, changed or dismiss notice with no data of its own.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;

public class NotifyEvent extends BusEvent<NotifyEvent.NotifyAction>
{
	public NotifyEvent(NotifyAction action)
	{
		super(action);
	}

	public enum NotifyAction
	{
		SHOW,
		CHANGED,
		DISMISS,
	}
}
