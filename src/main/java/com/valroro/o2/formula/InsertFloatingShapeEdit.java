/*
 * Stores a retained shape with its position and size, so that undo can anchor the shape again at
 * the edit's cursor and report the re-inserted anchor to the caller. The shape is held until
 * onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/**
 * Undo record of TextDocument.insertFloating for a shape: execute takes its anchor out again, undo anchors the shape again at the same place and size.
 */
class InsertFloatingShapeEdit extends ReplaceRangeAction {
	public ShapeNode3 shape;
	public double x;
	public double y;
	public double width;
	public double height;

	public InsertFloatingShapeEdit(TextDocument document, ShapeNode3 shape, TextCursor cursor, double x, double y, double width, double height)
	{
		super(document, ByteArrays.localize(new TextString("Insert Floating Shape"), null), cursor, null);
		// Retaining keeps the shape alive while the edit sits in the undo history; onDealloc gives
		// that reference back.
		this.shape = shape != null ? (ShapeNode3) shape.retain() : null;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		range.releaseCaches();
		TextCursor afterCursor = range.duplicate();
		host.store.insertFloating(shape, null, afterCursor, x, y, width, height);
		// Steps past the anchor just inserted, so the range handed to selectionFormat spans it.
		afterCursor.moveBy(1);
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		afterCursor.release();
		return true;
	}

	@Override
	public void onDealloc() {
		super.onDealloc();
		if (shape != null) {
			shape.release();
			shape = null;
		}
	}
}
