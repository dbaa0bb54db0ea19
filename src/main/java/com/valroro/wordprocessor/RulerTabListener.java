/*
 * Callbacks a RulerTabStopView sends while its tab is pressed, dragged or removed.
 */
package com.valroro.wordprocessor;

public interface RulerTabListener {
	void onTabMoved(RulerTabStopView view);
	void onTabPressed(RulerTabStopView view);
	void onTabRemoved(RulerTabStopView view);
	void onDragStart();
	void onDragEnd();
}
