/*
 * Stores the position, size and retained picture of a floating insert, so that undo can anchor the
 * picture again at the edit's cursor. The picture is held from construction until onDealloc
 * releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record of TextDocument.insertFloating for a picture: execute takes its anchor out again, undo anchors the picture again at the same place and size.
 */
class InsertFloatingItemEdit extends ReplaceRangeAction {
	public double x;
	public double y;
	public double width;
	public double height;
	public com.valroro.o2.xml.ScaledItem item;

	public InsertFloatingItemEdit(TextDocument document, TextCursor cursor, double x, double y, double width, double height, com.valroro.o2.xml.ScaledItem item)
	{
		super(document, ByteArrays.localize(new TextString("Insert Floating Item"), null), cursor, null);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		// A null item stays null, and any other item is retained, which balances the release in
		// onDealloc.
		this.item = item != null ? (com.valroro.o2.xml.ScaledItem) item.retain() : null;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.duplicate();
		host.store.insertFloating(afterCursor, x, y, width, height, item);
		// One step past the re-inserted anchor, the span from range to afterCursor covers it, and
		// that span becomes the fill format when a holder is passed.
		afterCursor.moveBy(1);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		afterCursor.release();
		return true;
	}

	@Override
	public void onDealloc() {
		super.onDealloc();
		if (item != null) {
			item.release();
			item = null;
		}
	}
}
