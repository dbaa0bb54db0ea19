package com.valroro.wordprocessor;

import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.TextCursor;

/**
 * A range of text laid out within a {@code TabStopLayer}.
 */
public class LayoutElement {

	/**
	 * The position where this layout element begins.
	 */
	protected TextCursor startRange;

	/**
	 * The position where this layout element ends.
	 */
	protected TextCursor endRange;

	/**
	 * Stores the layout element owner
	 */
	private TabStopLayer owner;

	/**
	 * The bounds of this layout element.
	 */
	protected FloatRect bounds;

	/**
	 * Whether this element is selectable.
	 */
	protected boolean selectable;

	/**
	 * Whether this element is hidden.
	 */
	boolean hidden = false;

	/**
	 * Allocates a new layout element attached to the specified layer.
	 * @param owner
	 */
	public LayoutElement(TabStopLayer owner) {
		this.owner = owner;
	}

	public void setHidden(boolean value) {
		hidden = value;
	}

	/**
	 * @return always {@code false} here.
	 */
	public boolean isRemovable() {
		return false;
	}

	/**
	 * Sets the end position to the start position moved by the given count.
	 *
	 * @param count
	 */
	public void setEndOffset(int count) {
		// Requires startRange to be set. An existing end cursor is reused. Example: a start at 10
		// and a count of 3 give an end at 13.
		if (endRange == null) {
			endRange = startRange.duplicate();
		}
		else
			endRange.copyFrom(startRange);
		endRange.moveBy(count);
	}

	/**
	 * Returns the bounds of this layout element.
	 */
	public FloatRect getBounds() {
		// The base element reports empty bounds; the bounds field is not consulted here.
		return FloatRect.empty2();
	}

	/**
	 * TabStopLayer uses these bounds when collecting exclusions.
	 */
	public FloatRect getDisplayBounds() {
		return getBounds();
	}

	/**
	 * Query whether this entry within the current layer is selectable.
	 *
	 * @return {@code true} if this element is selectable, otherwise {@code false}.
	 */
	public boolean isSelectable() {
		return selectable;
	}

	public TextCursor getStartRange() {
		return startRange;
	}

	public TextCursor getEndRange() {
		return endRange;
	}

	/**
	 * Flag checked by the owning layer.
	 */
	public boolean dirty;

	/**
	 * Query whether this element is hidden.
	 *
	 * @return {@code true} if hidden, otherwise {@code false}.
	 */
	public boolean isHidden() {
		return hidden;
	}

}
