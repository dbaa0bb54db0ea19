package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record of TextDocument.insertBookmark: execute takes the bookmark out again, undo puts it back under its name (attributes).
 */
class InsertBookmarkEdit extends ReplaceRangeAction {

	public InsertBookmarkEdit(TextDocument document, TextCursor cursor, TextString name)
	{
		super(document, ByteArrays.localize(new TextString("Insert Bookmark"), null), cursor, name);
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.duplicate();
		host.store.insertBookmark(afterCursor, attributes);
		afterCursor.moveBy(1);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		afterCursor.release();
		return true;
	}
}
