/*
 * Action owning one retained cell reference, taken at construction and dropped on dealloc;
 * handleEvent may swap that reference for the event's source. While no cell is held, handleEvent
 * does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class ObjectSwapAction extends BaseAction {
	public TimedCell cell;
	
	public ObjectSwapAction(TextDocument theDocument, TimedCell swapRoot, TextString name)
	{
		super(theDocument, name);
		cell = null;
		
		cell = (swapRoot != null) ? (TimedCell)swapRoot.retain() : null;
	}

	@Override
	public void handleEvent(int id, int edges, RefCounted source, boolean notify) {
		// An event for the held cell replaces it; any other event is forwarded to it.
		if (cell != null && id == cell.serialOrZero()) {
			// The old cell is released before the source is retained, so one reference is held at
			// a time.
			if (cell != null) {
				cell.release();
				cell = null;
			}
			cell = (source != null) ? (TimedCell)source.retain() : null;
		} else if (cell != null) {
			cell.reattachToParent(id, edges, source, notify);
		}
	}

	@Override
	public void onDealloc() {
		if (cell != null) {
			cell.release();
			cell = null;
		}		
	}

}
