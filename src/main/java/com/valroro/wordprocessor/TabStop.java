package com.valroro.wordprocessor;

import com.valroro.o2.formula.PageLayout;
import com.valroro.o2.formula.TextCursor;

/**
 * A text position held either by a single cursor or by a {@code TabStopMap}.
 */
public class TabStop {

	public TextCursor primaryRange;
	public TabStopMap secondaryRange;

	public TabStop() {
		primaryRange = null;
		secondaryRange = null;
	}

	public TabStop(TextCursor range) {
		this.primaryRange = range;
		this.secondaryRange = null;
	}

	/**
	 * The primary cursor wins. Otherwise the map's maximum position is used. Null when neither
	 * yields a cursor.
	 */
	public PageLayout getStyle() {
		TextCursor marker;
		if ((marker = primaryRange) == null) {
			if (secondaryRange == null)
				return null;
			else if ((marker = secondaryRange.getMaxPosition()) == null)
				return null;
		}
		return marker.getContainer();
	}

	/**
	 * Moves this position by a relative offset. Only the representation that is set is updated,
	 * the primary one taking precedence.
	 */
	public void setOffset(int offset) {
		if (primaryRange != null)
			primaryRange.moveBy(offset);
		else if (secondaryRange != null)
			secondaryRange.applyToAll(offset);
	}

	/**
	 * Adopts the positions of the specified range, copying each representation that is set on it.
	 *
	 * @param other the range whose positions are copied.
	 */
	public void copyFrom(TabStop other) {
		// Representations not set on other are left as they are, not cleared. Existing cursors are
		// updated in place instead of being replaced.
		if (other.primaryRange != null)
			if (this.primaryRange == null) {
				this.primaryRange = other.primaryRange.duplicate();
			}
			else
				primaryRange.copyFrom(other.primaryRange);
		if (other.secondaryRange != null)
			if (this.secondaryRange == null)
				this.secondaryRange = other.secondaryRange.copy();
			else
				secondaryRange.copyFrom(other.secondaryRange);
	}

	/**
	 * Resets the held markers.
	 */
	public void collapse() {

		// Unlike reset, the held objects stay and only their content is reset, so isEmpty stays
		// false.
		if (primaryRange != null)
			primaryRange.reset();

		if (secondaryRange != null)
			secondaryRange.clear();
	}

	/**
	 * Drops both representations.
	 */
	public void reset() {
		primaryRange = null;
		secondaryRange = null;
	}

	/**
	 * The start of this range.
	 */
	public TextCursor getStartRange() {
		TextCursor result = primaryRange;
		if (result == null)
			if (secondaryRange != null)
				result = secondaryRange.getMaxPosition();
		return result;
	}

	/**
	 * The end of this range.
	 */
	public TextCursor getEndRange() {
		TextCursor result = primaryRange;
		if (result == null)
			if (secondaryRange != null)
				result = secondaryRange.getMinPosition();
		return result;
	}

	/**
	 * The last position of this range.
	 */
	public TextCursor getLastRange() {
		// Yields the same cursor as getEndRange in every case.
		TextCursor result = null;
		if (primaryRange != null)
			result = getEndRange();
		else if (secondaryRange != null)
			result = secondaryRange.getMinPosition();
		return result;
	}

	public boolean isEmpty() {
		return primaryRange == null && secondaryRange == null;
	}

}
