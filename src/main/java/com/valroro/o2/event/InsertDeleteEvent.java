/*
 * Carries a request to insert or delete rows or columns. The axis field is public and mutable,
 * starts as ROW, and is printed in toString.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;

public class InsertDeleteEvent extends BusEvent<InsertDeleteEvent.EditAction>
{
	/**
	 * Not set by the constructor; a column edit must set it to COLUMN after construction.
	 */
	public Axis axis = Axis.ROW;
	public EditAction action;

	public InsertDeleteEvent(EditAction action)
	{
		super(action);
		this.action = action;
	}

	@Override
	public String toString()
	{
		return describe().append("::Type=").append(this.axis.toString()).toString();
	}


	public enum EditAction
	{
		DELETE,
		INSERT
	}

	public enum Axis
	{
		ROW,
		COLUMN
	}
}
