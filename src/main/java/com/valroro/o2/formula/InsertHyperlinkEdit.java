package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record of TextDocument.insertHyperlink: execute takes the link out again, undo puts it back to its target (attributes).
 */
class InsertHyperlinkEdit extends ReplaceRangeAction {

	public InsertHyperlinkEdit(TextDocument document, TextCursor cursor, TextString target)
	{
		super(document, ByteArrays.localize(new TextString("Insert Hyperlink"), null), cursor, target);
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.duplicate();
		host.store.insertHyperlink(afterCursor, attributes);
		afterCursor.moveBy(1);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		afterCursor.release();
		return true;
	}
}
