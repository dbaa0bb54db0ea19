/*
 * Describes a rectangular block of 16-bit coordinates and a shift for each axis, and moves
 * coordinates held in CharHolder objects by that shift. The x bounds are minChar..limitChar and
 * the y bounds are maxChar..endChar. The overlaps, touches, contains and isBefore methods only
 * read the bounds and shifts. The advance and adjustBounds methods run those tests, add the shift
 * to the holders and set the dirty flag on any change. A shift whose other axis spans the whole
 * 0..65535 range goes through the unbounded branches; other shifts only move coordinates inside
 * the block.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;

class CharRange extends RefCounted {

	/**
	 * Only the constructor and getContext touch this value; no test or adjustment in this class
	 * reads it.
	 */
	protected XlsEnums.ActionType context;
	protected int index;
	protected char cursorChar;
	/**
	 * Lower x bound: containsRight, overlapsRange and touchesAll compare the x coordinates (a and
	 * c) against minChar..limitChar.
	 */
	protected char minChar;
	/**
	 * Lower y bound: the y coordinates (b and d) are compared against maxChar..endChar, so this
	 * pairs with endChar and not with minChar.
	 */
	protected char maxChar;
	/**
	 * Upper x bound, inclusive; isRightUnbounded needs it at 65535 together with minChar at 0.
	 */
	protected char limitChar;
	/**
	 * Upper y bound, inclusive; isLeftUnbounded needs it at 65535 together with maxChar at 0.
	 */
	protected char endChar;
	/**
	 * Added to x coordinates. A negative value with the y bounds spanning 0..65535 makes
	 * isLeftUnbounded true.
	 */
	protected int xShift;
	/**
	 * Added to y coordinates. A negative value with the x bounds spanning 0..65535 makes
	 * isRightUnbounded true.
	 */
	protected int yShift;
	protected boolean active;
	protected CellBlock state;
	/**
	 * Set by every advance or adjust call that moves a holder, and by ElementChain.matchRange when
	 * a token refuses the shift; nothing in this class clears it.
	 */
	protected boolean dirty;
	/**
	 * Each text field holds one reference, which the setters release before replacing it and
	 * onDealloc releases at the end.
	 */
	protected TextString leftText;
	protected TextString rightText;
	protected boolean flagged;

	// Negative x shift while the y bounds span the whole 0..65535 range
	public boolean isLeftUnbounded() {
		return this.getXShift() < 0 && this.getMaxChar() == 0 && this.getEndChar() == 65535;
	}

	// Negative y shift while the x bounds span the whole 0..65535 range
	public boolean isRightUnbounded() {
		return this.getYShift() < 0 && this.getMinChar() == 0 && this.getLimitChar() == 65535;
	}

	/**
	 * Bounds and shifts all start at 0, so until the setters run, every overlap, touch and
	 * contains test returns false and no adjust call moves anything.
	 */
	public CharRange(XlsEnums.ActionType context) {
		this.context = context;
		index = 0;
		cursorChar = 0;
		minChar = 0;
		maxChar = 0;
		limitChar = 0;
		endChar = 0;
		xShift = 0;
		yShift = 0;
		active = false;
		state = null;
		dirty = false;
		leftText = new TextString("");
		rightText = new TextString("");
		flagged = false;
	}

	public XlsEnums.ActionType getContext() {
		return this.context;
	}

	public void setCursorChar(char cursorChar) {
		this.cursorChar = cursorChar;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Releases the held text first, then stores what BinaryIo.toOperand returns for the argument
	 * rather than the argument itself.
	 */
	public void setLeftText(TextString leftText) {
		TextString currentText = this.leftText;
		if (currentText != null) {
			currentText.release();
			this.leftText = null;
		}
		this.leftText = BinaryIo.toOperand(leftText, true, FormatConstants.TriState._invalid_bool);
	}

	public void setState(CellBlock state) {
		this.state = state;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Treats newStart as an x and newEnd as a y coordinate, passing that single point as both
	 * corners of the rectangle.
	 */
	public boolean overlaps(char newStart, char newEnd) {
		return this.overlapsAll(newStart, newEnd, newStart, newEnd);
	}

	/**
	 * Returns true in three cases. A full-span negative y shift applies with d at or past
	 * maxChar+yShift and b before maxChar. The x counterpart of that applies. Or the rectangle
	 * lies inside the block and a shifted coordinate would leave 0..255 for x or 0..65535 for y.
	 * Example: isRightUnbounded with maxChar 10 and yShift -4 gives true for b 5 and d 8, since
	 * 6<=8 and 5<10.
	 */
	public boolean overlapsAll(char a, char b, char c, char d) {
		// Capture bounds and shifts
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		int xShift = this.getXShift();
		int yShift = this.getYShift();

		// Unbounded cases
		if (this.isRightUnbounded() && maxChar + yShift <= d && b < maxChar) {
			return true;
		}
		if (this.isLeftUnbounded() && minChar + xShift <= c && a < minChar) {
			return true;
		}

		// Shifted bounds would leave the 0..255 / 0..65535 limits
		if (this.overlapsRange(a, b, c, d) && (yShift + b > 65535 || d + yShift < 0 || xShift + a > 255 || c + xShift < 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Runs the same three cases as overlapsAll, but the range-limit test only counts a coordinate
	 * whose flag is set: a with isLeftTop, b with isLeftBottom, c with isRightTop and d with
	 * isRightBottom. The two unbounded cases ignore the flags.
	 */
	public boolean overlapsAllFlagged(char a, char b, char c, char d, boolean isLeftTop, boolean isLeftBottom,
			boolean isRightTop, boolean isRightBottom) {
		// Capture bounds and shifts
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		int xShift = this.getXShift();
		int yShift = this.getYShift();

		// Unbounded cases
		if (this.isRightUnbounded() && maxChar + yShift <= d && b < maxChar) {
			return true;
		}
		if (this.isLeftUnbounded() && minChar + xShift <= c && a < minChar) {
			return true;
		}

		// Shifted bounds would leave the 0..255 / 0..65535 limits
		if (this.overlapsRangeFlagged(a, b, c, d, isLeftTop, isLeftBottom, isRightTop, isRightBottom) && ((a + xShift > 255
				&& isLeftTop) || (b + yShift > 65535 && isLeftBottom) || (c + xShift < 0 && isRightTop) || (d + yShift < 0
						&& isRightBottom))) {
			return true;
		}
		return false;
	}

	public boolean overlapsFlagged(char newStart, char newEnd, boolean isTopLeft, boolean isBottomRight) {
		return this.overlapsAllFlagged(newStart, newEnd, newStart, newEnd, isTopLeft, isBottomRight, isTopLeft,
				isBottomRight);
	}

	/**
	 * Moves one y coordinate by yShift when yShift is nonzero and the value lies in
	 * maxChar..endChar; the x bounds play no part.
	 */
	public boolean advanceLeft(CharHolder newStart) {
		if (this.containsLeft(newStart.getValue())) {
			if (newStart != null) {
				newStart.setValue((char) (newStart.getValue() + this.getYShift()));
			}
			this.setDirty(true);
			return true;
		}
		return false;
	}

	/**
	 * Treats the pair as the point (x, y) = (newStart, newEnd). If the point lies in the block and
	 * a shift is set, it adds xShift to the first holder and yShift to the second.
	 */
	public boolean advanceBoth(CharHolder newStart, CharHolder newEnd) {
		if (this.touches(newStart.getValue(), newEnd.getValue())) {
			if (newStart != null) {
				newStart.setValue((char) (newStart.getValue() + this.getXShift()));
			}
			if (newEnd != null) {
				newEnd.setValue((char) (newEnd.getValue() + this.getYShift()));
			}
			this.setDirty(true);
			return true;
		}
		return false;
	}

	/**
	 * Moves the rectangle (a,b)-(c,d), where a and c are x and b and d are y. With hasOffset, a
	 * rectangle fully inside the block moves as a whole. A rectangle inside the block's span on
	 * the other axis moves only the one edge that lies in the block. Otherwise only the full-span
	 * unbounded clamps and the point tests on (a,b) and (c,d) act.
	 */
	public boolean adjustBounds(CharHolder a, CharHolder b, CharHolder c, CharHolder d) {
		boolean result = false;
		int xShift = this.getXShift();
		int yShift = this.getYShift();
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		char limitChar = this.getLimitChar();
		char endChar = this.getEndChar();
		boolean isLeftUnbounded = this.isLeftUnbounded();
		boolean isRightUnbounded = this.isRightUnbounded();

		if (this.hasOffset()) {
			if (this.overlapsRange(a.getValue(), b.getValue(), c.getValue(), d.getValue())) {
				if (a != null) {
					a.setValue((char) (a.getValue() + xShift));
				}
				if (b != null) {
					b.setValue((char) (b.getValue() + yShift));
				}
				if (c != null) {
					c.setValue((char) (c.getValue() + xShift));
				}
				if (d != null) {
					d.setValue((char) (d.getValue() + yShift));
				}
				result = true;
			} else if (xShift == 0 && yShift < 0 && minChar <= a.getValue() && c.getValue() <= limitChar && maxChar <= b
					.getValue() && b.getValue() <= endChar) {
				// Only the lower y bound lies in the range
				if (b != null) {
					b.setValue((char) (b.getValue() + yShift));
				}
				result = true;
			} else if (xShift == 0 && yShift > 0 && minChar <= a.getValue() && c.getValue() <= limitChar && maxChar <= d
					.getValue() && d.getValue() <= endChar) {
				// Only the upper y bound lies in the range
				if (d != null) {
					d.setValue((char) (d.getValue() + yShift));
				}
				result = true;
			} else if (yShift == 0 && xShift < 0 && maxChar <= b.getValue() && d.getValue() <= endChar && minChar <= a
					.getValue() && a.getValue() <= limitChar) {
				// Only the lower x bound lies in the range
				if (a != null) {
					a.setValue((char) (a.getValue() + xShift));
				}
				result = true;
			} else if (yShift == 0 && xShift > 0 && maxChar <= b.getValue() && d.getValue() <= endChar && minChar <= c
					.getValue() && c.getValue() <= limitChar) {
				// Only the upper x bound lies in the range
				if (c != null) {
					c.setValue((char) (c.getValue() + xShift));
				}
				result = true;
			}
		} else {
			// A start in minChar+xShift..minChar-1 is clamped to minChar+xShift; with minChar 10
			// and xShift -3, a 8 becomes 7. This runs before the point test, and 7 is below
			// minChar, so it is not shifted a second time.
			if (isLeftUnbounded && minChar + xShift <= a.getValue() && a.getValue() < minChar) {
				if (a != null) {
					a.setValue((char) (minChar + xShift));
				}
				result = true;
			}
			if (isRightUnbounded && maxChar + yShift <= b.getValue() && b.getValue() < maxChar) {
				if (b != null) {
					b.setValue((char) (maxChar + yShift));
				}
				result = true;
			}
			// Point test on (a, b): a start at or past the block moves by the shift. For example,
			// a 12 with minChar 10, limitChar of at least 12 and xShift -3 becomes 9.
			if (this.touches(a.getValue(), b.getValue())) {
				if (a != null) {
					a.setValue((char) (a.getValue() + xShift));
				}
				if (b != null) {
					b.setValue((char) (b.getValue() + yShift));
				}
				result = true;
			}
			// End coordinates clamp to one below the new bound, or to 0 when that bound is 0 or
			// less; with minChar 10 and xShift -3, c 8 becomes 6.
			if (isLeftUnbounded && minChar + xShift <= c.getValue() && c.getValue() < minChar) {
				if (c != null) {
					c.setValue((char) (minChar + xShift > 0 ? minChar + xShift - 1 : 0));
				}
				result = true;
			}
			if (isRightUnbounded && maxChar + yShift <= d.getValue() && d.getValue() < maxChar) {
				if (d != null) {
					d.setValue((char) (maxChar + yShift > 0 ? maxChar + yShift - 1 : 0));
				}
				result = true;
			}
			if (this.touches(c.getValue(), d.getValue())) {
				if (c != null) {
					c.setValue((char) (c.getValue() + xShift));
				}
				if (d != null) {
					d.setValue((char) (d.getValue() + yShift));
				}
				result = true;
			}
		}
		if (result) {
			this.setDirty(true);
		}
		return result;
	}

	/**
	 * Each flag allows one coordinate to move, in the same a, b, c, d order as the parameters, in
	 * the shift and point tests. The unbounded clamps ignore the flags, and the bounded case has
	 * no partial-edge branches.
	 */
	public boolean adjustBoundsFlagged(CharHolder a, CharHolder b, CharHolder c, CharHolder d, boolean topLeft,
			boolean bottomLeft, boolean topRight, boolean bottomRight) {
		boolean result = false;
		int xShift = this.getXShift();
		int yShift = this.getYShift();
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		boolean isLeftUnbounded = this.isLeftUnbounded();
		boolean isRightUnbounded = this.isRightUnbounded();

		if (this.hasOffset()) {
			if (this.overlapsRangeFlagged(a.getValue(), b.getValue(), c.getValue(), d.getValue(), topLeft, bottomLeft,
					topRight, bottomRight)) {
				if (topLeft && a != null) {
					a.setValue((char) (a.getValue() + xShift));
				}
				if (bottomLeft && b != null) {
					b.setValue((char) (b.getValue() + yShift));
				}
				if (topRight && c != null) {
					c.setValue((char) (c.getValue() + xShift));
				}
				if (bottomRight && d != null) {
					d.setValue((char) (d.getValue() + yShift));
				}
				result = true;
			}
		} else {
			if (isLeftUnbounded && minChar + xShift <= a.getValue() && a.getValue() < minChar) {
				if (a != null) {
					a.setValue((char) (minChar + xShift));
				}
				result = true;
			}
			if (isRightUnbounded && maxChar + yShift <= b.getValue() && b.getValue() < maxChar) {
				if (b != null) {
					b.setValue((char) (maxChar + yShift));
				}
				result = true;
			}
			if (this.touchesFlagged(a.getValue(), b.getValue(), topLeft, bottomLeft)) {
				if (topLeft && a != null) {
					a.setValue((char) (a.getValue() + xShift));
				}
				if (bottomLeft && b != null) {
					b.setValue((char) (b.getValue() + yShift));
				}
				result = true;
			}
			if (isLeftUnbounded && minChar + xShift <= c.getValue() && c.getValue() < minChar) {
				if (c != null) {
					c.setValue((char) (minChar + xShift > 0 ? minChar + xShift - 1 : 0));
				}
				result = true;
			}
			if (isRightUnbounded && maxChar + yShift <= d.getValue() && d.getValue() < maxChar) {
				if (d != null) {
					d.setValue((char) (maxChar + yShift > 0 ? maxChar + yShift - 1 : 0));
				}
				result = true;
			}
			if (this.touchesFlagged(c.getValue(), d.getValue(), topRight, bottomRight)) {
				if (topRight && c != null) {
					c.setValue((char) (c.getValue() + xShift));
				}
				if (bottomRight && d != null) {
					d.setValue((char) (d.getValue() + yShift));
				}
				result = true;
			}
		}
		// Example: xShift 5 with only topLeft set moves a from 3 to 8 while c stays 6, so the swap
		// below leaves a at 6 and c at 8.
		if (result) {
			// Keep the start bounds below the end bounds
			if (a.getValue() > c.getValue()) {
				char temp = a.getValue();
				if (a != null) {
					a.setValue(c.getValue());
				}
				if (c != null) {
					c.setValue(temp);
				}
			}
			if (b.getValue() > d.getValue()) {
				char temp = b.getValue();
				if (b != null) {
					b.setValue(d.getValue());
				}
				if (d != null) {
					d.setValue(temp);
				}
			}
			this.setDirty(true);
		}
		return result;
	}

	public int getIndex() {
		return this.index;
	}

	public void setMinChar(char minChar) {
		this.minChar = minChar;
	}

	public void setXShift(int xShift) {
		this.xShift = xShift;
	}

	public void setRightText(TextString rightText) {
		TextString currentText = this.rightText;
		if (currentText != null) {
			currentText.release();
			this.rightText = null;
		}
		this.rightText = BinaryIo.toOperand(rightText, true, FormatConstants.TriState._invalid_bool);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Point test: newStart is the x and newEnd the y coordinate, passed as both corners.
	 */
	public boolean touches(char newStart, char newEnd) {
		return this.touchesAll(newStart, newEnd, newStart, newEnd);
	}

	/**
	 * Partial overlap counts here, unlike overlapsRange.
	 */
	public boolean touchesAll(char a, char b, char c, char d) {
		// Capture bounds and shifts
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		char limitChar = this.getLimitChar();
		char endChar = this.getEndChar();
		int xShift = this.getXShift();
		int yShift = this.getYShift();

		// Example: a block at x 10..20, y 0..5 with xShift 1 is touched by x 15..30, y 3..9, since
		// 15<=20, 30>=10, 3<=5 and 9>=0.
		if ((xShift != 0 || yShift != 0) && a <= limitChar && c >= minChar && b <= endChar && d >= maxChar) {
			return true;
		}
		return false;
	}

	public boolean touchesAllFlagged(char a, char b, char c, char d, boolean isLeftTop, boolean isLeftBottom,
			boolean isRightTop, boolean isRightBottom) {
		// Capture bounds and shifts
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		char limitChar = this.getLimitChar();
		char endChar = this.getEndChar();
		int xShift = this.getXShift();
		int yShift = this.getYShift();

		// && binds tighter than ||, so the shift part reads: an x shift with a top flag, or a y
		// shift with a bottom flag.
		if (a <= limitChar && c >= minChar && b <= endChar && d >= maxChar
				&& ((xShift != 0) && (isLeftTop || isRightTop)
						|| (yShift != 0) && (isLeftBottom || isRightBottom))) {
			return true;
		}
		return false;
	}

	public boolean touchesFlagged(char newStart, char newEnd, boolean isTopLeft, boolean isBottomRight) {
		return this.touchesAllFlagged(newStart, newEnd, newStart, newEnd, isTopLeft, isBottomRight, isTopLeft,
				isBottomRight);
	}

	/**
	 * The x counterpart of advanceLeft: it moves one x coordinate by xShift when xShift is nonzero
	 * and the value lies in minChar..limitChar.
	 */
	public boolean advanceRight(CharHolder newStart) {
		if (this.containsRight(newStart.getValue())) {
			if (newStart != null) {
				newStart.setValue((char) (newStart.getValue() + this.getXShift()));
			}
			this.setDirty(true);
			return true;
		}
		return false;
	}

	public void setMaxChar(char maxChar) {
		this.maxChar = maxChar;
	}

	public void setYShift(int yShift) {
		this.yShift = yShift;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	/**
	 * Both corners (a,b) and (c,d) must pass overlaps as single points. The flagged form pairs
	 * topLeft and bottomLeft with the first corner, and topRight and bottomRight with the second.
	 */
	public boolean coversBoth(char a, char b, char c, char d) {
		return this.overlaps(a, b) && this.overlaps(c, d);
	}

	public boolean coversBothFlagged(char a, char b, char c, char d, boolean topLeft, boolean bottomLeft,
			boolean topRight, boolean bottomRight) {
		return this.overlapsFlagged(a, b, topLeft, bottomLeft) && this.overlapsFlagged(c, d, topRight, bottomRight);
	}

	public char getCursorChar() {
		return this.cursorChar;
	}

	public void setLimitChar(char limitChar) {
		this.limitChar = limitChar;
	}

	// Whether the given bounds lie inside this range while a shift is set
	public boolean overlapsRange(char a, char b, char c, char d) {
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		char limitChar = this.getLimitChar();
		char endChar = this.getEndChar();
		int xShift = this.getXShift();
		int yShift = this.getYShift();

		// Needs full containment: a block at x 0..20 fails for a 5 and c 25, even though
		// touchesAll would accept them.
		if ((xShift != 0 || yShift != 0) && minChar <= a && c <= limitChar && maxChar <= b && d <= endChar) {
			return true;
		}
		return false;
	}

	// Whether the given bounds lie inside this range and a shift applies to a flagged side
	public boolean overlapsRangeFlagged(char a, char b, char c, char d, boolean isLeftTop, boolean isLeftBottom,
			boolean isRightTop, boolean isRightBottom) {
		char minChar = this.getMinChar();
		char maxChar = this.getMaxChar();
		char limitChar = this.getLimitChar();
		char endChar = this.getEndChar();
		int xShift = this.getXShift();
		int yShift = this.getYShift();

		if (minChar <= a && c <= limitChar && maxChar <= b && d <= endChar
				&& ((xShift != 0) && (isLeftTop || isRightTop)
						|| (yShift != 0) && (isLeftBottom || isRightBottom))) {
			return true;
		}
		return false;
	}

	public char getMinChar() {
		return this.minChar;
	}

	public void setEndChar(char endChar) {
		this.endChar = endChar;
	}

	public char getMaxChar() {
		return this.maxChar;
	}

	/**
	 * True for a y value in maxChar+yShift..maxChar-1 under a negative yShift. For example,
	 * maxChar 10 with yShift -4 accepts 6 through 9.
	 */
	public boolean isBeforeLeft(char newChar) {
		char maxChar = this.getMaxChar();
		int yShift = this.getYShift();

		if (yShift < 0 && yShift + maxChar <= newChar && newChar < maxChar) {
			return true;
		}
		return false;
	}

	public char getLimitChar() {
		return this.limitChar;
	}

	public boolean containsLeft(char newChar) {
		char maxChar = this.getMaxChar();
		char endChar = this.getEndChar();
		int yShift = this.getYShift();

		// Any nonzero yShift qualifies, of either sign, and both ends of the range are inclusive.
		if (yShift != 0 && maxChar <= newChar && newChar <= endChar) {
			return true;
		}
		return false;
	}

	public char getEndChar() {
		return this.endChar;
	}

	/**
	 * The x counterpart of isBeforeLeft, using minChar and a negative xShift.
	 */
	public boolean isBeforeRight(char newChar) {
		char minChar = this.getMinChar();
		int xShift = this.getXShift();

		if (xShift < 0 && xShift + minChar <= newChar && newChar < minChar) {
			return true;
		}
		return false;
	}

	public int getXShift() {
		return this.xShift;
	}

	public boolean containsRight(char newChar) {
		char minChar = this.getMinChar();
		char limitChar = this.getLimitChar();
		int xShift = this.getXShift();

		if (xShift != 0 && minChar <= newChar && newChar <= limitChar) {
			return true;
		}
		return false;
	}

	public int getYShift() {
		return this.yShift;
	}

	public boolean isActive() {
		return this.active;
	}

	@Override
	public void onDealloc() {
		TextString leftText = this.leftText;
		if (leftText != null) {
			leftText.release();
			this.leftText = null;
		}
		TextString rightText = this.rightText;
		if (rightText != null) {
			rightText.release();
			this.rightText = null;
		}
	}

	public CellBlock getState() {
		return this.state;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public TextString getLeftText() {
		return this.leftText;
	}

	public TextString getRightText() {
		return this.rightText;
	}

	public boolean isFlagged() {
		return this.flagged;
	}

	// A shift is set on an axis whose other bounds do not span 0..65535
	public boolean hasOffset() {
		// Example: yShift -1 with minChar 0 and limitChar 65535 gives false, which sends
		// adjustBounds to its unbounded branch.
		return (this.getYShift() != 0 && (this.getMinChar() != 0 || this.getLimitChar() != 65535))
				|| (this.getXShift() != 0 && (this.getMaxChar() != 0 || this.getEndChar() != 65535));
	}
}
