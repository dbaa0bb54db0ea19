package com.valroro.notes;

import android.content.Context;

/**
 * A FrameView that can be the entry point for callbacks
 */
public class ListenerHostView extends ShapeContainer {
	/**
	 * Receives the callbacks for this view and its children, through invalidateTopLevel.
	 */
	public SelectionHandler listener2;
	
	public ListenerHostView(Context context) {
		super(context);
	}
	
	@Override
	protected SelectionHandler invalidateTopLevel() {
		return listener2;
	}
}
