/*
 * Wraps a column element and gives back its text as an int.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ColumnIndex extends ShapeBase {

	public ColumnIndex(XmlElement element) {
		super(element);
	}

	/**
	 * Runs the one-argument instance parse with rc, and reads no attributes or children here.
	 */
	public static ColumnIndex parse(XmlElement e, RefHolder rc) {
		ColumnIndex result = new ColumnIndex(e);
		result.parse(rc);
		return result;
	}

	@Override
	public void onDealloc() {
	}

	/** The element's text, the zero-based column number. */
	public int getValue() {
		// The text is parsed again on every call; the result is not cached.
		return DrawingUtils.parseIntValue(source.getText(true));
	}
}
