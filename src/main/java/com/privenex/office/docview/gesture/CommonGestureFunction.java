/*
 * Exposes the gesture state that CommonGesture keeps for its callers.
 */
package com.privenex.office.docview.gesture;

public interface CommonGestureFunction 
{
	public CommonGesture.GestureEvent getGestureEvent();
}
