/*
 * Holds a coordinate pair with x in a CharValueRecord and y in a CharIndexFlags, whose bits 15 and
 * 14 mark the pair for wrapping against limits. accepts rejects a pair the range overlaps;
 * otherwise it stores the range's shift of both values. adjustBounds wraps the pair only when both
 * bits are set and falls back to accepts in every other case.
 */
package com.valroro.o2.formula;

import com.valroro.collect.CharHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class RectRegion extends FormatRule {
	public CharValueRecord xBounds = null;
	public CharIndexFlags yBounds = null;

	public RectRegion() {
		xBounds = new CharValueRecord();
		yBounds = new CharIndexFlags();
	}

	/**
	 * Raw stored values are passed without wrapping; each boolean is true when its flag bit is
	 * clear.
	 */
	public TextString toRect() {
		return BuiltinFormatIds.buildCurrencyFormat(xBounds.value, yBounds.index, !yBounds.bit15Set,
				!yBounds.bit14Set);
	}

	public boolean matches(LittleEndianReader reader) {
		return xBounds.readValue(reader) && yBounds.readFlags(reader);
	}

	public boolean matches(PaddingWriter writer) {
		return xBounds.writeValue(writer) && yBounds.writeFlags(writer);
	}

	@Override
	public boolean accepts(CharRange range) {
		boolean acceptance = true;
		CharHolder xHolder = new CharHolder(xBounds.value);
		CharHolder yHolder = new CharHolder(yBounds.index);

		if (range.overlaps(yHolder.getValue(), xHolder.getValue())) {
			acceptance = false;
		}
		else {
			if (range.advanceBoth(yHolder, xHolder)) {
				xBounds.value = xHolder.getValue();
				yBounds.index = yHolder.getValue();
			}
		}

		return acceptance;
	}

	public boolean adjustBounds(CharRange range, char yLimit, char xLimit) {
		boolean acceptance = true;
		// With only one of the two bits set, the pair is treated as unflagged and handled by
		// accepts.
		if (yBounds.bit15Set && yBounds.bit14Set) { // Relative bits
			char x = xBounds.value;
			char y = yBounds.index;
			char x2 = FormulaToken.wrapChar(xLimit, (short) x, (char) 0xFFFF);
			char y2 = FormulaToken.wrapChar(yLimit, (short) y, (char) 0xFF);

			if (range.overlaps(y2, x2)) {
				acceptance = false;
			}
			else {
				CharHolder xHolder = new CharHolder(x2);
				CharHolder yHolder = new CharHolder(y2);

				if (range.advanceBoth(yHolder, xHolder)) {
					char maxChar = range.getMaxChar();
					// The stored x changes only when maxChar lies between xLimit and x2, at either
					// end. For example, xLimit 3, maxChar 5 and x2 7 add getYShift, while x2 4
					// adds nothing.
					if ((((xLimit < maxChar) && (maxChar <= x2)) || ((x2 < maxChar) && (maxChar <= xLimit)))) {
						xBounds.value += range.getYShift();
					}

					char minChar = range.getMinChar();
					// The same half-open test applies to y against minChar; when it holds,
					// getXShift is added to the stored index.
					if ((((yLimit < minChar) && (minChar <= y2)) || ((y2 < minChar) && (minChar <= yLimit)))) {
						yBounds.index += range.getXShift();
					}
				}
				// no adjustments required
			}
		}
		else {
			acceptance = accepts(range);
		}

		return acceptance;
	}

	@Override
	public void onDealloc() {
		if (xBounds != null) {
			xBounds.release();
			xBounds = null;
		}
		if (yBounds != null) {
			yBounds.release();
			yBounds = null;
		}
	}
}
