/*
 * Gives access to the EvBaseGestureProc an implementer holds.
 */
package com.privenex.office.docview.gesture;

public interface IGestureProc {
	public EvBaseGestureProc getGestureProc();
}
