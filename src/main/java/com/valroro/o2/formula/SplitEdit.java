package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record of TextDocument.splitAt: execute takes the opened paragraph out again, undo opens it again.
 */
class SplitEdit extends ReplaceRangeAction {

	public SplitEdit(TextDocument document, TextCursor cursor)
	{
		super(document, ByteArrays.localize(new TextString("Split"), null), cursor, null);
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.duplicate();
		host.store.split(afterCursor);
		afterCursor.moveBy(1);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		afterCursor.release();
		return true;
	}
}
