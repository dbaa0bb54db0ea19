/*
 * Page-break edit on a cursor copied at construction: execute deletes the span from that cursor to
 * a clone of it and collapses the selection there, and undo calls insertPageBreak on a duplicate
 * and selects from the cursor to that duplicate.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

class InsertPageBreakAction extends BaseAction {
	public TextCursor range;
	
	public InsertPageBreakAction(TextDocument document, TextCursor insertionRange)
	/* Always break at the insertionRange. */
	{
		super(document, ByteArrays.describe(new TextString("Insert Page Break"), null));
		range = null;
		
		range = insertionRange.duplicateOnTerminal();
	}

	@Override
	public boolean execute(ObjectFormatHolder selectionFormat) {
		TextCursor afterCursor;
		
		range.releaseCaches();
		// The clone is released right after use; only range outlives execute.
		afterCursor = range.cloneWithFlag(1, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
		host.store.removeRangeIn(range, afterCursor, null);
		if (afterCursor != null)
			afterCursor.release();
		
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, range));
		return true;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		TextCursor afterCursor;
		
		afterCursor = range.duplicate();
		host.store.insertPageBreak(afterCursor);
		
		// The duplicate is released only after the selection range has been built from it.
		if (selectionFormat != null)
			selectionFormat.setFillFormat(new CursorRange(range, afterCursor));
		if (afterCursor != null)
			afterCursor.release();
		return true;
	}

	@Override
	public void onDealloc() {
		if (range != null) {
			range.release();
			range = null;
		}
	}
}
