package com.valroro.layout;

public class Run {

	private float leftEdge;
	private float rightEdge;
	public byte leader = 0;
	public int start;
	public int length;
	public final String text;
	public float width;
	public boolean expandable;
	public CharFormat style;
	public boolean tab;
	public float justifyExtra;
	public boolean rightToLeft;
	public int level;

	public Run(int start, int length, String text, boolean expandable,
			CharFormat format, boolean rtl, int level) {
		this.start = start;
		this.length = length;
		this.text = text;
		this.expandable = expandable;
		style = format;
		if (this.length == 1 && text.charAt(start) == '\u0009')
			tab = true;
		this.rightToLeft = rtl;
		this.level = level;
	}

	public Run copy() {
		Run theCopy = new Run(start, length, text, expandable,
				style.copy(), rightToLeft, level);
		theCopy.tab = tab;
		theCopy.leader = leader;
		theCopy.leftEdge = leftEdge;
		theCopy.rightEdge = rightEdge;
		theCopy.width = width;
		return theCopy;
	}

	public void setLeftEdge(float x) {
		leftEdge = x;
	}

	public float getExtent() {
		return getRightEdge() - getLeftEdge();
	}

	public void setRightEdge(float x) {
		rightEdge = x;
	}

	public float getWidth() {
		float width = this.width;
		if (style.runDelegate != null) {
			width = style.runDelegate.getWidth();
		}
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getLeftEdge() {
		float left = leftEdge;
		if (style.runDelegate != null) {
			left = style.runDelegate.getLeft();
		}
		return left;
	}

	public float getRightEdge() {
		float right = rightEdge;
		if (style.runDelegate != null) {
			right = style.runDelegate.getRight();
		}
		return right;
	}

	public TextRange getCharRange() {
		return TextRange.of(start, length);
	}

	public boolean isExpandable() {
		return expandable;
	}

	public boolean isWhitespace() {
		boolean white = false;
		if (length == 1) {
			char ch = text.charAt(start);
			white = ch <= ' ' || ch == '\u2028';
		}
		return white;
	}

	public boolean isLineBreak() {
		boolean isBreak = false;
		if (length == 1) {
			char ch = text.charAt(start);
			isBreak = ch == '\r' || ch == '\u2028';
		}
		return isBreak;
	}

	public boolean isBreakable() {
		InlineObject delegate = style.runDelegate;
		boolean breakable = true;
		if (delegate != null) {
			breakable = delegate.isBreakable();
		}
		return breakable;
	}

	public boolean isCarriageReturn() {
		return (length == 1 && text.charAt(start) == '\r');
	}

	public boolean isPrintable() {
		boolean printable = true;
		if (length == 1) {
			char ch = text.charAt(start);
			printable = ch >= ' ' && ch != '\u2028';
		}
		return printable;
	}

	public final boolean isRightToLeft() {
		return rightToLeft;
	}

	public int getStart() {
		return start;
	}

	public int getLength() {
		return length;
	}

}
