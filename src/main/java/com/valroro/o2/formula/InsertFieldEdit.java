package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record of TextDocument.insertField: execute takes the field out again, undo puts a field of the same kind back.
 */
class InsertFieldEdit extends ReplaceRangeAction {
	public PresentationTypes.FieldType kind;

	public InsertFieldEdit(TextDocument document, TextCursor cursor, PresentationTypes.FieldType kind)
	{
		super(document, ByteArrays.localize(new TextString("Insert Field"), null), cursor, null);
		this.kind = kind;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.duplicate();
		host.store.insertField(afterCursor, kind);
		afterCursor.moveBy(1);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		afterCursor.release();
		return true;
	}
}
