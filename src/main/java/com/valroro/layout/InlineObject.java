/*
 * Base for an object placed inline in a line, whose left, right and width stand in for the run's
 * own extents; by default it is breakable, not floating and has no text.
 */
package com.valroro.layout;

public abstract class InlineObject {

	public abstract float getLeft();

	public abstract float getRight();

	public abstract float getWidth();

	public boolean isBreakable() {
		return true;
	}

	public boolean isFloating() {
		return false;
	}

	public String getText() {
		return null;
	}

}
