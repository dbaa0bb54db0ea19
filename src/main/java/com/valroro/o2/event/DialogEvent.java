/*
 * Asks for a colour dialog to be shown or dismissed. It records which colour target the dialog
 * edits and whether transparency may be chosen, and posts through one shared bus instance.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.eventbus.EventBus;
import com.valroro.o2.colour.ColourEvent;

public class DialogEvent extends BusEvent<DialogEvent.DialogAction>
{
	/**
	 * Fetched once when the class loads and used by show for every post.
	 */
	public static final EventBus eventBus = EventBus.getInstance();

	/**
	 * One dismiss event, with no target and transparency off, that can be posted again and again
	 * instead of building new ones.
	 */
	static final DialogEvent dismissEvent = new DialogEvent(DialogAction.DISMISS, null, false);
	private final ColourEvent.ColourTarget eventType;
	private final boolean useTransparency;

	public DialogEvent(DialogAction action, ColourEvent.ColourTarget eventType, boolean useTransparency)
	{
		super(action);
		this.eventType = eventType;
		this.useTransparency = useTransparency;
	}

	public static void show(ColourEvent.ColourTarget target, boolean useTransparency)
	{
		// Builds a new event on each call, so each show carries its own target and transparency
		// setting.
		eventBus.onEvent(new DialogEvent(DialogAction.SHOW, target, useTransparency));
	}

	public ColourEvent.ColourTarget getEventType()
	{
		return this.eventType;
	}

	public boolean isUseTransparency()
	{
		return useTransparency;
	}

	@Override
	public String toString()
	{
		return describe()
				.append("::eventType=")
				.append(this.eventType != null ? this.eventType.name() : null)
				.append("::useTransparency=")
				.append(this.useTransparency)
				.toString();
	}

	public enum DialogAction
	{
		SHOW,
		DISMISS,
	}
}
