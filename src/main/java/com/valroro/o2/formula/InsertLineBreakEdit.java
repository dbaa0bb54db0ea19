/*
 * Undo record whose undo puts a line break back at the stored cursor and can report the restored
 * break as a range.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record of TextDocument.insertLineBreak: execute takes the break out again, undo puts it back.
 */
class InsertLineBreakEdit extends ReplaceRangeAction {

	public InsertLineBreakEdit(TextDocument document, TextCursor cursor)
	{
		super(document, ByteArrays.localize(new TextString("Insert Line Break"), null), cursor, null);
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.duplicate();
		host.store.insertLineBreak(afterCursor);
		// After the break goes in, the duplicate cursor moves one step so that the range from
		// range to afterCursor covers the restored break.
		afterCursor.moveBy(1);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		afterCursor.release();
		return true;
	}
}
