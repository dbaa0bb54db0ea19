package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/** Update a target in response to a shape tree replacement. */
class ChildReplaceAction extends BaseAction
{
	/**
	 * Holds a retained reference that is swapped when a replacement event names its serial.
	 */
	public Table child = null;

	public ChildReplaceAction(TextDocument store, Table child, TextString name)
	{
		super(store, name);
		
		this.child = (Table)(child != null ? child.retain() : null);
	}

	/// Replaces the child when its serial matches, otherwise passes the event on to it.

	public @Override void handleEvent(int sectionIndex, int rangeIndex, RefCounted newRange, boolean post)
	{
		if (child != null && sectionIndex == child.serialOrZero())
		{
			if (child != null)
			{
				child.release();
				
				child = null;
			}

			child = (Table)(newRange != null ? newRange.retain() : null);
		}
		else if (child != null)
		{
			// Events for other serials are passed on to the child.
			child.reattachToParent(sectionIndex, rangeIndex, newRange, post);
		}
	}

	public @Override void onDealloc()
	{
		if (child != null)
		{
			child.release();
			
			child = null;
		}
	}
}
