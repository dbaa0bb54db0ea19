/*
 * Bookmark action bounded by two cursors: reset sorts the store's bookmarks by position against
 * them, and execute and undo run the inherited redo and undo.
 */
package com.valroro.o2.formula;

class TableRangeEdit extends SelectionEditAction {
	protected TextCursor startRange;
	protected TextCursor endRange;
	
	public TableRangeEdit(TextDocument theOwner, TextCursor theStart, TextCursor theEnd)
	{
		super(theOwner);
		startRange = null;
		endRange = null;
		
		startRange = theStart;
		endRange = theEnd;
	}

	@Override
	public void reset() {
		TextDocument theDoc;
		PropertyBag currentBookmark;
		int pos1, pos2, pos3;
		int i, count;
		
		theDoc = getDocument();
		if (theDoc != null) {
			pos1 = startRange.getAbsolutePosition();
			pos2 = endRange.getAbsolutePosition();
			DocumentEditor2 store = theDoc.getStore();
			count = store.bookmarkCount();
			for (i = 0; i < count; ++i) {
				currentBookmark = store.bookmarkAt(i);
				pos3 = currentBookmark.getCount();
				// getCount is read as a bookmark's start and getExtra as its end; for example with
				// pos1=5 and pos2=20, 8..12 is added, 2..9 and 25..30 go to trackRemoved because
				// their end is at least 5, and 1..3 is skipped.
				if ((pos1 <= pos3)
					&& (currentBookmark.getExtra() <= pos2)) {
					/* Fully contained bookmarks are added. */
					trackAdded(currentBookmark);
				} else if (pos1 <= currentBookmark.getExtra()) {
					trackRemoved(currentBookmark);
				}
			}
		}
	}

	@Override
	public boolean execute(ObjectFormatHolder selectionFormat) {
		redo();
		return true;
	}

	@Override
	public boolean undo(ObjectFormatHolder selectionFormat) {
		undo();
		return true;
	}
	
	@Override
	public void onDealloc() {
		
	}

}
