/*
 * Parses the matched text as a CellRange2. Only when the parse succeeds and the range is
 * column-based does it build a StringOperatorRecord of class 0x25 from the range's bounds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.DateGrammarStub;
import com.valroro.o2.xml.ParseNode;

class RangeMatchFunction extends TokenParser {

	@Override
	public RefCounted createMatcher(TextString text, ParseNode term, DateGrammarStub owner) {

		TextString range = term.substring(text);
		CellRange2 r2 = new CellRange2(1);
		boolean bOk = r2.parseWhole(range);
		boolean bColBased = r2.getColBased();
		ObjectVector result = null;

		if (bOk && bColBased) {

			StringOperatorRecord ref = new StringOperatorRecord(0x25);
			RangeBounds bounds = ref.getTextHolder();

			// Top and left go into the startColumn and endColumn parts, and bottom and right into
			// startRow and endRow. Each bit15/bit14 flag is the negation of the matching absolute
			// flag.
			bounds.startColumn.value = (char) r2.getTop();
			bounds.endColumn.index = (char) r2.getLeft();
			bounds.endColumn.bit15Set = !r2.getTopAbsolute();
			bounds.endColumn.bit14Set = !r2.getLeftAbsolute();
			bounds.startRow.value = (char) r2.getBottom();
			bounds.endRow.index = (char) r2.getRight();
			bounds.endRow.bit15Set = !r2.getBottomAbsolute();
			bounds.endRow.bit14Set = !r2.getRightAbsolute();
			result = wrapToken(ref);

		}

		// The parser and the text are released on every path, and null is returned when the range
		// is not accepted.
		r2.release();

		if (range != null)
			range.release();

		return result;
	}
}
