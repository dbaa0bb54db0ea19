/*
 * Holds a text, a scale and a rounding flag, retaining the text on construction and releasing it
 * on dealloc. sameAs compares all three fields, using BinaryIo.isEqual for the text, and gives
 * false for a null argument.
 */
package com.valroro.o2.xml;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

public class ScalarValue extends RefCounted {
	public TextString text = null;
	public double scale = 0.0;
	public boolean rounded = false;

	public ScalarValue(TextString pText, double pScale, boolean pRound) {
		text = pText != null ? (TextString) pText.retain() : null;
		scale = pScale;
		rounded = pRound;
	}

	public boolean sameAs(ScalarValue pValue) {
		return pValue != null && BinaryIo.isEqual(text, pValue.text)
				&& scale == pValue.scale && rounded == pValue.rounded;
	}

	@Override
	public void onDealloc() {
		TextString _t = text;
		if (_t != null) {
			text.release();
			text = null;
		}
	}
}
