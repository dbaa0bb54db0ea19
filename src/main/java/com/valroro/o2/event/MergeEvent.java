/*
 * Carries a request to merge cells when merge is true, or to unmerge them when it is false, and
 * prints that flag.
 */
package com.valroro.o2.event;

import com.valroro.eventbus.BusEvent;
import com.valroro.o2.colour.EventAction;

public class MergeEvent extends BusEvent<EventAction>
{
	public final boolean merge;

	public MergeEvent(EventAction action, boolean merge)
	{
		super(action);
		this.merge = merge;
	}

	@Override
	public String toString()
	{
		return describe().append("::doMerge=").append(this.merge).toString();
	}
}
